/*
 * Fills ActivityPostBill's view fields from the layout by id and clears them again. The
 * constructor does all lookups at once, and each is required: ButterKnife throws if an id is
 * absent, quoting the field name string in its message. The activity finds the lock image, goods
 * image and timeline list itself, so they do not appear here.
 */
package sjz.cn.bill.placeorder.bill_new.post;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityPostBill_ViewBinding<T extends ActivityPostBill> implements Unbinder {
  protected T target;

  public ActivityPostBill_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Typed lookups cast the found view to the given class; the plain findRequiredView calls below
    // are used for fields declared as View.
    target.mtvBoxSpecs = finder.findRequiredViewAsType(source, R.id.tv_box_specs, "field 'mtvBoxSpecs'", TextView.class);
    target.mtvBillStatus = finder.findRequiredViewAsType(source, R.id.tv_bill_status, "field 'mtvBillStatus'", TextView.class);
    target.mivList = finder.findRequiredViewAsType(source, R.id.iv_list, "field 'mivList'", ImageView.class);
    target.mtvAddressSrc = finder.findRequiredViewAsType(source, R.id.tv_sender_address, "field 'mtvAddressSrc'", TextView.class);
    target.mtvNameSrc = finder.findRequiredViewAsType(source, R.id.tv_sender_name_and_phone, "field 'mtvNameSrc'", TextView.class);
    target.mtvAddressTar = finder.findRequiredViewAsType(source, R.id.tv_rec_address, "field 'mtvAddressTar'", TextView.class);
    target.mtvNameTar = finder.findRequiredViewAsType(source, R.id.tv_rec_name_and_phone, "field 'mtvNameTar'", TextView.class);
    target.mbtnCancel = finder.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mbtnCancel'", Button.class);
    target.mtvPostCode = finder.findRequiredViewAsType(source, R.id.tv_post_number, "field 'mtvPostCode'", TextView.class);
    target.mllPostCode = finder.findRequiredView(source, R.id.ll_post_code, "field 'mllPostCode'");
    target.mllGoodsPic = finder.findRequiredView(source, R.id.ll_take_pic, "field 'mllGoodsPic'");
    target.mtvConfirmTime = finder.findRequiredViewAsType(source, R.id.tv_confirm_time, "field 'mtvConfirmTime'", TextView.class);
    target.mtvFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mtvFee'", TextView.class);
    target.mtvBillCode = finder.findRequiredViewAsType(source, R.id.tv_bill_code, "field 'mtvBillCode'", TextView.class);
    target.mvProgress = finder.findRequiredView(source, R.id.pg_list, "field 'mvProgress'");
    target.mvLine = finder.findRequiredView(source, R.id.v_line, "field 'mvLine'");
    target.mtvLock1 = finder.findRequiredViewAsType(source, R.id.tv_lock_1, "field 'mtvLock1'", TextView.class);
    target.mtvGoodsPic = finder.findRequiredViewAsType(source, R.id.tv_goods_pic, "field 'mtvGoodsPic'", TextView.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds the views, then drops the target; a
   * second call finds the target null and throws IllegalStateException instead of clearing twice.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mtvBoxSpecs = null;
    target.mtvBillStatus = null;
    target.mivList = null;
    target.mtvAddressSrc = null;
    target.mtvNameSrc = null;
    target.mtvAddressTar = null;
    target.mtvNameTar = null;
    target.mbtnCancel = null;
    target.mtvPostCode = null;
    target.mllPostCode = null;
    target.mllGoodsPic = null;
    target.mtvConfirmTime = null;
    target.mtvFee = null;
    target.mtvBillCode = null;
    target.mvProgress = null;
    target.mvLine = null;
    target.mtvLock1 = null;
    target.mtvGoodsPic = null;

    this.target = null;
  }
}
