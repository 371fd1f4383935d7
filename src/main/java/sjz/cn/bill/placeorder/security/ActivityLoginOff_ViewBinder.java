/*
 * Butter Knife binder for ActivityLoginOff: bind returns an ActivityLoginOff_ViewBinding that sets
 * the target's view fields from source.
 */
package sjz.cn.bill.placeorder.security;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ActivityLoginOff_ViewBinder implements ViewBinder<ActivityLoginOff> {
  @Override
  public Unbinder bind(Finder finder, ActivityLoginOff target, Object source) {
    return new ActivityLoginOff_ViewBinding<>(target, finder, source);
  }
}
