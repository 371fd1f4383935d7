/*
 * Fills seven view fields of ActivityAgreement by layout id and clears them on unbind; binding has
 * to happen before onCreate touches mbtnOk, mtvTips or mViewpager.
 */
package sjz.cn.bill.placeorder.security;

import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

// Generated code from Butter Knife. Do not modify!
public class ActivityAgreement_ViewBinding<T extends ActivityAgreement> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, so a layout lacking one of these ids fails here, naming the quoted
   * field, instead of leaving a null field to fail later.
   */
  public ActivityAgreement_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mtvBtnRight = finder.findRequiredViewAsType(source, R.id.tv_btn_right, "field 'mtvBtnRight'", TextView.class);
    target.mViewpager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", ViewPager.class);
    target.mllOperation = finder.findRequiredView(source, R.id.ll_operation, "field 'mllOperation'");
    target.mtvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mtvTips'", TextView.class);
    target.mbtnNo = finder.findRequiredViewAsType(source, R.id.btn_no, "field 'mbtnNo'", Button.class);
    target.mbtnOk = finder.findRequiredViewAsType(source, R.id.btn_ok, "field 'mbtnOk'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works once: a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvTitle = null;
    target.mtvBtnRight = null;
    target.mViewpager = null;
    target.mllOperation = null;
    target.mtvTips = null;
    target.mbtnNo = null;
    target.mbtnOk = null;

    this.target = null;
  }
}
