/*
 * Shows a bill's details from the BillInfo passed in the launching intent and offers these
 * actions: texting the receiver, placing the same bill again, rating the service, viewing the
 * price detail and opening the delivery location. onCreate reads the face type, then initView
 * binds every view before initData fills them, because showData writes straight into those fields.
 * The receiver can be texted at most three successful times per bill, counted in preferences under
 * a key built from Notify_Time_Key plus the bill id. Replies arrive through an anonymous
 * PostCallBack, or through PostCallBackImpl, which reposts the reply as a Handler message whose
 * what is the request tag so that dealWithResult can route it.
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
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.BillInfo;

public class Beehive_ActivityBillDetailTransitingTransport extends BaseActivity {

    TextView mtvBillStatus;

    TextView mtvLookRoute;

    TextView mtvSrcAddress;

    TextView mtvSenderName;

    TextView mtvSenderPhone;

    TextView mtvTargetAddress;

    TextView mtvTargetAddressDetail;

    TextView mtvReceiverName;

    TextView mtvReceiverPhone;

    TextView mtvGoodsType;

    TextView mtvWeight;

    TextView mtvOrderTime;

    TextView mtvPickUpTime;

    TextView mtvEvaluateCost;

    TextView mtvLockId;

    TextView mtvSignCode;

    private Button mbtnNotify;
    private Button mbtnEvaluate;

    View mDlgHasSign;

    TextView mtvBillSerialNumber;

    View mProgres;

    /**
     * Request tag carried as the message what; dealWithResult acts only on this tag and ignores
     * any other.
     */
    private final int QUERY_BILL = 0x65;

    private Intent mIntent;
    private BillInfo mBillInfo;

    /**
     * Stays 0 until initData copies the bill id; it keys the notify counter and the bill and price
     * requests.
     */
    int mBillId = 0;
    Gson mGson = new Gson();

    RelativeLayout mrlPlaceBillTime;
    RelativeLayout mrlPickUpTime;

    /**
     * Compared with face_framemain in initView; when they match, the bottom button bar is hidden.
     */
    private int mface_type = Beehive_AutoBillActivity.face_framemain;
    /**
     * Created lazily on the first price tap; null means no successful price query is cached yet.
     */
    PriceDetailUtils mPriceDetailUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_transiting_transport);

        mIntent = getIntent();
        // A missing extra falls back to face_framemain, so the bottom bar is hidden by default.
        mface_type = mIntent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);

        // Views must be bound first, since initData calls showData, which sets text on them at
        // once.
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // reset runs on every resume and restore on every pause, so the pair brackets the time
        // this screen is in front.
        TaskQueryMessage.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskQueryMessage.restore();
    }


    private void initView() {
        mtvBillStatus = (TextView) findViewById(R.id.tv_bill_status_token);
        mtvLookRoute = (TextView) findViewById(R.id.tv_look_route);
        // INVISIBLE hides the route link but keeps its space in the layout.
        mtvLookRoute.setVisibility(View.INVISIBLE);
        mProgres = findViewById(R.id.view_progress);
        mtvTargetAddress = (TextView) findViewById(R.id.tv_tar_address);
        mtvTargetAddressDetail = (TextView) findViewById(R.id.tv_tar_address_detail);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mtvSrcAddress = (TextView) findViewById(R.id.tv_src_address);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);

        mrlPlaceBillTime = (RelativeLayout) findViewById(R.id.rl_place_bill_time);
        // Both time rows are hidden, though showData still fills their text views.
        mrlPlaceBillTime.setVisibility(View.GONE);
        mtvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mrlPickUpTime = (RelativeLayout) findViewById(R.id.rl_pickup_time);
        mrlPickUpTime.setVisibility(View.GONE);
        mtvPickUpTime = (TextView) findViewById(R.id.tv_pickup_time);
        mtvEvaluateCost = (TextView) findViewById(R.id.tv_evaluate_cost);
        mtvEvaluateCost.setTextColor(ContextCompat.getColor(this, R.color.black));
        mtvSignCode = (TextView) findViewById(R.id.tv_sign_code);
        mtvLockId = (TextView) findViewById(R.id.tv_lock_id);
        mbtnNotify = (Button) findViewById(R.id.btn_notify);
        mbtnEvaluate = (Button) findViewById(R.id.btn_evaluate);
        mDlgHasSign = findViewById(R.id.layout_has_signed);
        mtvBillSerialNumber = (TextView) findViewById(R.id.tv_bill_serial_number);

        // 隐藏底部按键栏
        if (mface_type == Beehive_AutoBillActivity.face_framemain) {
            findViewById(R.id.rl_bottom_lable).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The extra must be present; without it, reading billId on the next line throws
        // NullPointerException.
        mBillInfo = (BillInfo) mIntent.getSerializableExtra("key_bill_info");
        mBillId = mBillInfo.billId;
        showData(mBillInfo);

        // 设置通知收件人背景颜色
        int notify_time = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0);
        // Same limit of 3 as in click_nofify and the send callback; e.g. a stored count of 3 greys
        // the button as soon as the screen opens. The button stays clickable, and click_nofify
        // itself refuses the send.
        if (notify_time >= 3) {
            // 设置通知收件人背景是灰色
            mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
            mbtnNotify.setTextColor(Color.WHITE);
        }
    }

    public void click_nofify(View view) {
        // The count is read again on each tap because a successful send updates it; e.g. a count
        // of 2 lets this tap through, and a success raises it to 3.
        int notify_time = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + mBillId, 0);
        if (notify_time >= 3) {
            MyToast.showToast(this, "已发送短信超过最大次数3次!", Toast.LENGTH_SHORT);
            return;
        }

        if (mBillInfo != null) {
            send_sms_to_receiver(mBillInfo.billId);
        }
    }

    public void click_again_bill(View view) {
        if (mBillInfo != null) {
            // If ActivityMain is not alive, the bill data is not handed over, but both screens are
            // still closed below.
            Activity clsActivity = ActivityManager.getInstance().getClsActivity(ActivityMain.class);
            if (clsActivity != null) {
                ((ActivityMain)clsActivity).init_again_bill_data(1, mBillInfo);
            }
            ActivityManager.getInstance().finishActivity(ActivityMainBill.class);
            finish();
        }
    }

    public void click_evaluate(View view) {
        Intent intent = new Intent(this, ActivityServiceComment.class);
        intent.putExtra("key_bill_info", mBillInfo);
        // The request code 0x64 is matched in onActivityResult, where result code 256 hides the
        // evaluate button.
        startActivityForResult(intent, 0x64);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0x64 && resultCode == 256) {
            mbtnEvaluate.setVisibility(View.GONE);
        }
    }

    public void onClickPriceDetail(final View view) {
        // On the first tap, the view is disabled and the progress view is shown until the reply,
        // which blocks duplicate requests. After a successful query, later taps reuse the loaded
        // dialog without going to the network.
        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(this, false);
            view.setEnabled(false);
            mProgres.setVisibility(View.VISIBLE);
            mPriceDetailUtils.query_price_direct(mBillId, new PriceDetailUtils.ResponseCallBack() {
                @Override
                public void onResponse(String response) {
                    mProgres.setVisibility(View.GONE);
                    view.setEnabled(true);
                    // The returned flag decides whether the loaded helper is kept for reuse or
                    // dropped for a new query.
                    boolean query_suc = mPriceDetailUtils.dealPriceDetailResult(mPriceDetailUtils, mGson, response);
                    if (!query_suc) {
                        // 下次再进则再重新请求
                        mPriceDetailUtils = null;
                    }
                }
            });
        } else {
            mPriceDetailUtils.showDialog();
        }
    }

    public void click_look_location(View view) {
        // A zero in either coordinate counts as missing; e.g. latitude 0 with a nonzero longitude
        // only shows the toast.
        if (mBillInfo.targetLatitude != 0 && mBillInfo.targetLongitude != 0) {
            Intent intent = new Intent(this, ActivityDeliveryLocation.class);
            // Face type 1 plus the bill id and target coordinates are what the location screen
            // receives.
            intent.putExtra("key_delivery_location_face_type", 1);
            intent.putExtra("bill_id", mBillInfo.billId);
            intent.putExtra("bill_lat", mBillInfo.targetLatitude);
            intent.putExtra("bill_lng", mBillInfo.targetLongitude);

            startActivity(intent);
        } else {
            Toast.makeText(this, "订单信息不全,无法查看信息", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish is called, and the key is still passed to super, which handles back as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Handler is bound to the thread that builds it, so handleMessage runs there whatever
     * thread calls onSuccess. The reply is kept in a field, not in the message, so each request
     * needs its own instance.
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
            this.sendEmptyMessage(tag);
        }
    }

    private void dealWithResult(int tag, String response) {
        // The tag check covers a handler that still holds its default of -1; a null reply shows
        // the network error toast.
        if (tag == -1 || response == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // getInt throws JSONException when returnCode is absent, which lands in the catch
            // below.
            int returnCode = jsonObject.getInt("returnCode");

            switch (tag) {
                case QUERY_BILL:
                    if (returnCode == 0) {
                        // The whole reply is parsed as a BillInfo and replaces the current one,
                        // but only the sign code is redrawn on screen.
                        mBillInfo = mGson.fromJson(jsonObject.toString(), BillInfo.class);
                        showSignCode(mBillInfo);
                    } else {
                        Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * 打开流程返回的订单信息
     *
     * @param billInfo 订单信息
     */
    private void showData(BillInfo billInfo) {
        // Status and goods type come from the mBillInfo field, the same object as the parameter in
        // the initData call.
        mtvBillStatus.setText(Utils.getCurrentStateDescribe(mBillInfo.billType, mBillInfo.currentStatus));
        mtvSrcAddress.setText(billInfo.sourceAddress + " " + billInfo.sourceUserInputAddress);
        mtvSenderName.setText(billInfo.senderName);
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        mtvTargetAddress.setText(billInfo.targetAddress + " " + billInfo.targetUserInputAddress);

        mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
        mtvReceiverName.setText(billInfo.receiverName);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds));
        // objectWeight is divided by 1000 and shown with the kilogram unit.
        mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
        mtvOrderTime.setText(Utils.transDate2DelSecond(billInfo.creationTime));
        mtvPickUpTime.setText(billInfo.rapidPickUpTime);
        // changeF2Y turns payedPrice into the number shown between the currency sign and the unit.
        mtvEvaluateCost.setText("¥" + Utils.changeF2Y(billInfo.payedPrice) + "元");
        // 绑定key
        mBillId = billInfo.billId;

        // The sign code goes through its own method because dealWithResult redraws only that field
        // after a query.
        showSignCode(billInfo);

        // A null or empty lock code shows the fallback text instead.
        if (!TextUtils.isEmpty(billInfo.lockCode)) {
            mtvLockId.setText(billInfo.lockCode);
        } else {
            mtvLockId.setText("无");
        }

        // A null bill code leaves whatever text the layout already holds.
        if (billInfo.billCode != null) {
            mtvBillSerialNumber.setText(billInfo.billCode);
        }
    }

    private void showSignCode(BillInfo billInfo) {
        // A null code leaves the previous text, so a reply without a code does not blank a shown
        // one.
        if (billInfo.signCode != null) {
            mtvSignCode.setText(billInfo.signCode);
        }
    }

    private void send_sms_to_receiver(final int billId) {
        // %d in the JSON template is filled with the bill id by String.format.
        String message = "{\n" + "    \"interface\": \"send_sms_to_receiver\",\n" + "    \"billId\": %d\n" + "}";
        String s = String.format(message, billId);
        new TaskHttpPost(this, s, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // A null reply is taken as a network failure, and the count is left unchanged.
                if (response == null) {
                    Toast.makeText(Beehive_ActivityBillDetailTransitingTransport.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        int returnCode = jsonObject.getInt("returnCode");
                        // Every nonzero returnCode shows the same message about the bill being
                        // delivered, and the count is left unchanged.
                        if (returnCode == 0) {
                            // 成功发送
                            int notify_time = PrefUtils.getInt(ActivityMainBill.Notify_Time_Key + billId, 0);
                            notify_time++;
                            PrefUtils.setInt(ActivityMainBill.Notify_Time_Key + billId, notify_time);

                            // Greying at the third success matches the check in initData for the
                            // next time the screen opens.
                            if (notify_time >= 3) {
                                // 设置通知收件人背景是灰色
                                mbtnNotify.setBackgroundResource(R.drawable.bt_unenable_shape_notify);
                                mbtnNotify.setTextColor(Color.WHITE);
                            }

                            Toast.makeText(Beehive_ActivityBillDetailTransitingTransport.this, "成功通知收件人！", Toast.LENGTH_SHORT).show();
                        } else {
                            // 此订单已派送完成
                            Toast.makeText(Beehive_ActivityBillDetailTransitingTransport.this, "此订单已派送完成！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON, or that lacks returnCode, counts as a
                        // failed notification.
                        Toast.makeText(Beehive_ActivityBillDetailTransitingTransport.this, "通知收件人失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute();
    }

    /**
     * The reply goes through PostCallBackImpl with QUERY_BILL, so dealWithResult updates mBillInfo
     * and the sign code.
     */
    private void query_bill_info() {
        String request = "{\n" + "\t\"interface\":\"query_bill\",\n" + "\t\"billId\":%d\n" + "}\n";

        String jsonString = String.format(request, mBillId);
        new TaskHttpPost(this, jsonString, null, null, new PostCallBackImpl(QUERY_BILL)).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
