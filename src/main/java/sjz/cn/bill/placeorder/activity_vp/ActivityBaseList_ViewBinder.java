/*
 * Hands ButterKnife an Unbinder for an ActivityBaseList by creating an
 * ActivityBaseList_ViewBinding that fills the activity's view fields from the given source.
 */
package sjz.cn.bill.placeorder.activity_vp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityBaseList_ViewBinder implements ViewBinder<ActivityBaseList> {
  @Override
  public Unbinder bind(Finder finder, ActivityBaseList target, Object source) {
    return new ActivityBaseList_ViewBinding<>(target, finder, source);
  }
}
