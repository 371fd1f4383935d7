/*
 * Supplies a list adapter whose item views are ExpressItemView instances, bound to ExpressItemVm
 * models by the BaseAdapter parent.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace.item;

import android.view.View;
import android.view.ViewGroup;

import com.l.base.view.recyclerview.BaseAdapter;

public class ExpressItemAdapter extends BaseAdapter<ExpressItemVm> {

    @Override
    protected View getCustomView(ViewGroup parent) {
        return new ExpressItemView(parent.getContext());
    }

}
