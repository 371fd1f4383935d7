/*
 * View model for the vector list; it owns a list model for paging and an edit model for updates.
 * setTop marks an entry as pinned and saves it through the edit model. When that edit finishes,
 * onFinished reloads the list from position 0 so the new order shows. isMax carries the
 * entry-limit flag from the list model to the activity.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist;

import androidx.lifecycle.MutableLiveData;

import com.l.base.model.BaseMvvmModel;

import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorEditModel;
import sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorItemViewModel;

public class VectorListViewModel extends BaseCommonViewModel<VectorItemViewModel> {

    VectorEditModel editModel;

    public MutableLiveData<Boolean> isMax;

    public VectorListViewModel() {
        isMax = new MutableLiveData<>();
        // Starts false so the add button opens the detail screen before the first load answers.
        isMax.setValue(false);
    }

    @Override
    protected void initModel() {
        mListModel = new VectorListModel(this, this);
        editModel = new VectorEditModel(this, this);
    }

    /**
     * Changes the bean held by the list item in place, then sends it to the edit model.
     */
    public void setTop(int positionList) {
        VectorBean data = listItemViewModels.get(positionList).data;
        data.setSetTop(1);
        editModel.updateVector(data, true);
    }

    /**
     * Only a finished edit triggers the reload; list loads also finish here, and reloading on them
     * would repeat forever.
     */
    @Override
    public void onFinished(BaseMvvmModel source) {
        super.onFinished(source);
        if (source instanceof VectorEditModel) {
            queryList(0, true);
        }
    }
}
