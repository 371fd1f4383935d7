/*
 * Delivers the view binding for the post-order fragment: bind() only builds a
 * FragmentPlaceOrderPost_ViewBinding for the given target and source.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentPlaceOrderPost_ViewBinder implements ViewBinder<FragmentPlaceOrderPost> {
  @Override public Unbinder bind(Finder finder, FragmentPlaceOrderPost target, Object source) {
    return new FragmentPlaceOrderPost_ViewBinding<>(target, finder, source);
  }
}
