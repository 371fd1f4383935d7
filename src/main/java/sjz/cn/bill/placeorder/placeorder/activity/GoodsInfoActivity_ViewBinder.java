/*
 * Hands GoodsInfoActivity to ButterKnife by creating a GoodsInfoActivity_ViewBinding for the given
 * finder and source.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoodsInfoActivity_ViewBinder implements ViewBinder<GoodsInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, GoodsInfoActivity target, Object source) {
    return new GoodsInfoActivity_ViewBinding<>(target, finder, source);
  }
}
