/*
 * Fills mvPg, mtvTime, mivDelivery and mivPoint of ActivityReceiveBoxPost from their layout ids
 * when constructed, and nulls them again on unbind. The fields must stay non-private for this
 * direct assignment.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityReceiveBoxPost_ViewBinding<T extends ActivityReceiveBoxPost> implements Unbinder {
  protected T target;

  public ActivityReceiveBoxPost_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
    target.mtvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mtvTime'", TextView.class);
    target.mivDelivery = finder.findRequiredViewAsType(source, R.id.iv_select_delivery, "field 'mivDelivery'", ImageView.class);
    target.mivPoint = finder.findRequiredViewAsType(source, R.id.iv_select_point, "field 'mivPoint'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mvPg = null;
    target.mtvTime = null;
    target.mivDelivery = null;
    target.mivPoint = null;

    this.target = null;
  }
}
