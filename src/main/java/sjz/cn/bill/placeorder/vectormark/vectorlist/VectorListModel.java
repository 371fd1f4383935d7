/*
 * Loads one page of vector entries through VectorListLoader, using the base model's search key,
 * start position and page size. The callback updates the view model's isMax flag. It then wraps
 * each returned VectorBean in a VectorItemViewModel before handing off to the base callback.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist;

import com.l.base.model.IBaseModelListener;

import java.util.ArrayList;

import sjz.cn.bill.placeorder.baseclass.basemodel.BaseCommonModel;
import sjz.cn.bill.placeorder.vectormark.utils.VectorListLoader;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorListBean;
import sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorItemViewModel;

public class VectorListModel extends BaseCommonModel<VectorListViewModel, VectorListLoader> {
    public VectorListModel(IBaseModelListener listener, VectorListViewModel viewModel) {
        super(listener, viewModel);
        mLoader = new VectorListLoader();
    }

    @Override
    protected void loadList() {
        mLoader.queryList(mSearchKey, startPos, maxCount, new BaseModelCallBack<VectorListBean>() {
            @Override
            public void onSuccessDefault(VectorListBean data) {
                if (data != null){
                    // postValue lets the update come from any thread; a null response leaves isMax
                    // unchanged.
                    mViewModel.isMax.postValue(data.isMax());
                }
                // A new list is built on each load; a null response or a null list yields an empty
                // page.
                viewModels = new ArrayList<>();
                if (data != null && data.list != null) {
                    for (VectorBean d : data.list) {
                        VectorItemViewModel l = new VectorItemViewModel(d);
                        viewModels.add(l);
                    }
                }
                // Runs after viewModels is rebuilt, so the base callback works with this page's
                // items.
                super.onSuccessDefault(data);
            }
        });
    }
}
