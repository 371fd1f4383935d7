/*
 * Gives ButterKnife the binder for ActivityPostBill by returning a new
 * ActivityPostBill_ViewBinding for the given target and source.
 */
package sjz.cn.bill.placeorder.bill_new;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPostBill_ViewBinder implements ViewBinder<ActivityPostBill> {
  @Override public Unbinder bind(Finder finder, ActivityPostBill target, Object source) {
    return new ActivityPostBill_ViewBinding<>(target, finder, source);
  }
}
