package sjz.cn.bill.placeorder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class ActivityLogin_ViewBinder implements ViewBinder<ActivityLogin> {
  @Override
  public Unbinder bind(Finder finder, final ActivityLogin target, Object source) {
    return new ActivityLogin_ViewBinding<>(target, finder, source);
  }
}
