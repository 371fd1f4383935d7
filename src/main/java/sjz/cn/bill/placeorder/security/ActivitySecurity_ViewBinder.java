/*
 * Butter Knife binder for ActivitySecurity: bind returns an ActivitySecurity_ViewBinding that sets
 * the target's view fields from source.
 */
package sjz.cn.bill.placeorder.security;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ActivitySecurity_ViewBinder implements ViewBinder<ActivitySecurity> {
  @Override
  public Unbinder bind(Finder finder, ActivitySecurity target, Object source) {
    return new ActivitySecurity_ViewBinding<>(target, finder, source);
  }
}
