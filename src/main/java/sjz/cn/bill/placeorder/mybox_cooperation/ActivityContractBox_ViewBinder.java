/*
 * Gives ButterKnife its binder for ActivityContractBox: bind creates the
 * ActivityContractBox_ViewBinding that fills and later clears its view fields.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityContractBox_ViewBinder implements ViewBinder<ActivityContractBox> {
  @Override
  public Unbinder bind(Finder finder, ActivityContractBox target, Object source) {
    return new ActivityContractBox_ViewBinding<>(target, finder, source);
  }
}
