/*
 * Holds the activity's only annotated view: the constructor fills mvPg from v_pg, and unbind
 * clears it and the target, throwing if it is called a second time.
 */
package sjz.cn.bill.placeorder.personal_center;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityPermissionList_ViewBinding<T extends ActivityPermissionList> implements Unbinder {
  protected T target;

  public ActivityPermissionList_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mvPg = null;

    this.target = null;
  }
}
