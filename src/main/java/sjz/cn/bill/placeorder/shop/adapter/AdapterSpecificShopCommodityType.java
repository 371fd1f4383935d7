/*
 * Drives a ListView of commodity type names, one row per SpecificShopCommodityTypeBean. The row at
 * mSelectedIndex is drawn black on white, and every other row is light gray on the sv_background
 * color. getSelectedCmdType returns the bean at that index so callers can learn which type is
 * chosen.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityTypeBean;

public class AdapterSpecificShopCommodityType extends BaseAdapter {
    List<SpecificShopCommodityTypeBean> mList;
    Context mContext;

    /* 所选cmd类型索引 */
    int mSelectedIndex = -1;

    /* 当前选中的CommodityType */
    public SpecificShopCommodityTypeBean getSelectedCmdType() {
        // Returns null while nothing is selected, which is the default of -1, or when the index
        // falls outside the current list. For example, index 4 gives null once the list has shrunk
        // to 3 entries.
        if (0 <= mSelectedIndex && mSelectedIndex < mList.size()) {
            return mList.get(mSelectedIndex);
        } else {
            return null;
        }
    }

    public void setSelectedIndex(int mSelectedIndex) {
        // Only stores the index and does not redraw. Rows show the new highlight the next time
        // getView runs, such as after notifyDataSetChanged.
        this.mSelectedIndex = mSelectedIndex;
    }

    public AdapterSpecificShopCommodityType(Context context, List<SpecificShopCommodityTypeBean> list) {
        mContext = context;
        mList = list;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsTypeHolder goodsTypeHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_specificshop_goodstype_lv_item, null);
            goodsTypeHolder = new GoodsTypeHolder(convertView);
            convertView.setTag(goodsTypeHolder);
        } else {
            goodsTypeHolder = (GoodsTypeHolder) convertView.getTag();
        }
        // Both branches set text and background color, so a recycled row that was highlighted
        // before loses the highlight when it is rebound to another position.
        if (mSelectedIndex == position) {
            goodsTypeHolder.tvGoodsType.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            goodsTypeHolder.tvGoodsType.setBackgroundColor(Color.WHITE);
        } else {
            goodsTypeHolder.tvGoodsType.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
            goodsTypeHolder.tvGoodsType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.sv_background));
        }
        goodsTypeHolder.tvGoodsType.setText(mList.get(position).name);
        return convertView;
    }

    /* 待售商品类型每行ViewHolder */
    class GoodsTypeHolder {
        TextView tvGoodsType;

        public GoodsTypeHolder(View itemView) {
            tvGoodsType = itemView.findViewById(R.id.tv_specificshop_goodstype);
        }
    }

}
