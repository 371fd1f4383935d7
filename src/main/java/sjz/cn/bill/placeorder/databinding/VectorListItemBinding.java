/*
 * Abstract binding for the vector_list_item layout. It exposes the row's picture, code, name and
 * time views and holds the VectorItemViewModel variable. Its static inflate and bind methods all
 * resolve through ViewDataBinding with R.layout.vector_list_item. A subclass supplies
 * setVectorlist, which stores the item and schedules the view updates.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.BoldTextView;
import sjz.cn.bill.placeorder.ui.RoundImageView;
import sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorItemViewModel;

public abstract class VectorListItemBinding extends ViewDataBinding {
  @NonNull
  public final RoundImageView ivPic;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final BoldTextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Holds the current item, written by the subclass setter and read by getVectorlist. It may be
   * null, in which case the row's views are filled with nulls.
   */
  @Bindable
  protected VectorItemViewModel mVectorlist;

  protected VectorListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundImageView ivPic, TextView tvCode, BoldTextView tvName, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPic = ivPic;
    this.tvCode = tvCode;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  public abstract void setVectorlist(@Nullable VectorItemViewModel vectorlist);

  @Nullable
  public VectorItemViewModel getVectorlist() {
    return mVectorlist;
  }

  @NonNull
  public static VectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. If attachToRoot is false, root only
    // supplies layout parameters and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VectorListItemBinding>inflateInternal(inflater, R.layout.vector_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static VectorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root view has no parent yet.
    return ViewDataBinding.<VectorListItemBinding>inflateInternal(inflater, R.layout.vector_list_item, null, false, component);
  }

  public static VectorListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VectorListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated. The cast holds only if the view came from
    // vector_list_item.
    return (VectorListItemBinding)bind(component, view, R.layout.vector_list_item);
  }
}
