/*
 * Fills the activity's view fields from layout ids when it is built and sets them back to null on
 * unbind. The constructor keeps the target so that unbind can clear the same fields, and unbind
 * may be called only once.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityPackgingOptions_ViewBinding<T extends ActivityPackgingOptions> implements Unbinder {
  protected T target;

  public ActivityPackgingOptions_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups make ButterKnife throw if an id is missing or has the wrong type, and the
    // message names the field.
    target.mivBoxFit = finder.findRequiredViewAsType(source, R.id.iv_box_fit, "field 'mivBoxFit'", ImageView.class);
    target.mivNoBasin = finder.findRequiredViewAsType(source, R.id.iv_no_basin, "field 'mivNoBasin'", ImageView.class);
    target.mivBoxScan = finder.findRequiredViewAsType(source, R.id.iv_box_scan, "field 'mivBoxScan'", ImageView.class);
    target.mvProgress = finder.findRequiredView(source, R.id.v_pg, "field 'mvProgress'");
    target.mrlNeedBox = finder.findRequiredView(source, R.id.rl_box_fit, "field 'mrlNeedBox'");
    target.mrlNoBasin = finder.findRequiredView(source, R.id.rl_no_basin, "field 'mrlNoBasin'");
    target.mrlScan = finder.findRequiredView(source, R.id.rl_scan_box, "field 'mrlScan'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mivBoxFit = null;
    target.mivNoBasin = null;
    target.mivBoxScan = null;
    target.mvProgress = null;
    target.mrlNeedBox = null;
    target.mrlNoBasin = null;
    target.mrlScan = null;

    this.target = null;
  }
}
