/*
 * Implements ButterKnife's ViewBinder for ActivityReceiveBoxPost by returning a binding that fills
 * in the activity's view fields.
 */
package sjz.cn.bill.placeorder.bill_new.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityReceiveBoxPost_ViewBinder implements ViewBinder<ActivityReceiveBoxPost> {
  @Override public Unbinder bind(Finder finder, ActivityReceiveBoxPost target, Object source) {
    return new ActivityReceiveBoxPost_ViewBinding<>(target, finder, source);
  }
}
