/*
 * Lets ButterKnife bind an ActivityPermissionList by creating its binding object, which is
 * returned as the Unbinder that later clears the bound field.
 */
package sjz.cn.bill.placeorder.personal_center;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPermissionList_ViewBinder implements ViewBinder<ActivityPermissionList> {
  @Override
  public Unbinder bind(Finder finder, ActivityPermissionList target, Object source) {
    return new ActivityPermissionList_ViewBinding<>(target, finder, source);
  }
}
