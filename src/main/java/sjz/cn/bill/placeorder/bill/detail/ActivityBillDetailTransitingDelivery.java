/*
 * Shows the detail screen for a bill that has been picked up but not yet delivered. It fills its
 * views from the BillInfo passed under "key_bill_info" and handles taps: SMS notice to the
 * receiver (capped at three per bill by a PrefUtils counter), rating, live location, calling the
 * deliveryman, reordering and price detail. Push messages from NotifyActivity arrive in
 * localMsgCallBack. A push saying the bill reached the state 4096 opens the finish screen, and a
 * push naming a deliveryman redraws that block. Server replies come back through TaskHttpPost
 * callbacks. mBillId and mBillInfo are the state shared by every handler.
 */
package sjz.cn.bill.placeorder.bill.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityServiceComment;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 已结单还未送达
 */


public class ActivityBillDetailTransitingDelivery extends NotifyActivity {

    /**
     * Progress overlay, shown only while the first price detail query is waiting for its reply.
     */
    View mProgress;

    ImageView mivArrowFold;

    TextView mtvTargetAddress;
    TextView mtvReceiverName;
    TextView mtvReceiverPhone;

    /**
     * Second set of address and receiver views. showData writes the same text into them as into
     * the first set, plus the detail address.
     */
    TextView mtvTargetAddress1;
    TextView mtvTargetAddressDetail;
    TextView mtvReceiverName1;
    TextView mtvReceiverPhone1;

    /**
     * Sender panel that click_unfoldInfo shows and click_foldInfo and click_empty_block hide.
     */
    RelativeLayout mrlSenderInfo;
    TextView mtvSenderName;
    TextView mtvSenderPhone;

    TextView mtvBillStatus;
    RelativeLayout mrlBillUnToken;
    RelativeLayout mrlBillToken;

    ImageView mivDeliverPhoto;
    TextView mtvDeliverName;
    TextView mtvBillNumber;
    TextView mtvRateScore;

    RelativeLayout mrlGoodsType;
    TextView mtvGoodsType;
    TextView mtvWeight;
    TextView mtvOrderTime;
    TextView mtvPickUpTime;
    TextView mtvEvaluateCost;
    RelativeLayout mrlPickUpTime;

    Button mbtnNotify;
    Button mbtnEvaluate;

    TextView mtvBillSerialNumber;

    TextView mtvSignCode;
    TextView mtvLockId;
    /**
     * Overlay shown when a bill query reply maps to state 4096. It stays up for the 3000 ms before
     * the screen switches to the finish view.
     */
    View mDlgHasSign;

    private Intent mIntent;
    /**
     * The bill on display. It is set from the intent, replaced by a query reply, and changed in
     * place by push handlers, which assume it is non-null.
     */
    private BillInfo mBillInfo;
    /**
     * Tag given to PostCallBackImpl and sent back as Message.what, so dealWithResult can pick its
     * branch.
     */
    private final int QUERY_BILL = 0x65;
    /**
     * Stays 0 when no BillInfo extra arrives. Preference keys and requests then use bill id 0.
     */
    int mBillId = 0;

    Gson mGson = new Gson();
    /**
     * Cached price detail helper: null means not fetched yet, or the last fetch failed.
     */
    PriceDetailUtils mPriceDetailUtils;

    /**
     * Default face type, overwritten in onCreate by the KEY_FACE_TAG extra when one is present.
     */
    int mface_type = Beehive_AutoBillActivity.face_framemain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_transiting_delivery);
        mIntent = getIntent();
        mface_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        // initView must run before initData, because showData writes into the views found there.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume calls reset and each pause calls restore, so the two calls bracket the time
        // this screen is in the foreground.
        TaskQueryMessage.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskQueryMessage.restore();
    }

    private void initView() {
        mProgress = findViewById(R.id.view_progress);

        mivArrowFold = (ImageView) findViewById(R.id.iv_arrow_down);

        mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);

        mtvTargetAddress1 = (TextView) findViewById(R.id.tv_tar_address1);
        mtvTargetAddressDetail = (TextView) findViewById(R.id.tv_target_address_detail);
        mtvReceiverName1 = (TextView) findViewById(R.id.tv_receiver_name1);
        mtvReceiverPhone1 = (TextView) findViewById(R.id.tv_receiver_phone1);

        mrlSenderInfo = (RelativeLayout) findViewById(R.id.rl_sender_info_hide);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);

        mrlBillUnToken = (RelativeLayout) findViewById(R.id.rl_bill_status_send);
        mrlBillToken = (RelativeLayout) findViewById(R.id.rl_bill_status_token);
        mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status);
        mivDeliverPhoto = (ImageView) findViewById(R.id.iv_deliver_photo);
        mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
        mtvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
        mtvRateScore = (TextView) findViewById(R.id.tv_rate_score);

        mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        // Cost text colour is set to the black resource in code.
        mtvEvaluateCost.setTextColor(ContextCompat.getColor(this, R.color.black));
        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
        mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
        mtvLockId = (TextView) findViewById(R.id.tv_lock_id);

        mbtnNotify = (Button) findViewById(R.id.btn_notify);
        mbtnEvaluate = (Button) findViewById(R.id.btn_evaluate);

        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);

        mDlgHasSign = findViewById(R.id.layout_has_signed);

        // The main face type is also the default when the extra is missing, so the bottom bar is
        // hidden unless a caller passes another type.
        if (mface_type == Beehive_AutoBillActivity.face_framemain) {
            findViewById(R.id.rl_bottom_lable).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // If the extra is absent, showData is skipped and the views keep their layout text.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }

        //判断是否超过了发送最大限定次数
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3) {
            // The counter key is Notify_Time_Key joined with the bill id, so each bill keeps its
            // own count. A count of 3 or more gives the notify button the disabled look.
            mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            mbtnNotify.setTextColor(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches click_evaluate. Result code 256 from the comment screen hides
        // the evaluate button.
        if (requestCode == 100 && resultCode == 256) {
            mbtnEvaluate.setVisibility(View.GONE);
        }
    }

    /**
     * The button style is only visual; this check is what blocks a fourth SMS. The counter grows
     * only in send_sms_to_receiver's success branch.
     */
    public void click_nofify(View view) {
        //判断是否超过了发送最大限定次数
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3) {
            MyToast.showToast(this, "已发送短信超过最大次数3次!", Toast.LENGTH_SHORT);
            return;
        }

        //发送短信
        if (mBillInfo != null) {
            send_sms_to_receiver(mBillInfo.billId);
        }
    }

    /**
     * Passes the bill with the value 1 to ActivityMain's init_again_bill_data when that activity
     * is alive. It then closes the bill list and this screen either way; nothing happens when the
     * bill is null.
     */
    public void click_again_bill(View view) {
        if (mBillInfo != null) {
            Activity instance = ActivityManager.getInstance().getClsActivity(ActivityMain.class);

            if (instance != null) {
                ((ActivityMain) instance).init_again_bill_data(1, mBillInfo);
            }

            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();
        }
    }

    /**
     * mBillInfo is passed as it is, even if null. Result code 256 then lets onActivityResult hide
     * this button.
     */
    public void click_evaluate(View view) {
        Intent intent = new Intent(this, ActivityServiceComment.class);
        intent.putExtra("key_bill_info", mBillInfo);
        startActivityForResult(intent, 100);
    }

    /**
     * Shows the sender panel.
     */
    public void click_unfoldInfo(View view) {
        //展开下拉
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the sender panel.
     */
    public void click_foldInfo(View view) {
        //收起下拉
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * Tapping the empty area closes the sender panel the same way the fold arrow does.
     */
    public void click_empty_block(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * The first tap creates the helper and queries by mBillId. The view is disabled and the
     * progress overlay shown until the reply, so repeated taps cannot start more queries. A
     * successful result keeps the helper, so later taps only call showDialog without a network
     * call. A failure resets it to null, so the next tap retries.
     */
    public void onClickPriceDetail(final View view) {
        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this);
            view.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
            mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    mProgress.setVisibility(View.GONE);
                    view.setEnabled(true);

                    // The helper handles the reply and reports whether the query succeeded.
                    boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, response);
                    //查询详情报价失败
                    if (!isQuerySuccess) {
                        mPriceDetailUtils = null;
                    }
                }
            });
        } else {
            mPriceDetailUtils.showDialog();
        }
    }

    /**
     * A zero latitude or longitude counts as missing, so the location screen is not opened.
     */
    public void click_look_location(View view) {
        //跳转到实时跟踪界面
        if (mBillInfo == null || mBillInfo.targetLatitude == 0 || mBillInfo.targetLongitude == 0) {
            Toast.makeText(this, "订单信息不全,无法查看信息", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(ActivityBillDetailTransitingDelivery.this, ActivityDeliveryLocation.class);
        // The face type 1, bill id and receiver coordinates are the same extras the query reply
        // path sends to this screen.
        intent.putExtra("key_delivery_location_face_type", 1);
        intent.putExtra("bill_id", mBillInfo.billId);
        //收货地的经纬度
        intent.putExtra("bill_lat", mBillInfo.targetLatitude);
        intent.putExtra("bill_lng", mBillInfo.targetLongitude);
        startActivity(intent);
    }

    public void click_call(View view) {
        // Needs both a bill and a deliveryman phone number; the call itself goes through
        // NotifyActivity.makeCall.
        if (mBillInfo != null && mBillInfo.deliverymanPhoneNumber != null) {
            super.makeCall(this, mBillInfo.deliverymanPhoneNumber);
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridges TaskHttpPost to a Handler. onSuccess stores the reply in a field and sends an empty
     * message carrying the tag. handleMessage then calls dealWithResult on the Handler's looper
     * with that tag and stored reply. A second reply arriving before the message is handled would
     * overwrite the stored one.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {

        String response = null;
        int tag = -1;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            sendEmptyMessage(tag);
        }

    }

    private void dealWithResult(int tag, String response) {
        // A null reply, or the unset tag -1, shows the network error toast and stops.
        if (tag == -1 || response == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(response);
            // A reply without returnCode throws JSONException, which the catch below only prints.
            int returnCode = jsonObject.getInt("returnCode");

            switch (tag) {
                case QUERY_BILL:

                    if (returnCode == 0) {//订单信息详情
                        // The whole reply object is parsed as a BillInfo and replaces the current
                        // bill.
                        mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                        if (Utils.getCurrentState(mBillInfo.currentStatus) == 4096) {
                            //订单已完成
                            mDlgHasSign.setVisibility(View.VISIBLE);

                            // Refreshes the bill list if ActivityMainBill is still alive. The
                            // delayed runnable below then opens the finish screen with the new
                            // bill after 3000 ms, and the return skips the location screen.
                            Activity instance = ActivityManager.getInstance().getClsActivity(ActivityMainBill.class);
                            if (instance != null) {
                                ((ActivityMainBill) instance).refreshingListItem();
                            }

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ActivityBillDetailTransitingDelivery.this, ActivityBillDetailTransitingFinish.class);
                                    intent.putExtra("key_bill_info", mBillInfo);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 3000);
                            return;
                        }

                        // For any other state, it opens the live location screen with the same
                        // extras as click_look_location. This path does not check for zero
                        // coordinates.
                        Intent intent = new Intent(ActivityBillDetailTransitingDelivery.this, ActivityDeliveryLocation.class);
                        intent.putExtra("key_delivery_location_face_type", 1);
                        intent.putExtra("bill_id", mBillInfo.billId);
                        //收货地的经纬度
                        intent.putExtra("bill_lat", mBillInfo.targetLatitude);
                        intent.putExtra("bill_lng", mBillInfo.targetLongitude);
                        startActivity(intent);
                        return;

                    } else {
                        // Any nonzero return code only shows a failure toast.
                        Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:

                    // Other tags are ignored.
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示数据
     */
    private void showData(BillInfo data) {
        mtvSenderName.setText(data.senderName);
        // Phone numbers are passed through Utils.setPhoneSecret before display.
        mtvSenderPhone.setText(Utils.setPhoneSecret(data.senderPhoneNumber));

        // The map address and the user's typed address are joined with no separator: "X" and "Y"
        // display as "XY".
        mtvTargetAddress.setText(data.targetAddress + data.targetUserInputAddress);
        mtvReceiverName.setText(data.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(data.receiverPhoneNumber));

        mtvTargetAddress1.setText(data.targetAddress + data.targetUserInputAddress);
        mtvTargetAddressDetail.setText(data.targetAddressDetail);
        mtvReceiverName1.setText(data.receiverName);
        mtvReceiverPhone1.setText(Utils.setPhoneSecret(data.receiverPhoneNumber));

        // Status text depends on both billType and currentStatus.
        mtvBillStatus.setText(Utils.getCurrentStateDescribe(data.billType, data.currentStatus));

        // Reads goods types from mBillInfo rather than data. In initData's call both refer to the
        // same object.
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
        // objectWeight is divided by 1000 and shown with the kilogram label.
        mtvWeight.setText((data.objectWeight / 1000) + "公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(data.creationTime));

        // payedPrice passes through Utils.changeF2Y and is shown between the currency sign and the
        // yuan label.
        mtvEvaluateCost.setText("¥" + Utils.changeF2Y(data.payedPrice) + "元");
        // Pickup time, sign code and bill code are written only when present. Otherwise the layout
        // text stays.
        if (data.beginPickUpTime != null) {
            mtvPickUpTime.setText(Utils.transDate2DelSecond(data.beginPickUpTime));
        }

        // Keeps mBillId in line with whichever bill was last shown.
        mBillId = data.billId;

        if (data.signCode != null) {
            mtvSignCode.setText(data.signCode);
        }

        // An empty or null lock code shows the placeholder "无".
        if (!TextUtils.isEmpty(data.lockCode)) {
            mtvLockId.setText(data.lockCode);
        } else {
            mtvLockId.setText("无");
        }

        mrlBillToken.setVisibility(View.VISIBLE);
        //判断是否超过了发送最大限定次数
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3) {
            // Same three-send check as initData, applied with the id just taken from the shown
            // bill.
            mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            mbtnNotify.setTextColor(-1);
        }

        //设置订单编号
        if (mBillInfo.billCode != null) {
            mtvBillSerialNumber.setText(mBillInfo.billCode);
        }

        //初始化配送员信息
        showDeliverymanInfo(data);


    }

    /**
     * 显示配送员信息
     */
    private void showDeliverymanInfo(BillInfo billInfo) {
        //设置头像
        if (billInfo.deliverymanHeaderImageURL != null) {
            // The avatar is loaded only when a URL exists, with the default deliveryman drawable
            // passed to Utils.showImage.
            Utils.showImage(mivDeliverPhoto, billInfo.deliverymanHeaderImageURL, R.drawable.header_delivery_default);
        }

        //设置配送员名字
        if (billInfo.deliverymanTrueName != null) {
            mtvDeliverName.setText(billInfo.deliverymanTrueName);
        }
        //设置配送员评分
        String rateScore = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar));
        mtvRateScore.setText(rateScore);
        //设置配送员订单数
        mtvBillNumber.setText(billInfo.deliverymanBillCount + "单");
    }

    /**
     * 发送短信给收件人
     */
    private void send_sms_to_receiver(final int billId) {

        // Request body for the send_sms_to_receiver interface; %d takes the bill id.
        final String jsonData = String.format(
                "{\n" +
                        "    \"interface\": \"send_sms_to_receiver\",\n" +
                        "    \"billId\": %d\n" +
                        "}", billId);

        // No extra arguments are given to TaskHttpPost; the reply is handled in the anonymous
        // callback below.
        new TaskHttpPost(this, jsonData, null, null,
                new PostCallBack() {

                    @Override
                    public void onSuccess(String response) {
                        // A null reply means the network call failed. The counter is not touched.
                        if (response == null) {
                            Toast.makeText(ActivityBillDetailTransitingDelivery.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int returnCode = jsonObject.getInt("returnCode");
                            if (returnCode == 0) {
                                //成功发送通知
                                int times = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + billId, 0) + 1;

                                //增加一次发送次数
                                PrefUtils.setInt(ActivityMainBill.Notify_Time_Key + billId, times);
                                if (times >= 3) {
                                    mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
                                    mbtnNotify.setTextColor(-1);
                                }

                                // Success toast shown after the count is saved.
                                Toast.makeText(ActivityBillDetailTransitingDelivery.this, "成功通知收件人！", Toast.LENGTH_SHORT).show();

                            } else {
                                //配送已完成，不能再次配送
                                Toast.makeText(ActivityBillDetailTransitingDelivery.this, "此订单已派送完成！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // An unparsable reply shows a failure toast and leaves the counter
                            // unchanged.
                            e.printStackTrace();
                            Toast.makeText(ActivityBillDetailTransitingDelivery.this, "通知收件人失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                })

                .execute();
    }

    /**
     * Builds a query_bill request for mBillId. The reply goes through PostCallBackImpl tagged
     * QUERY_BILL to dealWithResult.
     */
    private void query_bill_info() {
        final String jsonData = String.format(
                "{\n" +
                        "\t\"interface\":\"query_bill\",\n" +
                        "\t\"billId\":%d\n" +
                        "}\n", mBillId);
        // No extra arguments are given to TaskHttpPost; only the callback is supplied.
        new TaskHttpPost(this, jsonData, null, null, new PostCallBackImpl(QUERY_BILL)).execute();
    }

    @Override
    public void localMsgCallBack(final GrabNotification grabNotification) {
        // Runs the handling on the UI thread, because it changes views and starts activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pushType 1 reports a change of step and pushType 3 a deliveryman being assigned.
                // Both act only when the notification's billId equals mBillId; any other type is
                // ignored.
                if (grabNotification.pushType == 1) {//订单步骤改变
                    if (mBillId == grabNotification.billId && Utils.getCurrentState(grabNotification.currentStatus) == 4096) {
                        //订单结束
                        Intent intent = new Intent(ActivityBillDetailTransitingDelivery.this, ActivityBillDetailTransitingFinish.class);
                        // Before the local bill is handed to the finish screen, its status is set
                        // to 4097 and the main face tag is passed with it.
                        mBillInfo.currentStatus = 4097;
                        intent.putExtra("key_bill_info", mBillInfo);
                        intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
                        startActivity(intent);
                        finish();
                    }
                } else if (grabNotification.pushType == 3) {
                    //配送员被指定
                    if (mBillId == grabNotification.billId)
                        dealWithPushDeliveryman(grabNotification);
                }
            }
        });

    }

    private void dealWithPushDeliveryman(GrabNotification grab_notify) {
        // Copies each deliveryman field from the notification into mBillInfo, then redraws only
        // the deliveryman block. The rest of the screen stays as it was.
        mBillInfo.deliverymanId = grab_notify.deliverymanId;

        mBillInfo.deliverymanBillCount = grab_notify.billCount;
        mBillInfo.deliverymanMainRateStar = grab_notify.rateStar;
        mBillInfo.deliverymanTrueName = grab_notify.trueName;
        mBillInfo.deliverymanPhoneNumber = grab_notify.phoneNumber;
        mBillInfo.deliverymanHeaderImageURL = grab_notify.headerImageURL;

        showDeliverymanInfo(mBillInfo);

    }

    @Override
    protected void onDestroy() {
        // Only delegates; nothing is released here.
        super.onDestroy();
    }
}
