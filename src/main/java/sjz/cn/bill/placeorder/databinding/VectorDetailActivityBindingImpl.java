/*
 * Binds a VectorDetailViewModel to the views of one layout and keeps them in step both ways. The
 * model comes in through setVecoter or setVariable. Each of its thirteen observable fields is
 * registered under a local field id, and any change sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings takes and clears those bits under the lock, re-reads only the fields
 * whose bits are set and writes them into the views, with pageType == 3 switching a group of views
 * between two arrangements. Clicks return through _internalCallbackOnClick, and edits to etName
 * and swbtnWorkApply are written back into name and isPublic.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sjz.cn.bill.placeorder.R;

public class VectorDetailActivityBindingImpl extends VectorDetailActivityBinding implements sjz.cn.bill.placeorder.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts, so nothing is passed for them to mapBindings.
        sIncludes = null;
        // Views that carry an id but no binding expression are found by id and stored at slots 16
        // to 36 of the bindings array. Slots 0 to 15 hold the sixteen views whose tags are cleared
        // in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_pg, 16);
        sViewsWithIds.put(R.id.ll_base_code, 17);
        sViewsWithIds.put(R.id.tv_zip_code, 18);
        sViewsWithIds.put(R.id.ll_base_info, 19);
        sViewsWithIds.put(R.id.ll_name, 20);
        sViewsWithIds.put(R.id.tv_point_1, 21);
        sViewsWithIds.put(R.id.tv_name_label, 22);
        sViewsWithIds.put(R.id.v_1, 23);
        sViewsWithIds.put(R.id.ll_des, 24);
        sViewsWithIds.put(R.id.tv_des_label, 25);
        sViewsWithIds.put(R.id.ll_loc_pic, 26);
        sViewsWithIds.put(R.id.tv_p, 27);
        sViewsWithIds.put(R.id.tv_pic_label, 28);
        sViewsWithIds.put(R.id.rcv_pic, 29);
        sViewsWithIds.put(R.id.rl_public, 30);
        sViewsWithIds.put(R.id.tv_apply_label, 31);
        sViewsWithIds.put(R.id.iv_loca, 32);
        sViewsWithIds.put(R.id.sl_title, 33);
        sViewsWithIds.put(R.id.rl_title, 34);
        sViewsWithIds.put(R.id.rl_base, 35);
        sViewsWithIds.put(R.id.rl_back, 36);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The root RelativeLayout at slot 0 and the ImageView at slot 2 are held here rather than
     * passed to the superclass constructor. mboundView2's visibility is driven by pageType.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Both click listeners are created once in the constructor and forward to
     * _internalCallbackOnClick with their source id. mCallback1 (id 1) is attached to rlSwitch and
     * mCallback2 (id 2) to btnConfirm.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and fills a 37-slot array. The tagged views go to
     * slots 0 to 15 and the id-only views to the slots listed in sViewsWithIds.
     */
    public VectorDetailActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private VectorDetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 13 tells the base class how many observables are tracked, matching local field ids 0
        // to 12 in onFieldChange. Each slot is cast to the type the superclass field expects, so a
        // view whose type differs throws ClassCastException here.
        super(bindingComponent, root, 13
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (sjz.cn.bill.placeorder.ui.EditTextFilterSpecialChar) bindings[3]
            , (sjz.cn.bill.placeorder.ui.RelativeLayoutRemark) bindings[5]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[29]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[34]
            , (sjz.cn.bill.placeorder.ui.ShadowLayout) bindings[33]
            , (android.widget.Switch) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (sjz.cn.bill.placeorder.ui.BoldTextView) bindings[31]
            , (android.widget.TextView) bindings[1]
            , (sjz.cn.bill.placeorder.ui.BoldTextView) bindings[25]
            , (sjz.cn.bill.placeorder.ui.BoldTextView) bindings[22]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[14]
            , (sjz.cn.bill.placeorder.ui.BoldTextView) bindings[28]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (sjz.cn.bill.placeorder.ui.BoldTextView) bindings[18]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[16]
            );
        // Clearing the tags the mapping step relied on leaves each bound view's tag free for other
        // uses.
        this.btnConfirm.setTag(null);
        this.btnSave.setTag(null);
        this.etName.setTag(null);
        this.etRemarks.setTag(null);
        this.llLocation.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.rlEdit.setTag(null);
        this.rlSwitch.setTag(null);
        this.swbtnWorkApply.setTag(null);
        this.tvAddr.setTag(null);
        this.tvCode.setTag(null);
        this.tvPageTitle.setTag(null);
        this.tvPicTip.setTag(null);
        this.tvRemarks.setTag(null);
        this.tvTime.setTag(null);
        // Attaches this binding to root so that looking up the binding from the root view finds
        // this instance.
        setRootTag(root);
        // listeners
        mCallback2 = new sjz.cn.bill.placeorder.generated.callback.OnClickListener(this, 2);
        mCallback1 = new sjz.cn.bill.placeorder.generated.callback.OnClickListener(this, 1);
        // Schedules the first full binding pass. The two inverse listener fields at the end of the
        // class are already set, because Java runs field initializers after super(...) returns and
        // before the rest of this constructor.
        invalidateAll();
    }

    /**
     * Dirty bits: 0x1 to 0x1000 stand for the thirteen observables (local ids 0 to 12), 0x2000 for
     * the view model variable and 0x4000 for a full refresh. Every check in executeBindings
     * includes 0x4000, so this one bit makes every block run.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops other pending bits, which costs nothing
                // because 0x4000 already covers them. It also replaces the -1L the field starts
                // with.
                mDirtyFlags = 0x4000L;
        }
        // requestRebind schedules executeBindings to run later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings clears it, including the
            // full-refresh bit left by the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 2 is recognised. Any other id leaves state untouched and returns false,
        // so the caller learns this layout has no such variable. A value of the wrong type for id
        // 2 throws ClassCastException at the cast.
        boolean variableSet = true;
        // 2 is the id of the "vecoter" variable
        if (2 == variableId) {
            setVecoter((sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVecoter(@Nullable sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel Vecoter) {
        // Only the dirty bits are guarded by the lock; the field itself is written outside it.
        this.mVecoter = Vecoter;
        synchronized(this) {
            // 0x2000 is part of every read mask in executeBindings. Replacing the view model
            // therefore re-reads all thirteen fields and moves each registration to the new
            // model's observables.
            mDirtyFlags |= 0x2000L;
        }
        // Property id 2 is the same id setVariable accepts for this variable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change. localFieldId is the id given to
     * updateRegistration in executeBindings, and the case picks the handler that sets the matching
     * bit. For example, a change to name arrives as local id 6 and sets 0x40.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVecoterNameHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVecoterIsPublic((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVecoterTvRemarks((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVecoterTime((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVecoterIsEditable((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeVecoterCodeFromScanning((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVecoterName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVecoterCodeHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeVecoterAddr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeVecoterPageType((androidx.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeVecoterTitleStr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeVecoterBtnEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeVecoterBtnStr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // Ids outside 0 to 12 are never registered by this class and cause no rebind.
        return false;
    }
    // fieldId 0 means the whole observable changed
    private boolean onChangeVecoterNameHint(androidx.databinding.ObservableField<java.lang.String> VecoterNameHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class the change matters, so it requests a rebind. A
            // nonzero fieldId, a change reported for a single property, is ignored.
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterIsPublic(androidx.databinding.ObservableBoolean VecoterIsPublic, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterTvRemarks(androidx.databinding.ObservableField<java.lang.String> VecoterTvRemarks, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterTime(androidx.databinding.ObservableField<java.lang.String> VecoterTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterIsEditable(androidx.databinding.ObservableBoolean VecoterIsEditable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterCodeFromScanning(androidx.databinding.ObservableField<java.lang.String> VecoterCodeFromScanning, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterName(androidx.databinding.ObservableField<java.lang.String> VecoterName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterCodeHint(androidx.databinding.ObservableField<java.lang.String> VecoterCodeHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterAddr(androidx.databinding.ObservableField<java.lang.String> VecoterAddr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterPageType(androidx.databinding.ObservableInt VecoterPageType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // pageType's bit feeds the largest write block in executeBindings: nine
                    // updates on the views that switch with pageType == 3.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterTitleStr(androidx.databinding.ObservableField<java.lang.String> VecoterTitleStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterBtnEnabled(androidx.databinding.ObservableBoolean VecoterBtnEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVecoterBtnStr(androidx.databinding.ObservableField<java.lang.String> VecoterBtnStr, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. It takes the dirty bits, reads each changed observable from the view
     * model and writes only the view properties those observables feed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step means a change arriving while views
            // are being written sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand for a missing view model or observable: null strings and false
        // booleans.
        java.lang.String vecoterNameHintGet = null;
        java.lang.String vecoterCodeHintGet = null;
        java.lang.String vecoterNameGet = null;
        java.lang.String vecoterTitleStrGet = null;
        java.lang.String vecoterCodeFromScanningGet = null;
        boolean vecoterPageTypeInt3VecoterPageTypeBoolean2VecoterPageTypeBoolean1VecoterPageType3 = false;
        int vecoterIsEditableViewVISIBLEViewGONE = 0;
        java.lang.String vecoterAddrGet = null;
        java.lang.String vecoterTvRemarksGet = null;
        java.lang.String vecoterTimeGet = null;
        int vecoterPageTypeViewGONEViewVISIBLE = 0;
        java.lang.String vecoterBtnStrGet = null;
        boolean vecoterIsPublicGet = false;
        boolean vecoterPageType3 = false;
        boolean vecoterIsEditableGet = false;
        int vecoterPageTypeViewVISIBLEViewGONE = 0;
        boolean vecoterBtnEnabledGet = false;

        // 0x7fff covers bits 0x1 through 0x4000, so no field is read when none of them is set.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Each mask joins one field's bit with 0x2000 and 0x4000. For nameHint, 0x6001 = 0x1 |
            // 0x2000 | 0x4000, so the block runs when nameHint changes, the model is replaced or
            // everything is refreshed.
            if ((dirtyFlags & 0x6001L) != 0) {
                    // read Vecoter.nameHint
                    androidx.databinding.ObservableField<java.lang.String> vecoterNameHint = ((mVecoter != null) ? mVecoter.nameHint : null);
                    // Points local field 0 at the current observable, so its later changes reach
                    // onFieldChange as id 0. With a null model it registers null, and the
                    // observable registered before stops triggering rebinds.
                    updateRegistration(0, vecoterNameHint);
                    vecoterNameHintGet = ((vecoterNameHint != null) ? vecoterNameHint.get() : null);
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                    // read Vecoter.isPublic
                    androidx.databinding.ObservableBoolean vecoterIsPublic = ((mVecoter != null) ? mVecoter.isPublic : null);
                    updateRegistration(1, vecoterIsPublic);
                    // A missing view model or isPublic reads as false, leaving the switch
                    // unchecked.
                    vecoterIsPublicGet = ((vecoterIsPublic != null) ? vecoterIsPublic.get() : false);
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                    // read Vecoter.tvRemarks
                    androidx.databinding.ObservableField<java.lang.String> vecoterTvRemarks = ((mVecoter != null) ? mVecoter.tvRemarks : null);
                    updateRegistration(2, vecoterTvRemarks);
                    vecoterTvRemarksGet = ((vecoterTvRemarks != null) ? vecoterTvRemarks.get() : null);
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                    // read Vecoter.time
                    androidx.databinding.ObservableField<java.lang.String> vecoterTime = ((mVecoter != null) ? mVecoter.time : null);
                    updateRegistration(3, vecoterTime);
                    vecoterTimeGet = ((vecoterTime != null) ? vecoterTime.get() : null);
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                    // read Vecoter.isEditable
                    androidx.databinding.ObservableBoolean vecoterIsEditable = ((mVecoter != null) ? mVecoter.isEditable : null);
                    updateRegistration(4, vecoterIsEditable);
                    // isEditable true shows rlEdit; false or a missing model hides it with GONE.
                    vecoterIsEditableGet = ((vecoterIsEditable != null) ? vecoterIsEditable.get() : false);
                if((dirtyFlags & 0x6010L) != 0) {
                    if(vecoterIsEditableGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read Vecoter.isEditable ? View.VISIBLE : View.GONE
                    vecoterIsEditableViewVISIBLEViewGONE = ((vecoterIsEditableGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                    // read Vecoter.codeFromScanning
                    androidx.databinding.ObservableField<java.lang.String> vecoterCodeFromScanning = ((mVecoter != null) ? mVecoter.codeFromScanning : null);
                    updateRegistration(5, vecoterCodeFromScanning);
                    vecoterCodeFromScanningGet = ((vecoterCodeFromScanning != null) ? vecoterCodeFromScanning.get() : null);
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                    // read Vecoter.name
                    androidx.databinding.ObservableField<java.lang.String> vecoterName = ((mVecoter != null) ? mVecoter.name : null);
                    updateRegistration(6, vecoterName);
                    vecoterNameGet = ((vecoterName != null) ? vecoterName.get() : null);
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                    // read Vecoter.codeHint
                    androidx.databinding.ObservableField<java.lang.String> vecoterCodeHint = ((mVecoter != null) ? mVecoter.codeHint : null);
                    updateRegistration(7, vecoterCodeHint);
                    vecoterCodeHintGet = ((vecoterCodeHint != null) ? vecoterCodeHint.get() : null);
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                    // read Vecoter.addr
                    androidx.databinding.ObservableField<java.lang.String> vecoterAddr = ((mVecoter != null) ? mVecoter.addr : null);
                    updateRegistration(8, vecoterAddr);
                    vecoterAddrGet = ((vecoterAddr != null) ? vecoterAddr.get() : null);
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                    // read Vecoter.pageType
                    androidx.databinding.ObservableInt vecoterPageType = ((mVecoter != null) ? mVecoter.pageType : null);
                    updateRegistration(9, vecoterPageType);
                    // A null pageType reads as 0, so only an actual value of 3 selects the
                    // pageType == 3 arrangement.
                    vecoterPageType3 = ((vecoterPageType != null) ? vecoterPageType.get() : 0) == (3);
                if((dirtyFlags & 0x6200L) != 0) {
                    if(vecoterPageType3) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // Vecoter.pageType != 3
                    vecoterPageTypeInt3VecoterPageTypeBoolean2VecoterPageTypeBoolean1VecoterPageType3 = !vecoterPageType3;
                    // read Vecoter.pageType == 3 ? View.VISIBLE : View.GONE
                    vecoterPageTypeViewVISIBLEViewGONE = ((vecoterPageType3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Vecoter.pageType == 3 ? View.GONE : View.VISIBLE
                    vecoterPageTypeViewGONEViewVISIBLE = ((vecoterPageType3) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                    // read Vecoter.titleStr
                    androidx.databinding.ObservableField<java.lang.String> vecoterTitleStr = ((mVecoter != null) ? mVecoter.titleStr : null);
                    updateRegistration(10, vecoterTitleStr);
                    vecoterTitleStrGet = ((vecoterTitleStr != null) ? vecoterTitleStr.get() : null);
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                    // read Vecoter.btnEnabled
                    androidx.databinding.ObservableBoolean vecoterBtnEnabled = ((mVecoter != null) ? mVecoter.btnEnabled : null);
                    updateRegistration(11, vecoterBtnEnabled);
                    vecoterBtnEnabledGet = ((vecoterBtnEnabled != null) ? vecoterBtnEnabled.get() : false);
            }
            // 0x7000 = 0x1000 | 0x2000 | 0x4000, the same pattern as the other masks, applied to
            // btnStr's bit.
            if ((dirtyFlags & 0x7000L) != 0) {
                    // read Vecoter.btnStr
                    androidx.databinding.ObservableField<java.lang.String> vecoterBtnStr = ((mVecoter != null) ? mVecoter.btnStr : null);
                    updateRegistration(12, vecoterBtnStr);
                    vecoterBtnStrGet = ((vecoterBtnStr != null) ? vecoterBtnStr.get() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7000L) != 0) {
            // The writes below use the same masks as the reads, so each view property is set only
            // from values read in this pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnConfirm, vecoterBtnStrGet);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            this.btnConfirm.setVisibility(vecoterPageTypeViewGONEViewVISIBLE);
            this.btnSave.setVisibility(vecoterPageTypeViewVISIBLEViewGONE);
            this.etName.setEnabled(vecoterPageTypeInt3VecoterPageTypeBoolean2VecoterPageTypeBoolean1VecoterPageType3);
            this.etRemarks.setVisibility(vecoterPageTypeViewGONEViewVISIBLE);
            this.llLocation.setVisibility(vecoterPageTypeViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(vecoterPageTypeViewGONEViewVISIBLE);
            // Attaches mCallback1 and sets rlSwitch's clickability from the flag; with pageType 3
            // the flag is false.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.rlSwitch, mCallback1, vecoterPageTypeInt3VecoterPageTypeBoolean2VecoterPageTypeBoolean1VecoterPageType3);
            this.tvPicTip.setVisibility(vecoterPageTypeViewGONEViewVISIBLE);
            this.tvRemarks.setVisibility(vecoterPageTypeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            // btnEnabled alone decides whether btnConfirm is enabled; a missing view model leaves
            // it disabled.
            this.btnConfirm.setEnabled(vecoterBtnEnabledGet);
        }
        // Listeners are attached only on a full refresh (0x4000), which the constructor triggers,
        // so they are set once rather than on every field change.
        if ((dirtyFlags & 0x4000L) != 0) {
            this.btnConfirm.setOnClickListener(mCallback2);
            // After each edit, the text watcher calls etNameandroidTextAttrChanged, which copies
            // the text into vecoter.name.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etNameandroidTextAttrChanged);
            // The checked listener calls swbtnWorkApplyandroidCheckedAttrChanged, which copies the
            // checked state into vecoter.isPublic.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.swbtnWorkApply, (android.widget.CompoundButton.OnCheckedChangeListener)null, swbtnWorkApplyandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x6040L) != 0) {
            // Writing name from an edit sets 0x40 again, so the next pass pushes the same text
            // back into etName.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etName, vecoterNameGet);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            this.etName.setHint(vecoterNameHintGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            this.rlEdit.setVisibility(vecoterIsEditableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.swbtnWorkApply, vecoterIsPublicGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAddr, vecoterAddrGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {
            // tvCode takes its hint from codeHint and its text from codeFromScanning, each under
            // its own bit, so either can change without rewriting the other.
            this.tvCode.setHint(vecoterCodeHintGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCode, vecoterCodeFromScanningGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPageTitle, vecoterTitleStrGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRemarks, vecoterTvRemarksGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, vecoterTimeGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vecoter != null
        boolean vecoterJavaLangObjectNull = false;
        // vecoter
        sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel vecoter = mVecoter;



        // The source id tells which listener fired: 1 from rlSwitch, 2 from btnConfirm.
        switch(sourceId) {
            // With no view model set, the click is dropped.
            case 1: {
                // vecoter != null
                vecoterJavaLangObjectNull = (vecoter) != (null);
                // vecoter != null
                if (vecoterJavaLangObjectNull) {
                    // vecoter.onClickSw()
                    vecoter.onClickSw();
                }
                break;
            }
            case 2: {
                // vecoter != null
                vecoterJavaLangObjectNull = (vecoter) != (null);
                // vecoter != null
                if (vecoterJavaLangObjectNull) {
                    // vecoter.addVector()
                    vecoter.addVector();
                }
                break;
            }
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs after each text change in etName. If the view model or its name field is missing,
        // the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of vecoter.name
            java.lang.String vecoterName = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etName);
            // vecoter != null
            boolean vecoterJavaLangObjectNull = false;
            // vecoter.name != null
            boolean vecoterNameJavaLangObjectNull = false;
            // vecoter != null
            vecoterJavaLangObjectNull = (mVecoter) != (null);
            // vecoter
            sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel vecoter = mVecoter;
            // vecoter.name
            androidx.databinding.ObservableField<java.lang.String> vecoterName1 = null;
            if (vecoterJavaLangObjectNull) {


                vecoterName1 = vecoter.name;

                // vecoter.name != null
                vecoterNameJavaLangObjectNull = (vecoterName1) != (null);
                if (vecoterNameJavaLangObjectNull) {




                    // Setting name fires its change callback, which marks 0x40 for the next
                    // binding pass.
                    vecoterName1.set(((java.lang.String) (vecoterName)));
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener swbtnWorkApplyandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when swbtnWorkApply is toggled. The checked state goes into isPublic unless the
        // view model or that field is null.
        @Override
        public void onChange() {
            // Inverse of vecoter.isPublic
            boolean vecoterIsPublic = swbtnWorkApply.isChecked();
            // vecoter.isPublic
            androidx.databinding.ObservableBoolean vecoterIsPublic1 = null;
            // vecoter != null
            boolean vecoterJavaLangObjectNull = false;
            // vecoter != null
            vecoterJavaLangObjectNull = (mVecoter) != (null);
            // vecoter
            sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel vecoter = mVecoter;
            // vecoter.isPublic != null
            boolean vecoterIsPublicJavaLangObjectNull = false;



            if (vecoterJavaLangObjectNull) {


                vecoterIsPublic1 = vecoter.isPublic;

                // vecoter.isPublic != null
                vecoterIsPublicJavaLangObjectNull = (vecoterIsPublic1) != (null);
                if (vecoterIsPublicJavaLangObjectNull) {




                    // Setting isPublic marks 0x2, so the next pass calls setChecked with the value
                    // just read from the switch.
                    vecoterIsPublic1.set(((boolean) (vecoterIsPublic)));
                }
            }
        }
    };

}
