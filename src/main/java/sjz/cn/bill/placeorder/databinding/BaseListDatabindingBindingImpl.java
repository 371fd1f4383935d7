/*
 * Keeps the page title text, the right-hand text and the loading-result view's visibility in step
 * with three observable fields of a BaseCommonViewModel: titleStr, rightStr and isEmpty. Each
 * change becomes a bit in mDirtyFlags: setListModel adds 0x8, a field callback adds 0x1, 0x2 or
 * 0x4, and invalidateAll sets 0x10. A rebind is then requested, which runs executeBindings. That
 * method takes and clears the flags under the lock, rereads just the fields whose bits are set,
 * moves the listeners onto them and writes just the views they feed.
 */
package sjz.cn.bill.placeorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;

public class BaseListDatabindingBindingImpl extends BaseListDatabindingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps id-only views to their slots in the bindings array; slots 0 to 3 (the root content
    // layout, title text, right text and loading-result view) are left out and are the four views
    // whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_pg, 4);
    sViewsWithIds.put(R.id.fl_reserve_place, 5);
    sViewsWithIds.put(R.id.ptr_list, 6);
    sViewsWithIds.put(R.id.sl_title, 7);
    sViewsWithIds.put(R.id.rl_title, 8);
    sViewsWithIds.put(R.id.rl_back, 9);
    sViewsWithIds.put(R.id.rl_right, 10);
    sViewsWithIds.put(R.id.iv_right, 11);
  }
  /**
   * Starts with every bit set, then the constructor's invalidateAll replaces it with 0x10; bits
   * 0x20 and 0x40 appear only in the local copy inside executeBindings.
   */
  private long mDirtyFlags = -1L;
  public BaseListDatabindingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 12 is the size of the bindings array, slots 0 to 11, the highest being ivRight at 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private BaseListDatabindingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 3 observable slots: 0 for titleStr, 1 for isEmpty, 2 for rightStr, the ids onFieldChange
    // dispatches on; slot 0 of the bindings array is the root, rlContent.
    super(bindingComponent, root, 3
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.ImageView) bindings[11]
        , (sjz.cn.bill.placeorder.ui.LoadingResultView) bindings[3]
        , (com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) bindings[6]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[8]
        , (sjz.cn.bill.placeorder.ui.ShadowLayout) bindings[7]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[4]
        );
    this.lrvResult.setTag(null);
    this.rlContent.setTag(null);
    this.tvPageTitle.setTag(null);
    this.tvRight.setTag(null);
    setRootTag(root);
    // Forces a first full pass; with no model set, both texts are set to null and lrvResult
    // becomes GONE because isEmpty reads as false.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment, not OR: bit 0x10 is in every mask executeBindings tests, so older bits
        // add nothing.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return mDirtyFlags != 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is the id of the listModel variable
    if (1 == variableId) {
      setListModel((BaseCommonViewModel) variable);
    }
    else {
      // Any other id returns false so the caller learns this layout has no such variable.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setListModel(@Nullable BaseCommonViewModel ListModel) {
    this.mListModel = ListModel;
    synchronized(this) {
      // Bit 0x8 is in all three masks, so a new model makes every field be reread and
      // re-registered, moving listeners off the old model's fields.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration; returning true asks ViewDataBinding to
    // rebind, false ignores the event.
    switch (localFieldId) {
      case 0 :
        return onChangeListModelTitleStr((ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeListModelIsEmpty((ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeListModelRightStr((ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeListModelTitleStr(ObservableField<java.lang.String> ListModelTitleStr,
      int fieldId) {
    // Only fieldId 0, a change of the observable's whole value, marks the title dirty; any other
    // id leaves the flags alone and returns false.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeListModelIsEmpty(ObservableBoolean ListModelIsEmpty, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeListModelRightStr(ObservableField<java.lang.String> ListModelRightStr,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying and clearing under the lock means a change arriving mid-pass sets a fresh bit for
    // the next pass instead of being wiped.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String listModelTitleStrGet = null;
    int listModelIsEmptyVisibility = 0;
    java.lang.String listModelRightStrGet = null;
    sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel listModel = mListModel;
    androidx.databinding.ObservableField<java.lang.String> listModelTitleStr = null;
    androidx.databinding.ObservableBoolean listModelIsEmpty = null;
    boolean listModelIsEmptyBoolean = false;
    androidx.databinding.ObservableField<java.lang.String> listModelRightStr = null;

    if ((dirtyFlags & 0x1fL) != 0) {


      // Masks combine 0x10 and 0x8 with one field bit: 0x19 for titleStr, 0x1a for isEmpty, 0x1c
      // for rightStr.
      if ((dirtyFlags & 0x19L) != 0) {
        // read listModel.titleStr
        listModelTitleStr = (listModel != null) ? listModel.titleStr : null;
        // Moves slot 0's listener onto the current titleStr, or drops it when the model or field
        // is null.
        updateRegistration(0, listModelTitleStr);


        if (listModelTitleStr != null) {
          // read listModel.titleStr.get()
          listModelTitleStrGet = listModelTitleStr.get();
        }
      }
      if ((dirtyFlags & 0x1aL) != 0) {


        // read listModel.isEmpty
        listModelIsEmpty = (listModel != null) ? listModel.isEmpty : null;
        updateRegistration(1, listModelIsEmpty);


        if (listModelIsEmpty != null) {
          // read listModel.isEmpty.get()
          listModelIsEmptyBoolean = listModelIsEmpty.get();
        }
        // The 0x40 and 0x20 bits record which visibility branch was taken; nothing later in this
        // method tests them.
        if((dirtyFlags & 0x1aL) != 0) {
          if(listModelIsEmptyBoolean) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
        }
        // Example: isEmpty true gives VISIBLE so the result view shows; false, or a null model,
        // gives GONE.
        listModelIsEmptyVisibility = (listModelIsEmptyBoolean) ? android.view.View.VISIBLE : android.view.View.GONE;
      }
      if ((dirtyFlags & 0x1cL) != 0) {
        // read listModel.rightStr
        listModelRightStr = (listModel != null) ? listModel.rightStr : null;
        updateRegistration(2, listModelRightStr);


        if (listModelRightStr != null) {
          // read listModel.rightStr.get()
          listModelRightStrGet = listModelRightStr.get();
        }
      }
    }
    // Writes reuse the read masks, so a titleStr-only change (flags 0x1) updates tvPageTitle and
    // leaves lrvResult and tvRight untouched.
    if ((dirtyFlags & 0x1aL) != 0) {

      this.lrvResult.setVisibility(listModelIsEmptyVisibility);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPageTitle, listModelTitleStrGet);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRight, listModelRightStrGet);
    }
  }

}
