/*
 * Adapter for the vector list whose rows are new VectorListItemView instances built with the
 * parent ViewGroup's context.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem;

import android.view.View;
import android.view.ViewGroup;

import com.l.base.view.recyclerview.BaseAdapter;

public class VectorListAdapter extends BaseAdapter<VectorItemViewModel> {
    @Override
    protected View getCustomView(ViewGroup viewGroup) {
        return new VectorListItemView(viewGroup.getContext());
    }
}
