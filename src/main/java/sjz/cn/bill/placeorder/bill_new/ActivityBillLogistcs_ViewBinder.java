/*
 * Creates the binding that fills an ActivityBillLogistcs's view fields, and returns it as the
 * Unbinder that later clears them.
 */
package sjz.cn.bill.placeorder.bill_new;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityBillLogistcs_ViewBinder implements ViewBinder<ActivityBillLogistcs> {
  @Override
  public Unbinder bind(Finder finder, ActivityBillLogistcs target, Object source) {
    return new ActivityBillLogistcs_ViewBinding<>(target, finder, source);
  }
}
