/*
 * Feeds a list of PickUpTimeBean rows; each row shows the bean's time text and shows a check icon
 * only when its timeData equals that of the bean given to setSelectedBean. The list is kept by
 * reference, and the adapter never calls notifyDataSetChanged itself, so the caller must do so
 * after changing the list or the selection.
 */
package sjz.cn.bill.placeorder.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.placeorder.model.PickUpTimeBean;

/**
 * 取件时间列表（PopupwindowPickUpTime 和 PopupwindowPickupWay 共用），选中的时段打勾
 */
public class TimeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored as passed; getCount and getView read it directly, so a null list makes them throw.
     */
    private List<PickUpTimeBean> mList;
    /**
     * Null means no row is checked.
     */
    private PickUpTimeBean selectedBean;

    public TimeAdapter(Context context, List<PickUpTimeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only stores the bean; rows already on screen keep their old check mark until the adapter is
     * notified and getView runs again.
     */
    public void setSelectedBean(PickUpTimeBean selectedBean) {
        this.selectedBean = selectedBean;
    }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and change whenever the day tab switches.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout parameters from XML are
                // not resolved against the list.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pick_up_time, null);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_selected);
                viewHolder.mtvTime = (TextView) convertView.findViewById(R.id.tv_time);
                // The holder is kept in the tag so recycled rows skip the findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PickUpTimeBean bean = mList.get(position);
            viewHolder.mtvTime.setText(bean.time);
            // The check mark follows timeData, not position. The relabeled first slot of today
            // matches only if its now-plus-one-hour string equals the stored one exactly.
            if (selectedBean != null && bean.timeData.equals(selectedBean.timeData)) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                // Both visibility branches are set every time because a recycled row may still
                // show the mark left by its previous item.
                viewHolder.imageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView mtvTime;
        }
}
