/*
 * Declares the view fields and view model slot for the vector_filter_view layout, plus static ways
 * to get a binding for it. inflate builds the views from R.layout.vector_filter_view, and bind
 * wraps views already inflated. The overloads without a component pass DataBindingUtil's default
 * component. Subclasses implement setViewmodel to store the model in mViewmodel, which
 * getViewmodel returns.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.EditTextFilterSpecialChar;
import sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel;

public abstract class VectorFilterViewBinding extends ViewDataBinding {
  @NonNull
  public final EditTextFilterSpecialChar etFilter;

  @NonNull
  public final ImageView iconAdd;

  @NonNull
  public final ImageView iconClear;

  @NonNull
  public final RelativeLayout rlSearch;

  @Bindable
  protected VectorFilterViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observables the subclass tracks. The four views come from
   * the subclass's mapping of the layout.
   */
  protected VectorFilterViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditTextFilterSpecialChar etFilter, ImageView iconAdd, ImageView iconClear,
      RelativeLayout rlSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etFilter = etFilter;
    this.iconAdd = iconAdd;
    this.iconClear = iconClear;
    this.rlSearch = rlSearch;
  }

  public abstract void setViewmodel(@Nullable VectorFilterViewModel viewmodel);

  @Nullable
  public VectorFilterViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static VectorFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the binding's root view is not added to root.
    return ViewDataBinding.<VectorFilterViewBinding>inflateInternal(inflater, R.layout.vector_filter_view, root, attachToRoot, component);
  }

  @NonNull
  public static VectorFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the binding's root view is left unattached.
    return ViewDataBinding.<VectorFilterViewBinding>inflateInternal(inflater, R.layout.vector_filter_view, null, false, component);
  }

  @NonNull
  public static VectorFilterViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorFilterViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to create for view.
    return (VectorFilterViewBinding)bind(component, view, R.layout.vector_filter_view);
  }
}
