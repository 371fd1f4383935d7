/*
 * Binds a list of LocationBean to rows inflated from item_address_search_list, showing each bean's
 * title and detail text. Rows are recycled through a ViewHolder kept in the view tag, and the
 * row's selection icon is hidden on every bind.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.LocationBean;

/**
 * 地址列表（附近、历史、搜索结果）：每行显示地点名称和详细地址
 */
public class AddressItemAdapter extends BaseAdapter {
    Context mContext;
    List<LocationBean> mListData;

    public AddressItemAdapter(Context mContext, List<LocationBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position; no stable id comes from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its views; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_search_list, parent, false);
            holder = new ViewHolder();
            holder.mtvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.mtvAddressDetail = (TextView) convertView.findViewById(R.id.tv_address_detail);
            holder.mivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocationBean bean = mListData.get(position);
        holder.mtvAddress.setText(bean.getLocationTitle());
        holder.mtvAddressDetail.setText(bean.getLocationDetail());
        // Hidden on each bind, so a recycled row never shows the icon; this adapter keeps no
        // selected state.
        holder.mivSelected.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView mtvAddress;
        TextView mtvAddressDetail;
        ImageView mivSelected;
    }
}
