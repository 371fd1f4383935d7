/*
 * Fetches one record by markId and hands it to the owning view model through setData before
 * reporting success, so the fields are filled by the time listeners hear of it.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.model;

import com.l.base.model.IBaseModelListener;

import sjz.cn.bill.placeorder.baseclass.basemodel.BaseCommonModel;
import sjz.cn.bill.placeorder.vectormark.utils.VectorHttpLoader;
import sjz.cn.bill.placeorder.vectormark.vectordetail.VectorDetailViewModel;

public class VectorDetailModel extends BaseCommonModel<VectorDetailViewModel, VectorHttpLoader> {
    public VectorDetailModel(IBaseModelListener mListener, VectorDetailViewModel viewModel) {
        super(mListener, viewModel);
        // Each model builds its own HTTP loader, which the base class keeps in mLoader.
        mLoader = new VectorHttpLoader();
    }

    public void queryDetail(int markId){
        mLoader.queryDetail(markId, new BaseModelCallBack<VectorBean>() {
            @Override
            public void onSuccessDefault(VectorBean response) {
                mViewModel.setData(response);
                notifyLoadSuccess();
            }
        });
    }

    @Override
    protected void loadList() {
    }
}
