/*
 * Fills ActivityBillLogistcs's view fields from the layout in the constructor and clears them on
 * unbind. No click handlers are wired here, so unbind only has to null the fields and drop the
 * target.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityBillLogistcs_ViewBinding<T extends ActivityBillLogistcs> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an IllegalStateException naming the field if its ID is missing, or, for
   * AsType lookups, if the view has another class. A mismatched layout therefore fails during
   * construction.
   */
  public ActivityBillLogistcs_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mrlDeliverInfo = finder.findRequiredView(source, R.id.rl_deliver_info, "field 'mrlDeliverInfo'");
    target.mivHeader = finder.findRequiredViewAsType(source, R.id.iv_header, "field 'mivHeader'", ImageView.class);
    target.mtvDeliverName = finder.findRequiredViewAsType(source, R.id.tv_deliver_name, "field 'mtvDeliverName'", TextView.class);
    target.mrcvList = finder.findRequiredViewAsType(source, R.id.rcv_list, "field 'mrcvList'", RecyclerView.class);
    target.mrlList = finder.findRequiredViewAsType(source, R.id.rl_list, "field 'mrlList'", RelativeLayout.class);
    target.mvProgress = finder.findRequiredView(source, R.id.v_pg, "field 'mvProgress'");
    target.mvRate1 = finder.findRequiredView(source, R.id.v_progress_1, "field 'mvRate1'");
    target.mvRate2 = finder.findRequiredView(source, R.id.v_progress_2, "field 'mvRate2'");
    target.mvRate3 = finder.findRequiredView(source, R.id.v_progress_3, "field 'mvRate3'");
    target.mvRate4 = finder.findRequiredView(source, R.id.v_progress_4, "field 'mvRate4'");
    target.mvRate5 = finder.findRequiredView(source, R.id.v_progress_5, "field 'mvRate5'");
    target.mllRateStar = finder.findRequiredView(source, R.id.ll_rate_star, "field 'mllRateStar'");
    target.mllGoComment = finder.findRequiredView(source, R.id.ll_go_comment, "field 'mllGoComment'");
    target.mtvTips = finder.findRequiredViewAsType(source, R.id.tv_tips_comment, "field 'mtvTips'", TextView.class);
    target.mtvRate = finder.findRequiredViewAsType(source, R.id.tv_courier_rate, "field 'mtvRate'", TextView.class);
    target.mbtnBack = finder.findRequiredView(source, R.id.btn_back, "field 'mbtnBack'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so calling it again throws instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mrlDeliverInfo = null;
    target.mivHeader = null;
    target.mtvDeliverName = null;
    target.mrcvList = null;
    target.mrlList = null;
    target.mvProgress = null;
    target.mvRate1 = null;
    target.mvRate2 = null;
    target.mvRate3 = null;
    target.mvRate4 = null;
    target.mvRate5 = null;
    target.mllRateStar = null;
    target.mllGoComment = null;
    target.mtvTips = null;
    target.mtvRate = null;
    target.mbtnBack = null;

    // Set last so the check above rejects any later call.
    this.target = null;
  }
}
