/*
 * Supplies one text row per HotCity entry, showing its region name, to a list or grid view.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.HotCity;

/**
 * 热门城市列表
 */
public class AdapterGlHotCity extends BaseAdapter {

    Context mContext;
    List<HotCity> mList;

    public AdapterGlHotCity(Context mContext, List<HotCity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem and getView index mList directly, so they
        // assume a non-null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvCity;
        if (convertView == null) {
            // A recycled row is reused as is. With no holder, the TextView is looked up again on
            // every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_gl_hotcity_item, parent, false);
        }
        tvCity = (TextView) convertView.findViewById(R.id.tv_hotcity_name);
        tvCity.setText(mList.get(position).getRegionName());
        return convertView;
    }
}
