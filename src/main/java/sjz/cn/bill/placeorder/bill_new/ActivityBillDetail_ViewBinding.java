/*
 * Looks up each view that ActivityBillDetail uses by its resource ID, stores it in the activity's
 * fields and wires click handlers on nine of them to the activity's methods. The constructor does
 * all the binding at once from the given source. unbind reverses it: it nulls each activity field,
 * detaches each listener and drops the target. The private View fields exist only so unbind can
 * reach the clickable views again. This includes the phone icon, which has no activity field.
 * Binding must come before unbind, and unbind may run only once.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import sjz.cn.bill.placeorder.R;

/**
 * Generic over T, so a subclass of ActivityBillDetail can be bound with the same field
 * assignments.
 */
public class ActivityBillDetail_ViewBinding<T extends ActivityBillDetail> implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, which sets it to null
   * at its end so a second unbind call fails.
   */
  protected T target;

  /**
   * Kept so unbind can clear the copy-bill-code click listener; each private View field below
   * follows the same pattern for its own clickable view.
   */
  private View billCodeView;

  private View expCodeView;

  private View expLookView;

  private View billQrcodeView;

  private View goodsPicView;

  private View pickupPicView;

  private View lockPic1View;

  private View signView;

  /**
   * The phone icon has no activity field, so this reference is the only way unbind can reach it to
   * remove its listener.
   */
  private View curUserPhoneView;

  /**
   * Every lookup here is required. ButterKnife's finder throws an IllegalStateException quoting
   * the description string when the ID is absent from source, or when a typed lookup finds another
   * class. A layout missing any of these IDs therefore fails here, not later with a null field.
   */
  public ActivityBillDetail_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view, so one lookup can both be cast into the activity field and
    // receive a listener.
    View view;
    // AsType lookups cast to the given class; plain findRequiredView results are stored as an
    // untyped View.
    target.mPtr = finder.findRequiredViewAsType(source, R.id.v_src, "field 'mPtr'", PullToRefreshScrollView.class);
    target.mrlContent = finder.findRequiredView(source, R.id.rl_content, "field 'mrlContent'");
    target.mtvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mtvTime'", TextView.class);
    target.mtvEstimatedPickupTime = finder.findRequiredViewAsType(source, R.id.tv_estimate_pickup_time, "field \'mtvEstimatedPickupTime\'", TextView.class);
    target.mtvTypeTag = finder.findRequiredViewAsType(source, R.id.tv_type_tag, "field 'mtvTypeTag'", TextView.class);
    target.mtvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mtvStatus'", TextView.class);
    target.mtvSrcNamePhone = finder.findRequiredViewAsType(source, R.id.tv_source_name_phone, "field 'mtvSrcNamePhone'", TextView.class);
    target.mtvSrcAddress = finder.findRequiredViewAsType(source, R.id.tv_source_address, "field 'mtvSrcAddress'", TextView.class);
    target.mtvTarNamePhone = finder.findRequiredViewAsType(source, R.id.tv_target_name_phone, "field 'mtvTarNamePhone'", TextView.class);
    target.mtvTarAddress = finder.findRequiredViewAsType(source, R.id.tv_target_address, "field 'mtvTarAddress'", TextView.class);
    // When a view has both a field and a handler, it is fetched once, cast separately with
    // castView, then saved for unbind before the listener is attached.
    view = finder.findRequiredView(source, R.id.tv_bill_code, "field 'mtvBillCode' and method 'onClickCopyBillCode'");
    target.mtvBillCode = finder.castView(view, R.id.tv_bill_code, "field 'mtvBillCode'", TextView.class);
    billCodeView = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been released on the main thread, so a fast double tap triggers onClickCopyBillCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
      target.onClickCopyBillCode(p0);
      }
    });
    target.mtvGoodsType = finder.findRequiredViewAsType(source, R.id.tv_goods_type, "field 'mtvGoodsType'", TextView.class);
    target.mrlGoodsRemarks = finder.findRequiredView(source, R.id.rl_goods_remarks, "field 'mrlGoodsRemarks'");
    target.mtvGoodsRemarks = finder.findRequiredViewAsType(source, R.id.tv_goods_remarks, "field 'mtvGoodsRemarks'", TextView.class);
    target.rlTKCode = finder.findRequiredView(source, R.id.rl_tk_code, "field 'rlTKCode'");
    target.mtvTkLabel = finder.findRequiredViewAsType(source, R.id.tv_tk_code_label, "field 'mtvTkLabel'", TextView.class);
    target.mtvTKCode = finder.findRequiredViewAsType(source, R.id.tv_tk_code, "field 'mtvTKCode'", TextView.class);
    target.mrlExpInfo = finder.findRequiredView(source, R.id.rl_exp_info, "field 'mrlExpInfo'");
    view = finder.findRequiredView(source, R.id.tv_exp_code, "field 'mtvExpCode' and method 'onClickCopyExpcode'");
    target.mtvExpCode = finder.castView(view, R.id.tv_exp_code, "field 'mtvExpCode'", TextView.class);
    expCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.onClickCopyExpcode(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_exp_look, "field 'mtvExpLook' and method 'onClickLookExpress'");
    target.mtvExpLook = finder.castView(view, R.id.tv_exp_look, "field 'mtvExpLook'", TextView.class);
    expLookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.onClickLookExpress(p0);
      }
    });
    target.mtvBusinessType = finder.findRequiredViewAsType(source, R.id.tv_business_type, "field 'mtvBusinessType'", TextView.class);
    target.mtvFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mtvFee'", TextView.class);
    target.mtvPay = finder.findRequiredViewAsType(source, R.id.tv_pay, "field 'mtvPay'", TextView.class);
    target.mvPay = finder.findRequiredView(source, R.id.rl_pay, "field 'mvPay'");
    target.mvEstimatePay = finder.findRequiredView(source, R.id.rl_estimate_price, "field 'mvEstimatePay'");
    target.mtvGoodsTypeLabel = finder.findRequiredViewAsType(source, R.id.tv_goods_type_label, "field 'mtvGoodsTypeLabel'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_bill_qrcode, "field 'mivBillQrcode' and method 'onClickBillQrcode'");
    target.mivBillQrcode = finder.castView(view, R.id.iv_bill_qrcode, "field 'mivBillQrcode'", ImageView.class);
    billQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.onClickBillQrcode(p0);
      }
    });
    target.mrlPayWay = finder.findRequiredView(source, R.id.rl_pay_way, "field 'mrlPayWay'");
    target.mtvPayWay = finder.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'mtvPayWay'", TextView.class);
    target.mllGoodsPicUser = finder.findRequiredView(source, R.id.ll_goods_pic, "field 'mllGoodsPicUser'");
    target.mrlGoodsPic = finder.findRequiredView(source, R.id.rl_goods_pic, "field 'mrlGoodsPic'");
    // The goods, pickup and first lock photos all go to clickPhotos. The tapped view is passed as
    // p0, so one handler serves all three.
    view = finder.findRequiredView(source, R.id.iv_goods_pic, "field 'mivGoodsPic' and method 'clickPhotos'");
    target.mivGoodsPic = finder.castView(view, R.id.iv_goods_pic, "field 'mivGoodsPic'", ImageView.class);
    goodsPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.clickPhotos(p0);
      }
    });
    target.mrlPickupPic = finder.findRequiredView(source, R.id.rl_pickup_pic, "field 'mrlPickupPic'");
    view = finder.findRequiredView(source, R.id.iv_pickup_pic, "field 'mivPickupPic' and method 'clickPhotos'");
    target.mivPickupPic = finder.castView(view, R.id.iv_pickup_pic, "field 'mivPickupPic'", ImageView.class);
    pickupPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.clickPhotos(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_lock_pic_1, "field 'mivLockPic1' and method 'clickPhotos'");
    target.mivLockPic1 = finder.castView(view, R.id.iv_lock_pic_1, "field 'mivLockPic1'", ImageView.class);
    lockPic1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.clickPhotos(p0);
      }
    });
    target.mrlLockPic1 = finder.findRequiredView(source, R.id.rl_lock_pic_1, "field 'mrlLockPic1'");
    target.mvProgress = finder.findRequiredView(source, R.id.v_pg, "field 'mvProgress'");
    // The sign control is cast to TextView, so its layout element needs to be a TextView or a
    // subclass of it, such as Button.
    view = finder.findRequiredView(source, R.id.btn_sign, "field 'mbtnSign' and method 'OnClickSign'");
    target.mbtnSign = finder.castView(view, R.id.btn_sign, "field 'mbtnSign'", TextView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.OnClickSign(p0);
      }
    });
    // The cancel control is stored as a plain View, and no handler is bound to it here.
    target.mbtnCancel = finder.findRequiredView(source, R.id.tv_cancel, "field 'mbtnCancel'");
    target.mrlCurUserInfo = finder.findRequiredView(source, R.id.rl_curuser_info, "field 'mrlCurUserInfo'");
    target.mtvCurUserLabel = finder.findRequiredViewAsType(source, R.id.tv_curuser_label, "field 'mtvCurUserLabel'", TextView.class);
    target.mtvCurUserName = finder.findRequiredViewAsType(source, R.id.tv_curuser_name, "field 'mtvCurUserName'", TextView.class);
    target.mrlCurActionInfo = finder.findRequiredView(source, R.id.rl_curaction_info, "field 'mrlCurActionInfo'");
    target.mtvCurActionLabel = finder.findRequiredViewAsType(source, R.id.tv_curaction_label, "field 'mtvCurActionLabel'", TextView.class);
    target.mtvCurAction = finder.findRequiredViewAsType(source, R.id.tv_curaction, "field 'mtvCurAction'", TextView.class);
    target.mivEyes = finder.findRequiredViewAsType(source, R.id.iv_eye_src, "field 'mivEyes'", ImageView.class);
    target.mivEyesTar = finder.findRequiredViewAsType(source, R.id.iv_eye_tar, "field 'mivEyesTar'", ImageView.class);
    // The phone icon is bound only for its click. No activity field receives it, so the
    // description names just the method.
    view = finder.findRequiredView(source, R.id.iv_curuser_phone, "method 'callCuruserPhone'");
    curUserPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
    target.callCuruserPhone(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run; a second call throws here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are nulled the views can be collected, and any later use of these fields by the
    // activity sees null.
    target.mPtr = null;
    target.mrlContent = null;
    target.mtvTime = null;
    target.mtvEstimatedPickupTime = null;
    target.mtvTypeTag = null;
    target.mtvStatus = null;
    target.mtvSrcNamePhone = null;
    target.mtvSrcAddress = null;
    target.mtvTarNamePhone = null;
    target.mtvTarAddress = null;
    target.mtvBillCode = null;
    target.mtvGoodsType = null;
    target.mrlGoodsRemarks = null;
    target.mtvGoodsRemarks = null;
    target.rlTKCode = null;
    target.mtvTkLabel = null;
    target.mtvTKCode = null;
    target.mrlExpInfo = null;
    target.mtvExpCode = null;
    target.mtvExpLook = null;
    target.mtvBusinessType = null;
    target.mtvFee = null;
    target.mtvPay = null;
    target.mvPay = null;
    target.mvEstimatePay = null;
    target.mtvGoodsTypeLabel = null;
    target.mivBillQrcode = null;
    target.mrlPayWay = null;
    target.mtvPayWay = null;
    target.mllGoodsPicUser = null;
    target.mrlGoodsPic = null;
    target.mivGoodsPic = null;
    target.mrlPickupPic = null;
    target.mivPickupPic = null;
    target.mivLockPic1 = null;
    target.mrlLockPic1 = null;
    target.mvProgress = null;
    target.mbtnSign = null;
    target.mbtnCancel = null;
    target.mrlCurUserInfo = null;
    target.mtvCurUserLabel = null;
    target.mtvCurUserName = null;
    target.mrlCurActionInfo = null;
    target.mtvCurActionLabel = null;
    target.mtvCurAction = null;
    target.mivEyes = null;
    target.mivEyesTar = null;

    // Each anonymous listener captures the final target, so removing the listeners stops the views
    // from keeping the activity reachable.
    billCodeView.setOnClickListener(null);
    billCodeView = null;
    expCodeView.setOnClickListener(null);
    expCodeView = null;
    expLookView.setOnClickListener(null);
    expLookView = null;
    billQrcodeView.setOnClickListener(null);
    billQrcodeView = null;
    goodsPicView.setOnClickListener(null);
    goodsPicView = null;
    pickupPicView.setOnClickListener(null);
    pickupPicView = null;
    lockPic1View.setOnClickListener(null);
    lockPic1View = null;
    signView.setOnClickListener(null);
    signView = null;
    curUserPhoneView.setOnClickListener(null);
    curUserPhoneView = null;

    // Cleared last so the null check at the top rejects any later call.
    this.target = null;
  }
}
