/*
 * Custom view for the vector list filter bar. It inflates the vector_filter_view layout and hands
 * the VectorFilterViewModel to the generated binding, so the layout's expressions read and call
 * that model.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist.filterview;

import android.content.Context;

import com.l.base.view.customview.BaseCustomView;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.databinding.VectorFilterViewBinding;

public class VectorListFilterView extends BaseCustomView<VectorFilterViewBinding, VectorFilterViewModel> {
    public VectorListFilterView(Context context) {
        super(context);
    }

    @Override
    protected void setViewModel(VectorFilterViewModel model) {
        dataBinding.setViewmodel(model);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vector_filter_view;
    }
}
