/*
 * Butter Knife entry point for ActivityFillAddressDetail: bind passes target, finder and source to
 * a new ActivityFillAddressDetail_ViewBinding and returns it as the Unbinder.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityFillAddressDetail_ViewBinder implements ViewBinder<ActivityFillAddressDetail> {
  @Override
  public Unbinder bind(Finder finder, ActivityFillAddressDetail target, Object source) {
    return new ActivityFillAddressDetail_ViewBinding<>(target, finder, source);
  }
}
