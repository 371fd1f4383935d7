package sjz.cn.bill.placeorder.vectormark.vectordetail.piclist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin ItemTouchHelper subclass; all drag and swipe behaviour comes from the Callback given to the
 * constructor.
 */
public class VectorPicItemTouchHelper extends ItemTouchHelper {
    /**
     * Creates an ItemTouchHelper that will work with the given Callback.
     *
     * @param callback The Callback which controls the behavior of this touch helper.
     */
    public VectorPicItemTouchHelper(Callback callback) {
        super(callback);
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        super.startDrag(viewHolder);
    }
}
