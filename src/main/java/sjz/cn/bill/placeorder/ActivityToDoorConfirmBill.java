/*
 * Shows a door-to-door pickup order passed in through the Intent, lets the user view a freshly
 * queried price breakdown, and submits the order to the server. onCreate binds the views, attaches
 * listeners, then fills the fields from the BillInfo extra. Both network calls end in
 * dealWithResult on the main thread: the price query arrives through a PriceDetailUtils callback,
 * and the submission arrives through PostCallBackImpl, a Handler that reposts the response.
 * mBillInfo is the shared state: submission reads it, a successful reply writes server fields back
 * into it, and mHandler later forwards it to ActivityToDoorBillInfo after a two-second success
 * overlay.
 */
package sjz.cn.bill.placeorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.DetailPriceBean;

/**
 * 上门取货订单确认页面
 *
 */
public class ActivityToDoorConfirmBill extends BaseActivity {


    TextView mtvSenderAddress;
    TextView mtvSenderName;
    TextView mtvSenderPhone;
    TextView mtvReceiverAddress;
    TextView mtvReceiverName;
    TextView mtvReceiverPhone;
    TextView mtvGoodsType;
    RelativeLayout mrlGoodsType;
    TextView mtvWeight;
    TextView mtvPickUpTime;
    TextView mtvEvaluateCost;
    RelativeLayout mrlQuestion;
    Button mbtnConfirmBill;
    CheckBox mcbReadProtocol;
    RelativeLayout mrlReadProtocol;
    View dialogSuccess;
    View mrlOverlayoutSucess;
    View dialogFail;
    View mrlOverlayoutFail;
    TextView mtvFailTips;
    View mProgerssbar;
    private PriceDetailUtils mPriceDetailUtils;
    private BillInfo mBillInfo;
    private int mtype_face = Beehive_AutoBillActivity.face_framemain;
    Gson mGson;

    /**
     * These are message codes for mHandler only. PostCallBackImpl is a separate Handler, so
     * sharing the values 100 and 101 with SUBMIT_BILL and QUERY_PRICE_DIRECT causes no clash.
     */
    private int msg_what = 100;
    private int msg_fail = 101;
    /**
     * Runs the delayed steps after a reply. msg_what hides the success overlay and, if a bill is
     * held, opens ActivityToDoorBillInfo with the updated bill and finishes this screen. msg_fail
     * only hides the failure overlay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msg_what) {
                if (dialogSuccess != null) {
                    dialogSuccess.setVisibility(View.GONE);
                }
                if (mBillInfo != null) {
                    Intent intent = new Intent(ActivityToDoorConfirmBill.this, ActivityToDoorBillInfo.class);
                    intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG
                            , Beehive_AutoBillActivity.face_framemain);
                    intent.putExtra("key_bill_info", mBillInfo);
                    startActivity(intent);
                    finish();
                }
            } else if (msg.what == msg_fail) {
                if (dialogFail != null) {
                    dialogFail.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * These tags are passed to dealWithResult by PostCallBackImpl and by the price callback to
     * select the reply branch.
     */
    public final int SUBMIT_BILL = 100;
    public final int QUERY_PRICE_DIRECT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_pickup_comfirm);
        // Views must be bound before the listeners and the data steps use them.
        initView();
        initListener();
        initData();
    }

    /**
     * 获取从上页面传过来的数据并显示
     */
    private void initData() {
        Intent intent = getIntent();
        // 获取标识
        mtype_face = intent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG
                , Beehive_AutoBillActivity.face_framemain);
        // 获取订单信息
        mBillInfo = (BillInfo) intent.getSerializableExtra("key_bill_info");

        if (mBillInfo != null) {
            if (mBillInfo.sourceAddress != null) {
                // The user-typed detail is appended directly after the map address. An empty
                // string replaces null so the text never ends in "null".
                mtvSenderAddress.setText(mBillInfo.sourceAddress
                        + (mBillInfo.sourceUserInputAddress == null ? "" : mBillInfo.sourceUserInputAddress));
            }
            if (mBillInfo.senderName != null) {
                mtvSenderName.setText(mBillInfo.senderName);
            }
            if (mBillInfo.senderPhoneNumber != null) {
                mtvSenderPhone.setText(mBillInfo.senderPhoneNumber);
            }
            if (mBillInfo.targetAddress != null) {
                mtvReceiverAddress.setText(mBillInfo.targetAddress
                        + (mBillInfo.targetUserInputAddress == null ? "" : mBillInfo.targetUserInputAddress));
            }
            if (mBillInfo.receiverName != null) {
                mtvReceiverName.setText(mBillInfo.receiverName);
            }
            if (mBillInfo.receiverPhoneNumber != null) {
                mtvReceiverPhone.setText(mBillInfo.receiverPhoneNumber);
            }
            mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
            // Dividing by 1000 shows the weight in kilograms. The integer division drops the
            // remainder, so 2500 shows as 2公斤.
            mtvWeight.setText(mBillInfo.objectWeight / 1000 + "公斤");
            mtvEvaluateCost.setText("¥" + Utils.changeF2Y(mBillInfo.payedPrice) + "元");
        }
    }

    private void initView() {
        mProgerssbar = findViewById(R.id.progress_public_layout);
        mtvSenderAddress = (TextView) findViewById(R.id.tv_sender_address);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        mtvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mrlGoodsType = (RelativeLayout) findViewById(R.id.rl_goods_type_content_and_weight);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        mrlQuestion = (RelativeLayout) findViewById(R.id.rl_question);
        mcbReadProtocol = (CheckBox) findViewById(R.id.cb_read_protocol);
        mrlReadProtocol = (RelativeLayout) findViewById(R.id.rl_read_protocol);
        mbtnConfirmBill = (Button) findViewById(R.id.btn_confirm_bill);

        dialogSuccess = findViewById(R.id.dlg_success);
        mrlOverlayoutSucess = findViewById(R.id.rl_overlayout_success);
        dialogFail = findViewById(R.id.dlg_fail);
        mrlOverlayoutFail = findViewById(R.id.rl_overlayout_fail);
        mtvFailTips = (TextView) findViewById(R.id.tv_tips);
    }

    private void initListener() {

        // The empty listeners make the overlays consume taps, so touches do not reach the views
        // beneath while a result dialog is showing.
        mrlOverlayoutSucess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        mrlOverlayoutFail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // 查看费用详细,重新查询价格
        mrlQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The first tap creates mPriceDetailUtils and queries the price with the bill's
                // distance, weight and box spec. Later taps reuse it and only reopen the dialog.
                // dealWithResult sets it back to null on failure, so the next tap queries again.
                if (mBillInfo != null) {
                    if (mPriceDetailUtils == null) {
                        mPriceDetailUtils = new PriceDetailUtils(ActivityToDoorConfirmBill.this);
                        // The view is disabled and the progress bar shown so a second tap cannot
                        // start another query; the callback re-enables the view.
                        v.setEnabled(false);
                        mProgerssbar.setVisibility(View.VISIBLE);
                        mPriceDetailUtils.query_price_direct(mBillInfo.distance
                                        , mBillInfo.objectWeight
                                        , mBillInfo.boxSpecsId,
                                new PriceDetailUtils.ResponseCallBack() {

                                    @Override
                                    public void onResponse(String response) {
                                        v.setEnabled(true);
                                        mProgerssbar.setVisibility(View.GONE);
                                        dealWithResult(QUERY_PRICE_DIRECT, response);
                                    }
                                });
                    } else {
                        mPriceDetailUtils.showDialog();
                    }
                }
            }
        });

        // 选中阅读协议
        mrlReadProtocol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the checkbox and makes the confirm button's enabled state match the new
                // checked state, so going from unchecked to checked enables the button.
                boolean isChecked = mcbReadProtocol.isChecked();
                mbtnConfirmBill.setEnabled(!isChecked);
                mcbReadProtocol.setChecked(!isChecked);
            }
        });
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * 显示价格详情对话框
     */
    private void showPriceDetail(DetailPriceBean detailPrice) {
        if (mBillInfo != null) {
            // Keeps the bill's price in step with the breakdown the user is about to see.
            mBillInfo.price = detailPrice.mainPrice;
        }
        mPriceDetailUtils.refreshData(detailPrice);
        mPriceDetailUtils.showDialog();
    }

    public void onClickPriceDetail(View view) {

    }

    /**
     * The View-parameter signature is the form Android's android:onClick attribute requires.
     */
    public void click_agreement(View view) {
        // 进入相应协议页面
        Utils.load_web_page(this, null, "service_rule.html", null);
    }

    public void confirmBill(View view) {
        //提交订单
        view.setEnabled(false);
        submitBill();
    }


    /**
     * 处理网络请求返回的结果
     *
     * @param tag
     *            返回的结果对应的判断标识
     * @param response
     *            返回的结果
     */
    private void dealWithResult(int tag, String response) {
        // This runs first on every reply, success or failure. It brings back the button disabled
        // by confirmBill, but only while the protocol box is checked.
        mbtnConfirmBill.setEnabled(mcbReadProtocol.isChecked());
        // A null response or tag -1 is treated as a network error. For a price query, clearing
        // mPriceDetailUtils lets the next tap retry.
        if (tag == -1 || response == null) {
            if (tag == QUERY_PRICE_DIRECT) {
                mPriceDetailUtils = null;
            }
            Toast.makeText(ActivityToDoorConfirmBill.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i("ContentValues", " submit dealWithResult: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int returnCode = jsonObject.getInt("returnCode");
            switch (tag) {
                case SUBMIT_BILL:
                    if (returnCode == 0) { // 订单提交成功
                        dialogSuccess.setVisibility(View.VISIBLE);
                        // ActivityManager looks up a live ActivityMain so its page input can be
                        // cleared. If none is found, this step is skipped.
                        Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
                        if (activity != null) {
                            ((ActivityMain) activity).clear_page_show_info();
                        }
                        // 刷新一部分数据
                        if (mBillInfo != null) {
                            if (jsonObject.has("creationTime")) {
                                mBillInfo.creationTime = jsonObject.getString("creationTime");
                            }
                            // These fields are read in order inside their own try. If price is
                            // missing, billCode and billId stay as they were, and the success flow
                            // still continues.
                            try {
                                // Both price and payedPrice take the server's final price.
                                mBillInfo.price = mBillInfo.payedPrice = jsonObject.getInt("price");
                                mBillInfo.boxCode = jsonObject.getString("billCode");
                                mBillInfo.billId = jsonObject.getInt("billId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Two seconds later mHandler hides the overlay and opens the bill detail
                        // screen.
                        mHandler.sendEmptyMessageDelayed(msg_what, 2000);
                    } else { // 订单提交失败
                        // Code 42 gets its own message saying the goods type no longer exists; any
                        // other nonzero code shows a generic failure.
                        if (returnCode == 42) {
                            mtvFailTips.setText("该物品类型已不存在，请重新选择物品信息");
                        } else {
                            mtvFailTips.setText("下单失败");
                        }
                        dialogFail.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(msg_fail, 2000);
                    }
                    break;
                case QUERY_PRICE_DIRECT:
                    if (jsonObject.getInt("returnCode") == 0) { // 没有异常，获取价格成功
                        if (mGson == null)
                            mGson = new Gson();
                        // Gson maps the whole reply onto DetailPriceBean. The Gson instance is
                        // created once and then reused.
                        DetailPriceBean detailPriceBean = mGson.fromJson(jsonObject.toString(), DetailPriceBean.class);
                        showPriceDetail(detailPriceBean);
                    } else {
                        mPriceDetailUtils = null;
                        mtvFailTips.setText("获取价格失败");
                        dialogFail.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(msg_fail, 2000);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing returnCode ends up here and is handled like a network
            // error.
            if (tag == QUERY_PRICE_DIRECT) {
                mPriceDetailUtils = null;
            }
            Toast.makeText(ActivityToDoorConfirmBill.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    // 转义字符串中的 JSON 特殊字符，null 保持原样
    private static String escapeJson(String value) {
        // Null passes through unchanged, and String.format in submitBill then writes the text null
        // inside the quotes.
        if (value == null) {
            return null;
        }
        // JSONObject.quote escapes quotes, backslashes and control characters, then wraps the
        // result in double quotes. The substring strips those outer quotes, so the input he said
        // "hi" comes back as he said \"hi\".
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 提交订单
     */
    private void submitBill() {
        // Requires mBillInfo to be non-null, since it is dereferenced without a check. Optional
        // text fields become empty strings so they are sent as "".
        String remarks = mBillInfo.remarks == null ? "" : mBillInfo.remarks;
        String srcUserInputAddress = mBillInfo.sourceUserInputAddress == null ? "" : mBillInfo.sourceUserInputAddress;
        String s = mBillInfo.targetUserInputAddress == null ? "" : mBillInfo.targetUserInputAddress;
        // The goods ids string from Utils is wrapped in brackets and inserted without quotes,
        // forming a JSON array.
        String goodsIds = "[" + Utils.getGoodsTypeStrByList(mBillInfo.goodsTypeIds) + "]";
        // Builds the request body by text substitution. String values go through escapeJson so
        // quotes in user text cannot break the JSON. Coordinates are joined as longitude,latitude,
        // and billType 2 and rapidPickUpTime 0 are fixed for this screen.
        String jsonData = String.format("{\n" +
                        "	\"interface\":\"submit_bill\",\n" +
                        "	\"sourceLngAndLat\": \"%s\",\n" +
                        "	\"sourceAddress\": \"%s\",\n" +
                        "	\"sourceAddressDetail\": \"%s\",\n" +
                        "	\"sourceUserInputAddress\": \"%s\",\n" +
                        "	\"sourceProvince\": \"%s\",\n" +
                        "	\"sourceCity\": \"%s\",\n" +
                        "	\"sourceArea\": \"%s\",\n" +
                        "	\"targetLngAndLat\": \"%s\",\n" +
                        "	\"targetAddress\": \"%s\",\n" +
                        "	\"targetAddressDetail\": \"%s\",\n" +
                        "	\"targetUserInputAddress\": \"%s\",\n" +
                        "	\"targetProvince\": \"%s\",\n" +
                        "	\"targetCity\": \"%s\",\n" +
                        "	\"targetArea\": \"%s\",\n" +
                        "	\"senderName\":\"%s\",\n" +
                        "	\"senderPhoneNumber\":\"%s\",\n" +
                        "\"receiverPhoneNumber\":\"%s\",\n" +
                        "\"receiverName\":\"%s\",\n" +
                        "	\"billType\":2,\n" +
                        "	\"goodsType\":%s,\n" +
                        "	\"remarks\":\"%s\",\n" +
                        "	\"rapidPickUpTime\":0,\n" +
                        "	\"isUseSenderBox\":%d,\n" +
                        "	\"boxSpecsId\":%d,\n" +
                        "	\"objectWeight\":%d,\n" +
                        "	\"distance\":%d\n" +
                        "}\n",
                mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude,
                escapeJson(mBillInfo.sourceAddress),
                escapeJson(mBillInfo.sourceAddressDetail),
                escapeJson(srcUserInputAddress),
                escapeJson(mBillInfo.sourceProvince),
                escapeJson(mBillInfo.sourceCity),
                escapeJson(mBillInfo.sourceArea),
                mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude,
                escapeJson(mBillInfo.targetAddress),
                escapeJson(mBillInfo.targetAddressDetail),
                escapeJson(s),
                escapeJson(mBillInfo.targetProvince),
                escapeJson(mBillInfo.targetCity),
                escapeJson(mBillInfo.targetArea),
                escapeJson(mBillInfo.senderName),
                escapeJson(mBillInfo.senderPhoneNumber),
                escapeJson(mBillInfo.receiverPhoneNumber),
                escapeJson(mBillInfo.receiverName),

                goodsIds,
                escapeJson(remarks),
                mBillInfo.isUseSenderBox,
                mBillInfo.boxSpecsId,
                mBillInfo.objectWeight,
                mBillInfo.distance);

        Log.i("ContentValues", "submit_bill_door: " + jsonData);
        // The PostCallBackImpl tagged SUBMIT_BILL routes the reply back to dealWithResult.
        new TaskHttpPost(this, jsonData, null, null, new PostCallBackImpl(SUBMIT_BILL)).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending navigation message so a destroyed activity does not start the detail
        // screen.
        if (mHandler != null) {
            mHandler.removeMessages(msg_what);
        }
    }

    /**
     * 网络请求回调函数,返回结果后进行对应的处理
     *
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        /**
         * onSuccess stores the reply here and sends tag as the message code. handleMessage then
         * passes both to dealWithResult on the main thread, because this Handler is built in
         * submitBill during a click.
         */
        String response = null;
        /**
         * The value is -1 only until the constructor runs; dealWithResult treats -1 as a failure.
         */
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
}
