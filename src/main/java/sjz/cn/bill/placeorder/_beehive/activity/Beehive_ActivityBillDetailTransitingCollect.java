/*
 * Shows one bill's details in a screen, reading the BillInfo passed under "key_bill_info" and
 * writing its fields into the views through showData. mBillInfo and mBillId are shared by every
 * handler. They drive the SMS notice to the receiver, which is capped at three successful sends
 * per bill by a counter kept in PrefUtils. They also drive the evaluation screen, the lazily
 * fetched price detail, the call to the deliveryman, and re-placing the order through
 * ActivityMain. Network replies come back through TaskHttpPost callbacks, either handled inline or
 * routed by tag into dealWithResult.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class Beehive_ActivityBillDetailTransitingCollect
        extends BaseActivity
{
    /**
     * Tag that PostCallBackImpl sends as the message's what value, so dealWithResult's switch can
     * tell which request the response belongs to.
     */
    private final int QUERY_BILL = 101;

    TextView mtvBillStatus, mtvTargetAddress, mtvReceiverName, mtvReceiverPhone, mtvTargetAddress1, mtvTargetAddressDetail,
            mtvReceiverName1, mtvReceiverPhone1, mtvGoodsType, mtvWeight, mtvSignCode, mtvLockId,
            mtvSenderName, mtvSenderPhone, mtvDeliverName, mtvBillNumber,mtvOrderTime,mtvEvaluateCost;

    ImageView mivDeliverPhoto, mivArrowFold;
    TextView mtvRateScore,mtvBillSerialNumber;
    RelativeLayout mrlSenderInfo, mrlBillUnToken, mrlBillToken, mrlGoodsType,mrlPickUpTime;
    View mProgress;
    private Intent mIntent;

    Button mbtnNotify, mbtnEvaluate;
    PriceDetailUtils mPriceDetailUtils;

    private BillInfo mBillInfo;
    /**
     * Stays 0 when no bill arrives in the intent, so the notify counter key then ends in 0 instead
     * of a real bill id.
     */
    int mBillId = 0;
    Gson mGson = new Gson();

    /**
     * Request code for the evaluation screen, matched again in onActivityResult.
     */
    public static final int REQUEST_EVALUATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_transiting_collect);

        mIntent = getIntent();

        // initView must run first, because initData calls showData, which writes into the views
        // that initView looks up; reversed, those fields would still be null.
        initView();
        initData();
    }

    private void initView() {
        mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status_token);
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
        mivDeliverPhoto = (ImageView) findViewById(R.id.iv_deliver_photo);
        mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
        mtvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
        mtvRateScore = (TextView) findViewById(R.id.tv_rate_score);
        mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
        // The pickup time row is hidden on this screen regardless of the bill data.
        mrlPickUpTime.setVisibility(View.GONE);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        mProgress = findViewById(R.id.view_progress);
        mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
        mtvLockId = (TextView) findViewById(R.id.tv_lock_id);
        mbtnNotify = (Button) findViewById(R.id.btn_notify);
        mbtnEvaluate = (Button) findViewById(R.id.btn_evaluate);
        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);
    }

    private void initData() {
        // If the extra is missing, mBillInfo stays null, showData is skipped and the views keep
        // their layout defaults.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");

        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }

        // The counter key is Notify_Time_Key joined with the bill id, so for bill 42 it is
        // Notify_Time_Key + "42". At three or more sends the button only gets the disabled look
        // and stays clickable, and click_nofify repeats the same check.
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+mBillId,0)>= 3) {
            mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            mbtnNotify.setTextColor(Color.WHITE);
        }
    }

    /**
     * Does nothing without a bill. Otherwise it hands the bill to ActivityMain if the manager
     * still tracks one, then closes ActivityMainBill and this screen.
     */
    public void click_again_bill(View view) {
        if (mBillInfo != null) {
            Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);

            if (activity != null) {
                // 重新再来一单
                ((ActivityMain)activity).init_again_bill_data(1,mBillInfo);
            }

            // 关闭ActivityMainBill
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);

            // 关闭当前界面
            finish();
        }
    }

    public void click_nofify(View view) {
        // Reads the same per-bill counter, which is raised only after the server confirms a send.
        // At three or more it shows the limit toast instead of sending.
        if (PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+mBillId,0) >= 3) {
            MyToast.showToast(this, "已发送短信超过最大次数3次!", Toast.LENGTH_SHORT);
        } else {
            if (mBillInfo != null) {
                send_sms_to_receiver(mBillInfo.billId);
            }
        }
    }

    public void click_evaluate(View view) {
        Intent intent = new Intent(this,ActivityServiceComment.class);
        intent.putExtra("key_bill_info",mBillInfo);
        // Passes mBillInfo as it is, which may be null if the screen opened without a bill.
        startActivityForResult(intent, REQUEST_EVALUATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x100 from the evaluation request hides the button; any other result
        // leaves it as showData set it.
        if (requestCode == REQUEST_EVALUATE && resultCode == 0x100) {
            // 已评价
            mbtnEvaluate.setVisibility(View.GONE);
        }
    }

    public void click_unfoldInfo(View view) {
        // Shows the folded sender block; click_foldInfo and click_empty_block both hide it again.
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }

    public void click_foldInfo(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    public void click_empty_block(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    public void onClickPriceDetail(final View v) {
        // The first tap creates the helper and queries by mBillId, and later taps reuse the cached
        // helper and only show its dialog. The view is disabled and the progress shown so the
        // query cannot start twice. A failed result clears the helper so the next tap queries
        // again.
        if(mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this,false);

            v.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);

            mPriceDetailUtils.query_price_direct(mBillId,new PriceDetailUtils.ResponseCallBack(){

                @Override
                public void onResponse(String response) {
                    mProgress.setVisibility(View.GONE);
                    v.setEnabled(true);

                    boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils,mGson,response);
                    if (!isQuerySuccess) {
                        mPriceDetailUtils = null;
                    }
                }

            });


        } else {
            mPriceDetailUtils.showDialog();
        }
    }

    public void click_call(View view) {
        // No call is attempted when the bill or the deliveryman's phone number is absent.
        if (mBillInfo != null && mBillInfo.deliverymanPhoneNumber != null) {
            super.makeCall(this,mBillInfo.deliverymanPhoneNumber);
        }
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the screen and is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tag of -1 or a null response gives the network error toast. Otherwise the returnCode is
     * read. For QUERY_BILL with code 0, the whole JSON is mapped onto a new BillInfo and redrawn;
     * any other code toasts the server's errorMsg. A JSONException, such as a missing returnCode,
     * is only printed.
     */
    private void dealWithResult(int tag, String response) {
        System.out.println("取消订单原因：" + response);

        if (tag == -1 || response == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }


        try {
            JSONObject jsonObject = new JSONObject(response);
            int returnCode = jsonObject.getInt("returnCode");

            switch (tag) {
                case QUERY_BILL:
                    if (0 == returnCode) {
                        mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                        showData(mBillInfo);

                    } else {
                        Toast.makeText(this, "查询失败" + jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showData(BillInfo billInfo) {
        // The status text depends on both billType and currentStatus.
        mtvBillStatus.setText(Utils.getCurrentStateDescribe(billInfo.billType, billInfo.currentStatus));
        mtvSenderName.setText(billInfo.senderName);
        // Phone numbers go through Utils.setPhoneSecret before display, for sender and receiver
        // alike.
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        mtvTargetAddress.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvTargetAddress1.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
        mtvReceiverName1.setText(billInfo.receiverName);
        mtvReceiverPhone1.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this,billInfo.goodsTypeIds));
        mtvWeight.setText(billInfo.objectWeight/1000+"公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        mtvEvaluateCost.setText("¥"+Utils.changeF2Y(billInfo.payedPrice)+"元");
        // Refreshes mBillId from the shown bill, so later notify, price and query calls use the id
        // of the data on screen.
        mBillId = billInfo.billId;

        // A null signCode, billCode, deliverymanTrueName or image URL leaves that view as it was
        // rather than clearing it.
        if (billInfo.signCode != null) {
            mtvSignCode.setText(billInfo.signCode);
        }

        // A null or empty lock code shows the "none" text instead of a blank.
        if (!TextUtils.isEmpty(billInfo.lockCode)) {
            mtvLockId.setText(billInfo.lockCode);
        } else {
            mtvLockId.setText("无");
        }

        if (billInfo.deliverymanHeaderImageURL != null) {
            Utils.showImage(mivDeliverPhoto,billInfo.deliverymanHeaderImageURL,R.drawable.header_delivery_default);
        }

        if (billInfo.deliverymanTrueName != null) {
            mtvDeliverName.setText(billInfo.deliverymanTrueName);
        }

        // The deliveryman's rate star is passed through Utils.formatDouble before being turned
        // into text.
        String score = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar)) ;
        mtvRateScore.setText(score);


        // The token block is always made visible here, whatever the bill's status.
        mrlBillToken.setVisibility(View.VISIBLE);

        mtvBillNumber.setText(billInfo.deliverymanBillCount + "单");

        // Whether the evaluate button shows is decided from currentStatus alone.
        if (Utils.isHasRated(billInfo.currentStatus)) {
            mbtnEvaluate.setVisibility(View.GONE);
        } else {
            // 未评价
            mbtnEvaluate.setVisibility(View.VISIBLE);
        }
        if (billInfo.billCode != null) {
            mtvBillSerialNumber.setText(billInfo.billCode);
        }

    }

    /**
     * 通知收货人
     * @param billId 订单ID
     */
    private void send_sms_to_receiver(final int billId){
        // The body is a JSON object naming the send_sms_to_receiver interface, with the bill id
        // inserted by %d.
        String requestBody = String.format("{\n" +
                "    \"interface\": \"send_sms_to_receiver\",\n" +
                "    \"billId\": %d\n" +
                "}",billId);

        // No progress view is passed, so unlike query_bill_info this send shows no spinner; the
        // reply is handled directly in onSuccess.
        TaskHttpPost mTask = new TaskHttpPost(this, requestBody, null,null,new PostCallBack() {

            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(Beehive_ActivityBillDetailTransitingCollect.this,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int returnCode = jsonObject.getInt("returnCode");

                        // Only return code 0 counts as a sent message. The counter is stored in
                        // preferences, so it persists beyond this screen, and it is keyed by the
                        // billId argument.
                        if (0 == returnCode) {
                            // 成功
                            int nCount = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key+billId,0);
                            nCount++;
                            PrefUtils.setInt(ActivityMainBill.Notify_Time_Key+billId,nCount);
                            // The third confirmed send, taking the count from 2 to 3, switches the
                            // button to its disabled look.
                            if (nCount >= 3) {
                                mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
                                mbtnNotify.setTextColor(Color.WHITE);
                            }

                            Toast.makeText(Beehive_ActivityBillDetailTransitingCollect.this,"成功通知收件人！",Toast.LENGTH_SHORT).show();
                        } else {
                           // Every non-zero return code gets this same delivered-already toast.
                           Toast.makeText(Beehive_ActivityBillDetailTransitingCollect.this,"此订单已派送完成！",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks returnCode is reported as a
                        // failed notification.
                        e.printStackTrace();
                        Toast.makeText(Beehive_ActivityBillDetailTransitingCollect.this, "通知收件人失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mTask.execute();
    }

    private void query_bill_info() {
        // Uses mBillId, so it queries whichever bill showData last displayed, or id 0 if none was
        // shown.
        String requestBody = String.format("{\n" +
                "\t\"interface\":\"query_bill\",\n" +
                "\t\"billId\":%d\n" +
                "}\n",mBillId);

        // Passes mProgress to the task and routes the reply through PostCallBackImpl tagged
        // QUERY_BILL.
        TaskHttpPost mTask = new TaskHttpPost(this, requestBody, null,mProgress,new PostCallBackImpl(QUERY_BILL));
        mTask.execute();
    }


    /**
     * Stores the response in a field and posts its tag as a message, so dealWithResult runs on the
     * looper of the thread that created the handler.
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
            // msg.what is the tag that onSuccess posted, and the response is the one onSuccess
            // stored just before posting.
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            // The response must be stored before the message is posted, because handleMessage
            // reads the field, not the message.
            sendEmptyMessage(tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
