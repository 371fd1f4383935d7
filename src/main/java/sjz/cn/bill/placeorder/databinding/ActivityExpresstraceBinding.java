/*
 * Declares typed references to the express trace layout's views, the bindable vm variable, and
 * static helpers that inflate or bind that layout. The view fields are final and assigned once by
 * the constructor from views a subclass supplies. setVm is abstract, so storing the variable and
 * triggering a rebind are left to the subclass, while getVm only returns mVm. Every inflate and
 * bind overload ends at R.layout.activity_expresstrace, and the overloads without a component
 * argument pass DataBindingUtil's default component.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.expresstrace.ExpressTraceVm;
import sjz.cn.bill.placeorder.ui.ShadowLayout;

public abstract class ActivityExpresstraceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llCompany;

  @NonNull
  public final LinearLayout llExpressCode;

  @NonNull
  public final LinearLayout llExpressCourier;

  @NonNull
  public final LinearLayout llExpressStatus;

  @NonNull
  public final LinearLayout llExpressUpdatetime;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView ptrList;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ShadowLayout slTitle;

  @NonNull
  public final TextView tvExpCode;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final View vPg;

  /**
   * Written by the subclass's setVm and read back by getVm; null until a view model is set.
   */
  @Bindable
  protected ExpressTraceVm mVm;

  /**
   * _localFieldCount is passed to the base class as the number of observable slots it tracks; the
   * other arguments are the layout's views, stored as given.
   */
  protected ActivityExpresstraceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llCompany, LinearLayout llExpressCode, LinearLayout llExpressCourier,
      LinearLayout llExpressStatus, LinearLayout llExpressUpdatetime, LinearLayout llTitle,
      RecyclerView ptrList, RelativeLayout rlBack, RelativeLayout rlTitle, ShadowLayout slTitle,
      TextView tvExpCode, TextView tvPageTitle, View vPg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llCompany = llCompany;
    this.llExpressCode = llExpressCode;
    this.llExpressCourier = llExpressCourier;
    this.llExpressStatus = llExpressStatus;
    this.llExpressUpdatetime = llExpressUpdatetime;
    this.llTitle = llTitle;
    this.ptrList = ptrList;
    this.rlBack = rlBack;
    this.rlTitle = rlTitle;
    this.slTitle = slTitle;
    this.tvExpCode = tvExpCode;
    this.tvPageTitle = tvPageTitle;
    this.vPg = vPg;
  }

  public abstract void setVm(@Nullable ExpressTraceVm vm);

  @Nullable
  public ExpressTraceVm getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityExpresstraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root; false only uses root, when given, as the
    // parent for inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExpresstraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityExpresstraceBinding>inflateInternal(inflater, R.layout.activity_expresstrace, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityExpresstraceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExpresstraceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ActivityExpresstraceBinding>inflateInternal(inflater, R.layout.activity_expresstrace, null, false, component);
  }

  public static ActivityExpresstraceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityExpresstraceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of an activity_expresstrace layout.
    return (ActivityExpresstraceBinding)bind(component, view, R.layout.activity_expresstrace);
  }
}
