/*
 * Binds 20 views of a layout into fields of a fragment and clears them again. The constructor
 * looks up each ID in source through the Finder and assigns the view to target. unbind() nulls the
 * same fields and then its own target, so it can run only once.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class FragmentPlaceOrderPost_ViewBinding<T extends FragmentPlaceOrderPost> implements Unbinder {
  protected T target;

  public FragmentPlaceOrderPost_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Several of these IDs, including rl_address_source, tv_price_predict and btn_submit_bill, are
    // also looked up by the fast-order binding. Each layout that is bound must define all of them,
    // or the lookup throws.
    target.mrlAddressSource = finder.findRequiredView(source, R.id.rl_address_source, "field 'mrlAddressSource'");
    target.mrlCommonAddressSource = finder.findRequiredView(source, R.id.rl_common_address_source, "field 'mrlCommonAddressSource'");
    target.mtvSourceAddress = finder.findRequiredViewAsType(source, R.id.tv_source_address, "field 'mtvSourceAddress'", TextView.class);
    target.mtvSourceSender = finder.findRequiredViewAsType(source, R.id.tv_source_name_phone, "field 'mtvSourceSender'", TextView.class);
    target.mtvSourceLabel = finder.findRequiredViewAsType(source, R.id.tv_source_label, "field 'mtvSourceLabel'", TextView.class);
    target.mrlAddressTarget = finder.findRequiredView(source, R.id.rl_address_target, "field 'mrlAddressTarget'");
    target.mrlCommonAddressTarget = finder.findRequiredView(source, R.id.rl_common_address_target, "field 'mrlCommonAddressTarget'");
    target.mtvTarAddress = finder.findRequiredViewAsType(source, R.id.tv_target_address, "field 'mtvTarAddress'", TextView.class);
    target.mtvTarReceiver = finder.findRequiredViewAsType(source, R.id.tv_target_name_phone, "field 'mtvTarReceiver'", TextView.class);
    target.mtvTarLabel = finder.findRequiredViewAsType(source, R.id.tv_target_label, "field 'mtvTarLabel'", TextView.class);
    target.mtvBoxChoose = finder.findRequiredViewAsType(source, R.id.tv_box_choose, "field 'mtvBoxChoose'", TextView.class);
    target.mtvPricePredict = finder.findRequiredViewAsType(source, R.id.tv_price_predict, "field 'mtvPricePredict'", TextView.class);
    target.mtvSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit_bill, "field 'mtvSubmit'", TextView.class);
    // llPackgingOptions and the other ll/rl fields are found without a type, so they receive plain
    // Views with no class check.
    target.llPackgingOptions = finder.findRequiredView(source, R.id.ll_packing_options, "field 'llPackgingOptions'");
    target.mProgressLight = finder.findRequiredView(source, R.id.rl_progress_light, "field 'mProgressLight'");
    target.rlPayBar = finder.findRequiredView(source, R.id.rl_pay_bar, "field 'rlPayBar'");
    // The view is checked as a ListView, so the fragment can call ListView methods on the field
    // without casting.
    target.mlvList = finder.findRequiredViewAsType(source, R.id.lv_list, "field 'mlvList'", ListView.class);
    target.llCoupon = finder.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon'");
    target.mtvCoupon = finder.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mtvCoupon'", TextView.class);
    // btn_using_info is checked only as a TextView, so a Button at that ID also passes.
    target.mbtnUsingInfo = finder.findRequiredViewAsType(source, R.id.btn_using_info, "field 'mbtnUsingInfo'", TextView.class);
  }

  /**
   * Nulls the 20 fields set by the constructor, in the same order.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A repeated call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mrlAddressSource = null;
    target.mrlCommonAddressSource = null;
    target.mtvSourceAddress = null;
    target.mtvSourceSender = null;
    target.mtvSourceLabel = null;
    target.mrlAddressTarget = null;
    target.mrlCommonAddressTarget = null;
    target.mtvTarAddress = null;
    target.mtvTarReceiver = null;
    target.mtvTarLabel = null;
    target.mtvBoxChoose = null;
    target.mtvPricePredict = null;
    target.mtvSubmit = null;
    target.llPackgingOptions = null;
    target.mProgressLight = null;
    target.rlPayBar = null;
    target.mlvList = null;
    target.llCoupon = null;
    target.mtvCoupon = null;
    target.mbtnUsingInfo = null;

    // This reference is cleared last, after every field is nulled, so that the guard above fires
    // on any later call.
    this.target = null;
  }
}
