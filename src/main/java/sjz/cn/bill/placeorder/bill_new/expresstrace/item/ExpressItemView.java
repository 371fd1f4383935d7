/*
 * Item view for one express trace entry, which inflates item_express_trace_list and hands its
 * ExpressItemVm to the generated binding so the layout can read the bean and the position flags.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace.item;

import android.content.Context;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.baseclass.baselist.BaseCommonItemView;
import sjz.cn.bill.placeorder.databinding.ItemExpressTraceListBinding;

public class ExpressItemView extends BaseCommonItemView<ItemExpressTraceListBinding, ExpressItemVm> {

    public ExpressItemView(Context context) {
        super(context);
    }

    @Override
    protected void setViewModel(ExpressItemVm viewModel) {
        // The binding exposes the whole view model, so the layout reads both the bean and the
        // firstItem and latestItem flags through it.
        dataBinding.setVm(viewModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_express_trace_list;
    }

}
