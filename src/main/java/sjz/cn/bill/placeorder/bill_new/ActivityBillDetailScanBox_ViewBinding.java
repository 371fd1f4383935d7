/*
 * Looks up each bound view of ActivityBillDetailScanBox by id in the source and assigns it to the
 * matching activity field. It also attaches debounced click listeners that forward to
 * onClickBoxPic and onClickSign. The target and the two clickable views are kept so that unbind
 * can null every field, detach both listeners and drop the target. Calling unbind a second time
 * throws.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.ListViewForScrollView;

public class ActivityBillDetailScanBox_ViewBinding<T extends ActivityBillDetailScanBox> implements Unbinder {
  protected T target;

  private View ivBoxPicView;

  private View btnConfirmSignView;

  public ActivityBillDetailScanBox_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id makes the finder fail, using the given description
    // that names the field or method.
    target.rlAddress = finder.findRequiredView(source, R.id.rl_address, "field 'rlAddress'");
    target.tvBillStatus = finder.findRequiredViewAsType(source, R.id.tv_bill_status, "field 'tvBillStatus'", TextView.class);
    target.tvUpdataTime = finder.findRequiredViewAsType(source, R.id.tv_updatetime, "field 'tvUpdataTime'", TextView.class);
    target.tvDeliveryType = finder.findRequiredViewAsType(source, R.id.tv_delivery_type, "field 'tvDeliveryType'", TextView.class);
    target.tvReceiverNamePhone = finder.findRequiredViewAsType(source, R.id.tv_rec_name_and_phone, "field 'tvReceiverNamePhone'", TextView.class);
    target.tvReceiverAddress = finder.findRequiredViewAsType(source, R.id.tv_rec_address, "field 'tvReceiverAddress'", TextView.class);
    target.progress = finder.findRequiredView(source, R.id.v_pg, "field 'progress'");
    target.llPackBox = finder.findRequiredView(source, R.id.ll_pack_box, "field 'llPackBox'");
    target.tvPackTitle = finder.findRequiredViewAsType(source, R.id.tv_pack_title, "field 'tvPackTitle'", TextView.class);
    target.tvBoxCode = finder.findRequiredViewAsType(source, R.id.tv_box_code, "field 'tvBoxCode'", TextView.class);
    // The box photo is both a bound field and a click target, so one lookup serves both before the
    // view is cast to ImageView.
    view = finder.findRequiredView(source, R.id.iv_box_pic, "field 'ivBoxPic' and method 'onClickBoxPic'");
    target.ivBoxPic = finder.castView(view, R.id.iv_box_pic, "field 'ivBoxPic'", ImageView.class);
    ivBoxPicView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already handled,
    // so a double tap runs onClickBoxPic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBoxPic(p0);
      }
    });
    target.listViewBox = finder.findRequiredViewAsType(source, R.id.lv_box, "field 'listViewBox'", ListViewForScrollView.class);
    target.llArrive = finder.findRequiredView(source, R.id.ll_arrive_bottom, "field 'llArrive'");
    // The confirm button is not a field; it is kept here only so that unbind can remove its
    // listener.
    view = finder.findRequiredView(source, R.id.btn_confirm_sign, "method 'onClickSign'");
    btnConfirmSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSign(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlAddress = null;
    target.tvBillStatus = null;
    target.tvUpdataTime = null;
    target.tvDeliveryType = null;
    target.tvReceiverNamePhone = null;
    target.tvReceiverAddress = null;
    target.progress = null;
    target.llPackBox = null;
    target.tvPackTitle = null;
    target.tvBoxCode = null;
    target.ivBoxPic = null;
    target.listViewBox = null;
    target.llArrive = null;

    // The listeners are detached through the stored views, because the target's fields were
    // already nulled above.
    ivBoxPicView.setOnClickListener(null);
    ivBoxPicView = null;
    btnConfirmSignView.setOnClickListener(null);
    btnConfirmSignView = null;

    this.target = null;
  }
}
