/*
 * Lists the goods inside one cart or order, showing each item's image, name, quantity and line
 * price, plus a packaging row when the item has an extra fee. Rows are recycled through a holder
 * kept in the view tag. When the adapter is built in bill-detail mode, the holder restyles the
 * price texts once as it is created, so every row from that adapter looks the same.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.ShopCartBean;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

/**
 * 商家商品列表
 */
public class AdapterShopCartCmd extends BaseAdapter {

    List<ShopCartBean.CartGoods> mList;
    Context mContext;
    int mSelectedIndex = -1;

    /**
     * Set only through the three-argument constructor; the two-argument constructor leaves it
     * false. It is read when a holder is created.
     */
    boolean mIsBillDetail = false;

    public AdapterShopCartCmd(Context context, List<ShopCartBean.CartGoods> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setSpecificCmdAddDivListener(SpecificCmdAddDivListener listener) {
        this.mSpecificCmdAddDivListener = listener;
    }

    public interface SpecificCmdAddDivListener{
        void onAdd(SpecificShopCommodityInfoBean specificShopCommodityInfoBean);
        void onDiv(SpecificShopCommodityInfoBean specificShopCommodityInfoBean);
    }

    private SpecificCmdAddDivListener mSpecificCmdAddDivListener;

    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    /**
     * isBillDetail true switches the price and fee texts to black with a fixed right margin.
     */
    public AdapterShopCartCmd(Context context, List<ShopCartBean.CartGoods> list, boolean isBillDetail) {
        this.mContext = context;
        this.mList = list;
        this.mIsBillDetail = isBillDetail;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        GoodsInfoHolder goodsInfoHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shop_shop_cart_selectcommodity_lv_item, null);
            goodsInfoHolder = new GoodsInfoHolder(view);
            view.setTag(goodsInfoHolder);
        } else {
            goodsInfoHolder = (GoodsInfoHolder) view.getTag();
        }

        final ShopCartBean.CartGoods cartGoods = mList.get(i);

        Glide.with(mContext).load(cartGoods.getImageURL()).placeholder(R.drawable.app_logo).into(goodsInfoHolder.ivCommodityLogo);
        goodsInfoHolder.tvCommodityName.setText(cartGoods.name);
        // The price line is salePrice * count with no extra fee: salePrice 1200 and count 2 show
        // as the formatted value of 2400.
        goodsInfoHolder.tvCommodityPrice.setText("￥" + Utils.changeF2Y(cartGoods.salePrice * cartGoods.count));

        // When there is no extra fee, the packaging row is hidden. Otherwise its description and
        // otherFee * count are shown, so fee 100 and count 3 show 300 formatted. Hiding the row
        // explicitly matters because a recycled row may still be showing the previous item's fee.
        if (cartGoods.otherFee == 0) {
            goodsInfoHolder.llPackage.setVisibility(View.GONE);
        } else {
            goodsInfoHolder.llPackage.setVisibility(View.VISIBLE);
            goodsInfoHolder.tvCommodityPackage.setText(cartGoods.otherFeeDescription);
            goodsInfoHolder.tvCommodityPackageFee.setText("￥" + Utils.changeF2Y(cartGoods.otherFee * cartGoods.count));
        }

        goodsInfoHolder.tvCommodityCount.setText("x " + cartGoods.count);

        return view;
    }

    class GoodsInfoHolder {
        ImageView ivCommodityLogo;
        TextView tvCommodityName;
        TextView tvCommodityPrice;
        TextView tvCommodityCount;
        TextView tvCommodityPackage;
        TextView tvCommodityPackageFee;
        View llPackage;

        public GoodsInfoHolder(View item) {
            ivCommodityLogo = item.findViewById(R.id.iv_specificshop_commoditylogo);
            tvCommodityName = item.findViewById(R.id.tv_specificshop_name);
            tvCommodityPrice = item.findViewById(R.id.tv_specificshop_price);
            tvCommodityCount = item.findViewById(R.id.tv_specificshop_count);
            tvCommodityPackage = item.findViewById(R.id.tv_specificshop_package);
            tvCommodityPackageFee = item.findViewById(R.id.tv_specificshop_package_price);
            llPackage = item.findViewById(R.id.ll_specificshop_package);

            // Runs only once per inflated row. The casts require both price texts to sit directly
            // inside a LinearLayout.
            if (mIsBillDetail) {
                tvCommodityPrice.setTextColor(Color.BLACK);
                tvCommodityPackageFee.setTextColor(Color.BLACK);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvCommodityPrice.getLayoutParams();
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvCommodityPackageFee.getLayoutParams();
                // The chained assignment gives both texts the same right margin, in pixels, from
                // the dip_12 dimension.
                layoutParams.rightMargin = layoutParams1.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dip_12);

                tvCommodityPrice.setLayoutParams(layoutParams);
                tvCommodityPackageFee.setLayoutParams(layoutParams1);
            }

        }
    }
}
