/*
 * Binds the views of an order-placing layout into fields of a fragment and later clears them. The
 * constructor looks up each of 47 views by resource ID in source through a Butter Knife Finder and
 * assigns it straight to a field of the target. unbind() sets the same 47 fields back to null and
 * then drops its own reference to the target. Each binding object supports one bind followed by
 * one unbind, because a second unbind() throws.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.RelativeLayoutFSBoxImage;

/**
 * T is bounded by the fragment type, so a subclass can be bound as well. The fields are assigned
 * directly rather than through setters, so they must be visible to this class.
 */
public class FragmentPlaceOrderFast_ViewBinding<T extends FragmentPlaceOrderFast> implements Unbinder {
  /**
   * Holds the fragment while it is bound and becomes null after unbind(); that null is how a
   * repeated unbind() is detected.
   */
  protected T target;

  /**
   * source is the object the views are searched in, and it is passed unchanged to every Finder
   * call. Lookups run in the order written below. If one view is missing, the constructor throws,
   * and the fields assigned before it stay set on the target.
   */
  public FragmentPlaceOrderFast_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView returns a plain View and fails with an error when the ID is absent from
    // source. The quoted string only labels the field in that error message.
    target.mllTkcode = finder.findRequiredView(source, R.id.ll_tkcode, "field 'mllTkcode'");
    // findRequiredViewAsType also checks the found view against the given class. If iv_tk_qrcode
    // becomes another widget type, the failure happens here rather than at a later cast.
    target.mivTkqrcode = finder.findRequiredViewAsType(source, R.id.iv_tk_qrcode, "field 'mivTkqrcode'", ImageView.class);
    target.mtvTkcodeLabel = finder.findRequiredViewAsType(source, R.id.tv_tk_code_label, "field 'mtvTkcodeLabel'", TextView.class);
    target.mtvTkLabelPage = finder.findRequiredViewAsType(source, R.id.tv_tk_code_label_page, "field 'mtvTkLabelPage'", TextView.class);
    target.mtvTkcode = finder.findRequiredViewAsType(source, R.id.tv_tk_code, "field 'mtvTkcode'", TextView.class);
    target.mivScanTkcodeTitle = finder.findRequiredView(source, R.id.iv_scan_tkcode_title, "field 'mivScanTkcodeTitle'");
    target.mllScanAddTkcode = finder.findRequiredView(source, R.id.ll_scan_tkcode, "field 'mllScanAddTkcode'");
    target.mivDelAddTkcode = finder.findRequiredViewAsType(source, R.id.iv_del_tkcode, "field 'mivDelAddTkcode'", ImageView.class);
    target.mtvScanAddTkcode = finder.findRequiredViewAsType(source, R.id.tv_scan_tkcode, "field 'mtvScanAddTkcode'", TextView.class);
    target.mivScanAddTkcode = finder.findRequiredViewAsType(source, R.id.iv_scan_tkcode, "field 'mivScanAddTkcode'", ImageView.class);
    target.mllGoodsImageEmpty = finder.findRequiredView(source, R.id.ll_goods_image_empty, "field 'mllGoodsImageEmpty'");
    target.mrlGoodsImageContent = finder.findRequiredView(source, R.id.rl_goods_image_content, "field 'mrlGoodsImageContent'");
    // rl_goods_image must be the app's own RelativeLayoutFSBoxImage; a plain RelativeLayout at
    // that ID would fail the type check.
    target.mrlFsBoxImage = finder.findRequiredViewAsType(source, R.id.rl_goods_image, "field 'mrlFsBoxImage'", RelativeLayoutFSBoxImage.class);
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
    target.mtvPickupTime = finder.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'mtvPickupTime'", TextView.class);
    target.mtvGoodsLabel = finder.findRequiredViewAsType(source, R.id.tv_goods_label, "field 'mtvGoodsLabel'", TextView.class);
    target.mtvGoodsInfo = finder.findRequiredViewAsType(source, R.id.tv_goods_info, "field 'mtvGoodsInfo'", TextView.class);
    target.mtvSignLock = finder.findRequiredViewAsType(source, R.id.tv_sign_lock, "field 'mtvSignLock'", TextView.class);
    target.mtvCoupon = finder.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mtvCoupon'", TextView.class);
    target.mtvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'mtvScore'", TextView.class);
    target.mtvPricePredict = finder.findRequiredViewAsType(source, R.id.tv_price_predict, "field 'mtvPricePredict'", TextView.class);
    // btn_submit_bill is checked only as a TextView, so any widget that subclasses TextView, a
    // Button included, passes.
    target.mtvSubmit = finder.findRequiredViewAsType(source, R.id.btn_submit_bill, "field 'mtvSubmit'", TextView.class);
    target.mtvPickupType = finder.findRequiredViewAsType(source, R.id.tv_pick_up_type, "field 'mtvPickupType'", TextView.class);
    target.mtvPredictTime = finder.findRequiredViewAsType(source, R.id.tv_predict_time, "field 'mtvPredictTime'", TextView.class);
    target.llGoodsInfo = finder.findRequiredView(source, R.id.ll_goods_info, "field 'llGoodsInfo'");
    target.llCoupon = finder.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon'");
    target.llScore = finder.findRequiredView(source, R.id.ll_score, "field 'llScore'");
    target.llPickUpTime = finder.findRequiredView(source, R.id.ll_pick_up_time, "field 'llPickUpTime'");
    target.llPickUpType = finder.findRequiredView(source, R.id.ll_pick_up_type, "field 'llPickUpType'");
    target.llSignLock = finder.findRequiredView(source, R.id.ll_sign_lock, "field 'llSignLock'");
    target.llContent = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.mProgressLight = finder.findRequiredView(source, R.id.rl_progress_light, "field 'mProgressLight'");
    // mProgressLight and mProgressFull come from two separate IDs, rl_progress_light and
    // progress_public_layout, and the layout must contain both.
    target.mProgressFull = finder.findRequiredView(source, R.id.progress_public_layout, "field 'mProgressFull'");
    target.llPredictTime = finder.findRequiredView(source, R.id.ll_predict_time, "field 'llPredictTime'");
    target.rlPayBar = finder.findRequiredView(source, R.id.rl_pay_bar, "field 'rlPayBar'");
    target.mrlAgressFsProtocol = finder.findRequiredView(source, R.id.rl_agree_fstoken_protocol, "field 'mrlAgressFsProtocol'");
    // The view is checked as a CheckBox, so the fragment can read its checked state without
    // casting.
    target.mcbFsProtocol = finder.findRequiredViewAsType(source, R.id.cb_agree_fs_protocol, "field 'mcbFsProtocol'", CheckBox.class);
    // Unlike the other tv_ lookups around it, tv_fstoken_protocol is found without a type, so the
    // field receives an unchecked View.
    target.mtvFsTokenProtocol = finder.findRequiredView(source, R.id.tv_fstoken_protocol, "field 'mtvFsTokenProtocol'");
  }

  /**
   * Reverses the constructor by nulling every field it filled, so the fragment stops referring to
   * the views of a layout that is gone.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mllTkcode = null;
    target.mivTkqrcode = null;
    target.mtvTkcodeLabel = null;
    target.mtvTkLabelPage = null;
    target.mtvTkcode = null;
    target.mivScanTkcodeTitle = null;
    target.mllScanAddTkcode = null;
    target.mivDelAddTkcode = null;
    target.mtvScanAddTkcode = null;
    target.mivScanAddTkcode = null;
    target.mllGoodsImageEmpty = null;
    target.mrlGoodsImageContent = null;
    target.mrlFsBoxImage = null;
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
    target.mtvPickupTime = null;
    target.mtvGoodsLabel = null;
    target.mtvGoodsInfo = null;
    target.mtvSignLock = null;
    target.mtvCoupon = null;
    target.mtvScore = null;
    target.mtvPricePredict = null;
    target.mtvSubmit = null;
    target.mtvPickupType = null;
    target.mtvPredictTime = null;
    target.llGoodsInfo = null;
    target.llCoupon = null;
    target.llScore = null;
    target.llPickUpTime = null;
    target.llPickUpType = null;
    target.llSignLock = null;
    target.llContent = null;
    target.mProgressLight = null;
    target.mProgressFull = null;
    target.llPredictTime = null;
    target.rlPayBar = null;
    target.mrlAgressFsProtocol = null;
    target.mcbFsProtocol = null;
    target.mtvFsTokenProtocol = null;

    // This reference is cleared last, so the guard above fires on any later call and the binding
    // no longer points at the fragment.
    this.target = null;
  }
}
