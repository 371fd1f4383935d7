/*
 * Renders finished bills in a RecyclerView, one item_list_frame_bill_base row per BillInfo, and
 * forwards row taps to the owning FragmentFinished. Binding fills in the creation time, the type
 * label, the receiver details with a masked phone number, and the status text. It then resets the
 * optional widgets to defaults and adjusts them by the state from Utils.getCurrentState: state 2
 * hides the divider, and state 4096 shows the sign code plus, if the bill is unrated, an evaluate
 * button. Each bind also deletes the bill's reminder counter in PrefUtils, the same key
 * AdapterBillTransiting reads to limit receiver reminders.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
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
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.bill.BaseFragment;
import sjz.cn.bill.placeorder.bill.FragmentFinished;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class AdapterBillFinished extends RecyclerView.Adapter<AdapterBillFinished.ViewHolder> {
    List<BillInfo> mListData;
    Context mContext;
    FragmentFinished mFragment;

    /**
     * The list is kept by reference, so changes the fragment makes to it appear after the adapter
     * is notified.
     */
    public AdapterBillFinished(Context context, FragmentFinished fragment, List<BillInfo> mListData) {
        mContext = context;
        mFragment = fragment;
        this.mListData = mListData;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so onBindViewHolder is never reached with a null
        // list.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the row root's own layout width and height attributes are not
        // applied when inflating.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_frame_bill_base, null);
        ViewHolder vholder = new ViewHolder(view);
        return vholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BillInfo billInfo = mListData.get(position);

        holder.tvTimeCreation.setText(Utils.getHourTime(billInfo.creationTime));
        // 设置订单类型
        if (Utils.isDirectBill(billInfo.billType)) { // 直送单
            holder.tvBillType.setVisibility(View.VISIBLE);
            holder.tvBillType.setText("直送");
        } else {
            String billTypeText = Utils.isDoorBill(billInfo.billType) ? "上门取件" : "自主发件";
            holder.tvBillType.setVisibility(View.VISIBLE);
            holder.tvBillType.setText(billTypeText);
        }
        // String concatenation prints a null targetAddress or targetUserInputAddress as the text
        // "null".
        holder.tvReceiverAddress.setText(billInfo.targetAddress + " " + billInfo.targetUserInputAddress);
        holder.tvReceiverAddressDetail.setText(billInfo.targetAddressDetail);
        holder.tvReceiverName.setText(billInfo.receiverName);
        holder.tvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        holder.tvBillStatus.setText(Utils.getCurrentStateDescribe(billInfo.billType, billInfo.currentStatus));

        // These defaults are applied before the state switch so that a recycled holder last bound
        // to a signed bill does not keep its sign code or evaluate button.
        holder.btnConfirm.setVisibility(View.VISIBLE);
        holder.vwDivider.setVisibility(View.VISIBLE);
        holder.tvSignCode.setVisibility(View.GONE);
        holder.btnEvaluate.setVisibility(View.GONE);
        holder.llPrice.setVisibility(View.GONE);

        // Any state other than 2 or 4096 keeps the defaults above: the confirm button and divider
        // are shown, and the sign code, evaluate button and price are hidden.
        switch (Utils.getCurrentState(billInfo.currentStatus)) {
            case 2: // 订单取消
                holder.vwDivider.setVisibility(View.GONE);
                break;
            case 4096:// 设置 已签收的订单，
                // Both the state and the rated check read the same billInfo.currentStatus value; a
                // bill that is already rated keeps the evaluate button hidden.
                if(!Utils.isHasRated(billInfo.currentStatus)){// 如果没有评价过
                    holder.btnEvaluate.setVisibility(View.VISIBLE);
                }
                holder.vwDivider.setVisibility(View.VISIBLE);
                holder.tvSignCode.setVisibility(View.VISIBLE);
                holder.tvSignCode.setText("收件码：" + billInfo.signCode);
                break;
        }
        // Runs on every bind, so the bill's reminder counter is dropped as soon as the finished
        // row is displayed.
        deleteLocalNotifyTimes(billInfo.billId);

        holder.rlReceiverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.onItemClick(billInfo);
            }
        });


        // 再来一单(重新下单)
        holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.onAgainBill(billInfo); // 重新下单
            }
        });

        // 提交订单评价
        holder.btnEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback only hides the button on this holder and leaves billInfo unchanged,
                // so a later rebind decides the button's visibility again from currentStatus.
                mFragment.onEvaluate(billInfo, new BaseFragment.BillStatusChangeListener() {
                    @Override
                    public void isChangeBillStatus(boolean changeBillStatus) {
                        holder.btnEvaluate.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * The key is Notify_Time_Key with the bill id appended, for example Notify_Time_Key followed
     * by "57" for bill 57; the contains check means remove is only called when the key exists.
     */
    private void deleteLocalNotifyTimes(int billId){
        if(PrefUtils.contains(ActivityMainBill.Notify_Time_Key +billId)){
            PrefUtils.remove(ActivityMainBill.Notify_Time_Key +billId);
        }

    }


    /**
     * Resolves each child view once when the holder is created; onBindViewHolder then only sets
     * values and visibility.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTimeCreation,
                tvBillType,
                tvBillStatus,
                tvPrice,
                tvReceiverAddress,
                tvReceiverAddressDetail,
                tvReceiverName,
                tvReceiverPhone, tvSignCode;
        LinearLayout llPrice;

        RelativeLayout rlReceiverInfo;
        View vwDivider;

        Button btnConfirm, btnEvaluate;

        public ViewHolder(View view) {
            super(view);
            tvTimeCreation = (TextView) view.findViewById(R.id.tv_time_creation);
            tvBillType = (TextView) view.findViewById(R.id.tv_bill_type);
            tvBillStatus = (TextView) view.findViewById(R.id.tv_bill_state);

            llPrice = (LinearLayout) view.findViewById(R.id.ll_bill_price);
            tvPrice = (TextView) view.findViewById(R.id.tv_bill_price);

            tvReceiverAddress = (TextView) view.findViewById(R.id.tv_receiver_address);
            tvReceiverAddressDetail = (TextView) view.findViewById(R.id.tv_receiver_address_detail);
            tvReceiverName = (TextView) view.findViewById(R.id.tv_name);
            tvReceiverPhone = (TextView) view.findViewById(R.id.tv_phone);
            tvSignCode = (TextView) view.findViewById(R.id.tv_sign_code);


            rlReceiverInfo = (RelativeLayout) view.findViewById(R.id.rl_receiver_info);

            btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnEvaluate = (Button) view.findViewById(R.id.btn_evaluate);
            vwDivider = view.findViewById(R.id.vw_divider);
        }
    }
}
