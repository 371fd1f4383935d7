/*
 * Binds LeftMenuBean items to menu rows with an icon, a name and an optional tip, and paints the
 * row at selectedItem with a highlight background. The selection is a list position set from
 * outside, and the adapter does not refresh itself when it changes.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.LeftMenuBean;

/**
 * 左侧菜单列表. getItemId返回菜单id, 选中项高亮
 */
public class LeftMenuAdapter extends BaseAdapter {
    /**
     * Position of the highlighted row; -1 matches no position, so no row is highlighted until a
     * position is set.
     */
    private int selectedItem = -1;
    Context mContext;
    List<LeftMenuBean> mListData;

    public LeftMenuAdapter(Context mContext, List<LeftMenuBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    /**
     * Only stores the position; the caller must call notifyDataSetChanged for the rows to repaint.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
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
        // Returns the bean's id instead of the position, so the id passed to item click listeners
        // is the menu id.
        return mListData.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_left_menu, parent, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeftMenuBean bean = mListData.get(position);
        holder.ivIcon.setImageResource(bean.iconId);
        holder.tvName.setText(bean.name);
        holder.tvTips.setText(bean.tips);
        // An empty or null tip hides the tips view instead of leaving a blank one.
        holder.tvTips.setVisibility(TextUtils.isEmpty(bean.tips) ? View.GONE : View.VISIBLE);
        // Both branches set the background, because a recycled row may still carry the highlight
        // from another position.
        if (position == selectedItem) {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTips;
    }
}
