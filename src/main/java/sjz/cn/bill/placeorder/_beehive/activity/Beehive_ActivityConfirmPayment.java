/*
 * Shows an existing bill for payment, lets the user apply a coupon, and sends the payment request
 * for the chosen pay way. After onCreate fills the views, the server's usable-coupon count is
 * loaded. Picking a coupon in another screen triggers a discounted-price query that sets
 * mDisCount. Confirming in the pay-way dialog first asks the server whether the bill is already
 * paid, and starts PayUtil only if it is not. Every success path ends in server_check_pay_result,
 * which opens the bill's detail screen and finishes this one.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.PaymentWayAdapter;
import sjz.cn.bill.placeorder.alipay.PayUtil;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.coupon.ActivityCouponBill;
import sjz.cn.bill.placeorder.coupon.model.Coupon;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.PaymentWayBean;

/**
 * 付款页面
 */

public class Beehive_ActivityConfirmPayment extends BaseActivity {
    public static final String IS_PAYMENT = "is_payment";
    TextView mtvBillNumberSerial;
    TextView mtvSenderAddress;
    TextView mtvSenderPhone, mtvSenderName;
    TextView mtvReceiverAddress, mtvReceiverPhone, mtvReceiverName, mtvGoodsType;
    TextView mtvWeight, mtvGoodsRemarks, mtvPickupTime, mtvPrice, mtvNeedPaymentPrice, mtvCouponNumber;
    TextView mtv_title;

    private BillInfo mBillInfo;
    View mrlPickUpTime;
    View mrlBoxInfo;
    TextView mtvBoxInfo;
    TextView mtvLockID;
    Coupon coupon;

    private int mIntegral = 0;
    /**
     * Bill price copied from the incoming BillInfo; every displayed price is derived from it
     * through Utils.changeF2Y.
     */
    int mBillOriginaPrice = 0;
    /**
     * Amount a selected coupon takes off the original price; 0 when no coupon is applied, and
     * subtracted again for the dialog total and payedPrice.
     */
    int mDisCount = 0;
    /**
     * Count of usable coupons. It is set by query_coupon or by the coupon screen's result, and
     * lowered by one when the server rejects a coupon.
     */
    int mCouponNumber = 0;
    /**
     * Request code that ties the coupon screen's result back to onActivityResult.
     */
    private int RESULT_GET_COUPON = 10000;

    Button mbtn_go_payment;
    Dialog mDialogPayment = null;
    TextView mtvDialogPrice;
    ListView mListView;
    PaymentWayAdapter myPaymentWayAdapter;
    List<PaymentWayBean> mListDate;
    IWXAPI iwxapi;
    View mProgress;
    /**
     * Pay-way id sent as payType; 21 matches the Alipay row that initListData adds as the
     * preselected entry.
     */
    private int mPayType = 21;
    /**
     * Starts true, so onResume queries nothing until PayUtil reports through onIsReceiverWXResp
     * that no WeChat response has reached this screen.
     */
    boolean isReceiveWXResp = true;
    PayUtil mPayUtils = null;

    public int face_type = 0;// 从哪个页面跳转 ；

    /**
     * Makes setPriceTextSize run only on the first focus change, when the views have been laid out
     * and their widths are non-zero.
     */
    boolean mIsFirstMeasure = true;

    /**
     * Tells query_pay_status how to react when the bill is not yet paid: beforePay starts a new
     * payment, afterPay reports failure, and unRecPay does nothing.
     */
    enum PayStatus {
        beforePay, afterPay, unRecPay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beehive_activity_confirm_payment);
        // The WeChat API handle is created before the views so that the pay-way list can check
        // installation and supported API level.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        initView();
        initData();
    }

    private void initView() {
        mProgress = findViewById(R.id.progress_public_layout);
        mtvBillNumberSerial = (TextView) findViewById(R.id.tv_bill_serial_number);
        mtvSenderAddress = (TextView) findViewById(R.id.tv_sender_address);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);
        mtvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);
        mtvWeight = (TextView) findViewById(R.id.tv_weight);
        mtvGoodsRemarks = (TextView) findViewById(R.id.tv_goods_remark);
        mrlPickUpTime = findViewById(R.id.rl_pickup_time);
        mtvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);
        mrlBoxInfo = findViewById(R.id.rl_box_info);
        mtvBoxInfo = (TextView) findViewById(R.id.tv_box_size);
        mtvLockID = (TextView) findViewById(R.id.tv_lock_id);
        mtvCouponNumber = (TextView) findViewById(R.id.tv_show_coupon_number);
        mtvPrice = (TextView) findViewById(R.id.tv_need_price);
        mtvNeedPaymentPrice = (TextView) findViewById(R.id.tv_show_payment);
        mbtn_go_payment = (Button) findViewById(R.id.btn_go_payment);
        mtv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * mBillInfo must arrive under "key_bill_info". If it is missing, only a toast is shown and
     * later handlers that read mBillInfo.billId have no bill to use.
     */
    private void initData() {
        Intent intent = getIntent();
        face_type = intent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        mBillInfo = (BillInfo) intent.getSerializableExtra("key_bill_info");
        if (mBillInfo != null) {
            // The original price is captured before showData, because showData renders
            // mBillOriginaPrice rather than billInfo.price.
            mBillOriginaPrice = mBillInfo.price;
            showData(mBillInfo);
            query_coupon();
        } else {
            Toast.makeText(this, "订单信息缺失", Toast.LENGTH_SHORT).show();
        }
    }

    private void showData(BillInfo billInfo) {
        mtvBillNumberSerial.setText(billInfo.billCode);
        mtvSenderAddress.setText(billInfo.sourceAddress + billInfo.sourceUserInputAddress);
        mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
        mtvSenderName.setText(billInfo.senderName);
        mtvReceiverAddress.setText(billInfo.targetAddress + billInfo.targetUserInputAddress);
        mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
        mtvReceiverName.setText(billInfo.receiverName);
        mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, billInfo.goodsTypeIds));
        mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
        if (billInfo.remarks != null) {
            mtvGoodsRemarks.setText(billInfo.remarks);
        }
        // Both the listed price and the amount due start at the original price; setPayPrice
        // rewrites only the amount due once a coupon applies.
        mtvPrice.setText(Utils.changeF2Y(mBillOriginaPrice));
        mtvNeedPaymentPrice.setText(Utils.changeF2Y(mBillOriginaPrice) + "");
        if (Utils.isAutoBill(billInfo.billType)) {// 自动下单不显示取件时间
            mrlPickUpTime.setVisibility(View.GONE);
        }
        mtvBoxInfo.setText(Utils.getBoxType(billInfo.boxSpecsType));
        // An empty rapidPickUpTime means immediate pickup; any other value is formatted by
        // Utils.transDateTime2CharDes.
        if (TextUtils.isEmpty(mBillInfo.rapidPickUpTime)) {
            mtvPickupTime.setText("立即取件");
        } else {
            mtvPickupTime.setText(Utils.transDateTime2CharDes(mBillInfo.rapidPickUpTime));
        }
    }


    /**
     * The dialog and its list are built once and reused. The total is rewritten on every show so
     * that a coupon chosen after the first opening is reflected, e.g. 1500 - 300 is shown as
     * changeF2Y(1200).
     */
    private void showPaymentDialog() {
        if (mDialogPayment == null) {
            mDialogPayment = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_payment, null);
            mtvDialogPrice = (TextView) view.findViewById(R.id.tv_show_price);
            mListView = (ListView) view.findViewById(R.id.lt_dialog_payment);
            initListData();
            Utils.setDialogParams(this, mDialogPayment, view);
        }
        if (mtvDialogPrice != null) {
            mtvDialogPrice.setText(Utils.changeF2Y(mBillOriginaPrice - mDisCount) + "");
        }
        mDialogPayment.show();
    }

    /**
     * Two pay ways are listed, with ids 21 and 22. The first is passed true, which goes with the
     * default mPayType of 21.
     */
    private void initListData() {
        mListDate = new ArrayList<PaymentWayBean>();
        mListDate.add(new PaymentWayBean(R.drawable.icon_alipay, "支付宝", "推荐存在支付宝账户的用户使用", true, 21));
        mListDate.add(new PaymentWayBean(R.drawable.icon_weixinpay, "微信", "推荐安装微信5.0以上版本使用", false, 22));
        myPaymentWayAdapter = new PaymentWayAdapter(this, mListDate);
        mListView.setAdapter(myPaymentWayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PaymentWayBean paymentWayBean = mListDate.get(position);
                // Picking the WeChat row is refused when the app is missing or reports an API
                // level below the threshold. The return leaves the previous selection and mPayType
                // unchanged.
                if (paymentWayBean.payWayId == 22) {
                    if (!iwxapi.isWXAppInstalled()) {
                        Toast.makeText(Beehive_ActivityConfirmPayment.this, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (iwxapi.getWXAppSupportAPI() < 570425345) {
                        Toast.makeText(Beehive_ActivityConfirmPayment.this, "当前微信版本过低，不支持微信支付功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The adapter is told the row position, and mPayType is then read back from the
                // adapter rather than taken from the bean.
                myPaymentWayAdapter.setSelectedPayWayId(position);
                myPaymentWayAdapter.notifyDataSetChanged();
                mPayType = myPaymentWayAdapter.getSelectedPayWayId();
            }
        });
    }

    /**
     * The coupon screen reports its usable count in "canUseCount" and its chosen coupon in
     * "coupon_info".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_GET_COUPON) {
            if (data != null) {
                mCouponNumber = data.getIntExtra("canUseCount", mCouponNumber);
            }
            // The price is reset first, which also clears coupon. A missing or null coupon in the
            // result therefore leaves the bill without a discount.
            setPayPrice(mBillOriginaPrice, false);
            // A coupon is read back only when the coupon screen ends with RESULT_CANCELED and
            // returns data; any other result code keeps the reset price.
            if (resultCode == RESULT_CANCELED && data != null) {
                coupon = (Coupon) data.getSerializableExtra("coupon_info");
                if (coupon != null) {
                    query_price_after_use_coupon(coupon);
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needs mBillInfo to be non-null. The query uses unRecPay, so an unpaid answer changes
        // nothing and a paid answer completes silently, without the success toast.
        if (!isReceiveWXResp) {//微信未回调该页面
            query_pay_status(PayStatus.unRecPay, mBillInfo.billId);
        }
    }

    /**
     * mDialogPayment exists only after showPaymentDialog has run, so this handler and
     * click_confirm_payment rely on the dialog having been opened.
     */
    public void click_cancel(View view) {
        mDialogPayment.dismiss();
    }

    /**
     * Payment is not started directly: the beforePay status check calls server_generate_order only
     * when the server does not list the bill as paid.
     */
    public void click_confirm_payment(View view) {
        mDialogPayment.dismiss();
        query_pay_status(PayStatus.beforePay, mBillInfo.billId);
    }

    /**
     * The current coupon is passed along so the coupon screen can show it; the result returns to
     * onActivityResult under RESULT_GET_COUPON.
     */
    public void click_use_coupon(View view) {
        Intent intent = new Intent(this, ActivityCouponBill.class);
        intent.putExtra("bill_id", mBillInfo.billId);
        intent.putExtra("coupon_info", coupon);
        startActivityForResult(intent, RESULT_GET_COUPON);
    }

    public void click_go_payment(View view) {
        showPaymentDialog();
    }

    private void query_coupon() {
        // Asks for at most one coupon starting at position 0. Only canUseCount is read from the
        // reply, and failures or a non-zero returnCode leave the count at 0.
        String jsonData = String.format("{\n" +
                "    \"interface\": \"query_coupon\",\n" +
                "    \"billId\": %d,\n" +
                "    \"startPos\": %d,\n" +
                "    \"maxCount\": %d,\n" +
                "    \"queryType\": %d\n" +
                "}", mBillInfo.billId, 0, 1, 0);
        new TaskHttpPost(Beehive_ActivityConfirmPayment.this, jsonData, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // The coupon label is refreshed only when the reply has returnCode 0 and
                        // includes canUseCount; otherwise the layout's initial text remains.
                        if (jsonObj.getInt("returnCode") == 0) {
                            if (jsonObj.has("canUseCount")) {
                                mCouponNumber = jsonObj.getInt("canUseCount");
                                showCouponNumber(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * Asks the server for the price after the given coupon. Network errors, a non-zero returnCode
     * and bad JSON all fall back to the original price with no coupon.
     */
    private void query_price_after_use_coupon(Coupon coupon) {
        String jsonRequest = String.format("{\n" +
                "\t\"interface\": \"query_price_after_use_coupon\",\n" +
                "\t\"userCouponId\": %d,\n" +
                "\t\"billId\": %d\n" +
                "}", coupon.userCouponId, mBillInfo.billId);
        new TaskHttpPost(Beehive_ActivityConfirmPayment.this, jsonRequest, null, mProgress, new PostCallBack() {

            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(Beehive_ActivityConfirmPayment.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    setPayPrice(mBillOriginaPrice, false);
                } else {
                    try {
                        JSONObject respJson = new JSONObject(response);
                        if (respJson.getInt("returnCode") == 0) {
                            int realPrice = respJson.getInt("realPrice");
                            setPayPrice(realPrice, true);
                        } else {
                            Toast.makeText(Beehive_ActivityConfirmPayment.this, "折扣价格获取失败", Toast.LENGTH_SHORT).show();
                            setPayPrice(mBillOriginaPrice, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setPayPrice(mBillOriginaPrice, false);
                    }
                }
            }
        }).execute();
    }

    /**
     * With a coupon, the discount is derived from the server price: original 1500 and realPrice
     * 1200 give mDisCount 300. Without one, the coupon is dropped and the discount is 0.
     */
    private void setPayPrice(int realPrice, boolean isUseCoupon) {
        if (isUseCoupon) {
            mDisCount = mBillOriginaPrice - realPrice;
            mtvNeedPaymentPrice.setText(Utils.changeF2Y(realPrice) + "");
        } else {
            coupon = null;
            mDisCount = 0;
            mtvNeedPaymentPrice.setText(Utils.changeF2Y(mBillOriginaPrice) + "");
        }
        showCouponNumber(isUseCoupon);
    }

    /**
     * With a coupon, the label shows the saving and keeps its current color. Otherwise it shows
     * the usable count, or a no-coupon hint in the hint color when the count is 0 or less.
     */
    private void showCouponNumber(boolean isUseCoupon) {
        if (isUseCoupon) {
            mtvCouponNumber.setText("立减" + Utils.changeF2Y(mDisCount) + "元");
        } else if (mCouponNumber > 0) {
            mtvCouponNumber.setText(mCouponNumber + "张可用");
            mtvCouponNumber.setTextColor(ContextCompat.getColor(this, R.color.app_main_color));
        } else {
            mtvCouponNumber.setText("无可使用优惠券");
            mtvCouponNumber.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
        }
    }

    /**
     * A couponId of 0 is sent when no coupon is applied. The request uses the current mPayType and
     * bill id.
     */
    private void server_generate_order() {
        int couponId = 0;
        if (coupon != null) {
            couponId = coupon.userCouponId;
        }
        String jsonData = String.format("{\n" +
                "    \"interface\": \"pay_for_bill\",\n" +
                "    \"billId\": %d,\n" +
                "    \"payType\": %d,\n" +
                "    \"userCouponId\": %d\n" +
                "}", mBillInfo.billId, mPayType, couponId);
        // A fresh PayUtil is built for each attempt so that its callbacks and getPayUtil refer to
        // the current request.
        mPayUtils = null;
        mPayUtils = new PayUtil(Beehive_ActivityConfirmPayment.this, jsonData, false) {
            @Override
            public void onSuccessPay(String resultInfo) {
                server_check_pay_result(resultInfo);
            }

            @Override
            public void onErrorPay(int errorType) {
                // Error type 62 removes the coupon and counts it as no longer usable, so the user
                // can pay again at the full price. Any other error asks the server whether the
                // payment went through anyway.
                if (errorType == 62) {//优惠券已失效
                    Toast.makeText(Beehive_ActivityConfirmPayment.this, "该优惠券已失效", Toast.LENGTH_SHORT).show();
                    mCouponNumber--;
                    setPayPrice(mBillOriginaPrice, false);
                } else {
                    query_pay_status(PayStatus.afterPay, mBillInfo.billId);
                }
            }

            @Override
            public void onIsReceiverWXResp(boolean receiverWXResp) {
                isReceiveWXResp = receiverWXResp;
            }
        };
        mPayUtils.startPayTask(mPayType);

    }

    /**
     * Returns the PayUtil of the latest payment attempt, or null before the first one.
     */
    public PayUtil getPayUtil() {
        return mPayUtils;
    }


    //支付成功后更新界面并跳转到订单详情
    public void server_check_pay_result(String resultInfo) {
        mbtn_go_payment.setText("支付成功");
        mbtn_go_payment.setEnabled(false);
        mtv_title.setText("支付成功");

        // If the bill list screen is still open, it is told to drop the paid bill from its unpaid
        // list.
        Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMainBill.class);
        if (activity != null) {
            ((ActivityMainBill) activity).removePayedBill();//从待付款列表总删除该订单
        }

        Intent intent;
        if (Utils.isAutoBill(mBillInfo.billType)) {//自动下单
            intent = new Intent(this, Beehive_AutoBillActivity.class);
        } else {//手动下单
            intent = new Intent(this, Beehive_ActivityToDoorBillInfo.class);
        }
        // The bill is marked with status 17 and the amount actually paid before it is passed on,
        // e.g. 1500 - 300 = 1200.
        mBillInfo.currentStatus = 17;
        mBillInfo.payedPrice = mBillOriginaPrice - mDisCount;
        intent.putExtra("key_bill_info", mBillInfo);
        startActivity(intent);
        finish();
    }

    // --------------------------查询支付结果------------
    private void query_pay_status(final Enum payStatus, int billId) {
        // Treats the bill as paid when the reply's "list" array is non-empty; returnCode is not
        // consulted. A null reply only shows the network-error toast.
        String jsonRequest = String.format("{\n" +
                "\t\"interface\": \"query_pay_status\",\n" +
                "\t\"list\": [%d]\n" +
                "}", billId);
        new TaskHttpPost(Beehive_ActivityConfirmPayment.this, jsonRequest, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(Beehive_ActivityConfirmPayment.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The success toast is suppressed for unRecPay, but every status leads to
                        // the same completion path.
                        if (jsonObject.has("list") && jsonObject.getJSONArray("list").length() > 0) {//成功
                            if (payStatus != PayStatus.unRecPay) {
                                Toast.makeText(Beehive_ActivityConfirmPayment.this, "支付成功", Toast.LENGTH_SHORT).show();
                            }
                            server_check_pay_result(null);
                        } else {//不存在查询成功的前提下
                            // The branch taken on an unpaid bill depends on the PayStatus passed
                            // in; unRecPay deliberately takes no action.
                            if (payStatus == PayStatus.beforePay) {//之前未支付请求下单
                                server_generate_order();
                            } else if (payStatus == PayStatus.afterPay) {//请求下单之后，进行的支付查询,说明支付失败
                                Toast.makeText(Beehive_ActivityConfirmPayment.this, "支付失败", Toast.LENGTH_SHORT).show();
                            } else if (payStatus == PayStatus.unRecPay) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false).execute();
    }

    public void click_back(View view) {
        finish();
    }

    /**
     * View widths are zero before layout, so the font check waits for the first window focus, when
     * the layout is measured.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirstMeasure) {
            mIsFirstMeasure = false;
            setPriceTextSize();
        }
    }

    // 当实付款较大时
    private void setPriceTextSize() {
        // Views are looked up here by id rather than taken from the fields, because the label and
        // unit views have no fields.
        RelativeLayout rlShowPayment = (RelativeLayout) findViewById(R.id.rl_show_payment);
        TextView tvLabel = (TextView) findViewById(R.id.tv_label);
        TextView tvShowPayment = (TextView) findViewById(R.id.tv_show_payment);
        TextView tvUnit = (TextView) findViewById(R.id.tv_unit);
        TextView tvNeedLabel = (TextView) findViewById(R.id.tv_show_need_price);
        TextView tvNeedPayment = (TextView) findViewById(R.id.tv_need_price);
        TextView tvUnitNeedPrice = (TextView) findViewById(R.id.tv_unit_need_price);
        // 获取布局宽度
        int allRlWidth = rlShowPayment.getWidth();
        // 获取组件宽度
        int tvLabelWidth = tvLabel.getWidth();
        int tvShowPaymentWidth = tvShowPayment.getWidth();
        int tvUnitWidth = tvUnit.getWidth();
        // 测量文字宽度
        Paint paint = tvNeedLabel.getPaint();
        String textContent = tvNeedLabel.getText().toString() + tvNeedPayment.getText().toString() + tvUnitNeedPrice.getText().toString();
        // The three need-price texts are measured together with the need label's Paint, so its
        // font size is what decides whether they fit.
        int textContentWidth = (int) paint.measureText(textContent);
        // 剩余宽度放不下待付款文字时缩小字号
        if ((allRlWidth - rlShowPayment.getPaddingLeft()) - tvLabelWidth - tvShowPaymentWidth - tvUnitWidth - tvNeedLabel.getPaddingLeft() < textContentWidth) {
            // Sizes are in sp because setTextSize(float) uses scaled pixels. Example: a row width
            // of 720 minus padding 20, label 100, amount 200, unit 40 and label padding 10 leaves
            // 350, so text measuring 400 triggers the shrink.
            float bigTextSize = 15;
            float smallTextSize = 10;
            tvLabel.setTextSize(bigTextSize);
            tvShowPayment.setTextSize(bigTextSize);
            tvUnit.setTextSize(bigTextSize);
            tvNeedLabel.setTextSize(smallTextSize);
            tvNeedPayment.setTextSize(smallTextSize);
            tvUnitNeedPrice.setTextSize(smallTextSize);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
