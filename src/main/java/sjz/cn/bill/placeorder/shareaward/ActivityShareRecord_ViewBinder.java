/*
 * Answers ButterKnife's bind request for ActivityShareRecord by creating an
 * ActivityShareRecord_ViewBinding, which looks up the views and is returned as the Unbinder.
 */
package sjz.cn.bill.placeorder.shareaward;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityShareRecord_ViewBinder implements ViewBinder<sjz.cn.bill.placeorder.shareaward.ActivityShareRecord> {
  @Override
  public Unbinder bind(Finder finder, final sjz.cn.bill.placeorder.shareaward.ActivityShareRecord target, Object source) {
    return new ActivityShareRecord_ViewBinding<>(target, finder, source);
  }
}
