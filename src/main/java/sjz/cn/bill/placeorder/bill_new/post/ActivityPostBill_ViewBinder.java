/*
 * Gives ButterKnife its binder for ActivityPostBill; bind only creates an
 * ActivityPostBill_ViewBinding, whose constructor does every lookup.
 */
package sjz.cn.bill.placeorder.bill_new.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPostBill_ViewBinder implements ViewBinder<ActivityPostBill> {
  @Override public Unbinder bind(Finder finder, ActivityPostBill target, Object source) {
    return new ActivityPostBill_ViewBinding<>(target, finder, source);
  }
}
