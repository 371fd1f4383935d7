/*
 * Shows the details of one to-door bill and keeps the screen in step with the bill's state.
 * onCreate binds the views, reads the bill from the launching intent and hands it to showData.
 * showData fills the fields and, from the mapped status, either redirects to the comment screen or
 * calls updateLayout to choose which panels are visible. Push notifications in localMsgCallBack
 * and a re-query after a cancel screen returns (query_bill_info through PostCallBackImpl to
 * dealWithResult) run through the same updateLayout. TaskQueryMessage.reset and restore are paired
 * around onResume/onPause and around the location screen.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.bill_new.ActivityCancelBill;
import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.ActivityServiceComment;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 默认送货上门订单详情
 */

public class Beehive_ActivityToDoorBillInfo extends NotifyActivity {

    private Intent mIntent;
    private BillInfo mBillInfo;
    private PriceDetailUtils mPriceDetailUtils;
    /**
     * Request code for the delivery location screen; onActivityResult matches it to call
     * TaskQueryMessage.reset when that screen returns RESULT_OK.
     */
    private static final int REQUEST_CODE_LOOK_LOCATION = 256;
    private String mDeliveryPhoneNumber;
    /**
     * Tag for the bill query; PostCallBackImpl sends it as Message.what and dealWithResult
     * switches on it.
     */
    private final int QUERY_BILL = 101;
    /**
     * 是否在框架页面查看详情
     * 1 支付成功，直接进入当前Activity,在本类中再进入评价页面，
     * 2 单订单界面也会进入本类
     */
    int face_type = Beehive_AutoBillActivity.face_framemain;
    /**
     * Stays 0 until initData reads a bill from the intent; query_bill_info and every notification
     * branch in localMsgCallBack compare against it.
     */
    int mBillId = 0;
    Gson mGson = new Gson();

    View mProgress;
    TextView mtvTitle;
    ImageView mivArrowFold;
    View mDividerLine;                // 分割线
    View mVerticalLine;
    TextView mtvTargetAddress;        // 收件人地址
    TextView mtvReceiverName;         // 收件人
    TextView mtvReceiverPhone;        // 收件人手机
    TextView mtvTargetAddress1;       // 收件人地址
    TextView mtvTargetAddressDetail;  // 门牌号
    TextView mtvReceiverName1;        // 收件人
    TextView mtvReceiverPhone1;       // 收件人手机
    RelativeLayout mrlSenderCircle;
    RelativeLayout mrlSenderInfo;
    TextView mtvSenderName;          // 发件人名字
    TextView mtvSenderPhone;         // 发件人手机
    RelativeLayout mrlCancel;
    RelativeLayout mrlDialog;

    RelativeLayout mrlBillUnToken;
    RelativeLayout mrlBillToken;
    ImageView mivDeliverPhoto;  // 配送员头像
    TextView mtvDeliverName;    // 配送员名字
    TextView mtvBillNumber;     // 配送员接单数
    TextView mtvRateScore;      // 评分
    TextView mtvLookRoute;

    RelativeLayout mrlGoodsType;
    TextView mtvGoodsType;      // 物品类型
    TextView mtvWeight;
    TextView mtvOrderTime;
    TextView mtvPickupTime;
    TextView mtvEvaluateCost;   // 预估费用
    RelativeLayout mrlPriceDetail;
    LinearLayout mllBottomLayout;
    Button mbtnAgainBill;

    TextView mtvBillStatus;
    TextView mtvBillSerialNumber;
    View mrlPickUpTime;
    TextView mtvBillPickupTime;

    /**  单点订单时,重新下单 */
    public void click_again_bill(View view) {
        // ActivityMain gets the refill call only if it is still alive in ActivityManager; the
        // bill-list screen and this screen are closed either way.
        Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
        if (activity != null) {
            ((ActivityMain) activity).init_again_bill_data(1,mBillInfo);
        }
        ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
        finish();
    }

    /**
     * 等待页面箭头点击展开
     *
     * @param view
     */
    public void click_unfoldInfo(View view) {
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 等待界面箭头点击折叠
     *
     * @param view
     */
    public void click_foldInfo(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * 等待页面点击空白折叠
     *
     * @param view
     */
    public void click_empty_block(View view) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    private final int RESULT_CODE_CANCEL_BILL = 257;

    public void click_cancel(View view) {
        Intent intent = new Intent(this, ActivityCancelBill.class);
        int billId = mBillId;
        // The deliveryman panel is visible only after updateLayout handles status 32 or 64, so
        // cancelType is 1 once a deliveryman has taken the bill and 0 while it is still waiting,
        // e.g. 16 gives 0.
        int cancelType = mrlBillToken.getVisibility() == View.GONE ? 0 : 1;
        intent.putExtra("billId", billId);
        intent.putExtra("cancelType", cancelType);
        // Request code 257 is matched in onActivityResult; a result code of 10 from the cancel
        // screen triggers a fresh query_bill_info.
        startActivityForResult(intent, RESULT_CODE_CANCEL_BILL);
    }

    /**
     * 点开费用的详情
     *
     * @param view
     */
    public void onClickPriceDetail(final View view) {
        // Nothing to price until a bill has been loaded from the intent or the query.
        if (mBillInfo == null) {
            return;
        }
        // PriceDetailUtils is created lazily and cached, so only the first tap (or the first after
        // a failed one) goes to the server.
        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this,false);
            // The button stays disabled and the progress view shown until the response arrives,
            // which blocks a second query from repeated taps.
            view.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
            mPriceDetailUtils.query_price_direct(mBillInfo.billId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    mProgress.setVisibility(View.GONE);
                    view.setEnabled(true);
                    boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, response);
                    // Dropping the instance on failure makes the next tap start a new query
                    // instead of showing an empty dialog.
                    if (!isQuerySuccess) {
                        mPriceDetailUtils = null;
                    }
                }
            });
        } else {
            // Later taps reuse the result already held by the cached instance.
            mPriceDetailUtils.showDialog();
        }
    }

    /**
     * 查看物流配送信息
     */
    public void click_look_location(View view) {
        // Both source coordinates must be nonzero; if either is 0 a toast is shown and the
        // location screen is not opened.
        if (mBillInfo.sourceLatitude != 0 && mBillInfo.sourceLongitude != 0) {

            // Called before leaving for the location screen, as onPause does; the matching reset
            // happens in onActivityResult on RESULT_OK.
            TaskQueryMessage.restore();

            Intent intent = new Intent(this, ActivityDeliveryLocation.class);
            intent.putExtra("key_delivery_location_face_type", 0);
            intent.putExtra("bill_id", mBillInfo.billId);
            intent.putExtra("bill_lat", mBillInfo.sourceLatitude);
            intent.putExtra("bill_lng", mBillInfo.sourceLongitude);
            startActivityForResult(intent, REQUEST_CODE_LOOK_LOCATION);
        } else {
            Toast.makeText(this, "订单信息不全,无法查看信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                /* 配送员位置返回 */
        if (requestCode == REQUEST_CODE_LOOK_LOCATION && resultCode == Activity.RESULT_OK) {
            // Mirrors onResume, undoing the restore made in click_look_location before the
            // location screen opened.
            TaskQueryMessage.reset();
        } else if (requestCode == RESULT_CODE_CANCEL_BILL && resultCode == 10) {
            // Reloads the bill so the screen reflects whatever the cancel screen changed on the
            // server.
            query_bill_info();
        }
    }

    // 打电话
    public void click_call(View view) {
        super.makeCall(this, mDeliveryPhoneNumber);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called for the back key but the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void dealWithResult(int tag, String response) {
        // A tag of -1 or a null body is treated as a network failure; PostCallBackImpl forwards a
        // null response when onSuccess received none.
        if (tag == -1 || response == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int returnCode = jsonObject.getInt("returnCode");
            switch (tag) {
                case QUERY_BILL:
                    if (returnCode == 0) {
                        // The whole response object is parsed by Gson into BillInfo, so the bill
                        // fields come from the top level of the reply; returnCode 0 is the only
                        // success value.
                        mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                        showData(mBillInfo);
                    } else {
                        Toast.makeText(this, "查询失败" + jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply or missing returnCode only prints the stack trace; the screen
            // keeps its previous data.
            e.printStackTrace();
        }
    }

    private void showData(BillInfo billInfo) {
        // All three status panels are hidden first so that updateLayout starts from a known state
        // whatever the previous status was.
        mrlBillToken.setVisibility(View.GONE);
        mtvLookRoute.setVisibility(View.GONE);
        mrlCancel.setVisibility(View.GONE);
        mtvSenderName.setText(billInfo.senderName);
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        mtvTargetAddress.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvTargetAddress1.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
        mtvReceiverName1.setText(billInfo.receiverName);
        mtvReceiverPhone1.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));

        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, billInfo.goodsTypeIds));
        // The text is suffixed with the kilogram unit after dividing objectWeight by 1000.
        mtvWeight.setText((billInfo.objectWeight / 1000) + "公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        mtvBillSerialNumber.setText(billInfo.billCode);
        // An empty or null rapidPickUpTime falls back to the fixed immediate-pickup text.
        if (!TextUtils.isEmpty(billInfo.rapidPickUpTime)) {
            mtvBillPickupTime.setText(Utils.transDateTime2CharDes(billInfo.rapidPickUpTime));
        } else {
            mtvBillPickupTime.setText("立即取件");
        }
        // payedPrice is formatted through Utils.changeF2Y and wrapped in the ¥ sign and 元 unit.
        mtvEvaluateCost.setText("¥" + Utils.changeF2Y(billInfo.payedPrice) + "元");
        Intent intent = null;
        // The switch uses the value mapped by Utils.getCurrentState, not the raw currentStatus;
        // statuses other than 32, 64 and 128 leave the deliveryman views untouched.
        switch (Utils.getCurrentState(billInfo.currentStatus)) {
            case 16:
                break;
            case 32:
            case 64:
                /** 订单详情界面有配送员信息*/
                if (null != billInfo.deliverymanHeaderImageURL) {
                    // Only non-null values overwrite the view, so a missing image URL leaves
                    // whatever image the view already holds.
                    Utils.showImage(mivDeliverPhoto, billInfo.deliverymanHeaderImageURL, R.drawable.header_delivery_default);
                }

                if (null != billInfo.deliverymanTrueName) {
                    mtvDeliverName.setText(billInfo.deliverymanTrueName);
                }

                mtvBillNumber.setText(billInfo.deliverymanBillCount + "单");
                /** 格式化字符串为可编辑的Double */
                String rateScore = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar));

                mtvRateScore.setText(rateScore);

                // A null phone number keeps the previous mDeliveryPhoneNumber, which click_call
                // dials.
                if(billInfo.deliverymanPhoneNumber != null) {
                    mDeliveryPhoneNumber = billInfo.deliverymanPhoneNumber;
                }
                break;
            case 128:
                // For mapped status 128 the comment screen is opened instead of updating this
                // layout.
                intent = new Intent(this,ActivityServiceComment.class);
                break;
        }

        // 后台状态已改变，回到框架页面，进入评价页面
        if(intent != null) {
            // The bill and the frame-main face tag are passed on, and this screen finishes so that
            // back does not return to a finished bill.
            intent.putExtra("key_bill_info", mBillInfo);
            intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
            startActivity(intent);
            finish();
        } else {
            // updateLayout receives the same mapped status and the bill's rapidPickUpTime for the
            // route rule.
            updateLayout(Utils.getCurrentState(billInfo.currentStatus), billInfo.rapidPickUpTime);
        }
    }

    private void updateLayout(int currentStatus, String rapidPickupTime) {
        // The status text is set for every value; only 16, 32 and 64 also change visibility, so
        // 128 from a notification only changes the text.
        mtvBillStatus.setText(Utils.getCurrentStateDescribe(mBillInfo.billType, currentStatus));
        // Waiting for a deliveryman: only the cancel panel is shown.
        if (currentStatus == 16) {
            mrlBillToken.setVisibility(View.GONE);
            mtvLookRoute.setVisibility(View.GONE);
            mrlCancel.setVisibility(View.VISIBLE);

        } else if (currentStatus == 32) {
            // Taken by a deliveryman: the route link is shown for an immediate bill (empty pickup
            // time) or when isHalfHourTime reports the pickup within 30 minutes.
            mrlBillToken.setVisibility(View.VISIBLE);
            mrlCancel.setVisibility(View.GONE);

            /* 即时单或30分钟之内的预约单才显示查看路线 */
            if(TextUtils.isEmpty(rapidPickupTime) || isHalfHourTime(rapidPickupTime)) {
                mtvLookRoute.setVisibility(View.VISIBLE);
            } else {
                mtvLookRoute.setVisibility(View.GONE);
            }

        } else if (currentStatus == 64) {
            mrlBillToken.setVisibility(View.VISIBLE);
            mtvLookRoute.setVisibility(View.VISIBLE);
            mrlCancel.setVisibility(View.GONE);
            // mtvPickupTime and mtvBillPickupTime are bound to the same view id in initView, so
            // this replaces the pickup text written in showData with beginPickUpTime.
            mtvPickupTime.setText(Utils.transDate2DelSecond(mBillInfo.beginPickUpTime));
        }
    }

    /* 获得取货时间，判断是否在30分钟之内*/
    private boolean isHalfHourTime(String rapidPickupTime) {

        try{
            String pickupTime = rapidPickupTime;
            // The time must match the yyyy-MM-dd HH:mm:ss pattern; a parse failure or null date
            // throws into the catch below.
            Date date = Utils.getStrToDate(pickupTime, "yyyy-MM-dd HH:mm:ss");
            long times = date.getTime() - System.currentTimeMillis();
            // 1000*60*30 is 1,800,000 ms; a pickup 20 minutes ahead gives 1,200,000 and returns
            // true, 45 minutes ahead gives 2,700,000 and returns false, and a time already passed
            // is negative and returns true.
            if(times > 1000*60*30) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure to parse counts as within 30 minutes, so the route link is shown.
        return true;
    }

    private void query_bill_info() {
        // The body is built by hand with the query_bill interface name and the numeric billId;
        // mProgress is handed to the task as its progress view.
        String jsonData = String.format("{\n\t\"interface\":\"query_bill\",\n\t\"billId\":%d\n}\n", mBillId);
        new TaskHttpPost(this, jsonData, null, mProgress, new PostCallBackImpl(QUERY_BILL)).execute();
    }

    /**
     * Bridges the HTTP callback back to a Handler: onSuccess stores the body and posts tag as
     * Message.what, and handleMessage passes both to dealWithResult on the Handler's looper
     * thread, which is the thread that constructed it.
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
            // msg.what carries the tag set in the constructor, e.g. QUERY_BILL (101).
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String response) {
            // The response is stored before the message is sent so handleMessage always reads the
            // body that arrived with it.
            this.response = response;
            sendEmptyMessage(tag);
        }
    }

    @Override
    public void localMsgCallBack(final GrabNotification grab_notify) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // This branch compares the raw currentStatus with 32, while the branches below
                // compare the value mapped by Utils.getCurrentState.
                if (mBillId == grab_notify.billId && grab_notify.currentStatus == 32) {
                    updateLayout(32, mBillInfo.rapidPickUpTime);
                    if (grab_notify.phoneNumber != null) {
                        mDeliveryPhoneNumber = grab_notify.phoneNumber;
                    }
                    // The locally held bill is updated alongside the views so that later screens
                    // opened from it, such as the comment or refill path, see the deliveryman
                    // data.
                    mBillInfo.currentStatus = 33;
                    mBillInfo.deliverymanBillCount = grab_notify.billCount;
                    mBillInfo.deliverymanMainRateStar = grab_notify.rateStar;
                    if(mDeliveryPhoneNumber != null) {
                        mBillInfo.deliverymanPhoneNumber = mDeliveryPhoneNumber;
                    }
                    if (null != grab_notify.headerImageURL) {
                        mBillInfo.deliverymanHeaderImageURL = grab_notify.headerImageURL;
                        Utils.showImage(mivDeliverPhoto, grab_notify.headerImageURL, R.drawable.header_delivery_default);
                    }

                    if (null != grab_notify.trueName) {
                        String deliverName = grab_notify.trueName;
                        mBillInfo.deliverymanTrueName = grab_notify.trueName;
                        mtvDeliverName.setText(deliverName);
                    }

                    mtvBillNumber.setText(grab_notify.billCount + "单");
                    /** 格式化字符串为可编辑的Double */
                    String rateScore = String.valueOf(Utils.formatDouble(grab_notify.rateStar));

                    mtvRateScore.setText(rateScore);
                } else if (mBillId == grab_notify.billId && Utils.getCurrentState(grab_notify.currentStatus) == 64) {
                    // beginPickUpTime is stored first because updateLayout reads it from mBillInfo
                    // for status 64.
                    mBillInfo.beginPickUpTime = grab_notify.beginPickUpTime;
                    updateLayout(64, mBillInfo.rapidPickUpTime);
                } else if(mBillId == grab_notify.billId && Utils.getCurrentState(grab_notify.currentStatus) == 128) {
                    updateLayout(128, mBillInfo.rapidPickUpTime);
                    Intent intent = new Intent(Beehive_ActivityToDoorBillInfo.this, ActivityServiceComment.class);
                    // A price of -1 or below leaves the bill's current price unchanged.
                    if (grab_notify.price > -1) {
                        mBillInfo.price = grab_notify.price;
                    }
                    mBillInfo.lockCode = grab_notify.lockCode;
                    mBillInfo.boxCode = grab_notify.boxCode;
                    mBillInfo.lastZipCode = grab_notify.lastZipCode;
                    mBillInfo.boxSpecsType = grab_notify.boxSpecsType;
                    mBillInfo.signCode = grab_notify.signCode;
                    intent.putExtra("key_bill_info", mBillInfo);
                    intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
                    startActivity(intent);
                    // Any open cancel or location screen is closed together with this one so that
                    // back does not lead to a finished bill.
                    ActivityManager.getInstance().finishActivity(ActivityCancelBill.class);
                    ActivityManager.getInstance().finishActivity(ActivityDeliveryLocation.class);
                    finish();
                } else if (grab_notify.pushType == 8) {
                    // Reached only when none of the branches above matched; the dialog is shown on
                    // whichever activity is current, for any bill.
                    Dialog dialog = Utils.cancelBillNotify(ActivityManager.getInstance().currentActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Only a notification for this bill closes the cancel and location
                            // screens and returns the layout to the waiting state 16.
                            if (mBillId == grab_notify.billId) {
                                ActivityManager.getInstance().finishActivity(ActivityCancelBill.class);
                                ActivityManager.getInstance().finishActivity(ActivityDeliveryLocation.class);

                                updateLayout(16, null);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ensures the restore also happens if the activity is destroyed without the location
        // screen's reset having been undone.
        TaskQueryMessage.restore();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_pickup_bill);
        mIntent = getIntent();
        // Without the extra the screen behaves as the frame-main entry, which hides the bottom
        // bar.
        face_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        initView();
        // initView must run first because initData calls showData, which writes to the bound
        // views.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the restore in onPause, so reset applies only while this screen is in the
        // foreground.
        TaskQueryMessage.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskQueryMessage.restore();
    }

    /** 初始化布局 */
    private void initView() {
        mProgress = findViewById(R.id.view_progress);
        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mivArrowFold = (ImageView) findViewById(R.id.iv_arrow_down);
        mDividerLine = findViewById(R.id.divider_send_receive);
        mVerticalLine = findViewById(R.id.vw_vertical_line);
        mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mtvTargetAddress1 = (TextView) findViewById(R.id.tv_tar_address1);
        mtvTargetAddressDetail = (TextView) findViewById(R.id.tv_target_address_detail);
        mtvReceiverName1 = (TextView) findViewById(R.id.tv_receiver_name1);
        mtvReceiverPhone1 = (TextView) findViewById(R.id.tv_receiver_phone1);
        mrlSenderCircle = (RelativeLayout) findViewById(R.id.rl_circle_hide);
        mrlSenderInfo = (RelativeLayout) findViewById(R.id.rl_sender_info_hide);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        mrlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        mrlDialog = (RelativeLayout) findViewById(R.id.dlg_insist_cancel_bill);
        mrlBillUnToken = (RelativeLayout) findViewById(R.id.rl_bill_status_send);
        mrlBillToken = (RelativeLayout) findViewById(R.id.rl_bill_status_token);
        mivDeliverPhoto = (ImageView) findViewById(R.id.iv_deliver_photo);
        mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
        mtvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
        mtvRateScore = (TextView) findViewById(R.id.tv_rate_score);
        mtvLookRoute = (TextView) findViewById(R.id.tv_look_route);
        mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mtvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        mrlPriceDetail = (RelativeLayout) findViewById(R.id.rl_question);
        mllBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        mbtnAgainBill = (Button) findViewById(R.id.btn_again_bill);
        mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status_token);
        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);
        mrlPickUpTime = findViewById(R.id.rl_pickup_time);
        mtvBillPickupTime = (TextView) findViewById(R.id.tv_pickup_time);

    }

    /**
     * 展示传入的订单信息,并根据入口决定是否显示底部操作栏
     */
    private void initData() {
        // Without a bill extra mBillId stays 0 and no fields are filled until a query succeeds.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }

        /** 从订单详情入口进入时才显示再来一单 */
        if (face_type == Beehive_AutoBillActivity.face_framemain) {
            // The frame-main entry hides the bottom bar with the refill button; the bill-detail
            // entry shows it, and any other face value leaves the layout default.
            mllBottomLayout.setVisibility(View.GONE);
        } else if (face_type == Beehive_AutoBillActivity.face_billdetail) {
            mllBottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
