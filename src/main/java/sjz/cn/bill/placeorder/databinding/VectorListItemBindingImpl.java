/*
 * Fills one list row from a VectorItemViewModel. executeBindings reads the item's data bean,
 * writes its scanned code, name and creation time into three text views, and passes its image URL
 * to VectorListItemView.showDrawable for ivPic. The binding is one-way and registers no
 * observables, so views change only when setVectorlist or invalidateAll sets a bit in mDirtyFlags
 * and a rebind runs. Later edits inside the bean are not picked up until the item is set again or
 * the binding is invalidated.
 */
package sjz.cn.bill.placeorder.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VectorListItemBindingImpl extends VectorListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is looked up by id alone; all five slots come from the layout's bound views.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public VectorListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array order matches the casts below: 0 is the root RelativeLayout, 1 ivPic, 2
        // tvName, 3 tvCode and 4 tvTime.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VectorListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable slots, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (sjz.cn.bill.placeorder.ui.RoundImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (sjz.cn.bill.placeorder.ui.BoldTextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.ivPic.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCode.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // Starts with the 'all' bit set, so the first pass writes every view even before an item
        // is set; in that case they receive null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is 'all', and since executeBindings tests mask 0x3, this bit alone forces
                // all four views to be rewritten.
                mDirtyFlags = 0x2L;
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
        // 3 is the variable id for vectorlist; any other id returns false and changes nothing.
        if (3 == variableId) {
            setVectorlist((sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVectorlist(@Nullable sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorItemViewModel Vectorlist) {
        this.mVectorlist = Vectorlist;
        synchronized(this) {
            // 0x1 marks a new item. It falls in the same 0x3 mask as 'all', so setting an item
            // rewrites all four views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables, no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vectorlistDataCreationTime = null;
        sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorItemViewModel vectorlist = mVectorlist;
        java.lang.String vectorlistDataCodeFromScanning = null;
        sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean vectorlistData = null;
        java.lang.String vectorlistDataName = null;
        java.lang.String vectorlistDataImageUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (vectorlist != null) {
                    // read vectorlist.data
                    vectorlistData = vectorlist.data;
                }


                // A null item or null data leaves all four strings null, so the views are set to
                // null rather than keeping values from an earlier bind.
                if (vectorlistData != null) {
                    // read vectorlist.data.getCreationTime()
                    vectorlistDataCreationTime = vectorlistData.getCreationTime();
                    // read vectorlist.data.getCodeFromScanning()
                    vectorlistDataCodeFromScanning = vectorlistData.getCodeFromScanning();
                    // read vectorlist.data.getName()
                    vectorlistDataName = vectorlistData.getName();
                    // read vectorlist.data.getImageUrl()
                    vectorlistDataImageUrl = vectorlistData.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorListItemView.showDrawable(this.ivPic, vectorlistDataImageUrl);
            // tvCode gets the scanned code, tvName the name and tvTime the creation time, each
            // passed as a raw string with no formatting here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCode, vectorlistDataCodeFromScanning);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, vectorlistDataName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, vectorlistDataCreationTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): vectorlist
        flag 1 (0x2L): all
    flag mapping end*/
}
