/*
 * Shows the shopping cart as one card per shop, each with the shop name, a total price, a delete
 * button, a pay button and a nested ListView of that shop's goods. Every bind computes the total
 * from the goods, builds a fresh AdapterShopCartCmd for the nested list and re-registers click
 * handlers that capture the card's ShopCartBean. Delete, pay and item taps are passed to an
 * optional OnCartCallback, so the caller performs the actual changes.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.ShopCartBean;

/**
 * 商家购物车适配器
 */
public class AdapterShopCart extends RecyclerView.Adapter<AdapterShopCart.ShopInfoHolder> {

    Context mContext;
    List<ShopCartBean> mList;

    /**
     * Optional; while null, taps on delete, pay and items do nothing.
     */
    OnCartCallback mListener;

    public interface OnCartCallback {
        void onGoPay(ShopCartBean shopCartBean);
        void onDelete(ShopCartBean shopCartBean);
        void onClickItem(ShopCartBean shopCartBean);
    }

    public void setOnCartCallback(OnCartCallback listener) {
        this.mListener = listener;
    }

    public AdapterShopCart(Context context, List<ShopCartBean> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ShopInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.shop_shop_cart_lv_item, null);
        return new ShopInfoHolder(item);
    }

    @Override
    public void onBindViewHolder(ShopInfoHolder holder, int position) {
        final ShopCartBean shopCartBean = mList.get(position);

        holder.tvShopName.setText(shopCartBean.shopName);
        // The total includes each item's extra fee, unlike the per-item price line in
        // AdapterShopCartCmd.
        holder.tvSum.setText("￥" + Utils.changeF2Y(getSum(shopCartBean)));

        // Handlers are set again on each bind so that they point at the bean now shown by this
        // recycled holder.
        setListener(holder, shopCartBean);

        // A new nested adapter is built on every bind, so the goods list always matches the bean
        // just bound.
        AdapterShopCartCmd adapterShopCartCmd = new AdapterShopCartCmd(mContext, shopCartBean.listGoods);
        holder.listView.setAdapter(adapterShopCartCmd);
    }

    private void setListener(ShopInfoHolder holder, final ShopCartBean shopCartBean) {
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDelete(shopCartBean);
                }
            }
        });

        holder.tvGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onGoPay(shopCartBean);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickItem(shopCartBean);
                }
            }
        });

        // Tapping a goods row inside the card has the same effect as tapping the card itself; the
        // row index is not passed on.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mListener != null) {
                    mListener.onClickItem(shopCartBean);
                }
            }
        });
    }

    /**
     * Adds (salePrice + otherFee) * count for every item. Goods priced 1200 with fee 100 and count
     * 2, plus goods priced 500 with fee 0 and count 1, give 2600 + 500 = 3100. An empty list gives
     * 0, and listGoods must be non-null.
     */
    private int getSum(ShopCartBean shopCartBean) {
        int sum = 0;
        for (int i = 0; i < shopCartBean.listGoods.size(); i++) {
            ShopCartBean.CartGoods cartGoods = shopCartBean.listGoods.get(i);
            sum += (cartGoods.salePrice + cartGoods.otherFee) * cartGoods.count;
        }
        return sum;
    }

    static class ShopInfoHolder extends RecyclerView.ViewHolder {

        TextView tvShopName;
        View ivDelete;

        ListView listView;

        View rlFsFee;
        TextView tvFsFee;
        TextView tvSum;
        View tvGoPay;

        public ShopInfoHolder(View item) {
            super(item);
            tvShopName = item.findViewById(R.id.tv_shopcart_shopname);
            ivDelete = item.findViewById(R.id.iv_shopcart_delete);

            listView = item.findViewById(R.id.lv_shopcart_commodity);

            rlFsFee = item.findViewById(R.id.rl_shopcart_fs_fee);
            tvFsFee = item.findViewById(R.id.tv_shopcart_fsfee);
            tvSum = item.findViewById(R.id.tv_shopcart_sum);
            tvGoPay = item.findViewById(R.id.tv_shopcart_gopay);
        }
    }
}
