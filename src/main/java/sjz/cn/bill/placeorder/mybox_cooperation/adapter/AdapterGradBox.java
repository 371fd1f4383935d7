/*
 * Shows each box code string in a grid cell, inflating item_grad_box and reusing recycled cells
 * through a ViewHolder kept in the view's tag.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;

/**
 * Grid of the box codes of one contract. The list is kept by reference, so the caller refills it
 * and calls notifyDataSetChanged.
 */
public class AdapterGradBox extends BaseAdapter {
    Context mContext;
    List<String> mListData;

    public AdapterGradBox(Context context, List<String> list) {
        mContext = context;
        mListData = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells; getItem and getView read the list directly, so they run
        // only when it is non-null.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids don't stay stable across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell gets its holder attached as a tag and a recycled cell reads it back, so
        // setText always targets that cell's own text view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grad_box, parent, false);
            holder = new ViewHolder();
            holder.tvBoxCode = (TextView) convertView.findViewById(R.id.tv_box_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvBoxCode.setText(mListData.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvBoxCode;
    }
}
