/*
 * Holds the ButterKnife binding for FrameMainOrder. The constructor looks up each @BindView id in
 * the source and assigns the matching fragment field with its type. unbind sets those fields back
 * to null and drops its reference to the fragment.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class FrameMainOrder_ViewBinding<T extends FrameMainOrder> implements Unbinder {
  protected T target;

  public FrameMainOrder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is the required kind, and the quoted field name identifies the field if the view
    // is absent or of the wrong type.
    target.mrlFast = finder.findRequiredViewAsType(source, R.id.rl_fast, "field 'mrlFast'", RelativeLayout.class);
    target.mrlBeehive = finder.findRequiredViewAsType(source, R.id.rl_beehive, "field 'mrlBeehive'", RelativeLayout.class);
    target.mrlPost = finder.findRequiredViewAsType(source, R.id.rl_post, "field 'mrlPost'", RelativeLayout.class);
    target.mrlBatch = finder.findRequiredViewAsType(source, R.id.rl_batch, "field 'mrlBatch'", RelativeLayout.class);
    target.mivNeedPay = finder.findRequiredViewAsType(source, R.id.iv_bill_need_pay, "field 'mivNeedPay'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The last step below clears target, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mrlFast = null;
    target.mrlBeehive = null;
    target.mrlPost = null;
    target.mrlBatch = null;
    target.mivNeedPay = null;

    this.target = null;
  }
}
