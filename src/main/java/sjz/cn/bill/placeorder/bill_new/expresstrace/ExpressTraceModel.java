/*
 * Loads the trace for the view model's expressCode through ExpressHttpLoader and fills the view
 * model with the response. On success it stores the bean in modelObserve and wraps each item in an
 * ExpressItemVm appended to mList. It marks the first and last entries, then signals success. If
 * no items result, it only sets the "no data" message.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace;

import com.l.base.model.IBaseModelListener;

import sjz.cn.bill.placeorder.baseclass.basemodel.BaseCommonModel;
import sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemVm;
import sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean;
import sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressItemBean;

public class ExpressTraceModel extends BaseCommonModel<ExpressTraceVm, ExpressHttpLoader> {

    public ExpressTraceModel(IBaseModelListener modelListener, ExpressTraceVm viewModel) {
        super(modelListener, viewModel);
        mLoader = new ExpressHttpLoader();
    }

    @Override
    protected void loadList() {
        mLoader.queryExpressTrace(mViewModel.expressCode.get(),new BaseModelCallBack<ExpressBean>(){
            @Override
            public void onSuccessDefault(ExpressBean expressBean) {
                mViewModel.modelObserve.set(expressBean);
                if (expressBean.list != null) {
                    // Items are appended to the existing list without clearing it first.
                    for (ExpressItemBean bean:expressBean.list) {
                        mViewModel.mList.add(new ExpressItemVm(bean));
                    }
                }
                if(null != mViewModel.mList && mViewModel.mList.size() > 0){
                    // With one item, the same ExpressItemVm is flagged as both first and latest.
                    mViewModel.mList.get(0).setFirstItem(true);
                    mViewModel.mList.get(mViewModel.mList.size()-1).setLatestItem(true);
                    // Success is reported only when the list has entries; an empty response leaves
                    // just the message set.
                    notifyLoadSuccess();
                }else {
                    mViewModel.msg = "暂无数据";
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

}
