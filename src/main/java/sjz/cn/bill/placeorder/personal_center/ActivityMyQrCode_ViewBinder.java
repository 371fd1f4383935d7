/*
 * Creates an ActivityMyQrCode_ViewBinding for the given activity, finder and source, and returns
 * it as the Unbinder that later clears those bindings.
 */
package sjz.cn.bill.placeorder.personal_center;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityMyQrCode_ViewBinder implements ViewBinder<ActivityMyQrCode> {
  @Override
  public Unbinder bind(Finder finder, ActivityMyQrCode target, Object source) {
    return new ActivityMyQrCode_ViewBinding<>(target, finder, source);
  }
}
