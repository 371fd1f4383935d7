/*
 * Shows the user's saved receive addresses in a RecyclerView and reports taps back through one
 * OnOperateItemListener. Each bound row gets three click handlers: one on the whole row, one on
 * the edit area and one on the delete area. Each handler forwards the bound position to the
 * matching listener method. Until setOnOperationItemListener registers a listener, taps do
 * nothing. The adapter only reads the list it is given, so adding, editing or removing entries,
 * and notifying the adapter afterwards, is left to the listener's owner.
 */
package sjz.cn.bill.placeorder.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.shop.model.ShopReceiveAddressInfo;

public class AdapterShopReceiveAddress extends RecyclerView.Adapter<AdapterShopReceiveAddress.ViewHolder> {

    List<ShopReceiveAddressInfo> mListData;

    /* Context */
    Context mContext;

    /* Listener */
    private OnOperateItemListener mItemListener;

    public AdapterShopReceiveAddress(Context context, List<ShopReceiveAddressInfo> list) {
        mContext = context;
        mListData = list;
    }

    @Override
    public int getItemCount() {
        return mListData.size();
    }

    @NonNull
    @Override
    public AdapterShopReceiveAddress.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding the row to it. RecyclerView attaches the row itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_receive_address_list_item, parent, false);
        return new AdapterShopReceiveAddress.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterShopReceiveAddress.ViewHolder holder, final int position) {
        // The name line appends an honorific in parentheses chosen by sex: 0 gives 女士 and any
        // other value gives 先生. For example, sex 1 shows the name followed by (先生). The detail
        // line joins addressDetail and addressUserInput with no separator, and a null field prints
        // as "null" through string concatenation.
        ShopReceiveAddressInfo shopReceiveAddressInfo = mListData.get(position);
        /* 姓名 */
        holder.tvCommonName.setText(shopReceiveAddressInfo.receiverName + "("
                + (shopReceiveAddressInfo.sex == 0 ? "女士" : "先生") + ")"
        );
        /* 电话 */
        holder.tvCommonPhoneNumber.setText(shopReceiveAddressInfo.receiverPhoneNumber);
        /* 地址 */
        holder.tvCommonAddress.setText(shopReceiveAddressInfo.address);
        /* 门牌号 */
        holder.tvCommonAddressDetail.setText(shopReceiveAddressInfo.addressDetail + shopReceiveAddressInfo.addressUserInput);
        /* 选单击侦听器 */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New handlers are built on every bind, and each captures the position of that
                // bind. The null check lets rows appear and be tapped before any listener is
                // registered.
                if (null != mItemListener) {
                    mItemListener.itemClick(position);
                }
            }
        });

        /* 编辑地址 */
        holder.rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemListener) {
                    mItemListener.itemClickEdit(position);
                }
            }
        });

        /* 删除地址 */
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemListener) {
                    mItemListener.itemClickDelete(position);
                }
            }
        });
    }

    /* 注册侦听器 */
    public void setOnOperationItemListener(OnOperateItemListener lis) {
        // A new listener also applies to rows that are already bound. Each handler reads
        // mItemListener at click time, not at bind time.
        this.mItemListener = lis;
    }

    /**
     * Holds the row's four text fields and the edit and delete containers. The casts assume the
     * ids in shop_receive_address_list_item are a TextView and a RelativeLayout respectively.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCommonName;
        TextView tvCommonPhoneNumber;
        TextView tvCommonAddress;
        TextView tvCommonAddressDetail;
        RelativeLayout rlEdit;
        RelativeLayout rlDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCommonAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvCommonAddressDetail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            tvCommonName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCommonPhoneNumber = (TextView) itemView.findViewById(R.id.tv_phonenumber);
            rlEdit = (RelativeLayout) itemView.findViewById(R.id.rl_edit);
            rlDelete = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
        }
    }

    /* 侦听器接口 */
    public interface OnOperateItemListener {
        /**
         * Each method gets the position as it stood when the row was last bound, and the callee
         * uses it to index its own list.
         */
        void itemClick(int position);

        void itemClickEdit(int position);

        void itemClickDelete(int position);
    }
}
