/*
 * Abstract binding for the vector_pic_view layout. It exposes the clear icon, the picture and two
 * button containers, and holds the VectorPicViewModel variable mVm. Its static inflate and bind
 * methods all resolve through ViewDataBinding with R.layout.vector_pic_view. A subclass supplies
 * setVm, which stores the viewmodel and schedules the view updates.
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
import sjz.cn.bill.placeorder.ui.RoundImageView;
import sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicViewModel;

public abstract class VectorPicViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RoundImageView ivPic;

  @NonNull
  public final RelativeLayout rlBtn;

  @NonNull
  public final RelativeLayout rlBtnPhoto;

  /**
   * The current viewmodel, written by the subclass setter and read by getVm. It may be null, in
   * which case every visibility falls back to its null-viewmodel value.
   */
  @Bindable
  protected VectorPicViewModel mVm;

  protected VectorPicViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClear, RoundImageView ivPic, RelativeLayout rlBtn, RelativeLayout rlBtnPhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClear = ivClear;
    this.ivPic = ivPic;
    this.rlBtn = rlBtn;
    this.rlBtnPhoto = rlBtnPhoto;
  }

  public abstract void setVm(@Nullable VectorPicViewModel vm);

  @Nullable
  public VectorPicViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static VectorPicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. If attachToRoot is false, root only
    // supplies layout parameters and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorPicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VectorPicViewBinding>inflateInternal(inflater, R.layout.vector_pic_view, root, attachToRoot, component);
  }

  @NonNull
  public static VectorPicViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorPicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root view has no parent yet.
    return ViewDataBinding.<VectorPicViewBinding>inflateInternal(inflater, R.layout.vector_pic_view, null, false, component);
  }

  public static VectorPicViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VectorPicViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated. The cast holds only if the view came from
    // vector_pic_view.
    return (VectorPicViewBinding)bind(component, view, R.layout.vector_pic_view);
  }
}
