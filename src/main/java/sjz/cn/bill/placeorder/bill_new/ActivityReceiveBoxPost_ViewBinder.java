/*
 * Gives ButterKnife the binder for ActivityReceiveBoxPost. Each bind call creates a ViewBinding
 * that fills the target's view fields from source.
 */
package sjz.cn.bill.placeorder.bill_new;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityReceiveBoxPost_ViewBinder
    implements ViewBinder<ActivityReceiveBoxPost> {
  @Override
  public Unbinder bind(Finder finder, ActivityReceiveBoxPost target, Object source) {
    return new ActivityReceiveBoxPost_ViewBinding<>(target, finder, source);
  }
}
