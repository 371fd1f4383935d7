/*
 * Renders the user's shop orders in a RecyclerView, one card per ShopBillListInfo, with logo, shop
 * name, status text, creation time, a goods summary and the price actually paid. Depending on the
 * order status, a card also shows an action for paying or commenting. Taps on the card and on that
 * action go to one optional listener, and each tap passes the position and order captured when the
 * card was bound.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.ShopBillInfo;
import sjz.cn.bill.placeorder.shop.model.ShopBillListInfo;

/**
 * 我的订单列表适配器
 */
public class AdapterShopBillList extends RecyclerView.Adapter<AdapterShopBillList.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    List<ShopBillListInfo> mList;
    /**
     * May stay null, in which case taps are silently ignored.
     */
    private OnBillListItemClickListener mListener;

    /**
     * onItemClick fires for a tap anywhere on the card; onGoPayOrComment fires only for the status
     * action view.
     */
    public interface OnBillListItemClickListener {
        void onItemClick(int index, ShopBillListInfo shopBillInfoMain);

        void onGoPayOrComment(int index, ShopBillListInfo shopBillInfoMain);
    }

    /**
     * The raw List is kept by reference; its elements must be ShopBillListInfo, since
     * onBindViewHolder casts them as such.
     */
    public AdapterShopBillList(Context context, List list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public AdapterShopBillList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.shop_bill_lv_item, null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ShopBillListInfo shopBillListInfoAgg = mList.get(position);
        Glide.with(mContext).load(shopBillListInfoAgg.getShopLogo()).placeholder(R.drawable.app_logo).into(holder.ivLogo);
        holder.tvShopName.setText(shopBillListInfoAgg.getShopName());
        holder.tvBillStatus.setText(ShopBillInfo.getShopBillStatusDes(shopBillListInfoAgg.currentStatus));
        holder.tvCreationTime.setText(Utils.transDate2DelSecond(shopBillListInfoAgg.creationTime));
        // Builds the goods summary. With goodsTotalCount 3 it reads name + "  等" + "3件", marking
        // that there is more than one item; with a count of 1 it reads name + "  " + "1件".
        String less = "";
        if (shopBillListInfoAgg.goodsTotalCount > 1) {
            less = "  等";
        } else {
            less = "  ";
        }
        holder.tvGoods.setText(shopBillListInfoAgg.getGoodsName() + less + shopBillListInfoAgg.goodsTotalCount + "件");
        holder.tvPrice.setText("￥" + Utils.changeF2Y(shopBillListInfoAgg.priceRealPay));

        // Status 1 shows the pay action and status 7 shows the comment action. The GONE branch is
        // needed because holders are recycled, and a card could otherwise keep the button from a
        // previous order.
        if (shopBillListInfoAgg.currentStatus == 1) {
            holder.tvGoComment.setVisibility(View.VISIBLE);
            holder.tvGoComment.setText("去付款");
        } else if (shopBillListInfoAgg.currentStatus == 7) {
            holder.tvGoComment.setVisibility(View.VISIBLE);
            holder.tvGoComment.setText("评价");
        } else {
            holder.tvGoComment.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so each one holds the order and position of the
        // card's current contents; the listener field is read at tap time, so a listener set after
        // binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(position, shopBillListInfoAgg);
                }
            }
        });

        holder.tvGoComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onGoPayOrComment(position, shopBillListInfoAgg);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvShopName;
        TextView tvBillStatus;
        TextView tvCreationTime;
        TextView tvGoods;
        TextView tvPrice;
        TextView tvGoComment;

        public ViewHolder(View convertView) {
            super(convertView);
            ivLogo = convertView.findViewById(R.id.iv_shopbill_commoditylogo);
            tvShopName = convertView.findViewById(R.id.tv_shop_name);
            tvBillStatus = convertView.findViewById(R.id.tv_shopbill_status);
            tvCreationTime = convertView.findViewById(R.id.tv_shopbill_creationtime);
            tvGoods = convertView.findViewById(R.id.tv_shopbill_goods);
            tvPrice = convertView.findViewById(R.id.tv_shopbill_price);
            tvGoComment = convertView.findViewById(R.id.tv_shopbill_comment);
        }
    }

    /**
     * Can be called before or after the list is shown, because the click handlers look up
     * mListener only when tapped.
     */
    public void setOnBillListItemClickListener(OnBillListItemClickListener listener) {
        this.mListener = listener;
    }
}
