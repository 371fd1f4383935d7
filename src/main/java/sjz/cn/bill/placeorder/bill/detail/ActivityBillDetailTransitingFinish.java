/*
 * Shows the details of a finished delivery bill: sender and receiver, the deliveryman with his
 * bill count and rating, goods, weight, times, sign and lock codes and the paid price. onCreate
 * reads the entry-screen type and a serialized BillInfo from the Intent, binds the views, then
 * fills them through showData. Buttons let the user reorder through the main screen, open the
 * rating screen, call the deliveryman or load a price breakdown. A bill can also be reloaded from
 * the server: query_bill_info posts a request, PostCallBackImpl hands the reply to a Handler, and
 * dealWithResult parses it and shows the parsed bill again.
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
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 交易完成界面
 */
public class ActivityBillDetailTransitingFinish extends BaseActivity {

    ImageView mivArrowFold;
    RelativeLayout mrlSenderInfo;
    TextView mtvSenderName;
    TextView mtvSenderPhone;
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
    TextView mtvLockId;
    TextView mtvSignCode;
    Button mbtnEvaluate;
    private Intent mIntent;
    /**
     * Bill shown on screen; set from the Intent extra and replaced when a query reply parses.
     * showData reads some fields from here rather than from its argument, so both must be the same
     * object.
     */
    private BillInfo mBillInfo;
    /**
     * Tag passed to PostCallBackImpl and sent back as the Handler message's what, so
     * dealWithResult knows which request the reply belongs to.
     */
    private final int QUERY_BILL = 101;
    TextView mtvTargetAddress;
    TextView mtvReceiverName;
    TextView mtvReceiverPhone;
    TextView mtvTargetAddress1;
    TextView mtvTargetAddressDetail;
    TextView mtvReceiverName1;
    TextView mtvReceiverPhone1;

    TextView mtvBillSerialNumber;

    /**
     * Cached price breakdown; null means the next click on the price detail must query the server
     * again.
     */
    PriceDetailUtils mPriceDetailUtils;
    /**
     * Id sent with price and bill queries; stays 0 when the Intent carried no bill.
     */
    int mBillId = 0;
    Gson mGson = new Gson();

    // 来源界面类型，在onCreate中从Intent读取
    private int mface_type = Beehive_AutoBillActivity.face_framemain;

    View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_transiting_finish);
        mIntent = getIntent();
        // Read before initView and initData because showData uses it to adjust the deliveryman's
        // bill count and click_evaluate uses it to decide whether to close.
        mface_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        initView();
        initData();
    }

    private void initView() {
        // 进度条
        mProgress = findViewById(R.id.view_progress);
        // 箭头
        mivArrowFold = (ImageView) findViewById(R.id.iv_arrow_down);
        mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mtvTargetAddress1 = (TextView) findViewById(R.id.tv_tar_address1);
        mtvTargetAddressDetail = (TextView) findViewById(R.id.tv_target_address_detail);
        mtvReceiverName1 = (TextView) findViewById(R.id.tv_receiver_name1);
        mtvReceiverPhone1 = (TextView) findViewById(R.id.tv_receiver_phone1);
        // 寄件信息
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
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        // The price text is forced to black here, before any data is shown.
        mtvEvaluateCost.setTextColor(ContextCompat.getColor(this,R.color.black));
        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
        mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
        mtvLockId = (TextView) findViewById(R.id.tv_lock_id);
        mbtnEvaluate = (Button) findViewById(R.id.btn_evaluate);

        mtvBillSerialNumber = (TextView)findViewById(R.id.tv_bill_serial_number);
    }

    private void initData() {
        // If the extra is missing nothing is filled in, the views keep their layout defaults and
        // mBillId stays 0.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }
    }

    /**
     * 再来一单
     * 回显一单的数据，跳转到主界面，销毁已完结界面，回显
     */
    public void click_again_bill(View v) {
        if (mBillInfo != null) {
            // Looks up the live main screen through the app's ActivityManager; when it is not open
            // the bill is not passed on, but the bill list screen and this screen still close.
            Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
            if (activity != null) {
                ((ActivityMain) activity).init_again_bill_data(1, mBillInfo);
            }
            // 销毁历史界面
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();
        }
    }


    /**
     * 评价
     */
    public void click_evaluate(View v) {
        // The rating screen gets the same bill under the same key this screen was opened with.
        Intent i = new Intent(this, ActivityServiceComment.class);
        i.putExtra("key_bill_info", mBillInfo);
        startActivityForResult(i, 100);
        // When entered from the main frame this screen closes right after launching, so only the
        // other entry points are still open to get the rating result in onActivityResult.
        if (mface_type == Beehive_AutoBillActivity.face_framemain)
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 256 from request 100 is taken as a finished rating, so the button is hidden
        // to stop a second one.
        if (requestCode == 100 && resultCode == 256) {
            mbtnEvaluate.setVisibility(View.GONE);
        }
    }

    public void click_unfoldInfo(View v) {
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }

    public void click_foldInfo(View v) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * Tapping the empty area behind the sender panel folds it, just like the fold button.
     */
    public void click_empty_block(View v) {
        mrlSenderInfo.setVisibility(View.GONE);
    }

    /**
     * 价格明细
     */
    public void onClickPriceDetail(final View view) {
        // The first click creates the helper and queries; while the query runs the view is
        // disabled, so this branch cannot start a second one. After a successful reply, later
        // clicks take the else branch and only show the cached dialog.
        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this);
            view.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);

            mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    // Progress and the button are reset before parsing, so they are restored
                    // whatever the result.
                    mProgress.setVisibility(View.GONE);
                    view.setEnabled(true);
                    boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, response);
                    if (!isQuerySuccess) {
                        // 查询失败，下次点击时重新查询
                        mPriceDetailUtils = null;
                    }
                }
            });
        } else {
            mPriceDetailUtils.showDialog();
        }
    }

    /**
     * 点击拨打电话
     */
    public void click_call(View v) {
        // Does nothing when no bill or no deliveryman phone number is known.
        if (mBillInfo != null && mBillInfo.deliverymanPhoneNumber != null)
            super.makeCall(this, mBillInfo.deliverymanPhoneNumber);
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly; the key still goes on to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void dealWithResult(int tag, String result) {
        // A tag of -1 is the PostCallBackImpl default, and a null result means onSuccess never
        // stored a reply; both are reported as a network error.
        if (tag == -1 || result == null) {
            Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            // Throws JSONException if returnCode is missing or not a number; that is caught below
            // and only printed.
            int returnCode = object.getInt("returnCode");
            switch (tag) {
                case QUERY_BILL:
                    if (returnCode == 0) {
                        // 解析
                        mBillInfo = mGson.fromJson(object.toString(), BillInfo.class);
                        // 显示
                        showData(mBillInfo);
                    } else {
                        String err = object.getString("errorMsg");
                        Toast.makeText(this, "查询失败" + err, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面显示
     *
     * @param billInfo
     */
    private void showData(BillInfo billInfo) {
        mtvSenderName.setText(billInfo.senderName);
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        mtvTargetAddress.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvTargetAddress1.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
        mtvReceiverName1.setText(billInfo.receiverName);
        mtvReceiverPhone1.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        // The goods types, the rating state and the bill code below come from mBillInfo, not
        // billInfo; every caller here passes mBillInfo, so they agree.
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
        // The stored weight is divided by 1000 before the kilogram unit is appended.
        mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        // payedPrice goes through Utils.changeF2Y before it is shown with the yuan sign and unit.
        mtvEvaluateCost.setText("¥" + Utils.changeF2Y(billInfo.payedPrice) + "元");
        if (billInfo.beginPickUpTime != null)
            mtvPickUpTime.setText(Utils.transDate2DelSecond(billInfo.beginPickUpTime));
        // Refreshes the id so a later price query uses the bill just shown, including one loaded
        // from the server.
        mBillId = billInfo.billId;
        if (billInfo.signCode != null)
            mtvSignCode.setText(billInfo.signCode);

        if (!TextUtils.isEmpty(billInfo.lockCode))
            mtvLockId.setText(billInfo.lockCode);
        else
            mtvLockId.setText("无");
        if (billInfo.deliverymanHeaderImageURL != null)
            Utils.showImage(mivDeliverPhoto, billInfo.deliverymanHeaderImageURL, R.drawable.header_delivery_default);
        if (billInfo.deliverymanTrueName != null)
            mtvDeliverName.setText(billInfo.deliverymanTrueName);
        int billCount = billInfo.deliverymanBillCount;
        // 从主界面进入时，订单数量加一
        if (mface_type == Beehive_AutoBillActivity.face_framemain)
            billCount += 1;
        // For example, a reported count of 41 shows as 42单 when entered from the main frame and as
        // 41单 from anywhere else.
        mtvBillNumber.setText(billCount + "单");
        String rateScore = String.valueOf(Utils.formatDouble(billInfo.deliverymanMainRateStar));
        mtvRateScore.setText(rateScore);
        // Only the taken-bill status block is made visible; mrlBillUnToken keeps its layout
        // visibility.
        mrlBillToken.setVisibility(View.VISIBLE);

        // Utils.isHasRated decides from the bill status whether the rating button is shown.
        if (Utils.isHasRated(mBillInfo.currentStatus)) {
            mbtnEvaluate.setVisibility(View.GONE);
        } else {
            mbtnEvaluate.setVisibility(View.VISIBLE);
        }

        if(mBillInfo.billCode != null){
            mtvBillSerialNumber.setText(mBillInfo.billCode);
        }

    }

    /**
     * 查单
     */
    private void query_bill_info() {

        // Builds the request body by hand; billId is formatted with %d, so mBillId is sent as a
        // plain number.
        String jsonData = String.format("{\n" +
                "\t\"interface\":\"query_bill\",\n" +
                "\t\"billId\":%d\n" +
                "}\n", mBillId);
        // mProgress is handed to TaskHttpPost together with a callback tagged QUERY_BILL.
        TaskHttpPost post = new TaskHttpPost(this, jsonData, null, mProgress, new PostCallBackImpl(QUERY_BILL));
        post.execute();
    }

    /**
     * Bridges the HTTP task to the UI: onSuccess stores the reply text and posts an empty message
     * whose what is the tag. handleMessage then passes both to dealWithResult on the looper of the
     * thread that built this Handler.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        String response = null;
        int tag = -1;

        public PostCallBackImpl(int i) {
            this.tag = i;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String data) {
            // The reply is kept in a field because an empty message carries only the tag.
            response = data;
            sendEmptyMessage(tag);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
