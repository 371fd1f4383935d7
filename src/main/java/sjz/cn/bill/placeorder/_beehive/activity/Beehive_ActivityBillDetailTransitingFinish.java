/*
 * Shows the details of a finished bill from a BillInfo passed in the launching intent. It fills
 * the sender, receiver, goods, time, price, code and deliveryman views, and offers actions to
 * order again, evaluate, call the deliveryman, fold the sender panel and show price details. The
 * intent's face-type extra decides two things: whether starting an evaluation also closes this
 * screen, and whether the deliveryman's bill count is raised by one. A query_bill request can also
 * be sent through TaskHttpPost. Its PostCallBackImpl hands the reply through a Handler to
 * dealWithResult, which parses it into a new BillInfo and calls showData again. initView must run
 * before initData because showData writes into the views that initView looks up.
 */
package sjz.cn.bill.placeorder._beehive.activity;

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
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

public class Beehive_ActivityBillDetailTransitingFinish extends BaseActivity {

    /**
     * Tag shared by the request callback, the Message.what it posts and the switch case in
     * dealWithResult.
     */
    private final int QUERY_BILL   = 101;

    private BillInfo mBillInfo;

    // view of sender info
    TextView         mtvSenderName;
    TextView         mtvSenderPhone;
    RelativeLayout   mrlSenderInfo;
    ImageView        mivArrowFold;

    // horizontal display
    TextView         mtvTargetAddress;
    TextView         mtvReceiverName;
    TextView         mtvReceiverPhone;

    // vertical display
    TextView         mtvTargetAddress1;
    TextView         mtvReceiverName1;
    TextView         mtvReceiverPhone1;
    TextView         mtvTargetAddressDetail;

    TextView         mtvGoodsType;
    TextView         mtvWeight;
    TextView         mtvOrderTime;
    TextView         mtvPickUpTime;
    TextView         mtvEvaluateCost;

    TextView         mtvSignCode;
    TextView         mtvLockId;

    ImageView        mivDeliverPhoto;
    TextView         mtvDeliverName;
    TextView         mtvBillNumber;
    TextView         mtvRateScore;

    RelativeLayout   mrlGoodsType;
    RelativeLayout   mrlBillUnToken;
    RelativeLayout   mrlBillToken;
    RelativeLayout   mrlPickUpTime;

    Button           mbtnEvaluate;
    TextView         mtvBillSerialNumber;

    private Intent   mIntent;

    View             mProgress;
    /**
     * Stays 0 until initData or showData sets it, so the price query and query_bill send billId 0
     * when no bill came with the intent.
     */
    int              mBillId                = 0;

    Gson             mGson                  = new Gson();

    /**
     * Falls back to face_framemain when the launching intent carries no face tag.
     */
    private int mface_type = Beehive_AutoBillActivity.face_framemain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_transiting_finish);

        mIntent = getIntent();
        mface_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        initView();
        initData();
    }

    private void initView() {
        mProgress = findViewById(R.id.view_progress);

        // view part of hide sender info
        mivArrowFold = (ImageView) findViewById(R.id.iv_arrow_down);

        // view of part horizontal
        mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);

        // view part of vertical
        mtvTargetAddress1 = (TextView) findViewById(R.id.tv_tar_address1);
        mtvTargetAddressDetail = (TextView) findViewById(R.id.tv_target_address_detail);
        mtvReceiverName1 = (TextView) findViewById(R.id.tv_receiver_name1);
        mtvReceiverPhone1 = (TextView) findViewById(R.id.tv_receiver_phone1);

        // view of part detail info
        mrlSenderInfo = (RelativeLayout) findViewById(R.id.rl_sender_info_hide);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);

        // view of part bill
        mrlBillUnToken = (RelativeLayout) findViewById(R.id.rl_bill_status_send);
        mrlBillToken = (RelativeLayout) findViewById(R.id.rl_bill_status_token);

        mivDeliverPhoto = (ImageView) findViewById(R.id.iv_deliver_photo);
        mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);

        mtvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
        mtvRateScore = (TextView) findViewById(R.id.tv_rate_score);

        // display goods type and weight
        mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);

        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);

        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);

        // The pickup-time row is hidden for every bill, so the rapidPickUpTime text set in
        // showData is never seen.
        mtvEvaluateCost.setTextColor(ContextCompat.getColor(this, R.color.black));
        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
        mrlPickUpTime.setVisibility(View.GONE);

        mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
        mtvLockId = (TextView) findViewById(R.id.tv_lock_id);
        mbtnEvaluate = (Button) findViewById(R.id.btn_evaluate);
        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);
    }

    private void initData() {
        // Uses the same key that click_evaluate passes on to the comment screen; if it is missing,
        // the views keep their layout defaults.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }
    }

    /**
     * Only acts when a bill is loaded. If ActivityMain is still registered with ActivityManager,
     * it receives the bill with mode 1; ActivityMainBill and this screen are then closed either
     * way.
     */
    public void click_again_bill(View view){
        if (mBillInfo!=null){
            Activity mainActivty = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
            if (mainActivty!=null){
                ((ActivityMain) mainActivty).init_again_bill_data(1,mBillInfo);
            }
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();
        }
    }

    public void click_evaluate(View view) {
        Intent intent = new Intent(this, ActivityServiceComment.class);
        intent.putExtra("key_bill_info", mBillInfo);
        // Request code 100 is the value onActivityResult checks for.
        startActivityForResult(intent, 100);

        // Opened from the main frame, this screen closes right after starting the comment screen,
        // so only other face types stay open to receive the result and hide the button.
        if (mface_type == Beehive_AutoBillActivity.face_framemain){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The evaluate button is hidden only when request 100 returns result code 0x100 (256); any
        // other result leaves it as showData set it.
        super.onActivityResult(requestCode, resultCode, data);
        // 需要监听评价成功
        if (requestCode == 100 && resultCode == 0x00000100) {
            // 设置评价按钮不可见
            mbtnEvaluate.setVisibility(View.GONE);
        }
    }

    public void click_unfoldInfo(View view) {
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }

    public void click_foldInfo(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * A tap on the empty area outside the panel folds the sender info, just as the fold button
     * does.
     */
    public void click_empty_block(View view){
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * Non-null only after a query that has not failed, so later taps reopen its dialog without
     * another network call.
     */
    PriceDetailUtils mPriceDetailUtils;

    public void onClickPriceDetail(final View view) {
        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this, false);

            // The button is disabled and the progress view shown so repeated taps cannot start a
            // second query; the callback restores both whatever the result.
            view.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);

            mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String strResult) {
                    mProgress.setVisibility(View.GONE);
                    view.setEnabled(true);
                    boolean isOk = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, strResult);
                    if (!isOk) {
                        // Dropping the helper on failure makes the next tap query again instead of
                        // showing a dialog with no data.
                        mPriceDetailUtils = null;
                    }
                }
            });
        } else {
            mPriceDetailUtils.showDialog();
        }
    }

    public void click_call(View view) {
        // Without a deliveryman number, nothing is dialled.
        if (mBillInfo != null && mBillInfo.deliverymanPhoneNumber != null) {
            makeCall(this, mBillInfo.deliverymanPhoneNumber);
        }
    }

    public void onBack(View view) {
        finish();
    }

    // 手机回退事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and still passes the key to super, which handles back as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dealWithResult(int tag, String response) {
        // A tag of -1 is the callback's default; a null response gets the same network-error
        // toast.
        if (tag == -1 || response == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // A reply without returnCode throws JSONException here; the catch only logs it, so the
            // user sees nothing.
            int returnCode = jsonObject.getInt("returnCode");

            switch (tag) {

                case QUERY_BILL:
                    if (returnCode == 0) {
                        // The whole reply object is mapped onto BillInfo, so the bill fields come
                        // at the reply's top level.
                        mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                        showData(mBillInfo);
                    } else {
                        Toast.makeText(this, "查询失败" + jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showData(BillInfo billInfo) {
        mtvSenderName.setText(billInfo.senderName);
        // Phone numbers are shown masked through Utils.setPhoneSecret, both here and for the
        // receiver.
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));

        mtvTargetAddress.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));

        mtvTargetAddress1.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
        mtvReceiverName1.setText(billInfo.receiverName);
        mtvReceiverPhone1.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));

        // Reads mBillInfo rather than the parameter; both callers assign mBillInfo before calling,
        // so the two are the same object.
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
        // The stored weight is divided by 1000 before the kilogram label is added.
        mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤"); // 单位千克

        mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        mtvPickUpTime.setText(billInfo.rapidPickUpTime);
        // payedPrice goes through Utils.changeF2Y and is shown between the currency sign and the
        // yuan suffix.
        mtvEvaluateCost.setText("¥" + Utils.changeF2Y(billInfo.payedPrice) + "元");

        // Keeps the id in step with the bill on screen, so a later price query or refresh asks
        // about this bill.
        mBillId = billInfo.billId;

        // A null sign code leaves the layout text. An empty or null lock code shows the
        // placeholder 无.
        if (billInfo.signCode != null) {
            mtvSignCode.setText(billInfo.signCode);
        }
        if (!TextUtils.isEmpty(billInfo.lockCode)) {
            mtvLockId.setText(billInfo.lockCode);
        }else{
            mtvLockId.setText("无");
        }

        if (billInfo.deliverymanHeaderImageURL != null) {
            Utils.showImage(mivDeliverPhoto, billInfo.deliverymanHeaderImageURL, R.drawable.header_delivery_default);
        }

        if (billInfo.deliverymanTrueName != null) {
            mtvDeliverName.setText(billInfo.deliverymanTrueName);
        }

        // 当从主界面过来的支付成功回调来的数据，当前支付的单子加上

        int billCount =billInfo.deliverymanBillCount;
        // For example, a deliverymanBillCount of 12 shows 13单 when opened from the main frame and
        // 12单 otherwise.
        if (mface_type == Beehive_AutoBillActivity.face_framemain){
            billCount++;
        }
        mtvBillNumber.setText(billCount + "单");

        // The rating is formatted by Utils.formatDouble and then shown as text.
        String strRateScore = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar));
        mtvRateScore.setText(strRateScore);

        // The token layout is always shown here, and mrlBillUnToken is never changed in this
        // class.
        mrlBillToken.setVisibility(View.VISIBLE);

        // Utils.isHasRated on currentStatus decides whether the bill can still be evaluated.
        if (Utils.isHasRated(mBillInfo.currentStatus)) {
            mbtnEvaluate.setVisibility(View.GONE);
        } else {
            mbtnEvaluate.setVisibility(View.VISIBLE);
        }

        // 设置订单号
        if (mBillInfo.billCode != null) {
            mtvBillSerialNumber.setText(mBillInfo.billCode);
        }
    }

    private void query_bill_info() {
        // The body is built with %d, so the int billId goes in unquoted, e.g. "billId":57.
        String jsonData = String.format("{\n" +
                "\t\"interface\":\"query_bill\",\n" +
                "\t\"billId\":%d\n" +
                "}\n", mBillId);

        // The progress view is handed to the task, and the callback is tagged QUERY_BILL so
        // dealWithResult picks the right branch.
        TaskHttpPost task = new TaskHttpPost(this, jsonData, null, mProgress, new PostCallBackImpl(QUERY_BILL));
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * onSuccess stores the reply and posts an empty message whose what is the tag. handleMessage
     * then calls dealWithResult on the looper this Handler was built on. The response field is the
     * only link between the two calls, so a second onSuccess before handling would overwrite it.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        String response = null;
        /**
         * -1 until the constructor sets a real tag; dealWithResult treats -1 as a failed request.
         */
        int    tag      = -1;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            sendEmptyMessage(tag);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response);
        }

    }
}
