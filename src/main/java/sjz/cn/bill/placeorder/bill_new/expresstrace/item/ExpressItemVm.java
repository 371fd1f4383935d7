/*
 * Wraps one ExpressItemBean for binding and adds two observable flags, both false at first, that
 * the list code can set to mark an entry as first or latest.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace.item;

import androidx.databinding.ObservableField;

import com.l.base.view.BaseItemViewModel;

import sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressItemBean;

public class ExpressItemVm extends BaseItemViewModel<ExpressItemBean> {

    /**
     * Observable so that a later setFirstItem or setLatestItem call reaches a bound layout without
     * rebinding.
     */
    public ObservableField<Boolean> firstItem = new ObservableField<>(false);
    public ObservableField<Boolean> latestItem = new ObservableField<>(false);

    public ExpressItemVm(ExpressItemBean data) {
        super(data);
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem.set(firstItem);
    }

    public void setLatestItem(boolean latestItem) {
        this.latestItem.set(latestItem);
    }

}
