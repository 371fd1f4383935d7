package sjz.cn.bill.placeorder.placeorder.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

/**
 * Fills GoodsInfoActivity's annotated view fields and attaches its three click handlers for
 * ll_box_use, ll_box_no and tv_box_package_protocol. unbind clears all of it, and it can run only
 * once.
 */
public class GoodsInfoActivity_ViewBinding<T extends GoodsInfoActivity> implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; it is set to null at the end, which makes a
   * second unbind fail.
   */
  protected T target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View view2131231361;

  private View view2131231358;

  private View view2131232282;

  public GoodsInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequired* fails when the layout lacks the id, and the description string names the field
    // in that failure.
    target.metInputType = finder.findRequiredViewAsType(source, R.id.et_input_type, "field 'metInputType'", EditText.class);
    target.mbtnReduce = finder.findRequiredViewAsType(source, R.id.btn_weight_reduce, "field 'mbtnReduce'", ImageView.class);
    target.mbtnAdd = finder.findRequiredViewAsType(source, R.id.btn_weight_add, "field 'mbtnAdd'", ImageView.class);
    target.mtvWeight = finder.findRequiredViewAsType(source, R.id.tv_weight, "field 'mtvWeight'", TextView.class);
    target.metRemarks = finder.findRequiredViewAsType(source, R.id.et_remarks, "field 'metRemarks'", EditText.class);
    target.mvProgress = finder.findRequiredView(source, R.id.progress_public_layout, "field 'mvProgress'");
    target.mvTakePhoto = finder.findRequiredView(source, R.id.rl_btn_photo, "field 'mvTakePhoto'");
    target.mllPic = finder.findRequiredView(source, R.id.ll_pic, "field 'mllPic'");
    target.mbtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mbtnConfirm'", Button.class);
    target.mrlPackageType = finder.findRequiredView(source, R.id.rl_package_type, "field 'mrlPackageType'");
    target.mivBoxUse = finder.findRequiredViewAsType(source, R.id.iv_box_use, "field 'mivBoxUse'", ImageView.class);
    target.mivBoxNo = finder.findRequiredViewAsType(source, R.id.iv_box_no, "field 'mivBoxNo'", ImageView.class);
    view2131231361 = finder.findRequiredView(source, R.id.ll_box_use, "method 'onClickBoxUse'");
    // DebouncingOnClickListener drops a click that comes right after another one, so a double tap
    // does not run a handler twice.
    view2131231361.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBoxUse(view);
      }
    });
    view2131231358 = finder.findRequiredView(source, R.id.ll_box_no, "method 'onClickBoxNo'");
    view2131231358.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBoxNo(view);
      }
    });
    view2131232282 = finder.findRequiredView(source, R.id.tv_box_package_protocol, "method 'onClickBoxExplain'");
    view2131232282.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBoxExplain();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.metInputType = null;
    target.mbtnReduce = null;
    target.mbtnAdd = null;
    target.mtvWeight = null;
    target.metRemarks = null;
    target.mvProgress = null;
    target.mvTakePhoto = null;
    target.mllPic = null;
    target.mbtnConfirm = null;
    target.mrlPackageType = null;
    target.mivBoxUse = null;
    target.mivBoxNo = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131231361.setOnClickListener(null);
    view2131231361 = null;
    view2131231358.setOnClickListener(null);
    view2131231358 = null;
    view2131232282.setOnClickListener(null);
    view2131232282 = null;

    this.target = null;
  }
}
