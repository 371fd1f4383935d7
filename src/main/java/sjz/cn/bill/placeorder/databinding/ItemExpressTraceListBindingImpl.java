/*
 * Shows one trace entry from an ExpressItemVm: firstItem true hides the top dot container,
 * latestItem true hides the bottom one, and vm.data supplies the info and time texts. Changes
 * become bits in mDirtyFlags (0x1 firstItem, 0x2 latestItem, 0x4 setVm, 0x8 invalidateAll). A
 * rebind then runs executeBindings, which takes and clears the flags under the lock and refreshes
 * just the views whose inputs changed. vm.data is read as a plain field with no listener, so the
 * texts change only when a new vm is set or invalidateAll runs.
 */
package sjz.cn.bill.placeorder.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemVm;

public class ItemExpressTraceListBindingImpl extends ItemExpressTraceListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps id-only views to their slots; slots 0 to 4 (the root, the two dot containers and the
    // two texts) are left out and are the views whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.rl_tag, 5);
    sViewsWithIds.put(R.id.dot_1, 6);
    sViewsWithIds.put(R.id.dot_2, 7);
    sViewsWithIds.put(R.id.dot_3, 8);
    sViewsWithIds.put(R.id.rl_icon, 9);
    sViewsWithIds.put(R.id.v_gray, 10);
    sViewsWithIds.put(R.id.dot_4, 11);
    sViewsWithIds.put(R.id.dot_5, 12);
    sViewsWithIds.put(R.id.dot_6, 13);
  }
  /**
   * The row's root layout from slot 0, kept only so its tag can be cleared.
   */
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  /**
   * Starts with every bit set; the constructor's invalidateAll replaces it with 0x8.
   */
  private long mDirtyFlags = -1L;
  public ItemExpressTraceListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ItemExpressTraceListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 2 observable slots: 0 for firstItem, 1 for latestItem, the ids onFieldChange dispatches on.
    super(bindingComponent, root, 2
        , (android.view.View) bindings[6]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[12]
        , (android.view.View) bindings[13]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.RelativeLayout) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[10]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rlDotBottom.setTag(null);
    this.rlDotTop.setTag(null);
    this.tvInfo.setTag(null);
    this.tvTime.setTag(null);
    setRootTag(root);
    // Forces a first full pass; with no vm both containers are VISIBLE and both texts are set to
    // null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x8L;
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
    // 5 is the id of the vm variable
    if (5 == variableId) {
      setVm((sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemVm) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setVm(@Nullable ExpressItemVm Vm) {
    this.mVm = Vm;
    synchronized(this) {
      // Bit 0x4 is in all three masks, so a new vm rereads both flags, re-registers their
      // listeners and rereads data.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration; returning true asks ViewDataBinding to
    // rebind, false ignores the event.
    switch (localFieldId) {
      case 0 :
        return onChangeVmFirstItem((ObservableField<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeVmLatestItem((ObservableField<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVmFirstItem(ObservableField<java.lang.Boolean> VmFirstItem, int fieldId) {
    // Only fieldId 0, a change of the whole value, dirties the flag; any other id returns false.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeVmLatestItem(ObservableField<java.lang.Boolean> VmLatestItem, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the flags under the lock keeps a change that arrives during the pass for
    // the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int vmFirstItemBooleanINVISIBLEViewVISIBLE = 0;
    int vmLatestItemBooleanINVISIBLEViewVISIBLE = 0;
    java.lang.String vmDataUpdateTime = null;
    java.lang.String vmDataContent = null;
    sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemVm vm = mVm;
    boolean vmLatestItemBoolean = false;
    ObservableField<java.lang.Boolean> vmFirstItem = null;
    ObservableField<java.lang.Boolean> vmLatestItem = null;
    boolean vmFirstItemBoolean = false;
    sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressItemBean vmData = null;

    if ((dirtyFlags & 0xfL) != 0) {


      // 0xd (0x8 | 0x4 | 0x1) drives rlDotTop, 0xe swaps in bit 0x2 and drives rlDotBottom, and
      // 0xc (new vm or full rebind) drives the texts.
      if ((dirtyFlags & 0xdL) != 0) {
        // read vm.firstItem
        vmFirstItem = (vm != null) ? vm.firstItem : null;
        updateRegistration(0, vmFirstItem);


        // safeUnbox turns a null Boolean into false, so an unset firstItem leaves the top
        // container VISIBLE.
        if (vmFirstItem != null) {
          // read vm.firstItem.get()
          vmFirstItemBoolean = ViewDataBinding.safeUnbox(vmFirstItem.get());
        }
        // The 0x80 and 0x40 bits here, like 0x20 and 0x10 below, only note which branch was taken;
        // nothing later reads them.
        if((dirtyFlags & 0xdL) != 0) {
          if(vmFirstItemBoolean) {
                dirtyFlags |= 0x80L;
          }
          else {
                dirtyFlags |= 0x40L;
          }
        }
        // Example: firstItem true gives INVISIBLE, which hides the top container but keeps its
        // space in the layout.
        vmFirstItemBooleanINVISIBLEViewVISIBLE = (vmFirstItemBoolean) ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
      }
      if ((dirtyFlags & 0xeL) != 0) {


        // read vm.latestItem
        vmLatestItem = (vm != null) ? vm.latestItem : null;
        // Moves slot 1's listener to the current latestItem, or removes it when the vm or the
        // field is null.
        updateRegistration(1, vmLatestItem);


        if (vmLatestItem != null) {
          // read vm.latestItem.get()
          vmLatestItemBoolean = ViewDataBinding.safeUnbox(vmLatestItem.get());
        }
        if((dirtyFlags & 0xeL) != 0) {
          if(vmLatestItemBoolean) {
                dirtyFlags |= 0x20L;
          }
          else {
                dirtyFlags |= 0x10L;
          }
        }
        vmLatestItemBooleanINVISIBLEViewVISIBLE = (vmLatestItemBoolean) ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
      }
      if ((dirtyFlags & 0xcL) != 0) {


        // read vm.data
        vmData = (vm != null) ? vm.data : null;


        // With a null vm or null data both texts stay null and are written as null to the views.
        if (vmData != null) {
          // read vm.data.updateTime
          vmDataUpdateTime = vmData.getUpdateTime();
          // read vm.data.content
          vmDataContent = vmData.getContent();
        }
      }
    }
    if ((dirtyFlags & 0xeL) != 0) {

      // Writes reuse the read masks, so a latestItem-only change (flags 0x2) touches just
      // rlDotBottom.
      this.rlDotBottom.setVisibility(vmLatestItemBooleanINVISIBLEViewVISIBLE);
    }
    if ((dirtyFlags & 0xdL) != 0) {

      this.rlDotTop.setVisibility(vmFirstItemBooleanINVISIBLEViewVISIBLE);
    }
    if ((dirtyFlags & 0xcL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfo, vmDataContent);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, vmDataUpdateTime);
    }
  }

}
