/*
 * Connects ActivityFillAddressDetail's view fields to the views of a layout. The constructor looks
 * up ten views by resource id in the given source and stores each one in a field of the target.
 * unbind sets those same fields back to null. The target reference is the only state: it is set in
 * the constructor and cleared at the end of unbind, so unbind is valid once, after construction.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityFillAddressDetail_ViewBinding<T extends ActivityFillAddressDetail> implements Unbinder {
  protected T target;

  public ActivityFillAddressDetail_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found in source or the view has the wrong
    // type, so every id here must exist in the bound layout. The quoted text names the field in
    // that error message.
    target.mrcvList = finder.findRequiredViewAsType(source, R.id.rcv_list, "field 'mrcvList'", RecyclerView.class);
    target.metSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'metSearch'", EditText.class);
    target.mrlList = finder.findRequiredViewAsType(source, R.id.rl_list, "field 'mrlList'", RelativeLayout.class);
    target.mtvCancel = finder.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mtvCancel'", TextView.class);
    target.mtvLocationTips = finder.findRequiredViewAsType(source, R.id.tv_location_tips, "field 'mtvLocationTips'", TextView.class);
    // mllHint and mbtnBack are looked up without a type argument, so any View satisfies them.
    target.mllHint = finder.findRequiredView(source, R.id.ll_hint, "field 'mllHint'");
    target.mivClear = finder.findRequiredViewAsType(source, R.id.iv_clear_search, "field 'mivClear'", ImageView.class);
    target.mivIconSearch = finder.findRequiredViewAsType(source, R.id.iv_icon_search, "field 'mivIconSearch'", ImageView.class);
    target.mrlLocationPoint = finder.findRequiredViewAsType(source, R.id.rl_location_point, "field 'mrlLocationPoint'", RelativeLayout.class);
    target.mbtnBack = finder.findRequiredView(source, R.id.btn_back, "field 'mbtnBack'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mrcvList = null;
    target.metSearch = null;
    target.mrlList = null;
    target.mtvCancel = null;
    target.mtvLocationTips = null;
    target.mllHint = null;
    target.mivClear = null;
    target.mivIconSearch = null;
    target.mrlLocationPoint = null;
    target.mbtnBack = null;

    // Dropping the target last means a later unbind hits the check above.
    this.target = null;
  }
}
