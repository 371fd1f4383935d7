/*
 * Renders in-transit bills in a RecyclerView using the same row layout as AdapterBillFinished, and
 * passes row taps to FragmentTrasiting. Each bind fills in the bill type, receiver details, status
 * and sign code. It then styles the reminder button from a per-bill counter stored in PrefUtils
 * under Notify_Time_Key followed by the bill id. When the counter reaches 3, the button is greyed
 * out and a tap only shows a toast. Below 3, a tap calls onNotifyReceiver with this adapter and
 * the bill. The finished-bill adapter deletes the same counter when it binds that bill.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.bill.BaseFragment;
import sjz.cn.bill.placeorder.bill.FragmentTrasiting;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class AdapterBillTransiting extends RecyclerView.Adapter<AdapterBillTransiting.ViewHolder> {
    List<BillInfo> mListData;
    Context mContext;
    FragmentTrasiting mFragment;

    /**
     * The list is kept by reference, so changes the fragment makes to it appear after the adapter
     * is notified.
     */
    public AdapterBillTransiting(Context context, FragmentTrasiting fragment,List<BillInfo> mListData) {
        mContext = context;
        mFragment = fragment;
        this.mListData = mListData;
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This inflates the same row layout as the finished list, with a null parent, so the row
        // root's layout width and height attributes are not applied.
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

        // String concatenation prints a null address part as the text "null".
        holder.tvReceiverAddress.setText(billInfo.targetAddress + " " + billInfo.targetUserInputAddress);
        holder.tvReceiverAddressDetail.setText(billInfo.targetAddressDetail);
        holder.tvReceiverName.setText(billInfo.receiverName);
        holder.tvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        holder.tvBillStatus.setText(Utils.getCurrentStateDescribe(billInfo.billType, billInfo.currentStatus));

        // The sign code is set and shown for every in-transit bill, unlike the finished list,
        // which shows it only for state 4096.
        holder.tvSignCode.setText("收件码：" + billInfo.signCode);
        holder.btnConfirm.setText("再来一单");
        holder.btnNotifyReceiver.setVisibility(View.VISIBLE);

        // The counter is read once per bind and captured as final; the click handler uses this
        // snapshot, so a counter changed elsewhere only takes effect after the row is rebound.
        final int times =  PrefUtils.getInt(ActivityMainBill.Notify_Time_Key +billInfo.billId,0);
        // A missing key reads as 0; counts 0 to 2 get the red background and main-colour text, and
        // 3 or more get the disabled drawable with white text.
        if (times>=3){
            holder.btnNotifyReceiver.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            holder.btnNotifyReceiver.setTextColor(Color.WHITE);
        }else{
            holder.btnNotifyReceiver.setBackgroundResource(R.drawable.shape_red);
            holder.btnNotifyReceiver.setTextColor(ContextCompat.getColor(mContext,R.color.app_main_color));
        }

        // These settings are applied on every bind, so a recycled holder always shows the sign
        // code and hides the price and evaluate button.
        holder.tvSignCode.setVisibility(View.VISIBLE);
        holder.llPrice.setVisibility(View.GONE);
        holder.btnEvaluate.setVisibility(View.GONE);

        holder.rlReceiverInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.onItemClick(billInfo);
            }
        });

        // 派件提醒
        holder.btnNotifyReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The check uses the same threshold of 3 as the styling above, so a greyed-out
                // button never reaches the fragment and only shows a toast.
                if (times >=3){
                    MyToast.showToast(mContext,"已发送短信超过最大次数3次!",Toast.LENGTH_SHORT);
                }else{
                    // The fragment receives this adapter together with the bill that was tapped.
                    mFragment.onNotifyReceiver(AdapterBillTransiting.this, billInfo);
                }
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
                // The callback only hides the button on this holder and does not change billInfo.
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
     * Looks up the same widgets as the finished-list holder plus the reminder button btn_notify,
     * and has no divider field.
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

        Button btnNotifyReceiver, btnConfirm, btnEvaluate;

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

            btnNotifyReceiver = (Button) view.findViewById(R.id.btn_notify);
            btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            btnEvaluate = (Button) view.findViewById(R.id.btn_evaluate);
        }
    }
}
