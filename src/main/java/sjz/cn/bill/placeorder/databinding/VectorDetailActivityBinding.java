/*
 * Binds the vector_detail_activity layout to typed view fields and one VectorDetailViewModel
 * variable. The static inflate and bind methods build an instance either from a LayoutInflater or
 * from an already inflated view. Each overload without a component argument forwards to its
 * component-taking twin, passing DataBindingUtil's default component, and that twin calls into
 * ViewDataBinding with the same layout id. The constructor stores every found view once, while the
 * view model sits in mVecoter and is read back through getVecoter.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.BoldTextView;
import sjz.cn.bill.placeorder.ui.EditTextFilterSpecialChar;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;
import sjz.cn.bill.placeorder.ui.ShadowLayout;
import sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel;

/**
 * The class is abstract because setVecoter has no body here, so any instance returned by the
 * factories is a concrete subclass that supplies it.
 */
public abstract class VectorDetailActivityBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned only in the constructor, so a reference taken from it
   * stays valid for the life of this binding.
   */
  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditTextFilterSpecialChar etName;

  @NonNull
  public final RelativeLayoutRemark etRemarks;

  @NonNull
  public final ImageView ivLoca;

  @NonNull
  public final LinearLayout llBaseCode;

  @NonNull
  public final LinearLayout llBaseInfo;

  @NonNull
  public final RelativeLayout llDes;

  @NonNull
  public final LinearLayout llLocPic;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final RelativeLayout llName;

  @NonNull
  public final RecyclerView rcvPic;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlBase;

  @NonNull
  public final RelativeLayout rlEdit;

  @NonNull
  public final RelativeLayout rlPublic;

  @NonNull
  public final RelativeLayout rlSwitch;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ShadowLayout slTitle;

  @NonNull
  public final Switch swbtnWorkApply;

  @NonNull
  public final TextView tvAddr;

  @NonNull
  public final BoldTextView tvApplyLabel;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final BoldTextView tvDesLabel;

  @NonNull
  public final BoldTextView tvNameLabel;

  @NonNull
  public final TextView tvP;

  @NonNull
  public final TextView tvPageTitle;

  @NonNull
  public final BoldTextView tvPicLabel;

  @NonNull
  public final TextView tvPicTip;

  @NonNull
  public final TextView tvPoint1;

  @NonNull
  public final TextView tvRemarks;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final BoldTextView tvZipCode;

  @NonNull
  public final View v1;

  @NonNull
  public final View vPg;

  /**
   * Stays null until an implementation of setVecoter assigns it, and getVecoter returns it
   * unchanged, so callers must handle null.
   */
  @Bindable
  protected VectorDetailViewModel mVecoter;

  /**
   * Parameters are positional and many share a type, such as the RelativeLayout and TextView runs,
   * so a reordered call would compile yet wire the wrong views into these fields.
   */
  protected VectorDetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConfirm, Button btnSave, EditTextFilterSpecialChar etName,
      RelativeLayoutRemark etRemarks, ImageView ivLoca, LinearLayout llBaseCode,
      LinearLayout llBaseInfo, RelativeLayout llDes, LinearLayout llLocPic,
      LinearLayout llLocation, RelativeLayout llName, RecyclerView rcvPic, RelativeLayout rlBack,
      RelativeLayout rlBase, RelativeLayout rlEdit, RelativeLayout rlPublic,
      RelativeLayout rlSwitch, RelativeLayout rlTitle, ShadowLayout slTitle, Switch swbtnWorkApply,
      TextView tvAddr, BoldTextView tvApplyLabel, TextView tvCode, BoldTextView tvDesLabel,
      BoldTextView tvNameLabel, TextView tvP, TextView tvPageTitle, BoldTextView tvPicLabel,
      TextView tvPicTip, TextView tvPoint1, TextView tvRemarks, TextView tvTime,
      BoldTextView tvZipCode, View v1, View vPg) {
    // Hands the binding component, root view and local field count to ViewDataBinding before any
    // field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.btnSave = btnSave;
    this.etName = etName;
    this.etRemarks = etRemarks;
    this.ivLoca = ivLoca;
    this.llBaseCode = llBaseCode;
    this.llBaseInfo = llBaseInfo;
    this.llDes = llDes;
    this.llLocPic = llLocPic;
    this.llLocation = llLocation;
    this.llName = llName;
    this.rcvPic = rcvPic;
    this.rlBack = rlBack;
    this.rlBase = rlBase;
    this.rlEdit = rlEdit;
    this.rlPublic = rlPublic;
    this.rlSwitch = rlSwitch;
    this.rlTitle = rlTitle;
    this.slTitle = slTitle;
    this.swbtnWorkApply = swbtnWorkApply;
    this.tvAddr = tvAddr;
    this.tvApplyLabel = tvApplyLabel;
    this.tvCode = tvCode;
    this.tvDesLabel = tvDesLabel;
    this.tvNameLabel = tvNameLabel;
    this.tvP = tvP;
    this.tvPageTitle = tvPageTitle;
    this.tvPicLabel = tvPicLabel;
    this.tvPicTip = tvPicTip;
    this.tvPoint1 = tvPoint1;
    this.tvRemarks = tvRemarks;
    this.tvTime = tvTime;
    this.tvZipCode = tvZipCode;
    this.v1 = v1;
    this.vPg = vPg;
  }

  /**
   * Declared only; getVecoter reads mVecoter, so a value shows up there only once an
   * implementation assigns that field.
   */
  public abstract void setVecoter(@Nullable VectorDetailViewModel vecoter);

  @Nullable
  public VectorDetailViewModel getVecoter() {
    return mVecoter;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the new view is not added
   * to it, following LayoutInflater's rules.
   */
  @NonNull
  public static VectorDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument makes inflateInternal return this class directly, and the layout id fixes
    // which layout is inflated.
    return ViewDataBinding.<VectorDetailActivityBinding>inflateInternal(inflater, R.layout.vector_detail_activity, root, attachToRoot, component);
  }

  /**
   * For inflation without a parent, for example when the caller attaches the root view itself.
   */
  @NonNull
  public static VectorDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VectorDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false for attaching means no parent layout parameters are applied to the
    // inflated view.
    return ViewDataBinding.<VectorDetailActivityBinding>inflateInternal(inflater, R.layout.vector_detail_activity, null, false, component);
  }

  /**
   * Wraps a view that already exists instead of inflating a new one, using the default component.
   */
  public static VectorDetailActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VectorDetailActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding bind returns the base type, so the cast narrows it to this class;
    // the layout id tells it which binding to create.
    return (VectorDetailActivityBinding)bind(component, view, R.layout.vector_detail_activity);
  }
}
