/*
 * ButterKnife binding for ActivityExchangeScoreChoose. The constructor assigns the two icon fields
 * and attaches click handlers to three required views that call the activity's back, use-score and
 * unuse-score methods. It keeps those views so unbind can detach the handlers and clear the
 * fields. unbind works only once.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityExchangeScoreChoose_ViewBinding<T extends ActivityExchangeScoreChoose> implements Unbinder {
  protected T target;

  private View viewBack;
  private View viewUseScore;
  private View viewUnuseScore;

  public ActivityExchangeScoreChoose_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted string
    // names the field in that error.
    target.mivUseScore = finder.findRequiredViewAsType(source, R.id.iv_select_use, "field 'mivUseScore'", ImageView.class);
    target.mivUnuseScore = finder.findRequiredViewAsType(source, R.id.iv_select_unuse, "field 'mivUnuseScore'", ImageView.class);
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClickBack'");
    viewBack = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after another one, so a
    // double tap cannot finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_use_score, "method 'onClickUseScore'");
    viewUseScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUseScore(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_unuse_score, "method 'onClickUnuseScore'");
    viewUnuseScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUnuseScore(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mivUseScore = null;
    target.mivUnuseScore = null;

    // Removing the listeners stops the views from calling into a target that is being released.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewUseScore.setOnClickListener(null);
    viewUseScore = null;
    viewUnuseScore.setOnClickListener(null);
    viewUnuseScore = null;

    this.target = null;
  }
}
