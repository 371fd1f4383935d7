/*
 * Binds a filter row to a VectorFilterViewModel in both directions. executeBindings copies
 * viewmodel.filterStr into etFilter and shows iconClear only when that string is non-empty, and an
 * InverseBindingListener writes what the user types back into filterStr. Setters and
 * observable-field callbacks set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings takes and clears those bits, then runs only the view updates they select. Taps
 * on iconClear and iconAdd go through listener objects tagged with an id, which
 * _internalCallbackOnClick routes to OnClickClearEt or OnClickAdd on the current viewmodel.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import sjz.cn.bill.placeorder.R;

public class VectorFilterViewBindingImpl extends VectorFilterViewBinding implements sjz.cn.bill.placeorder.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // rl_search has no binding expression, so it is found by id alone and placed at index 4 of
        // the bindings array. The constructor then hands it to the superclass as its last view.
        sViewsWithIds.put(R.id.rl_search, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;

    public VectorFilterViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a 5-slot array whose order matches the casts in the next
        // constructor: 0 is the root RelativeLayout, 1 etFilter, 2 iconClear, 3 iconAdd and 4
        // rl_search.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VectorFilterViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of local observable slots. Slot 0 is registered to
        // viewmodel.filterStr in executeBindings, which is how changes to that field reach
        // onFieldChange case 0.
        super(bindingComponent, root, 1
            , (sjz.cn.bill.placeorder.ui.EditTextFilterSpecialChar) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            );
        this.etFilter.setTag(null);
        this.iconAdd.setTag(null);
        this.iconClear.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding, after every view field has been assigned.
        setRootTag(root);
        // listeners
        mCallback3 = new sjz.cn.bill.placeorder.generated.callback.OnClickListener(this, 1);
        // Both listeners call back into this class. Their ids select the branch in
        // _internalCallbackOnClick: id 1 (mCallback3, later set on iconClear) clears, and id 2
        // (mCallback4, set on iconAdd) adds.
        mCallback4 = new sjz.cn.bill.placeorder.generated.callback.OnClickListener(this, 2);
        // Sets the 'all' bit, so the first pass writes the text and visibility and also attaches
        // the text watcher and both click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than OR-ed, because 0x4 alone lies inside both
                // masks that executeBindings tests (0x7 and 0x4) and so triggers every update
                // block.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts at -1 (every bit set), so this reports pending work until the
            // first executeBindings clears it, and again after any setter, field change or
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the binding-variable id for viewmodel. Any other id leaves the binding untouched
        // and returns false, which tells the caller that this layout has no such variable.
        if (4 == variableId) {
            setViewmodel((sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x2 lies inside mask 0x7, so the text and the clear-icon visibility are recomputed.
            // It lies outside 0x4, so the listeners are not attached again.
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that property 4 (the viewmodel) has changed, before the
        // rebind is queued.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 (filterStr) is the only registered observable. Unknown slots return false,
        // meaning no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelFilterStr((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelFilterStr(androidx.databinding.ObservableField<java.lang.String> ViewmodelFilterStr, int fieldId) {
        // fieldId 0 means the whole field value changed, so bit 0x1 is set and true is returned to
        // ask for a rebind. Other property ids are ignored.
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
            // The bits are copied and cleared together under the lock. A change that arrives while
            // the views are being updated then sets fresh bits and causes another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelFilterStrGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewmodelFilterStr = null;
        sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel viewmodel = mViewmodel;
        boolean viewmodelFilterStrIsEmpty = false;
        int viewmodelFilterStrIsEmptyViewVisibilityViewGoneViewVISIBLE = 0;

        // 0x7 covers filterStr (0x1), viewmodel (0x2) and all (0x4), and any one of these requires
        // filterStr to be read again.
        if ((dirtyFlags & 0x7L) != 0) {



            if (viewmodel != null) {
                // read viewmodel.filterStr
                viewmodelFilterStr = viewmodel.filterStr;
            }
            // Registration is refreshed on every pass, so slot 0 follows whichever filterStr
            // object the current viewmodel holds, including after the viewmodel is replaced.
            updateRegistration(0, viewmodelFilterStr);


            if (viewmodelFilterStr != null) {
                // read viewmodel.filterStr.get()
                viewmodelFilterStrGet = viewmodelFilterStr.get();
            }


            // read TextUtils.isEmpty(viewmodel.filterStr.get())
            viewmodelFilterStrIsEmpty = android.text.TextUtils.isEmpty(viewmodelFilterStrGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewmodelFilterStrIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read TextUtils.isEmpty(viewmodel.filterStr.get()) ? View.GONE : View.VISIBLE
            viewmodelFilterStrIsEmptyViewVisibilityViewGoneViewVISIBLE = ((viewmodelFilterStrIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter compares the new text with the current text before setting it. This
            // matters because the inverse listener writes each keystroke into filterStr, and the
            // rebind that follows brings the same value back here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etFilter, viewmodelFilterStrGet);
            // For example, filterStr holding null or "" makes isEmpty true and gives GONE, while
            // "abc" gives VISIBLE; a null viewmodel also counts as empty.
            this.iconClear.setVisibility(viewmodelFilterStrIsEmptyViewVisibilityViewGoneViewVISIBLE);
        }
        // Runs only on an 'all' pass (the constructor or invalidateAll), because the listener
        // objects never change.
        if ((dirtyFlags & 0x4L) != 0) {

            // Only the after-change hook is supplied. It pushes the edited text into filterStr.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etFilter, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etFilterandroidTextAttrChanged);
            this.iconAdd.setOnClickListener(mCallback4);
            this.iconClear.setOnClickListener(mCallback3);
        }
    }
    /**
     * Reverse path: takes etFilter's current text as a String and sets it into
     * viewmodel.filterStr. If the viewmodel or its field is null, the edit is not stored. The set
     * then fires onChangeViewmodelFilterStr, which schedules a rebind.
     */
    private InverseBindingListener etFilterandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.filterStr.get()
            //         is viewmodel.filterStr.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etFilter);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.filterStr != null
            boolean viewmodelFilterStrJavaLangObjectNull = false;
            // viewmodel
            sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel viewmodel = mViewmodel;
            // viewmodel.filterStr
            androidx.databinding.ObservableField<java.lang.String> viewmodelFilterStr = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {


                viewmodelFilterStr = viewmodel.filterStr;

                viewmodelFilterStrJavaLangObjectNull = (viewmodelFilterStr) != (null);
                if (viewmodelFilterStrJavaLangObjectNull) {




                    viewmodelFilterStr.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * sourceId is the id given when each listener was created. With no viewmodel the tap does
     * nothing, and ids other than 1 and 2 fall through untouched.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewmodel
                sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.OnClickClearEt();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewmodel
                sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel viewmodel = mViewmodel;
                // viewmodel != null
                boolean viewmodelJavaLangObjectNull = false;



                viewmodelJavaLangObjectNull = (viewmodel) != (null);
                if (viewmodelJavaLangObjectNull) {


                    viewmodel.OnClickAdd();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): viewmodel.filterStr
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): all
        flag 3 (0x8L): TextUtils.isEmpty(viewmodel.filterStr.get()) is false
        flag 4 (0x10L): TextUtils.isEmpty(viewmodel.filterStr.get()) is true
    flag mapping end*/
}
