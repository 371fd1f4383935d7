/*
 * Lets ButterKnife bind an ActivityFillSenderInfo by creating an
 * ActivityFillSenderInfo_ViewBinding, which performs every lookup and attaches the text watchers.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityFillSenderInfo_ViewBinder implements ViewBinder<ActivityFillSenderInfo> {
  @Override
  public Unbinder bind(Finder finder, ActivityFillSenderInfo target, Object source) {
    return new ActivityFillSenderInfo_ViewBinding<>(target, finder, source);
  }
}
