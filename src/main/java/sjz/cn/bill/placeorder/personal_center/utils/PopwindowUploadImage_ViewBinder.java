/*
 * ButterKnife entry point for PopwindowUploadImage: bind returns a
 * PopwindowUploadImage_ViewBinding that looks up the popup's views in the given source.
 */
package sjz.cn.bill.placeorder.personal_center.utils;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PopwindowUploadImage_ViewBinder implements ViewBinder<PopwindowUploadImage> {
  @Override
  public Unbinder bind(Finder finder, PopwindowUploadImage target, Object source) {
    return new PopwindowUploadImage_ViewBinding<>(target, finder, source);
  }
}
