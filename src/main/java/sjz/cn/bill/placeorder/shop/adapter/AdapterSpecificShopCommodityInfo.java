/*
 * Backs a ListView of a shop's commodities, one row per SpecificShopCommodityInfoBean. Each row
 * shows image, name, description, monthly sales, price and the count the user has picked. getView
 * reuses rows through a GoodsInfoHolder kept as the view's tag, then rebinds every field and both
 * click handlers. The add and minus buttons don't change the count themselves, except for clamping
 * at stock. Instead they hand the bean to a SpecificCmdAddDivListener, and the listener's owner
 * must change userSelectedCount and refresh the list for the row to redraw.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

public class AdapterSpecificShopCommodityInfo extends BaseAdapter {
    List<SpecificShopCommodityInfoBean> mList;
    Context mContext;
    private SpecificCmdAddDivListener mSpecificCmdAddDivListener;

    /* 所选cmd类型索引 */
    int mSelectedIndex = -1;

    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    public AdapterSpecificShopCommodityInfo(Context context, List<SpecificShopCommodityInfoBean> list) {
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
        GoodsInfoHolder goodsInfoHolder = null;
        // A recycled convertView already carries its holder in the tag, so view lookups only
        // happen when a new row is inflated.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_specificshop_goodsinfo_lv_item, null);
            goodsInfoHolder = new GoodsInfoHolder(convertView);
            convertView.setTag(goodsInfoHolder);
        } else {
            goodsInfoHolder = (GoodsInfoHolder) convertView.getTag();
        }
        final SpecificShopCommodityInfoBean commodityInfoBean = mList.get(position);
        /* 商品图片 */
        Glide.with(mContext).load(commodityInfoBean.getImageURL()).placeholder(R.drawable.app_logo).into(goodsInfoHolder.ivCommodityLogo);
        /* 商品名称 */
        goodsInfoHolder.tvCommodityName.setText(commodityInfoBean.getName());
        /* 商品说明 */
        goodsInfoHolder.tvCommodityDes.setText(commodityInfoBean.getDescription());
        /* 月售 */
        goodsInfoHolder.tvCommodityMonthSales.setText("月售" + commodityInfoBean.saleCountCurMonth);
        /* 售价 */
        goodsInfoHolder.tvCommodityPrice.setText("￥" + Utils.changeF2Y(commodityInfoBean.salePrice));
        /* 选中数量&判断是否显示去购减按钮 */
        if (0 < commodityInfoBean.userSelectedCount) {
            // The minus button and the count show only while userSelectedCount is above zero. At
            // zero the count text is cleared and the button set to GONE, so a reused row never
            // shows an earlier item's count.
            goodsInfoHolder.ivDiv.setVisibility(View.VISIBLE);
            goodsInfoHolder.tvCommodityCount.setText("" + commodityInfoBean.userSelectedCount);
        } else {
            goodsInfoHolder.tvCommodityCount.setText("");
            goodsInfoHolder.ivDiv.setVisibility(View.GONE);
        }

        /* 加 */
        goodsInfoHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* 当超出该物品库存时，只能点够剩余库存量即可 */
                if (commodityInfoBean.userSelectedCount >= commodityInfoBean.restGoodsCount) {
                    // At or above restGoodsCount the add is refused: the count is clamped down to
                    // stock, a toast is shown, and the listener is not called. For example, with
                    // stock 5, a count of 5 stays 5, and a stale count of 7 is cut to 5. The clamp
                    // changes the bean, but nothing here redraws the row.
                    commodityInfoBean.userSelectedCount = commodityInfoBean.restGoodsCount;
                    MyToast.showToast(mContext, "没有更多物品了");
                } else {
                    // Below stock the adapter only notifies the listener. For example, count 2
                    // with stock 5 calls onAdd and leaves the count at 2 until the listener
                    // changes it.
                    if (null != mSpecificCmdAddDivListener) {
                        // The bean is fetched by position at click time, so it is whatever sits at
                        // that index now. That matches the bound bean as long as the list has not
                        // changed since binding.
                        mSpecificCmdAddDivListener.onAdd(mList.get(position));
                    }
                }
            }
        });

        /* 减 */
        goodsInfoHolder.ivDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus forwards to onDiv without checking the count. It is only reachable while
                // the count is above zero, because the button is hidden otherwise.
                if (null != mSpecificCmdAddDivListener) {
                    mSpecificCmdAddDivListener.onDiv(mList.get(position));
                }
            }
        });
        return convertView;
    }

    /* 添加去购侦听器接口 */
    public interface SpecificCmdAddDivListener {
        /**
         * Both callbacks receive the list's own bean reference, so any change the listener makes
         * to it shows up when this adapter next draws that row.
         */
        void onAdd(SpecificShopCommodityInfoBean tmp);

        void onDiv(SpecificShopCommodityInfoBean tmp);
    }

    /* 为添加去购侦听器赋值 */
    public void setSpecificCmdAddDivListener(SpecificCmdAddDivListener lis) {
        this.mSpecificCmdAddDivListener = lis;
    }

    /* 待售商品每行ViewHolder */
    class GoodsInfoHolder {
        ImageView ivCommodityLogo;
        ImageView ivAdd;
        ImageView ivDiv;
        TextView tvCommodityName;
        TextView tvCommodityDes;
        TextView tvCommodityMonthSales;
        TextView tvCommodityPrice;
        TextView tvCommodityCount;

        public GoodsInfoHolder(View itemView) {
            ivCommodityLogo = itemView.findViewById(R.id.iv_specificshop_commoditylogo);
            ivAdd = itemView.findViewById(R.id.iv_specificshop_add);
            ivDiv = itemView.findViewById(R.id.iv_specificshop_div);
            tvCommodityName = itemView.findViewById(R.id.tv_specificshop_name);
            tvCommodityDes = itemView.findViewById(R.id.tv_specificshop_des);
            tvCommodityMonthSales = itemView.findViewById(R.id.tv_specificshop_monthsales);
            tvCommodityPrice = itemView.findViewById(R.id.tv_specificshop_price);
            tvCommodityCount = itemView.findViewById(R.id.tv_specificshop_count);
        }
    }

}
