/*
 * Looks up the title, right button, root layout, reserve frame and progress views of an
 * ActivityBaseList through the Finder and stores them in its fields; unbind sets those fields back
 * to null.
 */
package sjz.cn.bill.placeorder.activity_vp;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityBaseList_ViewBinding<T extends ActivityBaseList> implements Unbinder {
  protected T target;

  public ActivityBaseList_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups throw when an id is absent from the source, so the layout must hold all
    // five ids.
    target.mtvTitle = finder.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mtvTitle'", TextView.class);
    target.mtvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'mtvRight'", TextView.class);
    target.mvRoot = finder.findRequiredViewAsType(source, R.id.rl_content, "field 'mvRoot'", RelativeLayout.class);
    target.mFlReservePlace = finder.findRequiredViewAsType(source, R.id.fl_reserve_place, "field 'mFlReservePlace'", FrameLayout.class);
    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mtvTitle = null;
    target.mtvRight = null;
    target.mvRoot = null;
    target.mFlReservePlace = null;
    target.mvPg = null;

    this.target = null;
  }
}
