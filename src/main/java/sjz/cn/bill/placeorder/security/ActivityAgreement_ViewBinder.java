/*
 * Butter Knife binder for ActivityAgreement: bind creates an ActivityAgreement_ViewBinding that
 * fills the target's view fields from source.
 */
package sjz.cn.bill.placeorder.security;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ActivityAgreement_ViewBinder implements ViewBinder<ActivityAgreement> {
  @Override
  public Unbinder bind(Finder finder, ActivityAgreement target, Object source) {
    return new ActivityAgreement_ViewBinding<>(target, finder, source);
  }
}
