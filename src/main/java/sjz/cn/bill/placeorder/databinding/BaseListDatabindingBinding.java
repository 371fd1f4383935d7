/*
 * Gives typed access to the views of the base_list_databinding layout (a title bar with back and
 * right-hand controls, a pull-to-refresh list and a loading-result view) together with a bindable
 * BaseCommonViewModel. The static inflate and bind factories pass R.layout.base_list_databinding
 * to ViewDataBinding, which builds the concrete subclass. That subclass passes the located views
 * to the constructor and implements setListModel. Callers get an instance from a factory and then
 * set the model, and getListModel returns whatever was last set.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.ui.LoadingResultView;
import sjz.cn.bill.placeorder.ui.ShadowLayout;

/**
 * Abstract because setListModel and the rebinding logic live in the layout's concrete subclass;
 * every view field is final and assigned once in the constructor.
 */
public abstract class BaseListDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flReservePlace;
  @NonNull
  public final ImageView ivRight;
  @NonNull
  public final LoadingResultView lrvResult;
  @NonNull
  public final PullToRefreshRecyclerView ptrList;
  @NonNull
  public final RelativeLayout rlBack;
  @NonNull
  public final RelativeLayout rlContent;
  @NonNull
  public final RelativeLayout rlRight;
  @NonNull
  public final RelativeLayout rlTitle;
  @NonNull
  public final ShadowLayout slTitle;
  @NonNull
  public final TextView tvPageTitle;
  @NonNull
  public final TextView tvRight;
  @NonNull
  public final View vPg;
  @Bindable
  protected BaseCommonViewModel mListModel;

  /**
   * _localFieldCount is passed through to ViewDataBinding as the number of observable slots the
   * subclass may register listeners in; the view arguments are stored unchanged, in parameter
   * order.
   */
  protected BaseListDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flReservePlace, ImageView ivRight, LoadingResultView lrvResult,
      PullToRefreshRecyclerView ptrList, RelativeLayout rlBack, RelativeLayout rlContent,
      RelativeLayout rlRight, RelativeLayout rlTitle, ShadowLayout slTitle, TextView tvPageTitle,
      TextView tvRight, View vPg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flReservePlace = flReservePlace;
    this.ivRight = ivRight;
    this.lrvResult = lrvResult;
    this.ptrList = ptrList;
    this.rlBack = rlBack;
    this.rlContent = rlContent;
    this.rlRight = rlRight;
    this.rlTitle = rlTitle;
    this.slTitle = slTitle;
    this.tvPageTitle = tvPageTitle;
    this.tvRight = tvRight;
    this.vPg = vPg;
  }

  public abstract void setListModel(@Nullable BaseCommonViewModel listModel);

  @Nullable
  public BaseCommonViewModel getListModel() {
    return mListModel;
  }

  /**
   * Uses DataBindingUtil's default component; with attachToRoot true the inflated layout is added
   * to root as a child.
   */
  @NonNull
  public static BaseListDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object; a default one can be set with
   * DataBindingUtil#setDefaultComponent.
   */
  @Deprecated
  @NonNull
  public static BaseListDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BaseListDatabindingBinding>inflateInternal(inflater, R.layout.base_list_databinding, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view to a
   * hierarchy itself.
   */
  @NonNull
  public static BaseListDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object; a default one can be set with
   * DataBindingUtil#setDefaultComponent.
   */
  @Deprecated
  @NonNull
  public static BaseListDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BaseListDatabindingBinding>inflateInternal(inflater, R.layout.base_list_databinding, null, false, component);
  }

  /**
   * Wraps a view already inflated from base_list_databinding instead of inflating a new one.
   */
  public static BaseListDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object; a default one can be set with
   * DataBindingUtil#setDefaultComponent.
   */
  @Deprecated
  public static BaseListDatabindingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the base lookup returns a general ViewDataBinding.
    return (BaseListDatabindingBinding)bind(component, view, R.layout.base_list_databinding);
  }
}
