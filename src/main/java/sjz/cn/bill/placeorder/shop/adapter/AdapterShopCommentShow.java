/*
 * Feeds a RecyclerView with shop comment rows. The constructor keeps the caller's list and an
 * inflater built from the given context. onCreateViewHolder inflates one row layout, and
 * ViewHolder looks up its six views once. onBindViewHolder then fills those views from the
 * ShopCommentBean at each position. The list is read directly, so the item count and the bound
 * rows follow whatever the caller's list holds at that moment.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.model.ShopCommentBean;

public class AdapterShopCommentShow extends RecyclerView.Adapter<AdapterShopCommentShow.ViewHolder> {
    List<ShopCommentBean> mList;
    LayoutInflater mInflater;
    Context mContext;

    /**
     * The raw List is assigned to a List<ShopCommentBean> without a copy or a type check. Every
     * element must therefore be a ShopCommentBean, or the implicit cast in onBindViewHolder throws
     * ClassCastException when that row is bound.
     */
    public AdapterShopCommentShow(Context context, List list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public AdapterShopCommentShow.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.shop_cmd_comment_lv_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterShopCommentShow.ViewHolder holder, int position) {
        ShopCommentBean shopCommentBean = mList.get(position);
        Glide.with(mContext).load("").placeholder(R.drawable.header_delivery_default).into(holder.ivUserHeader);
        holder.tvUserName.setText(Utils.setNameSecret(shopCommentBean.commenter));
        /* 时间格式PointFormat */
        holder.tvCreationTime.setText(
                Utils.transDate2PointFormat(shopCommentBean.creationTime, "yyyy-MM-dd"));

        /* 评论类型图标 */
        if (shopCommentBean.showType == 1) {
            // Only a showType of exactly 1 picks the bad label and the shop_comments_bad icon. Any
            // other value, including 0 or an unknown code, falls to the good branch. Both branches
            // set text and icon, so a recycled row never keeps the previous item's type.
            holder.tvCommentType.setText("差评");
            holder.ivCommentIcon.setImageResource(R.drawable.shop_comments_bad);
        } else {
            holder.tvCommentType.setText("好评");
            holder.ivCommentIcon.setImageResource(R.drawable.shop_comments_good);
        }
        holder.tvCommentDes.setText(shopCommentBean.description);
    }

    /**
     * Caches the row's child views so that binding does not repeat findViewById. The ids tie it to
     * the shop_cmd_comment_lv_item layout, and any id missing there leaves its field null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivUserHeader;
        TextView tvUserName;
        TextView tvCreationTime;
        ImageView ivCommentIcon;
        TextView tvCommentType;
        TextView tvCommentDes;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivUserHeader = itemView.findViewById(R.id.iv_shop_comment_userheader);
            tvUserName = itemView.findViewById(R.id.tv_shop_username);
            tvCreationTime = itemView.findViewById(R.id.tv_shop_creationtime);
            ivCommentIcon = itemView.findViewById(R.id.iv_shop_comment_good);
            tvCommentType = itemView.findViewById(R.id.tv_shop_comment_good);
            tvCommentDes = itemView.findViewById(R.id.tv_shop_comment_des);
        }
    }
}
