/*
 * Gives ButterKnife its binder for ActivityCooperateDetail: bind returns an
 * ActivityCooperateDetail_ViewBinding built for the target and its source view.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityCooperateDetail_ViewBinder implements ViewBinder<ActivityCooperateDetail> {
  @Override
  public Unbinder bind(Finder finder, ActivityCooperateDetail target, Object source) {
    return new ActivityCooperateDetail_ViewBinding<>(target, finder, source);
  }
}
