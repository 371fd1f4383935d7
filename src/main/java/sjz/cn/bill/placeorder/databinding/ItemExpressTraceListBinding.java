/*
 * Gives typed access to the views of one item_express_trace_list row, plus a bindable
 * ExpressItemVm. The views are six dot views, top and bottom dot containers, icon and tag
 * containers, info and time texts, and a gray view. The static inflate and bind factories pass
 * R.layout.item_express_trace_list to ViewDataBinding, which creates the concrete subclass. That
 * subclass supplies the views to the constructor and implements setVm, and getVm returns the last
 * vm set, or null.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemVm;

/**
 * Abstract so the concrete subclass can implement setVm and the rebind logic; the view fields are
 * final, set once in the constructor.
 */
public abstract class ItemExpressTraceListBinding extends ViewDataBinding {
  @NonNull
  public final View dot1;
  @NonNull
  public final View dot2;
  @NonNull
  public final View dot3;
  @NonNull
  public final View dot4;
  @NonNull
  public final View dot5;
  @NonNull
  public final View dot6;
  @NonNull
  public final RelativeLayout rlDotBottom;
  @NonNull
  public final RelativeLayout rlDotTop;
  @NonNull
  public final RelativeLayout rlIcon;
  @NonNull
  public final RelativeLayout rlTag;
  @NonNull
  public final TextView tvInfo;
  @NonNull
  public final TextView tvTime;
  @NonNull
  public final View vGray;
  @Bindable
  protected ExpressItemVm mVm;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
   * use; the views are stored unchanged, in parameter order.
   */
  protected ItemExpressTraceListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View dot1, View dot2, View dot3, View dot4, View dot5, View dot6, RelativeLayout rlDotBottom,
      RelativeLayout rlDotTop, RelativeLayout rlIcon, RelativeLayout rlTag, TextView tvInfo,
      TextView tvTime, View vGray) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.dot4 = dot4;
    this.dot5 = dot5;
    this.dot6 = dot6;
    this.rlDotBottom = rlDotBottom;
    this.rlDotTop = rlDotTop;
    this.rlIcon = rlIcon;
    this.rlTag = rlTag;
    this.tvInfo = tvInfo;
    this.tvTime = tvTime;
    this.vGray = vGray;
  }

  public abstract void setVm(@Nullable ExpressItemVm vm);

  @Nullable
  public ExpressItemVm getVm() {
    return mVm;
  }

  /**
   * Uses the default component; attachToRoot true adds the row to root at once.
   */
  @NonNull
  public static ItemExpressTraceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object; a default one can be set with
   * DataBindingUtil#setDefaultComponent.
   */
  @Deprecated
  @NonNull
  public static ItemExpressTraceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemExpressTraceListBinding>inflateInternal(inflater, R.layout.item_express_trace_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller places the returned root view itself.
   */
  @NonNull
  public static ItemExpressTraceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object; a default one can be set with
   * DataBindingUtil#setDefaultComponent.
   */
  @Deprecated
  @NonNull
  public static ItemExpressTraceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemExpressTraceListBinding>inflateInternal(inflater, R.layout.item_express_trace_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static ItemExpressTraceListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object; a default one can be set with
   * DataBindingUtil#setDefaultComponent.
   */
  @Deprecated
  public static ItemExpressTraceListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base lookup returns a general ViewDataBinding.
    return (ItemExpressTraceListBinding)bind(component, view, R.layout.item_express_trace_list);
  }
}
