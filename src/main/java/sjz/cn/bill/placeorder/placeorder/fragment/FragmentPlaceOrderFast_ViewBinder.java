/*
 * Delivers the view binding for the fast-order fragment: Butter Knife calls bind(), which only
 * builds a FragmentPlaceOrderFast_ViewBinding for the fragment and its view source.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragmentPlaceOrderFast_ViewBinder implements ViewBinder<FragmentPlaceOrderFast> {
  @Override public Unbinder bind(Finder finder, FragmentPlaceOrderFast target, Object source) {
    return new FragmentPlaceOrderFast_ViewBinding<>(target, finder, source);
  }
}
