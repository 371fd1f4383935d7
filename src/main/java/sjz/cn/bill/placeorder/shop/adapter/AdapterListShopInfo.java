/*
 * Fills a list with shop summaries: logo, name, monthly sales, estimated delivery fee, delivery
 * time and distance. Rows are recycled through a holder kept in each view's tag, and every getView
 * call rewrites all six views, so a reused row never shows stale data from an earlier shop. The
 * shop list is kept by reference, and each call reads the current element at that position.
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
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;

/**
 * 店铺列表
 */

public class AdapterListShopInfo extends BaseAdapter {

    Context mContext;
    List<ShopInfo> mList;

    public AdapterListShopInfo(Context mContext, List<ShopInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * The row count follows the live list, so a null list would fail here rather than showing an
     * empty view.
     */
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder shopViewHolder = null;
        // The holder is created only for a newly inflated row; a recycled row must already carry
        // its holder in the tag, or the cast below would fail.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_shopinfo_lv_item, null);
            shopViewHolder = new ShopViewHolder(convertView);
            convertView.setTag(shopViewHolder);
        } else {
            shopViewHolder = (ShopViewHolder) convertView.getTag();
        }

        ShopInfo shopInfo = mList.get(position);

        // centerCrop scales the logo to fill the icon view and trims the overflow, and app_logo is
        // shown until the image loads.
        Glide.with(mContext).load(shopInfo.getShopLogo()).placeholder(R.drawable.app_logo).centerCrop().into(shopViewHolder.ivShopIcon);
        shopViewHolder.tvShopName.setText(shopInfo.shopName);
        // The monthly sales count is prefixed with a label, so 25 shows as that label followed by
        // 25.
        shopViewHolder.tvShopMonthSales.setText("月售" + shopInfo.saleCountCurMonth);
        // The estimated delivery fee is formatted through Utils.changeF2Y before the label is
        // prepended.
        shopViewHolder.tvShopCommodityDeliveryPrice.setText("预计配送费：" + Utils.changeF2Y(shopInfo.predictDeliverFee));
        // The delivery time is an integer count followed by the unit for minutes, so 30 shows as
        // 30 with that unit.
        shopViewHolder.tvShopCommodityDeliveryTime.setText(shopInfo.deliveryTime + "分钟");
        // The distance text comes ready-formatted from ShopInfo.getDistance().
        shopViewHolder.tvShopCommodityDeliveryDistance.setText(shopInfo.getDistance());

        return convertView;
    }

    /**
     * Each field is found once per inflated row and reused for every shop bound to that row.
     */
    public class ShopViewHolder {
        ImageView ivShopIcon;
        TextView tvShopName;
        TextView tvShopMonthSales;
        TextView tvShopCommodityDeliveryPrice;
        TextView tvShopCommodityDeliveryTime;
        TextView tvShopCommodityDeliveryDistance;

        public ShopViewHolder(View convertView) {
            ivShopIcon = convertView.findViewById(R.id.iv_shop_shopicon);
            tvShopName = convertView.findViewById(R.id.tv_shop_name);
            tvShopMonthSales = convertView.findViewById(R.id.tv_shop_month_sales);
            tvShopCommodityDeliveryPrice = convertView.findViewById(R.id.tv_shop_commodity_delivery_price);
            tvShopCommodityDeliveryTime = convertView.findViewById(R.id.tv_shop_commodity_delivery_time);
            tvShopCommodityDeliveryDistance = convertView.findViewById(R.id.tv_shop_commodity_delivery_distance);
        }
    }
}
