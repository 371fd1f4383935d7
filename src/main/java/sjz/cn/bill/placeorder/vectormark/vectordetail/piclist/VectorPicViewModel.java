/*
 * Holds one picture entry's URL and its isAdd and isDetail flags, and forwards item clicks and
 * delete requests to a listener set through setListener.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.piclist;

import com.l.base.view.BaseItemViewModel;

public class VectorPicViewModel extends BaseItemViewModel {

    public  boolean isAdd = false;
    public  boolean isDetail = false;
    public String imageUrl;

    public VectorPicViewModel(String url,boolean isAdd,boolean isDetail) {
        this.imageUrl = url;
        this.isAdd = isAdd;
        this.isDetail = isDetail;
    }


    /**
     * Reports imageUrl and isAdd to the listener rather than the position it is given.
     */
    @Override
    public void OnItemViewClick(int position) {
        if (mListener != null) {
            mListener.onClick(imageUrl,isAdd);
        }
    }

    /**
     * Both click paths check this for null, so events that arrive before setListener are dropped.
     */
    OnItemViewClick mListener;

    public void OnDel() {
        if (mListener != null) {
            mListener.onDel();
        }
    }

    public void setListener(OnItemViewClick mListener) {
        this.mListener = mListener;
    }

    public interface OnItemViewClick {
        void onClick(String url,boolean isAdd);

        void onDel();
    }
}
