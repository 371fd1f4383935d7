/*
 * Looks up the two views ActivityShareRecord marks with @BindView and assigns them to its fields,
 * then clears them again in unbind.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityShareRecord_ViewBinding<T extends sjz.cn.bill.placeorder.shareaward.ActivityShareRecord> implements Unbinder {
  protected T target;

  public ActivityShareRecord_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView fails if the layout has no view with this id, so binding fails at once
    // instead of leaving a null field.
    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
    target.mtvSum = finder.findRequiredViewAsType(source, R.id.tv_sum_price, "field 'mtvSum'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mvPg = null;
    target.mtvSum = null;

    this.target = null;
  }
}
