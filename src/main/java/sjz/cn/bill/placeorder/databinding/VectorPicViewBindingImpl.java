/*
 * Shows one picture tile from a VectorPicViewModel. executeBindings loads vm.imageUrl into ivPic,
 * hides ivClear in detail mode, swaps mboundView1 and rlBtnPhoto according to isAdd, and shows
 * mboundView3 only for the tile at position 0. isDetail, isAdd and imageUrl are plain fields, read
 * only when the vm bit or the 'all' bit is set. position is an ObservableInt registered in slot 0,
 * so a change to it alone reruns just the mboundView3 update. A tap on ivClear calls vm.OnDel
 * through the click callback.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sjz.cn.bill.placeorder.R;

public class VectorPicViewBindingImpl extends VectorPicViewBinding implements sjz.cn.bill.placeorder.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // rl_btn has no binding expression and is found by id alone, at index 6 of the 7-slot
        // array.
        sViewsWithIds.put(R.id.rl_btn, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback5;

    public VectorPicViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array order matches the casts below: 0 is the root LinearLayout, 1 mboundView1, 2
        // ivPic, 3 mboundView3, 4 ivClear, 5 rlBtnPhoto and 6 rlBtn.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VectorPicViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable slot, which executeBindings ties to vm.position.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (sjz.cn.bill.placeorder.ui.RoundImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            );
        this.ivClear.setTag(null);
        this.ivPic.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.rlBtnPhoto.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new sjz.cn.bill.placeorder.generated.callback.OnClickListener(this, 1);
        // Starts with the 'all' bit set, so the first pass sets every visibility and attaches
        // mCallback5.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside 0x6, 0x4 and 0x7, so this one bit runs every block in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the variable id for vm; any other id returns false and changes nothing.
        if (5 == variableId) {
            setVm((sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x2 lies inside 0x6 and 0x7 but outside 0x4. A new vm therefore refreshes the image,
            // all visibilities and the position registration, but does not attach the click
            // listener again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is vm.position; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPosition((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPosition(androidx.databinding.ObservableInt VmPosition, int fieldId) {
        // Sets 0x1, which lies inside 0x7 but outside 0x6. A position change therefore reruns only
        // the position read and mboundView3's visibility, leaving the image and flag-driven views
        // untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int vmIsDetailViewGONEViewVISIBLE = 0;
        boolean vmIsDetail = false;
        sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicViewModel vm = mVm;
        int vmIsAddViewGONEViewVISIBLE = 0;
        boolean vmIsAdd = false;
        java.lang.String vmImageUrl = null;
        int vmIsAddViewVISIBLEViewGONE = 0;
        int vmPositionGetEq0ViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableInt vmPosition = null;
        int vmPositionGet = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // The nested 0x6 test reads isDetail, isAdd and imageUrl only when vm or 'all'
            // changed. On a position-only pass the 0x6 write block is skipped as well, so the
            // default values of these locals are never applied.
            if ((dirtyFlags & 0x6L) != 0) {

                    if (vm != null) {
                        // read vm.isDetail
                        vmIsDetail = vm.isDetail;
                        // read vm.isAdd
                        vmIsAdd = vm.isAdd;
                        // read vm.imageUrl
                        vmImageUrl = vm.imageUrl;
                    }


                    if((dirtyFlags & 0x6L) != 0) {
                        if(vmIsDetail) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x6L) != 0) {
                        if(vmIsAdd) {
                                dirtyFlags |= 0x10L;
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x8L;
                                dirtyFlags |= 0x200L;
                        }
                    }


                    // read vm.isDetail ? View.GONE : View.VISIBLE
                    vmIsDetailViewGONEViewVISIBLE = ((vmIsDetail) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                    // read vm.isAdd ? View.GONE : View.VISIBLE
                    vmIsAddViewGONEViewVISIBLE = ((vmIsAdd) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read vm.isAdd ? View.VISIBLE : View.GONE
                    vmIsAddViewVISIBLEViewGONE = ((vmIsAdd) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


                if (vm != null) {
                    // read vm.position
                    vmPosition = vm.position;
                }
                // Registration is refreshed on every pass, so slot 0 follows the position field of
                // whichever vm is current.
                updateRegistration(0, vmPosition);


                if (vmPosition != null) {
                    // read vm.position.get()
                    vmPositionGet = vmPosition.get();
                }


                // read vm.position.get() == 0
                boolean vmPositionGetEq0 = (vmPositionGet) == (0);
            if((dirtyFlags & 0x7L) != 0) {
                if(vmPositionGetEq0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read vm.position.get() == 0 ? View.VISIBLE : View.GONE
                vmPositionGetEq0ViewVISIBLEViewGONE = ((vmPositionGetEq0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // For example, isDetail true and isAdd false give ivClear GONE, mboundView1 VISIBLE
            // and rlBtnPhoto GONE. isAdd true flips the last two, so only the photo button shows.
            this.ivClear.setVisibility(vmIsDetailViewGONEViewVISIBLE);
            sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorListItemView.showDrawable(this.ivPic, vmImageUrl);
            this.mboundView1.setVisibility(vmIsAddViewGONEViewVISIBLE);
            this.rlBtnPhoto.setVisibility(vmIsAddViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on an 'all' pass, because mCallback5 never changes.
            this.ivClear.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With no vm or no position field, vmPositionGet stays 0 and mboundView3 is VISIBLE.
            // Position 3, for example, gives GONE.
            this.mboundView3.setVisibility(vmPositionGetEq0ViewVISIBLEViewGONE);
        }
    }
    /**
     * sourceId is not checked because mCallback5 (id 1, on ivClear) is the only listener created
     * here. A null vm makes the tap do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicViewModel vm = mVm;



        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vm.OnDel();
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): vm.position
        flag 1 (0x2L): vm
        flag 2 (0x4L): all
        flag 3 (0x8L): vm.isAdd is false
        flag 4 (0x10L): vm.isAdd is true
        flag 5 (0x20L): vm.position.get() == 0 is false
        flag 6 (0x40L): vm.position.get() == 0 is true
        flag 7 (0x80L): vm.isDetail is false
        flag 8 (0x100L): vm.isDetail is true
        flag 9 (0x200L): vm.isAdd is false
        flag 10 (0x400L): vm.isAdd is true
    flag mapping end*/
}
