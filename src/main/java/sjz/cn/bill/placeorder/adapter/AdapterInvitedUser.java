/*
 * Lists invite records in one of two row layouts chosen once by the constructor's type. Type 0
 * gives a row with masked phone and creation time; any other value gives a row that also shows a
 * record-type label and a signed amount in yuan. Because getItemViewType is not overridden and
 * mType never changes, every row of one adapter uses the same holder class, and onBindViewHolder
 * tells them apart with instanceof.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.InvitedUserBean;

public class AdapterInvitedUser extends RecyclerView.Adapter {
    Context mContext;
    List<InvitedUserBean> mListData;
    LayoutInflater inflater;
    int mType = 0;
    boolean mIsLastItem = false;

    public AdapterInvitedUser(Context context, List<InvitedUserBean> mListData, int type) {
        this.mContext = context;
        this.mListData = mListData;
        this.inflater = LayoutInflater.from(context);
        this.mType = type;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with a null list.
        if (mListData != null) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View view;
        // Only 0 selects the plain layout; any other value, such as 1 or -1, selects the complete
        // layout.
        if (mType == 0) {
            view = inflater.inflate(R.layout.item_invited_user, viewGroup, false);
            holder = new ViewHolderInvited(view);
        } else {
            view = inflater.inflate(R.layout.item_invited_user_complete, viewGroup, false);
            holder = new ViewHolderFinish(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        InvitedUserBean item = mListData.get(position);
        if (holder instanceof ViewHolderInvited) {
            ViewHolderInvited tmpHolder = (ViewHolderInvited) holder;
            // getDescription must be non-null here and in the other branch, since its phone number
            // is read directly.
            tmpHolder.tvPhone.setText(Utils.setPhoneSecret(item.getDescription().getPhoneNumber()));
            tmpHolder.tvDateTime.setText(item.getCreationTime());
        } else if (holder instanceof ViewHolderFinish) {
            ViewHolderFinish tmpHolder = (ViewHolderFinish) holder;
            tmpHolder.tvPhone.setText(Utils.setPhoneSecret(item.getDescription().getPhoneNumber()));
            tmpHolder.tvDateTime.setText(item.getCreationTime());
            tmpHolder.tvCoupon.setText(getRecordType(item.getRecordType()));
            String mark;
            // Zero counts as non-negative, so an amount of 0 shows "+". For -12.5 the mark is "-",
            // Math.abs gives 12.5, which is formatted by Utils.formatMoney and suffixed with 元.
            if (item.getAmount() >= 0) {
                mark = "+";
            } else {
                mark = "-";
            }
            tmpHolder.tvPoints.setText(mark + Utils.formatMoney(Math.abs(item.getAmount())) + "元");
        }

    }

    /**
     * Maps a record code to its label through the switch; a code not listed, such as 6, matches no
     * case and returns the empty string, the same result as code 0.
     */
    private String getRecordType(int recordType) {
        String value = "";
        //        值	说明
        //        0：默认值
        //        1：注册有奖
        //        2：邀请“下单人”
        //        3：邀请“神传手”
        //        4：下单人消费奖励
        //        5：派送人收益奖励
        //        20：分享金提现
        switch (recordType) {
            case 0:
                value = "";
                break;
            case 1:
                value = "注册有奖";
                break;
            case 2:
                value = "邀请\"下单人\"";
                break;
            case 3:
                value = "邀请\"神传手\"";
                break;
            case 4:
                value = "下单人累计消费奖励";
                break;
            case 5:
                value = "派送人收益奖励";
                break;
            case 20:
                value = "分享金提现";
                break;
        }
        return value;
    }

    /**
     * Holder for the type-0 layout; only the phone and time views are written during binding.
     */
    public static class ViewHolderInvited extends RecyclerView.ViewHolder {
        TextView tvPhone;
        TextView tvDateTime;
        RelativeLayout rlItemInvitedUser;

        public ViewHolderInvited(View view) {
            super(view);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvDateTime = (TextView) view.findViewById(R.id.tv_time);
            rlItemInvitedUser = (RelativeLayout) view.findViewById(R.id.rl_item_invited_user);
        }
    }

    /**
     * Holder for the complete layout, adding the label and amount views.
     */
    public static class ViewHolderFinish extends RecyclerView.ViewHolder {
        TextView tvPhone;
        TextView tvDateTime;
        TextView tvCoupon;
        TextView tvPoints;

        public ViewHolderFinish(View view) {
            super(view);
            tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvDateTime = (TextView) view.findViewById(R.id.tv_time);
            tvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
            tvPoints = (TextView) view.findViewById(R.id.tv_points);
        }
    }


}
