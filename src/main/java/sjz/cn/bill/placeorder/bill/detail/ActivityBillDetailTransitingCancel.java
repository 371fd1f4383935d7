/*
 * Shows a cancelled bill passed in the intent extra "key_bill_info": addresses, contacts with
 * masked phone numbers, goods, weight, times, price and bill code. From this screen the user can
 * place the same bill again by handing it to ActivityMain and closing the bill screens. The price
 * detail is fetched once through PriceDetailUtils and then reused. A query_bill request path posts
 * through TaskHttpPost and hands the reply to a Handler, which calls dealWithResult and then
 * showData.
 */
package sjz.cn.bill.placeorder.bill.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * 运单详情
 *  已取消
 */
public class ActivityBillDetailTransitingCancel extends BaseActivity {
    View mProgress;

    TextView mtvSourceAddress;
    TextView mtvSenderName;
    TextView mtvSenderPhone;

    TextView mtvTargetAddress;
    TextView mtvReceiverName;
    TextView mtvReceiverPhone;

    TextView mtvGoodsType;
    TextView mtvWeight;
    TextView mtvOrderTime;
    RelativeLayout mrlPickUpTime;
    TextView mtvPickUpTime;//预计取件时间
    TextView mtvEvaluateCost;//预估价格
    TextView mtvBillSerialNumber;//单据流水号

    /**
     * Used both as the Handler message code and as the case that dealWithResult checks.
     */
    private final int QUERY_BILL = 101;
    private Intent mIntent;
    /**
     * Stays 0 until a bill is loaded; it is the id sent by the price query and by query_bill.
     */
    int mBillId = 0;
    private BillInfo mBillInfo;
    Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_has_cancel);
        mIntent = getIntent();
        initView();
        initData();
    }

    private void initView(){
        mProgress = findViewById(R.id.view_progress);
        mtvSourceAddress = (TextView) findViewById(R.id.tv_sender_address);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);

        mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);

        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
        // The pickup row is hidden, so the pickup text that showData sets is not visible.
        mrlPickUpTime.setVisibility(View.GONE);
        mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);

        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);
    }
    private void initData(){
        // If the extra is missing, the layout keeps its default texts and mBillId stays 0.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            mBillId = mBillInfo.billId;
            showData(mBillInfo);
        }
    }

    /**
     * Passes the bill to ActivityMain with mode 1 if that activity is open, then closes
     * ActivityMainBill and this screen. Both screens close even when ActivityMain is not found.
     */
    public void click_again_bill(View view) {
        if (mBillInfo != null) {
            Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
            if (activity != null) {
                ((ActivityMain) activity).init_again_bill_data(1, mBillInfo);
            }
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();
        }
    }
    /**
     * Stays null until the first price-detail query succeeds; after that, taps reuse it without
     * another request.
     */
    PriceDetailUtils mPriceDetailUtils;
    public void onClickPriceDetail(final View view) {
        if(mPriceDetailUtils == null){
            mPriceDetailUtils = new PriceDetailUtils(this);
            // The view stays disabled while the request runs, which blocks a second tap; the
            // response handler turns it back on.
            view.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
            mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    mProgress.setVisibility(View.GONE);
                    view.setEnabled(true);
                    boolean isQuerySuccess = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, response);
                    if(!isQuerySuccess){
                        // On failure the helper is dropped, so the next tap queries again.
                        mPriceDetailUtils = null;
                    }
                }
            });
        }else {
            mPriceDetailUtils.showDialog();
        }
    }

    public void onBack(View view) {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key calls finish, and the event still goes to super, whose return value is
            // returned.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tag of -1 or a null response shows the network error. Otherwise, a returnCode of 0 parses
     * the whole top-level object as a BillInfo. Any other code shows errorMsg; if that key is
     * missing, the JSONException is caught and printed and no toast appears.
     */
    private void dealWithResult(int tag, String response){
        if(tag != -1 && response != null){
           try {
               JSONObject jsonObject = new JSONObject(response);
               int returnCode = jsonObject.getInt("returnCode");
               switch (tag){
                   case QUERY_BILL:{
                       if(returnCode == 0){
                           mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                           showData(mBillInfo);
                       }else {
                           Toast.makeText(this, "查询失败" + jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                       }
                   }
                   break;
                   default:
                       break;
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
        }else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter hides the field of the same name. Null string fields are skipped, so those
     * views keep their earlier text; goods type, weight, order time and price are always set.
     */
    private void showData(BillInfo mBillInfo){
        if(mBillInfo.sourceAddress != null){
            mtvSourceAddress.setText(mBillInfo.sourceAddress);
        }
        if(mBillInfo.senderName != null){
            mtvSenderName.setText((mBillInfo.senderName));
        }
        if(mBillInfo.senderPhoneNumber != null) {
            mtvSenderPhone.setText(Utils.setPhoneSecret(mBillInfo.senderPhoneNumber));
        }
        if(mBillInfo.targetAddress!=null){
            mtvTargetAddress.setText(mBillInfo.targetAddress);
        }
        if(mBillInfo.receiverName != null) {
            mtvReceiverName.setText(mBillInfo.receiverName);
        }
        if(mBillInfo.receiverPhoneNumber != null ){
             mtvReceiverPhone.setText(Utils.setPhoneSecret(mBillInfo.receiverPhoneNumber));
        }
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
        // The stored weight is divided by 1000 and shown with the 公斤 (kilogram) suffix.
        mtvWeight.setText((mBillInfo.objectWeight/1000) + "公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(mBillInfo.creationTime));
        if(TextUtils.isEmpty(mBillInfo.rapidPickUpTime)){
            mtvPickUpTime.setText("立即取件");
        }else {
             mtvPickUpTime.setText(mBillInfo.rapidPickUpTime);
        }
        // The price comes from payedPrice through Utils.changeF2Y and is wrapped in ¥ … 元.
        mtvEvaluateCost.setText("¥" + Utils.changeF2Y(mBillInfo.payedPrice) + "元");
        if(mBillInfo.billCode != null){
            mtvBillSerialNumber.setText(mBillInfo.billCode);
        }
        // Keeps mBillId in step with the bill on screen, so the price query uses its id.
        mBillId = mBillInfo.billId;
    }

    /******************************网络请求**************************************************************************************************/
    /*
     * 查询订单详情
     * interface = query_bill
     */
    private void query_bill_info(){
        final String jsonData = String.format("{\n" +
                "\t\"interface\":\"query_bill\",\n" +
                "\t\"billId\":%d\n" +
                "}\n", mBillId);
        // The callback is built with QUERY_BILL, so the reply reaches the QUERY_BILL case in
        // dealWithResult.
        new TaskHttpPost(this, jsonData, null, mProgress, new PostCallBackImpl(QUERY_BILL)).execute();
    }

    /**
     * onSuccess saves the response and posts a message whose code is the tag. handleMessage runs
     * on the looper of the thread that built this Handler and passes msg.what and the saved
     * response to dealWithResult.
     */
    class PostCallBackImpl extends Handler implements PostCallBack{
        String response = null;
        /**
         * -1 until the constructor sets it; dealWithResult treats -1 as a failure.
         */
        int tag = -1;
        public PostCallBackImpl(int tag){
            this.tag = tag;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String response) {
            // The response is stored before the message is sent, so handleMessage reads it when
            // the message arrives.
            this.response = response;
            this.sendEmptyMessage(tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
