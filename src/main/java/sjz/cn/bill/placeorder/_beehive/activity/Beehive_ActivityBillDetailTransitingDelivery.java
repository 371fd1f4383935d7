/*
 * Shows the details of a bill that is still being delivered, filling its views from the BillInfo
 * passed in the intent under "key_bill_info". From here the user can text the receiver, with at
 * most three successful sends per bill counted in PrefUtils under Notify_Time_Key plus the bill
 * id. The user can also open the price detail dialog, view the target location, call the
 * deliveryman, leave a rating, or place the same bill again through ActivityMain. Network requests
 * go through TaskHttpPost: the SMS reply is handled inline, while query_bill replies pass through
 * PostCallBackImpl, a Handler that forwards the stored response to dealWithResult. A query showing
 * the bill as signed (state 4096) shows a signed overlay, refreshes the bill list and moves to the
 * finished-bill screen after three seconds; any other state opens the location map.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingFinish;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.BillInfo;

/*该页面是配送中的子页面*/
public class Beehive_ActivityBillDetailTransitingDelivery extends BaseActivity {
    /**
     * Request tag sent as the Handler message's what, so dealWithResult can tell which request a
     * reply belongs to.
     */
    private final int QUERY_BILL = 101;

    TextView mtvWeight, mtvDeliverName, mtvBillNumber, mtvRateScore, mtvLockId, mtvSignCode, mtvBillStatus;
    TextView mtvOrderTime, mtvPickUpTime, mtvEvaluateCost;
    TextView mtvTargetAddress, mtvTargetAddress1, mtvReceiverName, mtvReceiverPhone;
    TextView mtvTargetAddressDetail, mtvReceiverName1, mtvReceiverPhone1;
    TextView mtvSenderName, mtvSenderPhone,mtvGoodsType;
    RelativeLayout mrlBillToken, mrlBillUnToken, mrlPickUpTime, mrlSenderInfo,mrlGoodsType;

    Button mbtnNotify, mbtnEvaluate;  //通知收件人,去评价
    ImageView mivDeliverPhoto;
    ImageView mivArrowFold;
    TextView mtvBillSerialNumber;
    /**
     * Overlay made visible in dealWithResult once a queried bill reports the signed state.
     */
    View mDlgHasSign;
    /**
     * Created lazily on the first price-detail tap and kept after a successful query, so later
     * taps only reopen the dialog; set back to null on failure so the next tap queries again.
     */
    PriceDetailUtils mPriceDetailUtils;
    View mProgress;

    /**
     * Stays 0 until a BillInfo is shown; it is the key suffix for the SMS counter and the bill id
     * sent in price and query requests.
     */
    int mBillId = 0;
    private BillInfo mBillInfo;
    private Intent mIntent;
    Gson mGson = new Gson();
    /**
     * 处理Beehive的类型 不同类型face_type处理不同
     */
    int mface_type = Beehive_AutoBillActivity.face_framemain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_transiting_delivery);
        mIntent = getIntent();
        // Read before initView because initView hides the bottom bar depending on this value; a
        // missing extra falls back to face_framemain.
        mface_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reset() runs when this screen becomes visible and restore() runs when it is paused, so
        // the two calls always come in pairs around the visible period.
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

        //展开信息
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

        mrlBillUnToken = (RelativeLayout) findViewById(R.id.rl_bill_status_send);  //配送中的底部状态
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
        // The cost text is forced to black in code, whatever colour the layout gives it.
        mtvEvaluateCost.setTextColor(ContextCompat.getColor(this, R.color.black));
        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);

        mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
        mtvLockId = (TextView) findViewById(R.id.tv_lock_id);

        mbtnNotify = (Button) findViewById(R.id.btn_notify);
        mbtnEvaluate = (Button) findViewById(R.id.btn_evaluate);
        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);

        mDlgHasSign = findViewById(R.id.layout_has_signed);

        // In face_framemain mode the bottom bar rl_bottom_lable is removed entirely rather than
        // just hidden.
        if(mface_type == Beehive_AutoBillActivity.face_framemain){
            findViewById(R.id.rl_bottom_lable).setVisibility(View.GONE);
        }
    }


    /**
     * 查看订单特定状态的详情
     */
    private void initData() {
        // The extra may be absent; then nothing is shown, mBillId stays 0, and the counter check
        // below reads the key for bill 0.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }

        // Greys out the notify button once three SMS sends have succeeded for this bill; the click
        // handler still refuses further sends itself.
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3) {
            mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            mbtnNotify.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the rating screen started by click_evaluate; result code 256 from it
        // hides the rate button so the bill cannot be rated twice from here.
        if (requestCode == 100 && resultCode == 256) {
            mbtnEvaluate.setVisibility(View.GONE);
        }
    }

    public void click_nofify(View view) {
        // Checks the stored count before sending, for example a stored 3 after three successful
        // sends gives the limit toast and no request; failed sends are never counted.
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3) {
            MyToast.showToast(this, "已发送短信超过最大次数3次!", Toast.LENGTH_SHORT);
        } else if (mBillInfo != null) {
            send_sms_to_receiver(mBillInfo.billId);
        }
    }

    public void click_again_bill(View view) {
        if (mBillInfo != null) {
            // Passes this bill with mode 1 to the open ActivityMain, if any, then closes the bill
            // list and this screen; both are closed even when ActivityMain is not open.
            Activity openActivity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
            if (openActivity != null) {
                ((ActivityMain) openActivity).init_again_bill_data(1, mBillInfo);
            }
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();
        }
    }

    public void click_evaluate(View view) {
        Intent intent = new Intent(this, ActivityServiceComment.class);
        intent.putExtra("key_bill_info", mBillInfo);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(intent, 100);
    }

    public void click_unfoldInfo(View view) {
        // Shows the hidden sender-info panel; the fold button and the empty-area tap below both
        // hide it again.
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }

    public void click_foldInfo(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    public void click_empty_block(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    public void onClickPriceDetail(final View view) {
        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this, false);
            // The tapped view is disabled and the progress view shown until the reply arrives,
            // which blocks a second parallel query; the callback restores both.
            view.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
            mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    mProgress.setVisibility(View.GONE);
                    view.setEnabled(true);
                    // dealPriceDetailResult decides success; a failure drops the helper so the
                    // query is repeated on the next tap.
                    boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, response);
                    if (!isQuerySuccess) {
                        mPriceDetailUtils = null;
                    }
                }
            });
        } else {
            mPriceDetailUtils.showDialog();
        }
    }

    public void click_look_location(View view) {
        // Both coordinates must be non-zero, so a bill with either latitude or longitude exactly 0
        // gets the incomplete-info toast instead.
        if (mBillInfo != null && mBillInfo.targetLatitude != 0 && mBillInfo.targetLongitude != 0) {
            Intent intent = new Intent(this, ActivityDeliveryLocation.class);
            // Location screen mode 1 with bill id and target coordinates; dealWithResult builds
            // the same extras.
            intent.putExtra("key_delivery_location_face_type", 1);
            intent.putExtra("bill_id", mBillInfo.billId);
            intent.putExtra("bill_lat", mBillInfo.targetLatitude);
            intent.putExtra("bill_lng", mBillInfo.targetLongitude);
            startActivity(intent);
        } else {
            Toast.makeText(this, "订单信息不全,无法查看信息", Toast.LENGTH_SHORT).show();
        }
    }

    public void click_call(View view) {
        // Calls only when a deliveryman phone number is present; a null number does nothing.
        if (mBillInfo != null && mBillInfo.deliverymanPhoneNumber != null) {
            super.makeCall(this, mBillInfo.deliverymanPhoneNumber);
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this screen, and the event is still passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Bridges TaskHttpPost's callback to a Handler: the response is stored in a field and the tag
     * is sent as message what, so dealWithResult runs on the Looper this Handler was created on.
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
            // msg.what is the tag given to sendEmptyMessage, and response is whatever onSuccess
            // stored last.
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            // A null response is also posted, and dealWithResult then shows the network error.
            sendEmptyMessage(tag);
        }
    }

    private void dealWithResult(int tag, String response) {
        // A tag of -1 or a null response both mean no usable reply, so a network error toast is
        // shown.
        if (tag == -1 || response == null) {
            Toast.makeText(Beehive_ActivityBillDetailTransitingDelivery.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing returnCode throws JSONException, which is only printed below without any
            // toast.
            int returnCode = jsonObject.getInt("returnCode");
            switch (tag) {
                case QUERY_BILL:
                    if (returnCode == 0) {
                        // The whole reply is parsed as a BillInfo and replaces mBillInfo, so the
                        // later steps use the fresh data.
                        mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                        // 4096: 已签收
                        if (Utils.getCurrentState(mBillInfo.currentStatus) == 4096) {
                            // Shows the signed overlay first, then refreshes the bill list item if
                            // that screen is still open.
                            mDlgHasSign.setVisibility(View.VISIBLE);
                            Activity openActivity = ActivityManager.getInstance().getClsActivity(ActivityMainBill.class);
                            if (openActivity != null) {
                                ((ActivityMainBill) openActivity).refreshingListItem();
                            }
                            // After 3000 ms the finished-bill screen opens with the latest
                            // mBillInfo and this screen finishes.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(Beehive_ActivityBillDetailTransitingDelivery.this, ActivityBillDetailTransitingFinish.class);
                                    intent.putExtra("key_bill_info", mBillInfo);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 3000);
                        }else{
                            // Any state other than signed opens the delivery location map with the
                            // queried coordinates, with no non-zero check here.
                            Intent intent = new Intent(this, ActivityDeliveryLocation.class);
                            intent.putExtra("key_delivery_location_face_type", 1);
                            intent.putExtra("bill_id", mBillInfo.billId);
                            intent.putExtra("bill_lat", mBillInfo.targetLatitude);
                            intent.putExtra("bill_lng", mBillInfo.targetLongitude);
                            startActivity(intent);
                        }
                    } else {
                        // A non-zero returnCode only shows a failure toast, and the current view
                        // is left as it was.
                        Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showData(BillInfo billInfo) {
        mtvSenderName.setText(billInfo.senderName);
        // Phone numbers are masked through Utils.setPhoneSecret before display; names are shown
        // unchanged.
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        // The full address joins the map address and the user-typed part with no separator; the
        // same text fills both address views.
        mtvTargetAddress.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));

        mtvTargetAddress1.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
        mtvReceiverName1.setText(billInfo.receiverName);
        mtvReceiverPhone1.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvBillStatus.setText(Utils.getCurrentStateDescribe(billInfo.billType, billInfo.currentStatus));

        // Goods types are read from the mBillInfo field rather than the parameter, so the field
        // must already hold this bill before showData is called.
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
        // Shows objectWeight divided by 1000 with the kilogram suffix.
        mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        mtvPickUpTime.setText(billInfo.rapidPickUpTime);

        // payedPrice goes through Utils.changeF2Y and is shown with the yen sign in front and 元
        // after it.
        mtvEvaluateCost.setText("\u00a5" + Utils.changeF2Y(billInfo.payedPrice) + "元");

        // The pickup time row is always hidden on this screen even though its text was set above.
        mrlPickUpTime.setVisibility(View.GONE);
        // Sets mBillId again so that bill-keyed work later in this method, such as the SMS counter
        // check, uses this bill.
        mBillId = billInfo.billId;

        // Sign code and deliveryman fields are only overwritten when present, so null values leave
        // the layout's default text.
        if (billInfo.signCode != null) {
            mtvSignCode.setText(billInfo.signCode);
        }
        // An empty or null lock code is shown as 无 (none).
        if (!TextUtils.isEmpty(billInfo.lockCode)) {
            mtvLockId.setText(billInfo.lockCode);
        } else {
            mtvLockId.setText("无");
        }
        if (billInfo.deliverymanHeaderImageURL != null) {
            Utils.showImage(mivDeliverPhoto, billInfo.deliverymanHeaderImageURL, R.drawable.header_delivery_default);
        }
        if (billInfo.deliverymanTrueName != null) {
            mtvDeliverName.setText(billInfo.deliverymanTrueName);
        }
        // The deliveryman's star rating is formatted by Utils.formatDouble before display.
        String rateScore = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar));
        mtvRateScore.setText(rateScore);

        mtvBillNumber.setText(billInfo.deliverymanBillCount + "单");
        // Shows the block that holds the deliveryman's details.
        mrlBillToken.setVisibility(View.VISIBLE);

        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0) >= 3) {
            mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            mbtnNotify.setTextColor(Color.WHITE);
        }

        // The bill serial number comes from the mBillInfo field and is only set when non-null.
        if (mBillInfo.billCode != null) {
            mtvBillSerialNumber.setText(mBillInfo.billCode);
        }
    }

    private void send_sms_to_receiver(final int billId) {
        // Builds the request body by hand; %d puts in the bill id, e.g. 57 gives "billId": 57.
        String jsonData = String.format("{\n" +
                "    \"interface\": \"send_sms_to_receiver\",\n" +
                "    \"billId\": %d\n" +
                "}", billId);
        new TaskHttpPost(this, jsonData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(Beehive_ActivityBillDetailTransitingDelivery.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("returnCode") == 0) {
                            //已发送短信
                            int times = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + billId, 0) + 1;
                            // The count rises only on returnCode 0, e.g. 0, 1, 2 then 3, and at 3
                            // the button is greyed out.
                            PrefUtils.setInt(ActivityMainBill.Notify_Time_Key + billId, times);
                            if (times >= 3) {
                                mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
                                mbtnNotify.setTextColor(Color.WHITE);
                            }
                            Toast.makeText(Beehive_ActivityBillDetailTransitingDelivery.this, "成功通知收件人！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any non-zero returnCode is shown as the bill already being
                            // delivered.
                            Toast.makeText(Beehive_ActivityBillDetailTransitingDelivery.this, "此订单已派送完成！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable reply only shows a failure toast and leaves the counter
                        // unchanged.
                        Toast.makeText(Beehive_ActivityBillDetailTransitingDelivery.this, "通知收件人失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute();
    }

    private void query_bill_info() {
        // Queries the current bill by mBillId; if no bill was passed in, the id sent is 0.
        String jsonData = String.format("{\n" +
                "\t\"interface\":\"query_bill\",\n" +
                "\t\"billId\":%d\n" +
                "}\n", mBillId);
        // The reply goes through PostCallBackImpl tagged QUERY_BILL, and dealWithResult then
        // handles it on the Handler's thread.
        new TaskHttpPost(this, jsonData,null,null, new PostCallBackImpl(QUERY_BILL)).execute();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass, so a delayed redirect posted in dealWithResult is not
        // cancelled here.
        super.onDestroy();
    }

}
