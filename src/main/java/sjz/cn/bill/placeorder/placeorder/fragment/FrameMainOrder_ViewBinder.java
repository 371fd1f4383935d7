/*
 * Supplies ButterKnife's ViewBinder for FrameMainOrder; bind creates the
 * FrameMainOrder_ViewBinding that fills the fragment's annotated view fields.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FrameMainOrder_ViewBinder implements ViewBinder<FrameMainOrder> {
  @Override
  public Unbinder bind(Finder finder, FrameMainOrder target, Object source) {
    return new FrameMainOrder_ViewBinding<>(target, finder, source);
  }
}
