/*
 * Binds an ActivityBillDetailScanBox by handing it to ActivityBillDetailScanBox_ViewBinding, whose
 * returned Unbinder later clears the bindings.
 */
package sjz.cn.bill.placeorder.bill_new;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityBillDetailScanBox_ViewBinder implements ViewBinder<ActivityBillDetailScanBox> {
  @Override
  public Unbinder bind(Finder finder, ActivityBillDetailScanBox target, Object source) {
    return new ActivityBillDetailScanBox_ViewBinding<>(target, finder, source);
  }
}
