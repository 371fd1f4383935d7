/*
 * Adapter for the picture list; each item is rendered by a new VectorPicItemView built from the
 * parent's context.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.piclist;

import android.view.View;
import android.view.ViewGroup;

import com.l.base.view.recyclerview.BaseAdapter;

public class VectorPicAdapter extends BaseAdapter<VectorPicViewModel> {


    @Override
    protected View getCustomView(ViewGroup parent) {
        return new VectorPicItemView(parent.getContext());
    }
}
