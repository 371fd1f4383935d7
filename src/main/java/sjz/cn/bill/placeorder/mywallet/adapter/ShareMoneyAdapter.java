/*
 * Shows share and invitation earnings records as RecyclerView rows, each built from the
 * item_share_money_withdraw layout. onCreateViewHolder inflates the row against its parent without
 * attaching it, and ViewHolder looks up the text views once per row. onBindViewHolder writes the
 * time, a "+" amount and a masked phone number, then a paymentType switch sets the type label and
 * may override these values. The list is kept by reference, so the caller must notify the adapter
 * after changing it.
 */
package sjz.cn.bill.placeorder.mywallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;

public class ShareMoneyAdapter extends RecyclerView.Adapter<ShareMoneyAdapter.ViewHolder> {
    Context mContext;
    List<DealDetailBean> mlist;

    public ShareMoneyAdapter(Context context, List<DealDetailBean> list) {
        mContext = context;
        mlist = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_money_withdraw, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bound field is written on each bind, so a recycled holder keeps nothing from its
        // earlier record.
        DealDetailBean bean = mlist.get(position);
        holder.mtvTime.setText(bean.creationTime);

        // The amount is always shown with "+" and its absolute value, whatever its sign; only type
        // 20 overrides this below.
        holder.mtvAmount.setText("+" + Utils.formatMoney(Math.abs(bean.amount)) + "元");
        holder.mtvPhone.setText(Utils.setPhoneSecret(bean.getDescription().phoneNumber));
        // Types other than 1, 2, 3 and 20 clear mtvType, so a recycled holder shows no
        // previous text.
        switch (bean.paymentType) {
            case 1:
                holder.mtvType.setText("用户注册");
                break;
            case 2:
                holder.mtvType.setText("邀请“下单人”注册");
                break;
            case 3:
                holder.mtvType.setText("邀请“神传手”注册");
                break;
            // Type 20 is the outgoing case: it clears the phone shown above and shows amount 500
            // as "-" followed by formatMoney(500) and "元".
            case 20:
                holder.mtvType.setText("提现");
                holder.mtvPhone.setText("");
                holder.mtvAmount.setText("-" + Utils.formatMoney(Math.abs(bean.amount)) + "元");
                break;
            default:
                holder.mtvType.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so it reflects changes made by the
        // caller.
        return mlist.size();
    }

    /**
     * Caches the row's views so that onBindViewHolder does no view lookups when rows are recycled.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtvTime, mtvAmount, mtvPhone,mtvType;
        View mllType;

        public ViewHolder(View itemView) {
            super(itemView);
            mtvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mtvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            mtvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            mtvType = (TextView) itemView.findViewById(R.id.tv_type);
            mllType = itemView.findViewById(R.id.ll_type);
        }
    }
}
