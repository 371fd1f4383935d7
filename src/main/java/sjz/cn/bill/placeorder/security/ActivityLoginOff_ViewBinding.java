/*
 * Fills ActivityLoginOff's mvPg and mtvHint by required id lookups and nulls both on unbind; a
 * second unbind throws.
 */
package sjz.cn.bill.placeorder.security;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

// Generated code from Butter Knife. Do not modify!
public class ActivityLoginOff_ViewBinding<T extends ActivityLoginOff> implements Unbinder {
  protected T target;

  public ActivityLoginOff_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // A layout lacking v_pg or tv_hint fails binding here, naming the field.
    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
    target.mtvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mtvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mvPg = null;
    target.mtvHint = null;

    this.target = null;
  }
}
