/*
 * Butter Knife entry for ActivityRealNameIDCard: bind builds an
 * ActivityRealNameIDCard_ViewBinding, which looks up the activity's views and click handlers, and
 * returns it as the Unbinder.
 */
package sjz.cn.bill.placeorder.realname.register;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityRealNameIDCard_ViewBinder implements ViewBinder<sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard> {
  @Override
  public Unbinder bind(Finder finder, final sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard target, Object source) {
    return new ActivityRealNameIDCard_ViewBinding<>(target, finder, source);
  }
}
