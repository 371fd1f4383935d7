/*
 * Connects ActivityContractBox's view fields to views in the bound source by resource id, and
 * clears them again on unbind.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.GridViewForScrollView;

public class ActivityContractBox_ViewBinding<T extends ActivityContractBox> implements Unbinder {
  protected T target;

  /**
   * Each findRequired call fails with an error naming the quoted field if the id is missing or,
   * for the typed calls, if the view has another type.
   */
  public ActivityContractBox_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mtvPageTitle = finder.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mtvPageTitle'", TextView.class);
    target.mtvBoxCount = finder.findRequiredViewAsType(source, R.id.tv_box_count, "field 'mtvBoxCount'", TextView.class);
    target.mPtr = finder.findRequiredViewAsType(source, R.id.v_src, "field 'mPtr'", PullToRefreshScrollView.class);
    target.mrlContent = finder.findRequiredView(source, R.id.rl_content, "field 'mrlContent'");
    target.mvProgress = finder.findRequiredView(source, R.id.v_pg, "field 'mvProgress'");
    target.mGridView = finder.findRequiredViewAsType(source, R.id.gv_view, "field 'mGridView'", GridViewForScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mtvPageTitle = null;
    target.mtvBoxCount = null;
    target.mPtr = null;
    target.mrlContent = null;
    target.mvProgress = null;
    target.mGridView = null;

    // Dropping the reference releases the activity and marks the binding as cleared.
    this.target = null;
  }
}
