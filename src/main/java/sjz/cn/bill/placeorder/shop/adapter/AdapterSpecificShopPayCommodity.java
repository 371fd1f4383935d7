/*
 * Lists the commodities picked for payment in a read-only ListView, one row per
 * SpecificShopCommodityInfoBean. Each row shows image, name, line total and count, plus an
 * optional packaging fee row. isEnabled returns false for every position, so rows cannot be
 * clicked. getView only reads the beans and reuses rows through a GoodsInfoHolder stored in the
 * view's tag.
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
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

public class AdapterSpecificShopPayCommodity extends BaseAdapter {
    List<SpecificShopCommodityInfoBean> mList;
    Context mContext;
    private SpecificCmdAddDivListener mSpecificCmdAddDivListener;

    /* 所选cmd类型索引 */
    int mSelectedIndex = -1;

    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    public AdapterSpecificShopPayCommodity(Context context, List<SpecificShopCommodityInfoBean> data) {
        mContext = context;
        mList = data;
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
    public boolean isEnabled(int position) {
        // Returning false for all positions turns off selection and item clicks in the ListView,
        // so the rows only display the order.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsInfoHolder goodsInfoHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_specificshop_pay_lv_item, null);
            goodsInfoHolder = new GoodsInfoHolder(convertView);
            convertView.setTag(goodsInfoHolder);
        } else {
            goodsInfoHolder = (GoodsInfoHolder) convertView.getTag();
        }
        // Amounts are multiplied by userSelectedCount before going through Utils.changeF2Y, which
        // gives line totals rather than unit prices. For example, salePrice 1200 with count 3
        // passes 3600.
        SpecificShopCommodityInfoBean commodityInfoBean = mList.get(position);
        /* 商品图片 */
        Glide.with(mContext).load(commodityInfoBean.getImageURL()).placeholder(R.drawable.app_logo).into(goodsInfoHolder.ivCommodityLogo);
        /* 商品名称 */
        goodsInfoHolder.tvCommodityName.setText(commodityInfoBean.getName());
        /* 售价(总计) */
        goodsInfoHolder.tvCommodityPrice.setText("￥" + Utils.changeF2Y(commodityInfoBean.salePrice * commodityInfoBean.userSelectedCount));
        /* 包装 */
        if (0 == commodityInfoBean.otherFee) {
            // Only an otherFee of exactly 0 hides the packaging row. Any other value shows its
            // description and otherFee times the count; for example, otherFee 100 with count 3
            // passes 300. Setting visibility in both branches keeps a recycled row from showing an
            // earlier item's fee.
            goodsInfoHolder.llPackage.setVisibility(View.GONE);
        } else {
            goodsInfoHolder.llPackage.setVisibility(View.VISIBLE);
            goodsInfoHolder.tvCommodityPackage.setText(commodityInfoBean.getOtherFeeDescription());
            goodsInfoHolder.tvCommodityPackageFee.setText("￥" + Utils.changeF2Y(commodityInfoBean.otherFee * commodityInfoBean.userSelectedCount));
        }
        /* 选中数量 */
        goodsInfoHolder.tvCommodityCount.setText("x " + commodityInfoBean.userSelectedCount);

        return convertView;
    }

    /* 添加去购侦听器接口 */
    public interface SpecificCmdAddDivListener {
        void onAdd(SpecificShopCommodityInfoBean tmp);

        void onDiv(SpecificShopCommodityInfoBean tmp);
    }

    /* 为添加去购侦听器赋值 */
    public void setSpecificCmdAddDivListener(SpecificCmdAddDivListener lis) {
        this.mSpecificCmdAddDivListener = lis;
    }

    /* 待售商品每行ViewHolder */
    class GoodsInfoHolder {
        /* 商品logo */
        ImageView ivCommodityLogo;
        /* 商品名称 */
        TextView tvCommodityName;
        /* 商品售价 */
        TextView tvCommodityPrice;
        /* 选中的数量 */
        TextView tvCommodityCount;
        /* 包装描述 */
        TextView tvCommodityPackage;
        /* 包装费 */
        TextView tvCommodityPackageFee;
        /* 包装费数据陈列 */
        View llPackage;

        /**
         * Looks up each view once per inflated row. An id absent from
         * shop_specificshop_pay_lv_item leaves its field null, and getView would then fail on it.
         */
        public GoodsInfoHolder(View itemView) {
            ivCommodityLogo = itemView.findViewById(R.id.iv_specificshop_commoditylogo);
            tvCommodityName = itemView.findViewById(R.id.tv_specificshop_name);
            tvCommodityPrice = itemView.findViewById(R.id.tv_specificshop_price);
            tvCommodityCount = itemView.findViewById(R.id.tv_specificshop_count);
            tvCommodityPackage = itemView.findViewById(R.id.tv_specificshop_package);
            tvCommodityPackageFee = itemView.findViewById(R.id.tv_specificshop_package_price);
            llPackage = itemView.findViewById(R.id.ll_specificshop_package);
        }
    }
}
