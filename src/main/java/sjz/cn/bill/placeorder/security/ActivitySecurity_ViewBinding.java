/*
 * Binds ActivitySecurity's single mvPg field by a required lookup of v_pg and nulls it on unbind;
 * calling unbind twice throws IllegalStateException.
 */
package sjz.cn.bill.placeorder.security;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

// Generated code from Butter Knife. Do not modify!
public class ActivitySecurity_ViewBinding<T extends ActivitySecurity> implements Unbinder {
  protected T target;

  public ActivitySecurity_ViewBinding(T target, Finder finder, Object source) {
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
