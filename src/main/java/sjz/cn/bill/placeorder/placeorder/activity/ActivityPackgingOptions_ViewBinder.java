/*
 * ButterKnife calls this to bind ActivityPackgingOptions; bind only creates an
 * ActivityPackgingOptions_ViewBinding, which does the view lookups.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPackgingOptions_ViewBinder implements ViewBinder<ActivityPackgingOptions> {
  @Override
  public Unbinder bind(Finder finder, ActivityPackgingOptions target, Object source) {
    return new ActivityPackgingOptions_ViewBinding<>(target, finder, source);
  }
}
