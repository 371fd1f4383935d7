/*
 * Wraps a single VectorBean as the item model that VectorListItemView binds, passing it to the
 * base item model.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem;

import com.l.base.view.BaseItemViewModel;

import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;

public class VectorItemViewModel extends BaseItemViewModel<VectorBean> {

    public VectorItemViewModel(VectorBean vectorBean) {
        super(vectorBean);
    }

}
