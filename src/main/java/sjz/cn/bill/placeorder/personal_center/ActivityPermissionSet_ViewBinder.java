/*
 * Lets ButterKnife bind an ActivityPermissionSet by creating its binding object, which is returned
 * as the Unbinder that later clears its views and text watcher.
 */
package sjz.cn.bill.placeorder.personal_center;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityPermissionSet_ViewBinder implements ViewBinder<ActivityPermissionSet> {
  @Override
  public Unbinder bind(Finder finder, ActivityPermissionSet target, Object source) {
    return new ActivityPermissionSet_ViewBinding<>(target, finder, source);
  }
}
