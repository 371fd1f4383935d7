/*
 * Lets ButterKnife bind an ActivityFillAddress by creating an ActivityFillAddress_ViewBinding,
 * whose constructor does every lookup and listener hookup.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityFillAddress_ViewBinder implements ViewBinder<ActivityFillAddress> {
  @Override
  public Unbinder bind(Finder finder, ActivityFillAddress target, Object source) {
    return new ActivityFillAddress_ViewBinding<>(target, finder, source);
  }
}
