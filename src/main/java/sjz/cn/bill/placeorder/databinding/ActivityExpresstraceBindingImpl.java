/*
 * Keeps the express trace views in step with an ExpressTraceVm. mDirtyFlags is a bit set shared by
 * every method: 0x1 marks vm.expressCode, 0x2 vm.modelObserve, 0x4 the vm itself and 0x8 a full
 * refresh. Setters and field-change callbacks set bits under the instance lock and request a
 * rebind. executeBindings takes a snapshot of the bits, clears them, and recomputes and writes
 * only the groups whose masks overlap. Its updateRegistration calls listen on the two observable
 * fields, so a change to either reaches onFieldChange and marks its bit for the next pass.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sjz.cn.bill.placeorder.R;

public class ActivityExpresstraceBindingImpl extends ActivityExpresstraceBinding {

    /**
     * No included layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the bindings array, indexes 7 to 18 here; indexes 0 to
        // 6 hold the views the binding writes to.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_pg, 7);
        sViewsWithIds.put(R.id.sl_title, 8);
        sViewsWithIds.put(R.id.rl_title, 9);
        sViewsWithIds.put(R.id.rl_back, 10);
        sViewsWithIds.put(R.id.tv_page_title, 11);
        sViewsWithIds.put(R.id.ll_title, 12);
        sViewsWithIds.put(R.id.ll_company, 13);
        sViewsWithIds.put(R.id.ll_express_code, 14);
        sViewsWithIds.put(R.id.ll_express_courier, 15);
        sViewsWithIds.put(R.id.ll_express_status, 16);
        sViewsWithIds.put(R.id.ll_express_updatetime, 17);
        sViewsWithIds.put(R.id.ptr_list, 18);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityExpresstraceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the size of the bindings array, one slot for each index 0 through 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityExpresstraceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable slots, matching local field ids 0 and 1 in onFieldChange.
        // The views follow the superclass constructor's order, not index order; for example,
        // tvExpCode comes from index 3.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (sjz.cn.bill.placeorder.ui.ShadowLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each view that values are written to has its tag reset to null once it has been found in
        // bindings.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.tvExpCode.setTag(null);
        setRootTag(root);
        // Marks all bindings dirty so the first executeBindings pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone is enough, because every mask tested in executeBindings (0xf, 0xe,
                // 0xd, 0xc) includes it; plain assignment is used because a full refresh covers
                // any pending bits.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has views to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (5 == variableId) {
            setVm((sjz.cn.bill.placeorder.bill_new.expresstrace.ExpressTraceVm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable sjz.cn.bill.placeorder.bill_new.expresstrace.ExpressTraceVm Vm) {
        // Bit 0x4 is part of masks 0xd, 0xe and 0xc, so swapping the vm rereads the express code,
        // the model and both commands on the next pass.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies property id 5, the same id that setVariable routes here.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls: slot 0 is vm.expressCode and slot 1
        // is vm.modelObserve.
        switch (localFieldId) {
            case 0 :
                return onChangeVmExpressCode((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmModelObserve((androidx.databinding.ObservableField<sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmExpressCode(androidx.databinding.ObservableField<java.lang.String> VmExpressCode, int fieldId) {
        // Only fieldId 0 marks the express code dirty; any other id returns false and causes no
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmModelObserve(androidx.databinding.ObservableField<sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean> VmModelObserve, int fieldId) {
        // Same rule as for the express code, setting bit 0x2 for the model.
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
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmModelObserveGetCourierPhone = null;
        com.l.base.binding.command.BindingCommand VmCallBindCommand = null;
        sjz.cn.bill.placeorder.bill_new.expresstrace.ExpressTraceVm vm = mVm;
        androidx.databinding.ObservableField<java.lang.String> vmExpressCode = null;
        java.lang.String vmModelObserveGetStatusName = null;
        java.lang.String vmExpressCodeGet = null;
        androidx.databinding.ObservableField<sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean> vmModelObserve = null;
        sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean vmModelObserveGet = null;
        com.l.base.binding.command.BindingCommand VmCopyBindingCommand = null;
        java.lang.String vmModelObserveGetExpressCompany = null;
        java.lang.String vmModelObserveGetCourier = null;
        java.lang.String vmModelObserveGetUpdateTime = null;
        java.lang.String vmModelObserveGetExpressCompanyCode = null;
        java.lang.String vmModelObserveGetCourierPlusPhone = null;

        // 0xf covers all four bits; with none set, nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd covers the express code, the vm and a full refresh. If only the express code
            // changed, the flags are 0x1, so this block and the tvExpCode write at the end run,
            // while the model block (0xe) and the click block (0xc) are skipped.
            if ((dirtyFlags & 0xdL) != 0) {

                if (vm != null) {
                    // read vm.expressCode
                    vmExpressCode = vm.expressCode;
                }
                // Registers the current field in slot 0 so that later changes reach onFieldChange;
                // this also runs when the field is null.
                updateRegistration(0, vmExpressCode);
                if(vmExpressCode != null){
                    // read vm.expressCode.get()
                    vmExpressCodeGet = vmExpressCode.get();
                }
            }
            // The commands are plain fields, not observables, so only a vm swap or a full refresh
            // (0xc) rereads them.
            if ((dirtyFlags & 0xcL) != 0) {

                if (vm != null) {
                    // read vm.copyBindingCommand
                    VmCopyBindingCommand = vm.copyBindingCommand;
                    // read vm.callBindCommand
                    VmCallBindCommand = vm.callBindCommand;
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (vm != null) {
                    // read vm.modelObserve
                    vmModelObserve = vm.modelObserve;
                }
                // Registers the model field in slot 1, so a new model reaches onFieldChange.
                updateRegistration(1, vmModelObserve);
                if(vmModelObserve != null){
                    // read vm.modelObserve.get()
                    vmModelObserveGet = vmModelObserve.get();
                }

                // The getters run only when a model is present; otherwise every model-derived text
                // stays null.
                if (vmModelObserveGet != null) {
                    // read vm.modelObserve.get().getCourierPhone()
                    vmModelObserveGetCourierPhone = vmModelObserveGet.getCourierPhone();
                    // read vm.modelObserve.get().getStatusName()
                    vmModelObserveGetStatusName = vmModelObserveGet.getStatusName();
                    // read vm.modelObserve.get().getCourier()
                    vmModelObserveGetCourier = vmModelObserveGet.getCourier();
                    // read vm.modelObserve.get().getExpressCompany()
                    vmModelObserveGetExpressCompany = vmModelObserveGet.getExpressCompany();
                    // read vm.modelObserve.get().getUpdateTime()
                    vmModelObserveGetUpdateTime = vmModelObserveGet.getUpdateTime();
                    // read vm.modelObserve.get().getExpressCompanyCode()
                    vmModelObserveGetExpressCompanyCode = vmModelObserveGet.getExpressCompanyCode();
                }

                // read (vm.modelObserve.get().getCourier()) + (vm.modelObserve.get().getCourierPhone())
                vmModelObserveGetCourierPlusPhone = (vmModelObserveGetCourier) + (vmModelObserveGetCourierPhone);
            }
        }
        // These five texts are rewritten when the model, the vm or the full-refresh bit is set.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmModelObserveGetExpressCompany);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmModelObserveGetExpressCompanyCode);
            // Courier name and phone are joined with no separator, so name A and phone B show AB;
            // with no model, both operands are null Strings and the view shows nullnull.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, vmModelObserveGetCourierPlusPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, vmModelObserveGetStatusName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, vmModelObserveGetUpdateTime);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The courier text view gets the call command, and tvExpCode gets the copy command.
            sjz.cn.bill.placeorder.bill_new.expresstrace.binding.ViewBindAdapter.setOnClikListener(this.mboundView4, VmCallBindCommand, false);
            sjz.cn.bill.placeorder.bill_new.expresstrace.binding.ViewBindAdapter.setOnClikListener(this.tvExpCode, VmCopyBindingCommand, false);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Written last, only when a 0xd bit is set, from the value read in the first block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExpCode, vmExpressCodeGet);
        }
    }

    /* flag mapping
        flag 0 (0x1L): vm.expressCode
        flag 1 (0x2L): vm.modelObserve
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
