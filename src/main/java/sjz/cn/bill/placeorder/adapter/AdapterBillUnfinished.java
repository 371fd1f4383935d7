/*
 * Binds a list of BillInfo records to recycler rows that show the creation time, a bill-kind
 * label, the receiver's address, name and masked phone, the status text and one action button.
 * onBindViewHolder first puts the row's optional views back to a default state. It then sets the
 * price strip and the button's label and style from three checks: whether Utils.isDirectBill is
 * true, whether the bill is paid, and whether Utils.isAutoBill is true. A button tap goes through
 * confirmOperation, which maps the state to one of the fragment's callbacks, and a tap on the
 * receiver block calls mFragment.onItemClick. The list is stored as given, not copied, so the
 * caller's later edits to it are what getItemCount and binding read.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.FragmentUnfinished;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 单子适配器
 */
public class AdapterBillUnfinished extends RecyclerView.Adapter<AdapterBillUnfinished.ViewHolder> {
    Context mContext;
    FragmentUnfinished mFragment;
    List<BillInfo> mListData;

    public AdapterBillUnfinished(Context context, FragmentUnfinished fragment, List<BillInfo> listData) {
        mContext = context;
        mFragment = fragment;
        mListData = listData;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the layout_ attributes on the item root in XML are not applied
        // to the inflated view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_frame_bill_base, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BillInfo billInfo = mListData.get(position);

        // When creationTime is null the time text is cleared, so a recycled holder does not keep
        // what it showed before.
        if(billInfo.creationTime != null){
            holder.tvTimeCreation.setText(Utils.getHourTime(billInfo.creationTime));
        } else {
            holder.tvTimeCreation.setText("");
        }

        // Direct bills get 直送. Every other bill gets 上门取件 when Utils.isDoorBill holds, else 自主发件.
        // Both branches make the label visible, so it is always shown.
        if(Utils.isDirectBill(billInfo.billType)){
            holder.tvBillType.setText("直送");
            holder.tvBillType.setVisibility(View.VISIBLE);
        } else {
            String billTypeText = Utils.isDoorBill(billInfo.billType) ? "上门取件" : "自主发件";
            holder.tvBillType.setVisibility(View.VISIBLE);
            holder.tvBillType.setText(billTypeText);
        }

        //地址
        holder.tvReceiverAddress.setText(billInfo.targetAddress + " " + billInfo.targetUserInputAddress);
        holder.tvReceiverAddressDetail.setText(billInfo.targetAddressDetail);
        //名称
        holder.tvReceiverName.setText(billInfo.receiverName);
        //电话
        holder.tvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        //运单状态
        holder.tvBillStatus.setText(Utils.getCurrentStateDescribe(billInfo.billType, billInfo.currentStatus));

        //默认隐藏
        holder.llPrice.setVisibility(View.GONE);
        // These resets are needed because holders are recycled. Without them, a row could keep the
        // price strip or divider from the bill it showed before. tvSignCode and btnEvaluate are
        // hidden on every bind, and nothing below shows them again.
        holder.tvSignCode.setVisibility(View.GONE);
        holder.btnEvaluate.setVisibility(View.GONE);
        //默认显示
        holder.btnConfirm.setVisibility(View.VISIBLE);
        // The divider is only shown again together with the price strip, for unpaid bills.
        holder.vwDivider.setVisibility(View.GONE);
        holder.btnConfirm.setTextColor(mContext.getResources().getColorStateList(R.color.red_white_text_color));
        holder.btnConfirm.setBackgroundResource(R.drawable.shape_red);

        final boolean isHasPayed = Utils.isHasPayed(billInfo.currentStatus);
        // isBeehive is simply the negation of isDirectBill.
        boolean isBeehive = Utils.isDirectBill(billInfo.billType) ? false : true;//蜂巢单子
        boolean isAutoBill = Utils.isAutoBill(billInfo.billType);

        // Unpaid bills of both kinds show the price from changeF2Y, the divider and a 付款 button.
        // Paid non-direct bills that are auto bills hide the button. Every other paid bill gets a
        // black-styled 再来一单 button.
        if(isBeehive) {//蜂巢运单
            if (!isHasPayed) {
                holder.llPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(Utils.changeF2Y(billInfo.price));
                holder.btnConfirm.setText("付款");
                holder.vwDivider.setVisibility(View.VISIBLE);
            } else {
                if (isAutoBill) { ///自助发件
                    holder.btnConfirm.setVisibility(View.GONE);
                    // This sets the same status text that was already set above.
                    holder.tvBillStatus.setText(Utils.getCurrentStateDescribe(billInfo.billType, billInfo.currentStatus));
                } else {
                    holder.btnConfirm.setText("再来一单");
                    holder.btnConfirm.setTextColor(Color.BLACK);
                    holder.btnConfirm.setBackgroundResource(R.drawable.shape_black);
                }
            }

        } else {//直送运单
            if(!isHasPayed){
                holder.llPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(Utils.changeF2Y(billInfo.price));
                holder.btnConfirm.setText("付款");
                holder.vwDivider.setVisibility(View.VISIBLE);
            } else {
                holder.btnConfirm.setText("再来一单");
                holder.btnConfirm.setTextColor(Color.BLACK);
                holder.btnConfirm.setBackgroundResource(R.drawable.shape_black);
            }
        }

        // The listener is replaced on each bind and captures the final billInfo, so a recycled
        // holder always acts on the bill it currently shows.
        holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOperation(billInfo.currentStatus, billInfo);
            }
        });


        holder.rlReceiverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.onItemClick(billInfo);
            }
        });
    }

    /**
     * 确认运单按钮操作类型
     * @param nCurrentState
     */
    private void confirmOperation(int nCurrentState, BillInfo billInfo){
        // Utils.getCurrentState(nCurrentState) picks the action. State 0 confirms the bill. State
        // 16 repeats the order if paid and opens payment if not. States 32 and 64 repeat the
        // order. Any other value does nothing. The button label is chosen from isHasPayed alone,
        // not from this state.
        switch (Utils.getCurrentState(nCurrentState)){
            case 0:
                mFragment.onConfirmBill(billInfo);
                break;
            case 16:
                if(Utils.isHasPayed(nCurrentState)){
                    mFragment.onAgainBill(billInfo);
                }else {
                    mFragment.onPayment(billInfo);
                }
                break;
            case 32:
            case 64:
                mFragment.onAgainBill(billInfo);
                break;
        }
    }

    /**
     * Each child view is looked up by id once, when the holder is built, so binding does no
     * further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTimeCreation;
        TextView tvBillType;
        TextView tvBillStatus;
        LinearLayout llPrice;
        TextView tvPrice;
        TextView tvReceiverAddress;
        TextView tvReceiverAddressDetail;
        TextView tvReceiverName;
        TextView tvReceiverPhone;
        TextView tvSignCode;
        RelativeLayout rlReceiverInfo;
        Button btnConfirm;
        Button btnEvaluate;
        View vwDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTimeCreation = (TextView) itemView.findViewById(R.id.tv_time_creation);
            tvBillType = (TextView) itemView.findViewById(R.id.tv_bill_type);
            tvBillStatus = (TextView) itemView.findViewById(R.id.tv_bill_state);
            llPrice = (LinearLayout) itemView.findViewById(R.id.ll_bill_price);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_bill_price);
            tvReceiverAddress = (TextView) itemView.findViewById(R.id.tv_receiver_address);
            tvReceiverAddressDetail = (TextView) itemView.findViewById(R.id.tv_receiver_address_detail);
            tvReceiverName = (TextView) itemView.findViewById(R.id.tv_name);
            tvReceiverPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvSignCode = (TextView) itemView.findViewById(R.id.tv_sign_code);
            rlReceiverInfo = (RelativeLayout) itemView.findViewById(R.id.rl_receiver_info);
            btnConfirm = (Button) itemView.findViewById(R.id.btn_confirm);
            btnEvaluate = (Button) itemView.findViewById(R.id.btn_evaluate);
            vwDivider = itemView.findViewById(R.id.vw_divider);
        }
    }

}
