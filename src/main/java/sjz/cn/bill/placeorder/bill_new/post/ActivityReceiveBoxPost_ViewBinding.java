/*
 * Binds ActivityReceiveBoxPost: it finds four views by id through the Finder, stores them in the
 * activity's fields, and nulls those fields again on unbind.
 */
package sjz.cn.bill.placeorder.bill_new.post;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityReceiveBoxPost_ViewBinding<T extends ActivityReceiveBoxPost> implements Unbinder {
  protected T target;

  public ActivityReceiveBoxPost_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups name the target field in their failure message when an id is missing
    // from the layout.
    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
    target.mtvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mtvTime'", TextView.class);
    target.mivDelivery = finder.findRequiredViewAsType(source, R.id.iv_select_delivery, "field 'mivDelivery'", ImageView.class);
    target.mivPoint = finder.findRequiredViewAsType(source, R.id.iv_select_point, "field 'mivPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mvPg = null;
    target.mtvTime = null;
    target.mivDelivery = null;
    target.mivPoint = null;

    this.target = null;
  }
}
