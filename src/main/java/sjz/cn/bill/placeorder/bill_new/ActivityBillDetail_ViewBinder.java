/*
 * Creates the binding object that looks up an ActivityBillDetail's views and click handlers, and
 * returns it as the Unbinder used to release them later.
 */
package sjz.cn.bill.placeorder.bill_new;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityBillDetail_ViewBinder implements ViewBinder<ActivityBillDetail> {
  @Override
  public Unbinder bind(Finder finder, ActivityBillDetail target, Object source) {
    return new ActivityBillDetail_ViewBinding<>(target, finder, source);
  }
}
