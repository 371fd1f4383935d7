/*
 * ButterKnife entry point that binds an ActivityExchangeScoreChoose by creating its
 * ActivityExchangeScoreChoose_ViewBinding.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityExchangeScoreChoose_ViewBinder implements ViewBinder<ActivityExchangeScoreChoose> {
  @Override public Unbinder bind(Finder finder, ActivityExchangeScoreChoose target, Object source) {
    return new ActivityExchangeScoreChoose_ViewBinding<>(target, finder, source);
  }
}
