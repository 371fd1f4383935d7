/*
 * Wires ActivityRealNameIDCard to its layout. The constructor finds each required view by id,
 * stores it in the matching target field and attaches debounced click listeners that call the
 * target's handler methods, keeping each clicked view in a private field. unbind reverses this by
 * nulling the target fields, removing those listeners and dropping the target, so it can run once;
 * a second call throws IllegalStateException.
 */
package sjz.cn.bill.placeorder.realname.register;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityRealNameIDCard_ViewBinding<T extends sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * This field and the four below hold the clicked views only so unbind can remove their
   * listeners.
   */
  private View view_iv_clear_front;

  private View view_iv_clear_back;

  private View view_btn_next;

  private View view_ll_front;

  private View view_ll_back;

  public ActivityRealNameIDCard_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the text names the field and
    // method for that error message.
    view = finder.findRequiredView(source, R.id.iv_clear_front, "field 'mivClearFront' and method 'OnClickClearFront'");
    target.mivClearFront = view;
    view_iv_clear_front = view;
    // Butter Knife's debouncing listener ignores a click that follows another too quickly, so
    // rapid taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickClearFront(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_back, "field 'mivClearBack' and method 'OnClickClearBack'");
    target.mivClearBack = view;
    view_iv_clear_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickClearBack(p0);
      }
    });
    // Views without handlers are found and cast in one step; a widget of another type in the
    // layout fails here.
    target.mivIdcardFront = finder.findRequiredViewAsType(source, R.id.iv_idcard_front, "field 'mivIdcardFront'", ImageView.class);
    target.mivIdcardBack = finder.findRequiredViewAsType(source, R.id.iv_idcard_back, "field 'mivIdcardBack'", ImageView.class);
    target.mtvTipFront = finder.findRequiredViewAsType(source, R.id.tv_tip_front, "field 'mtvTipFront'", TextView.class);
    target.mtvTipBack = finder.findRequiredViewAsType(source, R.id.tv_tip_back, "field 'mtvTipBack'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mbtnNext' and method 'OnClickNext'");
    // btn_next needs both a Button field and a click listener, so it is found once, then cast, and
    // the uncast view is kept for unbind.
    target.mbtnNext = finder.castView(view, R.id.btn_next, "field 'mbtnNext'", Button.class);
    view_btn_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickNext(p0);
      }
    });
    target.mtvTips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'mtvTips'", TextView.class);
    target.mtvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mtvName'", TextView.class);
    target.mtvIdNumber = finder.findRequiredViewAsType(source, R.id.tv_idnumber, "field 'mtvIdNumber'", TextView.class);
    target.mtvValidTime = finder.findRequiredViewAsType(source, R.id.tv_valid_time, "field 'mtvValidTime'", TextView.class);
    target.mtvProgresstext = finder.findRequiredViewAsType(source, R.id.tv_progresstext, "field 'mtvProgresstext'", TextView.class);
    target.mvProgress = finder.findRequiredView(source, R.id.ll_layout_progress, "field 'mvProgress'");
    // ll_front and ll_back get only a click handler and no target field.
    view = finder.findRequiredView(source, R.id.ll_front, "method 'OnClickFront'");
    view_ll_front = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickFront(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_back, "method 'OnClickBack'");
    view_ll_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's view fields are nulled so they no longer reference the layout's views.
    target.mivClearFront = null;
    target.mivClearBack = null;
    target.mivIdcardFront = null;
    target.mivIdcardBack = null;
    target.mtvTipFront = null;
    target.mtvTipBack = null;
    target.mbtnNext = null;
    target.mtvTips = null;
    target.mtvName = null;
    target.mtvIdNumber = null;
    target.mtvValidTime = null;
    target.mtvProgresstext = null;
    target.mvProgress = null;

    // Each listener holds the target, so it is removed or a later click would still call into the
    // unbound activity.
    view_iv_clear_front.setOnClickListener(null);
    view_iv_clear_front = null;
    view_iv_clear_back.setOnClickListener(null);
    view_iv_clear_back = null;
    view_btn_next.setOnClickListener(null);
    view_btn_next = null;
    view_ll_front.setOnClickListener(null);
    view_ll_front = null;
    view_ll_back.setOnClickListener(null);
    view_ll_back = null;

    this.target = null;
  }
}
