/*
 * Binds BillInfo records into item_bill_list_send rows in one of four page modes chosen by
 * pageType. The two normal modes (send and receive) show contact names, addresses and the order
 * time. The two post modes instead show node, renter and target details with a post status label.
 * Each bind hides every action button through resetBtn, shows again the ones the bill's
 * currentStatus and the page mode allow, and then attaches click handlers through initListener.
 * Most clicks are passed to the OnOperationListener with the row position, while some start
 * activities for result, so the context must be an Activity.
 */
package sjz.cn.bill.placeorder.bill_new.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean;
import sjz.cn.bill.placeorder.bill_new.post.ActivityPostBill;
import sjz.cn.bill.placeorder.bill_new.post.ActivityReceiveBoxPost;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class MyAdapterBillSend extends RecyclerView.Adapter<MyAdapterBillSend.ViewHolder> {
    Context mContext;
    /**
     * This is the caller's list itself, not a copy; getItemCount and every bind read it directly,
     * so caller changes appear once the adapter is notified.
     */
    List<BillInfo> mList;

    /**
     * Values 1 and 2 take the normal branch of onBindViewHolder and all other values take the post
     * branch; inside each branch, send and receive pages are then compared one by one for their
     * button rules.
     */
    public static final int PAGE_TYPE_NORMAL_SEND = 1;
    public static final int PAGE_TYPE_NORMAL_REC = 2;
    public static final int PAGE_TYPE_POST_SEND = 3;
    public static final int PAGE_TYPE_POST_REC = 4;

    /**
     * The constructor replaces this default; the field is read both at bind time and at the moment
     * an item is clicked.
     */
    int pageType = PAGE_TYPE_NORMAL_SEND;

    /**
     * Request code shared by both screens this adapter starts, so the host's onActivityResult sees
     * 16 whichever of them returned.
     */
    public static final int REQUEST_CODE_FOR_DETAIL = 16;


    /**
     * Click handlers call this with no null check, so it must be non-null whenever a row can be
     * tapped.
     */
    OnOperationListener listener;

    /**
     * pageType is expected to be one of the four PAGE_TYPE constants; any other value is bound as
     * a post row, and its item clicks open ActivityPostBill.
     */
    public MyAdapterBillSend(Context context, List<BillInfo> list, int pageType, OnOperationListener listener) {
        mContext = context;
        mList = list;
        this.pageType = pageType;
        this.listener = listener;
    }

    /**
     * Clicks read the field when they happen, so rows already on screen route by the new mode at
     * once, but their texts and buttons keep the old mode until they are rebound.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bill_list_send, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BillInfo billInfo = mList.get(position);
        Utils.setItemShadowTopMargin(holder.mrlContent, position);
        if (pageType == PAGE_TYPE_NORMAL_SEND
                || pageType == PAGE_TYPE_NORMAL_REC){
            holder.mtvUserSrc.setText(billInfo.sourceContactName);
            holder.mtvUserTar.setText(billInfo.targetContactName);
            holder.mtvAddressSrc.setText(billInfo.getSourceCompleteDetailAddress());
            holder.mtvAddressTar.setText(billInfo.getTargetCompleteDetailAddress());

            // In normal modes the status text comes from the shared Utils lookup, which also takes
            // deliveryType; post modes use getPostStatusDes instead.
            holder.mtvStatus.setText(Utils.getBillStatusDes(billInfo.currentStatus, billInfo.deliveryType));
            holder.mtvAddressSrc.setVisibility(View.VISIBLE);
            // Rows are recycled, so this reset must run before any status rule; otherwise a button
            // shown for the bill previously bound to this holder would stay visible.
            resetBtn(holder);

            holder.mtvTime.setText(Utils.transBillTime(billInfo.creationTime , false) + "下单");

            boolean isDirectBill=Utils.isDirectBill(billInfo.deliveryType);


            if (pageType == PAGE_TYPE_NORMAL_SEND) {
                holder.mtvTime.setVisibility(View.VISIBLE);
                holder.mtvEstimatedPickupTime.setVisibility(BillUtils.isShowEstimatedPickupTime(true,billInfo.currentStatus)&&!TextUtils.isEmpty(billInfo.estimatedPickupTime) ? View.VISIBLE : View.GONE);
                holder.mtvTypeTag.setVisibility(isDirectBill?View.VISIBLE:View.GONE);
                holder.mtvEstimatedPickupTime.setText( "预约" + setFormatPickupTime(billInfo) +"取件");
                holder.mtvEstimatedPickupTime.setVisibility(View.GONE);
                // True for any pickup type that BillUtils.isDoorBill rejects; it decides the QR
                // code button for statuses 1 to 3 and the pay button for status 30.
                boolean isNotShowWechatTag =!BillUtils.isDoorBill(billInfo.pickupType);
                // Send page: each status adds a fixed set of buttons back after the reset. For
                // example, status 4 shows order, logistics and pay, and status 5 shows the light
                // logistics button instead of the plain one. Any status not listed, such as 13,
                // leaves every button hidden.
                switch (billInfo.currentStatus) {
                    case 1:
                    case 2:
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvQrcode.setVisibility(isNotShowWechatTag?View.VISIBLE:View.GONE);
                        break;
                    case 3:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        holder.mtvQrcode.setVisibility(isNotShowWechatTag?View.VISIBLE:View.GONE);
                        break;
                    case 4:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        holder.mtvPay.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogisticsLight.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        break;
                    case 16:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        holder.mtvComment.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        break;
                    case 26:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        holder.mtvComment.setVisibility(View.VISIBLE);
                        break;
                    case 30:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        holder.mtvPay.setVisibility(isNotShowWechatTag?View.VISIBLE:View.GONE);
                        break;
                    case 50:
                        holder.mtvOrder.setVisibility(View.VISIBLE);
                        holder.mtvLogistics.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else {
                // Receive page: status 8 adds confirm next to logistics, status 16 adds comment
                // next to logistics, and every other status shows only the light logistics button.
                holder.mtvTime.setVisibility(View.VISIBLE);
                holder.mtvEstimatedPickupTime.setVisibility((View.GONE));
                if (billInfo.currentStatus == 8){
                    holder.mtvLogistics.setVisibility(View.VISIBLE);
                    holder.mtvConfirm.setVisibility(View.VISIBLE);
                }else if (billInfo.currentStatus == 16){
                    holder.mtvComment.setVisibility(View.VISIBLE);
                    holder.mtvLogistics.setVisibility(View.VISIBLE);
                }else{
                    holder.mtvLogisticsLight.setVisibility(View.VISIBLE);
                }
            }
            //物流数据显示判断
            if (!isDirectBill){
                // This runs after both the send and receive rules, so for a bill that
                // Utils.isDirectBill rejects it overrides the status choice; for example, a
                // non-direct status 4 send bill ends with only the order and pay buttons.
                holder.mtvLogistics.setVisibility(View.GONE);
                holder.mtvLogisticsLight.setVisibility(View.GONE);
            }
        }else{
            // Post modes reuse the four text fields for other data: the node name on the
            // source-user line, the target address plus user input on the target-user line, and
            // the renter's and target contact's name and phone, each joined by a space.
            holder.mtvAddressSrc.setVisibility(View.VISIBLE);
            holder.mtvUserSrc.setText(billInfo.nodalpointName);
            holder.mtvUserTar.setText(billInfo.targetAddress+billInfo.targetAddressUserInput);
            holder.mtvAddressSrc.setText(billInfo.renterName+' '+billInfo.renterPhoneNumber);
            holder.mtvAddressTar.setText(billInfo.targetContactName+' '+billInfo.targetContactPhoneNumber);
            holder.mtvStatus.setText(getPostStatusDes(billInfo.currentStatus));
            // In post modes creationTime is shown as received, without the Utils.transBillTime
            // conversion used by the normal modes.
            holder.mtvTime.setText(billInfo.creationTime);
            resetBtn(holder);
            if (billInfo.currentStatus==5&& pageType==PAGE_TYPE_POST_REC){
                //待收取状态且是收件页面
                holder.mtvSetRecoverTime.setVisibility(View.VISIBLE);
            }else{
                holder.mtvSetRecoverTime.setVisibility(View.GONE);
            }
            if (billInfo.currentStatus==2
                    &&pageType==PAGE_TYPE_POST_SEND){
                //待确认状态，且是寄件页面
                holder.mtvCancelPost.setVisibility(View.VISIBLE);
            }else{
                holder.mtvCancelPost.setVisibility(View.GONE);
            }

        }
        // Handlers are attached again on every bind, so the position each one captures is the one
        // bound to this holder now.
        initListener(holder, position);
    }

    private void initListener(ViewHolder holder, final int position) {
        // In normal modes the item click goes to listener.onEnter. In post modes it opens
        // ActivityPostBill directly, passing only the bill's userBillId in a MemberPostBillBean
        // under bill_data. The cast to Activity throws if the adapter was built with a context
        // that is not an Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageType == PAGE_TYPE_NORMAL_SEND ||pageType == PAGE_TYPE_NORMAL_REC){
                    listener.onEnter(position);
                }else{
                    Intent intent = new Intent(mContext, ActivityPostBill.class);
                    MemberPostBillBean dataBean = new MemberPostBillBean();
                    dataBean.billId = mList.get(position).userBillId;
                    intent.putExtra("bill_data", dataBean);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_FOR_DETAIL);
                }

            }
        });
        // Each of the following buttons passes its click to its matching listener method with the
        // bound position; both logistics buttons call onLogistcs.
        holder.mtvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onComment(position);
            }
        });

        holder.mtvNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNotice(position);
            }
        });
        holder.mtvQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQrcode(position);
            }
        });
        holder.mtvLogisticsLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogistcs(position);
            }
        });

        holder.mtvLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLogistcs(position);
            }
        });

        holder.mtvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPay(position);
            }
        });

        holder.mtvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrder(position);
            }
        });

        holder.mtvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(position);
            }
        });

        holder.mtvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDel(position);
            }
        });

        holder.mtvSetRecoverTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ActivityReceiveBoxPost with the same bill_data bean plus page_type_data
                // set to true, using the same request code as the detail screen; this also needs
                // an Activity context.
                Intent intent=new Intent(mContext,ActivityReceiveBoxPost.class);
                MemberPostBillBean dataBean = new MemberPostBillBean();
                dataBean.billId = mList.get(position).userBillId;
                intent.putExtra("page_type_data", true);
                intent.putExtra("bill_data", dataBean);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_FOR_DETAIL);
            }
        });

        holder.mtvCancelPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelPost(position);
            }
        });
    }

    /**
     * Hides all eleven action buttons; both bind branches call this before showing the buttons
     * their rules allow.
     */
    private void resetBtn(ViewHolder holder) {
        holder.mtvComment.setVisibility(View.GONE);
        holder.mtvNotice.setVisibility(View.GONE);
        holder.mtvLogistics.setVisibility(View.GONE);
        holder.mtvPay.setVisibility(View.GONE);
        holder.mtvLogisticsLight.setVisibility(View.GONE);
        holder.mtvQrcode.setVisibility(View.GONE);
        holder.mtvOrder.setVisibility(View.GONE);
        holder.mtvConfirm.setVisibility(View.GONE);
        holder.mtvDel.setVisibility(View.GONE);
        holder.mtvCancelPost.setVisibility(View.GONE);
        holder.mtvSetRecoverTime.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds each view once per inflated row, so binding only sets text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mrlContent;
        TextView mtvUserSrc;
        TextView mtvAddressSrc;
        TextView mtvUserTar;
        TextView mtvAddressTar;
        TextView mtvStatus;
        TextView mtvTime;
        TextView mtvEstimatedPickupTime;
        TextView mtvTypeTag;

        TextView mtvComment;
        TextView mtvNotice;
        TextView mtvLogistics;
        TextView mtvQrcode;
        TextView mtvPay;
        TextView mtvLogisticsLight;
        TextView mtvOrder;
        TextView mtvConfirm;
        TextView mtvDel;
        TextView mtvSetRecoverTime;
        TextView mtvCancelPost;

        public ViewHolder(View itemView) {
            super(itemView);
            mtvDel = itemView.findViewById(R.id.tv_del);
            mrlContent =  itemView.findViewById(R.id.rl_content);
            mtvConfirm = itemView.findViewById(R.id.tv_confirm);
            mtvUserSrc =  itemView.findViewById(R.id.tv_source_user);
            mtvAddressSrc =  itemView.findViewById(R.id.tv_source_address);
            mtvUserTar =  itemView.findViewById(R.id.tv_target_user);
            mtvAddressTar =  itemView.findViewById(R.id.tv_target_address);
            mtvStatus =  itemView.findViewById(R.id.tv_status);
            mtvTime =  itemView.findViewById(R.id.tv_time);
            mtvEstimatedPickupTime = itemView.findViewById(R.id.tv_estimate_pickup_time);
            mtvTypeTag = itemView.findViewById(R.id.tv_type_tag);
            mtvComment =  itemView.findViewById(R.id.tv_comment);
            mtvNotice =  itemView.findViewById(R.id.tv_notice);
            mtvLogistics =  itemView.findViewById(R.id.tv_logistics);
            mtvQrcode =  itemView.findViewById(R.id.tv_qrcode);
            mtvPay =  itemView.findViewById(R.id.tv_pay);
            mtvLogisticsLight =  itemView.findViewById(R.id.tv_logistics_light);
            mtvOrder = itemView.findViewById(R.id.tv_order);
            mtvSetRecoverTime = itemView.findViewById(R.id.tv_set_time);
            mtvCancelPost = itemView.findViewById(R.id.tv_cancel_post);

        }
    }

    /**
     * 预约取件时间的显示：
     * 若预约时间-下单时间不超过1h，则统一显示一小时内；
     * 否则显示【预约时间前一小时-预约时间】，同一天时前缀为今天/明天/后天或月-日；
     * 跨天时两端均显示【月-日+空格+时间】。
     */
    public static String setFormatPickupTime(BillInfo billInfo) {
        // Only an empty pickup time returns early; a missing or malformed creationTime makes parse
        // throw, and the catch below then returns an empty string as well.
        if (TextUtils.isEmpty(billInfo.estimatedPickupTime)) return "";
        // Both timestamps must be a date followed by a 24-hour time with seconds in this pattern;
        // the rest of the method relies on both parses succeeding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date estimatedTime = sdf.parse(billInfo.estimatedPickupTime);
            Date creationTime = sdf.parse(billInfo.creationTime);
            long dif = estimatedTime.getTime() - creationTime.getTime();
            // The limit is 3,600,000 ms. For example, created at 10:00 with pickup at 10:45 gives
            // 2,700,000 and returns the within-an-hour label. A pickup time earlier than the
            // creation time gives a negative difference and the same label.
            if (dif <= 1000 * 60 * 60){
                return "一小时内";
            }

            SimpleDateFormat sdfMonthDay = new SimpleDateFormat("MM-dd");
            SimpleDateFormat sdfHourTime = new SimpleDateFormat("HH:mm");

            // The midnights of today and the next three days come from this GMT+08:00 calendar,
            // each found by adding one day to the one before.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long afterDay_1 = calendar.getTime().getTime(); //今天0点
            calendar.add(Calendar.DATE, 1);
            long afterDay_2 = calendar.getTime().getTime(); //明天0点
            calendar.add(Calendar.DATE, 1);
            long afterDay_3 = calendar.getTime().getTime(); //后天0点
            calendar.add(Calendar.DATE, 1);
            long afterDay_4 = calendar.getTime().getTime(); //大后天0点
            calendar.setTime(estimatedTime);
            String showTime = sdfMonthDay.format(estimatedTime);
            String showHourTime = sdfHourTime.format(estimatedTime);
            String pickupTime;

            // The prefix depends on which half-open day interval the pickup instant falls in;
            // anything before today's midnight, or at or after the fourth midnight, uses its
            // month-day plus a space instead.
            if (estimatedTime.getTime() >= afterDay_1 && estimatedTime.getTime() < afterDay_2){
                pickupTime = "今天";
            }else if (estimatedTime.getTime() >= afterDay_2 && estimatedTime.getTime() < afterDay_3) {
                pickupTime = "明天";
            }else if (estimatedTime.getTime() >= afterDay_3 && estimatedTime.getTime() < afterDay_4){
                pickupTime = "后天";
            }else {
                pickupTime =  showTime + " ";
            }
            // The calendar now holds the pickup time, and one hour is subtracted to get the window
            // start. For example, a pickup tomorrow at 15:30 gives 14:30 on the same month-day, so
            // the result is the tomorrow prefix followed by 14:30-15:30. A pickup at 00:30 gives
            // 23:30 on the previous day; the month-days differ, so the prefix is dropped and both
            // ends are written as month-day plus time.
            calendar.add(Calendar.HOUR, -1);
            String hourTime = sdfHourTime.format(calendar.getTime());
            String monthDayTime = sdfMonthDay.format(calendar.getTime());
            if (!TextUtils.equals(showTime, monthDayTime)){
                pickupTime = monthDayTime + " " + hourTime + "-" + showTime + " " + showHourTime;
            }else {
                pickupTime += hourTime + "-" + showHourTime;
            }
            return pickupTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The initial label is replaced in every branch. Statuses 5 and 6 share one label, and any
     * status outside 1 to 8 gives an empty string, which leaves the status line blank.
     */
    private String getPostStatusDes(int status){
        String des = "待收取";
        if (status == 1){
            des = "未付款";
        }else if (status == 2){
            des = "待确认";
        }else if (status == 4){
            des = "已确认";
        }else if (status == 3){
            des = "已取消";
        }else if (status == 5
                    || status == 6){
            des = "待收取";
        }else if (status == 7){
            des = "已收取";
        }else if (status == 8){
            des = "已回收";
        }else{
            des = "";
        }
        return des;
    }

    /**
     * Each callback gets the position captured at bind time, so the host can find the bill by
     * indexing the list it passed to the constructor.
     */
    public interface OnOperationListener {
        void onLogistcs(int position);
        void onNotice(int position);
        void onComment(int position);
        void onPay(int position);
        void onCancel(int position);
        void onQrcode(int position);
        void onOrder(int position);
        void onConfirm(int position);
        void onDel(int position);
        void onEnter(int position);
        void onCancelPost(int position);
    }

}
