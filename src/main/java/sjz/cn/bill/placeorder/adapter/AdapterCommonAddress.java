/*
 * Binds a list of saved contact addresses into RecyclerView rows that show the name, the phone
 * number passed through Utils.setPhoneSecret and a combined address line. Each row forwards its
 * clicks (whole row, rl_def, edit, delete) to the hosting CommonAddressActivity together with the
 * bound position, so the Context given to the constructor must be that activity or every click
 * handler throws ClassCastException. In sender mode the first row shows the flag and hides rl_def,
 * and other rows do the reverse; otherwise both are hidden. The list is kept by reference, so the
 * owner changes it and then notifies the adapter.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.placeorder_old.CommonAddressActivity;

public class AdapterCommonAddress extends RecyclerView.Adapter<AdapterCommonAddress.ViewHolder> {
    Context mContext;
    List<UserAddressInfo> mListData;
    /**
     * The true default never survives construction, because the constructor always overwrites it
     * with isSenderCommonShow.
     */
    boolean isSenderType = true;

    public AdapterCommonAddress(Context context, List<UserAddressInfo> datas, boolean isSenderCommonShow) {
        mContext = context;
        mListData = datas;
        isSenderType = isSenderCommonShow;
    }

    @Override
    public int getItemCount() {
        // No null check here, so a null list passed to the constructor throws NullPointerException
        // as soon as the RecyclerView asks for the count.
        return mListData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the root's XML layout params be applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address_book, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        UserAddressInfo item = mListData.get(position);
        viewHolder.tvCommonName.setText(item.getName());
        // getUsedAddress must not return null, since its fields are read directly below.
        AddressInfo userAddressInfo = item.getUsedAddress();
        viewHolder.tvCommonPhoneNumber.setText(Utils.setPhoneSecret(item.getPhoneNumber()));
        String addressDetail = BillUtils.formatCompleteDetailAddress(userAddressInfo.province, userAddressInfo.city, userAddressInfo.area, userAddressInfo.locationDetail);
        // The detail and location strings are joined with no separator, and only userInputAddress
        // gets a leading space; a null field prints as "null" through string concatenation.
        viewHolder.tvCommonAddress.setText(addressDetail + userAddressInfo.location + " " + userAddressInfo.userInputAddress);
        // The cast assumes rl_content sits inside a LinearLayout in item_address_book; another
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rlContent.getLayoutParams();
        // The margin is set in both branches because holders are recycled: a holder first bound at
        // position 0 (8dp) and later at position 5 must drop back to 4dp.
        if (position == 0) {
            layoutParams.topMargin = Utils.dip2px(8);
        } else {
            layoutParams.topMargin = Utils.dip2px(4);
        }
        // Setting the params again is what makes the view lay out with the changed margin.
        viewHolder.rlContent.setLayoutParams(layoutParams);
        // Every branch sets both views' visibility, again so that a recycled holder does not keep
        // the previous row's flag state.
        if (isSenderType) {
            if (position == 0) {
                viewHolder.rlDef.setVisibility(View.GONE);
                viewHolder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rlDef.setVisibility(View.VISIBLE);
                viewHolder.ivFlag.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rlDef.setVisibility(View.GONE);
            viewHolder.ivFlag.setVisibility(View.GONE);
        }
        // Each listener captures the position at bind time, so after the list changes the adapter
        // must be notified for rows to rebind and report current positions.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAddressActivity mCommonAddressActivity = (CommonAddressActivity) mContext;
                mCommonAddressActivity.itemClick(position);
            }
        });
        viewHolder.rlDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAddressActivity mCommonAddressActivity = (CommonAddressActivity) mContext;
                // The rl_def view itself is passed so the activity can use it, for example as an
                // anchor, along with the row index.
                mCommonAddressActivity.itemClickTop(viewHolder.rlDef, position);
            }
        });
        viewHolder.rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAddressActivity mCommonAddressActivity = (CommonAddressActivity) mContext;
                mCommonAddressActivity.itemClickEdit(position);
            }
        });
        viewHolder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAddressActivity mCommonAddressActivity = (CommonAddressActivity) mContext;
                mCommonAddressActivity.itemClickDelete(viewHolder.rlDelete, position);
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets text, visibility and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCommonName;
        TextView tvCommonPhoneNumber;
        TextView tvCommonAddress;
        View ivFlag;
        RelativeLayout rlDef;
        RelativeLayout rlEdit;
        RelativeLayout rlDelete;
        RelativeLayout rlContent;

        public ViewHolder(View view) {
            super(view);
            tvCommonName = (TextView) view.findViewById(R.id.tv_name);
            tvCommonPhoneNumber = (TextView) view.findViewById(R.id.tv_phonenumber);
            tvCommonAddress = (TextView) view.findViewById(R.id.tv_address_detail);
            // Kept as a plain View because only its visibility is ever changed.
            ivFlag = view.findViewById(R.id.iv_def_flag);
            rlDef = (RelativeLayout) view.findViewById(R.id.rl_def);
            rlEdit = (RelativeLayout) view.findViewById(R.id.rl_edit);
            rlDelete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
        }
    }
}
