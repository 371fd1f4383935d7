/*
 * Shows a flat list of CityBean in which title rows carry an index letter and the other rows a
 * city name. Each row switches between its two text views according to isTitle. Title rows are
 * disabled, so only city rows react to clicks.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.CityBean;

/**
 * 城市列表: 标题行显示首字母, 其他行显示城市名
 */
public class CityListAdapter extends BaseAdapter {
    Context mContext;
    List<CityBean> mListData;

    public CityListAdapter(Context mContext, List<CityBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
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
    public boolean isEnabled(int position) {
        // Returning false for a title row keeps the list view from treating it as clickable or
        // selectable.
        return !mListData.get(position).isTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_list, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityBean bean = mListData.get(position);
        // Both views get their visibility set on every bind, since a recycled row may last have
        // shown the other kind of item.
        if (bean.isTitle) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvCityName.setVisibility(View.GONE);
            String letter = bean.firstLetter;
            // The title text falls back in order: firstLetter, then the first character of
            // pinyinLetter, then the full name. For example, an empty firstLetter with
            // pinyinLetter "beijing" shows "b", and with both empty the name itself is shown.
            if (TextUtils.isEmpty(letter) && !TextUtils.isEmpty(bean.pinyinLetter)) {
                letter = bean.pinyinLetter.substring(0, 1);
            }
            holder.tvTitle.setText(TextUtils.isEmpty(letter) ? bean.name : letter);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvCityName.setVisibility(View.VISIBLE);
            holder.tvCityName.setText(bean.name);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvCityName;
    }
}
