/*
 * Lists City names in a striped list in which at most one row, the one at selectedindex, is drawn
 * with the selected icon and colour. Each row's tap reports its position to the
 * OnItemClickListener given to the constructor. The adapter never changes the selection itself, so
 * the caller sets selectedindex and refreshes the list.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;

public class MyCityListAdapter extends BaseAdapter {

    private List<City> mListData;
    private Context mContext;


    private OnItemClickListener mlistener;
    /**
     * -1 means no row is selected, and any index outside the list has the same effect.
     */
    private int selectedindex = -1;

    /**
     * Holds a colour resource id, not a colour value, because getView resolves it with
     * ContextCompat.getColor.
     */
    private int selectedTextColor = R.color.app_main_color;
    private int selectedIcon = R.drawable.box_type_select;

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setSelectedIcon(int icon) {
        selectedIcon = icon;
    }

    /**
     * Does not redraw anything; call notifyDataSetChanged afterwards for the change to show.
     */
    public void setSelectedindex(int selectedindex) {
        this.selectedindex = selectedindex;
    }

    public MyCityListAdapter(List<City> listData, Context context, OnItemClickListener listener) {
        this.mListData = listData;
        this.mContext = context;
        mlistener = listener;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_province_city_area_list, null);
            holder = new ViewHolder();
            holder.mivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            holder.mtvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.content = convertView.findViewById(R.id.rl_parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mtvCityName.setText(mListData.get(position).getName());

        // Even positions get the sv_background colour and odd positions white, which gives
        // alternating stripes.
        if (position % 2 == 0) {
            holder.content.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sv_background));
        } else {
            holder.content.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        if (position == selectedindex) {
            holder.mivSelected.setVisibility(View.VISIBLE);
            holder.mtvCityName.setTextColor(ContextCompat.getColor(mContext, selectedTextColor));

        } else {
            holder.mivSelected.setVisibility(View.GONE);
            holder.mtvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
        // The icon is set on every row, including hidden ones, so a recycled view picks up a
        // changed selectedIcon.
        holder.mivSelected.setImageResource(selectedIcon);

        // The listener is called without a null check, so the constructor's listener must be
        // non-null. position is captured on each bind, so a recycled row reports its current
        // index.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.OnItemClicked(position);
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void OnItemClicked(int position);
    }

    private class ViewHolder {
        View content;
        ImageView mivSelected;
        TextView mtvCityName;
    }
}
