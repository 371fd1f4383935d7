/*
 * Shows one delivery bill's details, lets the user apply a coupon and pick Alipay or WeChat, then
 * pays and opens the paid-bill screen. The bill arrives as an Intent extra, and its original
 * price, the coupon discount and the chosen pay type are kept in fields that the network callbacks
 * read and update. Control runs from the payment dialog's confirm to a pay-status query, then to a
 * pay_for_bill request through PayUtil. The outcome then goes either to server_check_pay_result or
 * to another status query. A later onResume re-checks the status when PayUtil reported that no
 * WeChat response came back.
 */
package sjz.cn.bill.placeorder;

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

import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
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

public class ActivityConfirmPayment extends BaseActivity {

    /**
     * Read from the Intent with face_framemain as the default; server_check_pay_result always
     * forwards face_framemain, not this value.
     */
    public int face_type = 0;
    private BillInfo mBillInfo;
    Button mbtn_go_payment; // 去支付
    TextView mtv_title;
    Coupon coupon;
    View mProgress;
    /**
     * Built lazily by showPaymentDialog; click_cancel and click_confirm_payment call dismiss on it
     * with no null check, so they assume the dialog has already been shown once.
     */
    Dialog mDialogPayment = null;
    private int mIntegral = 0;

    TextView mtvDialogPrice;//dialog中的支付金额

    /**
     * Set once from BillInfo.price in initData; it is the base from which mDisCount is subtracted
     * and the price restored whenever no coupon applies.
     */
    int mBillOriginaPrice = 0;//帐单的原价
    /**
     * Zero unless a coupon price was accepted; setPayPrice with isUseCoupon false resets it, so
     * payedPrice and the dialog price fall back to the full amount.
     */
    int mDisCount = 0;//优惠了多少钱
    /**
     * Count of usable coupons from query_coupon, overwritten by the coupon screen's "canUseCount"
     * result and decremented when payment rejects a coupon.
     */
    int mCouponNumber = 0;//优惠券数量

    List<PaymentWayBean> mListDate;
    PaymentWayAdapter myPaymentWayAdapter;
    ListView mListView;
    IWXAPI iwxapi;
    /**
     * Request code that onActivityResult matches to recognise the coupon screen's reply.
     */
    private int RESULT_GET_COUPON = 10000;
    /**
     * Defaults to 21, the id of the Alipay entry that initListData marks as preselected; 22 is the
     * WeChat entry.
     */
    private int mPayType = 21;
    /**
     * Starts true so onResume does no status query until PayUtil reports, through
     * onIsReceiverWXResp, that no WeChat reply came back.
     */
    boolean isReceiveWXResp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment);
        // This instance is used only in the payment list's click handler, to check that WeChat is
        // installed and new enough.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        initView();
        initData();
    }


    private void initView() {
        mProgress = findViewById(R.id.progress_public_layout);
        mtvBillNumberSerial = (TextView) findViewById(R.id.tv_bill_serial_number);//帐单号
        mtvSenderAddress = (TextView) findViewById(R.id.tv_sender_address);//发件人地址
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);//发件人名字
        mtvSenderPhone = (TextView) findViewById(R.id.tv_sender_phone);//发件人电话
        mtvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);//收件人地址
        mtvReceiverName = (TextView) findViewById(R.id.tv_receiver_name);//收件人名字
        mtvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);//收件人电话
        mtvGoodsType = (TextView) findViewById(R.id.tv_goods_type);//物品类型
        mtvWeight = (TextView) findViewById(R.id.tv_weight);//物品重量千克为单位
        mtvGoodsRemarks = (TextView) findViewById(R.id.tv_goods_remark);//物品备注
        mtvPickupTime = (TextView) findViewById(R.id.tv_pickup_time);//上门取件的取件时间
        mtvBoxInfo = (TextView) findViewById(R.id.tv_box_size);//快递柜信息
        mtvLockID = (TextView) findViewById(R.id.tv_lock_id);//取件码（锁ID）
        mtvCouponNumber = (TextView) findViewById(R.id.tv_show_coupon_number);//优惠卷数目
        mtvPrice = (TextView) findViewById(R.id.tv_need_price);//需支付的总价
        mtvNeedPaymentPrice = (TextView) findViewById(R.id.tv_show_payment);//需要付款的多少钱
        mbtn_go_payment = (Button) findViewById(R.id.btn_go_payment);
        mtv_title = (TextView) findViewById(R.id.tv_title);
    }

    TextView mtvBillNumberSerial; //快递单号
    TextView mtvSenderAddress; //发件人地址
    TextView mtvSenderName; //发件人名字
    TextView mtvSenderPhone; //发件人电话
    TextView mtvReceiverAddress; //收件人地址
    TextView mtvReceiverName; //收件人名字
    TextView mtvReceiverPhone; //收件人电话
    TextView mtvGoodsType; //物品类型
    TextView mtvWeight; //物品重量千克为单位
    TextView mtvGoodsRemarks; //物品备注
    TextView mtvPickupTime; //上门取件的取件时间
    TextView mtvBoxInfo; //快递柜信息
    TextView mtvLockID; //取件码（锁ID）
    TextView mtvCouponNumber; //优惠卷数目
    TextView mtvPrice;//价格
    TextView mtvNeedPaymentPrice;//显示需付款多少钱
    public static final String IS_PAYMENT = "is_payment";

    private void initData() {
        // With no bill extra, only a toast is shown and no coupon query runs; later handlers that
        // read mBillInfo.billId still expect it to be non-null.
        Intent intent = getIntent();
        face_type = intent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        mBillInfo = (BillInfo) (intent.getSerializableExtra("key_bill_info"));
        if (mBillInfo != null) {
            mBillOriginaPrice = mBillInfo.price;
            showData(mBillInfo);
            // Runs after showData, so the coupon label is filled in asynchronously once the count
            // arrives.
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
        // objectWeight divided by 1000 and labelled in kilograms.
        mtvWeight.setText(billInfo.objectWeight / 1000 + "公斤");
        if (billInfo.remarks != null) {
            mtvGoodsRemarks.setText(billInfo.remarks);
        }
        if (!TextUtils.isEmpty(mBillInfo.rapidPickUpTime)) {
            mtvPickupTime.setText(Utils.transDateTime2CharDes(mBillInfo.rapidPickUpTime));
        }
        mtvBoxInfo.setText(Utils.getBoxType(billInfo.boxSpecsType));
        // Both price labels start at the original price; the payable label changes only through
        // setPayPrice after a coupon is chosen.
        mtvPrice.setText(Utils.changeF2Y(mBillOriginaPrice));//显示价格
        mtvNeedPaymentPrice.setText("" + Utils.changeF2Y(mBillOriginaPrice));
    }

    private void showPaymentDialog() {
        // The dialog and its payment list are created only once, so initListData and its click
        // listener are set up a single time.
        if (mDialogPayment == null) {
            mDialogPayment = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_payment, null);
            mtvDialogPrice = (TextView) view.findViewById(R.id.tv_show_price);
            mListView = (ListView) view.findViewById(R.id.lt_dialog_payment);
            initListData();
            Utils.setDialogParams(this, mDialogPayment, view);
        }
        // Refreshed on every show because the coupon can change between shows, e.g. original 1500
        // with mDisCount 300 shows changeF2Y(1200).
        if (mtvDialogPrice != null) {
            mtvDialogPrice.setText("" + Utils.changeF2Y(mBillOriginaPrice - mDisCount));
        }
        mDialogPayment.show();
    }

    private void initListData() {
        mListDate = new ArrayList<>();
        mListDate.add(new PaymentWayBean(R.drawable.icon_alipay, "支付宝", "推荐存在支付宝账户的用户使用",
                true, 21));
        mListDate.add(new PaymentWayBean(R.drawable.icon_weixinpay, "微信", "推荐安装微信5.0以上版本使用",
                false, 22));
        myPaymentWayAdapter = new PaymentWayAdapter(this, mListDate); //支付方式的适配器

        mListView.setAdapter(myPaymentWayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PaymentWayBean paymentWayBean = mListDate.get(position);
                // Choosing WeChat (id 22) is refused with a toast when the app is missing or its
                // supported API level is below 570425345; the early return leaves the earlier
                // selection and mPayType unchanged.
                if (paymentWayBean.payWayId == 22) {
                    if (!iwxapi.isWXAppInstalled()) {
                        Toast.makeText(ActivityConfirmPayment.this, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (iwxapi.getWXAppSupportAPI() < 570425345) {
                        Toast.makeText(ActivityConfirmPayment.this, "当前微信版本过低，不支持微信支付功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The adapter is given the clicked position and mPayType takes whatever id the
                // adapter then reports; this is the value sent as payType in
                // server_generate_order.
                myPaymentWayAdapter.setSelectedPayWayId(position);
                myPaymentWayAdapter.notifyDataSetChanged();
                mPayType = myPaymentWayAdapter.getSelectedPayWayId();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any reply to the coupon request first clears the current coupon and shows the original
        // price, so leaving the coupon screen without a pick drops the earlier coupon.
        if (requestCode == RESULT_GET_COUPON) {
            if (data != null) {
                mCouponNumber = data.getIntExtra("canUseCount", mCouponNumber);
            }
            setPayPrice(mBillOriginaPrice, false); //先重置为未使用优惠券模式
            // A discounted price is queried only when resultCode is 0 and a Coupon came back in
            // "coupon_info".
            if (resultCode == 0 && data != null) {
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
        // When PayUtil reported no WeChat reply, the server is asked whether the bill was paid
        // after all; with unRecPay a paid bill goes to the success path without a toast, and an
        // unpaid one is left for the user to retry.
        if (!isReceiveWXResp) {
            query_pay_status(PayStatus.unRecPay, mBillInfo.billId);
        }
    }

    public void click_cancel(View view) {
        mDialogPayment.dismiss();
    }

    public void click_confirm_payment(View view) {
        // Payment is not started directly: the status query runs first, and if the server lists
        // the bill as paid it goes straight to server_check_pay_result instead of creating a new
        // payment.
        mDialogPayment.dismiss();
        query_pay_status(PayStatus.beforePay, mBillInfo.billId);
    }

    public void click_use_coupon(View view) {
        // Sends the bill id and the current coupon, which may be null; the choice comes back
        // through onActivityResult under RESULT_GET_COUPON.
        Intent intent = new Intent(this, ActivityCouponBill.class);
        intent.putExtra("bill_id", mBillInfo.billId);
        intent.putExtra("coupon_info", coupon);
        startActivityForResult(intent, RESULT_GET_COUPON);
    }


    public void click_go_payment(View view) {
        showPaymentDialog();
    }


    //获取该订单可用的优惠券数目
    private void query_coupon() {
        // Asks from position 0 for at most one coupon; only the "canUseCount" field of a reply
        // with returnCode 0 is used. A null reply is ignored and no progress view is passed.
        String jsonData = String.format("{\n" +
                "    \"interface\": \"query_coupon\",\n" +
                "    \"billId\": %d,\n" +
                "    \"startPos\": %d,\n" +
                "    \"maxCount\": %d,\n" +
                "    \"queryType\": %d\n" +
                "}", mBillInfo.billId, 0, 1, 0);
        new TaskHttpPost(this, jsonData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    return;
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int returnCode = jsonObj.getInt("returnCode");
                        if (returnCode == 0) {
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


    //查询使用优惠券后的价格
    private void query_price_after_use_coupon(Coupon coupon) {
        // Shows the progress view while running; a null reply, a non-zero returnCode or unparsable
        // JSON all fall back to the original price and clear the coupon.
        String jsonRequest = String.format("{\n" +
                "\t\"interface\": \"query_price_after_use_coupon\",\n" +
                "\t\"userCouponId\": %d,\n" +
                "\t\"billId\": %d\n" +
                "}", coupon.userCouponId, mBillInfo.billId);
        new TaskHttpPost(this, jsonRequest, null, mProgress, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(ActivityConfirmPayment.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    setPayPrice(mBillOriginaPrice, false);
                } else {
                    try {
                        JSONObject respJson = new JSONObject(response);
                        int returnCode = respJson.getInt("returnCode");
                        if (returnCode == 0) {
                            int realPrice = respJson.getInt("realPrice");
                            setPayPrice(realPrice, true);
                        } else {
                            Toast.makeText(ActivityConfirmPayment.this, "折扣价格获取失败", Toast.LENGTH_SHORT).show();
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

    //是否使用优惠券支付
    private void setPayPrice(int realPrice, boolean isUseCoupon) {
        if (isUseCoupon) {
            // Discount is original minus server price, e.g. 1500 - 1200 gives mDisCount 300 and
            // the label shows changeF2Y(1200).
            mDisCount = (int) (mBillOriginaPrice - realPrice);
            mtvNeedPaymentPrice.setText("" + Utils.changeF2Y(realPrice));
        } else {//不使用优惠券时显示原价和：几张可用
            // Clearing the coupon here makes server_generate_order send userCouponId 0.
            coupon = null;
            mDisCount = 0;
            mtvNeedPaymentPrice.setText("" + Utils.changeF2Y(mBillOriginaPrice));
        }
        showCouponNumber(isUseCoupon);
    }

    private void showCouponNumber(boolean isUseCoupon) {
        // With a coupon the label reads "立减" plus the discount; otherwise it shows the usable
        // count in the main colour, or a hint-coloured "none" text when the count is zero or
        // below.
        if (isUseCoupon) { //使用优惠券
            mtvCouponNumber.setText("立减" + Utils.changeF2Y(mDisCount) + "元");
        } else { //未使用优惠券
            if (mCouponNumber > 0) {
                mtvCouponNumber.setText(mCouponNumber + "张可用");
                mtvCouponNumber.setTextColor(ContextCompat.getColor(this, R.color.app_main_color));
            } else {
                mtvCouponNumber.setText("无可使用优惠券");
                mtvCouponNumber.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
            }
        }
    }


    private void server_generate_order() {
        // 0 is sent as the coupon id when no coupon is selected.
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

        // PayUtil posts the pay_for_bill request and runs the chosen channel; its callbacks below
        // decide what happens next on this screen.
        PayUtil payUtils = new PayUtil(this, jsonData, false) {
            @Override
            public void onSuccessPay(String resultInfo) {
                server_check_pay_result(resultInfo);
            }

            @Override
            public void onErrorPay(int errorType) {
                // Error type 62 is handled as a rejected coupon: the count is reduced by one and
                // the price is reset so the user can pay again without it.
                if (errorType == 62) {
                    Toast.makeText(ActivityConfirmPayment.this, "该优惠券已失效", Toast.LENGTH_SHORT).show();
                    mCouponNumber--;
                    setPayPrice(mBillOriginaPrice, false);
                } else {
                    // Any other error re-queries the status with afterPay, so a payment that
                    // actually went through still reaches server_check_pay_result, and an unpaid
                    // bill shows "支付失败".
                    query_pay_status(PayStatus.afterPay, mBillInfo.billId);
                }
            }

            @Override
            public void onIsReceiverWXResp(boolean isReceiverWXResp) {
                // A false value makes the next onResume run a pay-status check.
                ActivityConfirmPayment.this.isReceiveWXResp = isReceiverWXResp;
            }
        };
        payUtils.startPayTask(mPayType);
    }

    public void server_check_pay_result(String resultInfo) {
        // The button is disabled so the same bill cannot be paid again from this screen before it
        // finishes.
        mbtn_go_payment.setText("支付成功");
        mbtn_go_payment.setEnabled(false);
        mtv_title.setText("支付成功");

        // If the bill list activity is still open it is told to remove the paid bill.
        Activity activity = ActivityManager.getInstance().getClsActivity(ActivityMainBill.class);
        if (activity != null) {
            ((ActivityMainBill) activity).removePayedBill();
        }
        Intent intent = new Intent(this, ActivityToDoorBillInfo.class);
        intent.putExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);
        intent.putExtra(IS_PAYMENT, true);
        // Status 17 is written into the bill passed on; payedPrice is original minus discount,
        // e.g. 1500 - 300 = 1200.
        mBillInfo.currentStatus = 17;
        mBillInfo.payedPrice = mBillOriginaPrice - mDisCount;
        intent.putExtra("key_bill_info", mBillInfo);
        startActivity(intent);
        // This screen closes so going back does not return to a paid bill's payment page.
        finish();
    }

    /**
     * Stage from which query_pay_status was called: before paying, after a reported pay error, or
     * after a missing WeChat reply.
     */
    enum PayStatus {
        beforePay, afterPay, unRecPay
    }

    //查询帐单的支付状态，并按所处阶段处理
    private void query_pay_status(final Enum payStatus, int billId) {
        // Queries a list holding just this bill's id; a non-empty "list" in the reply is treated
        // as paid and an empty or missing one as unpaid.
        String jsonRequest = String.format("{\n" +
                "\t\"interface\": \"query_pay_status\",\n" +
                "\t\"list\": [%d]\n" +
                "}", billId);
        new TaskHttpPost(this, jsonRequest, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(ActivityConfirmPayment.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("list") && jsonObject.getJSONArray("list").length() > 0) {
                            //列表非空说明已经支付
                            if (payStatus != PayStatus.unRecPay) {
                                // The toast is skipped for unRecPay, where the check runs quietly
                                // on resume.
                                Toast.makeText(ActivityConfirmPayment.this, "支付成功", Toast.LENGTH_SHORT).show();
                            }
                            server_check_pay_result(null);
                        } else { //"list": []-> 返回空说明未支付
                            // Only the beforePay stage goes on to create the payment; afterPay
                            // reports failure and unRecPay does nothing.
                            if (payStatus == PayStatus.beforePay) { //支付前的状态，生成订单并支付
                                server_generate_order();
                            } else if (payStatus == PayStatus.afterPay) {
                                Toast.makeText(ActivityConfirmPayment.this, "支付失败", Toast.LENGTH_SHORT).show();
                            } else if (payStatus == PayStatus.unRecPay) {//不做处理，可让用户重新支付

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
     * Ensures setPriceTextSize runs only on the first focus change, when views have been laid out
     * and report real widths.
     */
    boolean mIsFirstMeasure = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mIsFirstMeasure) {
            mIsFirstMeasure = false;
            setPriceTextSize();
        }
    }

    /**
     * 当价格一行放不下时缩小字体
     */
    private void setPriceTextSize() {
        // The payable price row and the total price row share one RelativeLayout, so the space
        // left over from the payable row decides whether the total text fits.
        RelativeLayout rlShowPayment = (RelativeLayout) findViewById(R.id.rl_show_payment);
        TextView tvLabel = (TextView) findViewById(R.id.tv_label);
        TextView tvShowPayment = (TextView) findViewById(R.id.tv_show_payment);
        TextView tvUnit = (TextView) findViewById(R.id.tv_unit);

        TextView tvNeedLabel = (TextView) findViewById(R.id.tv_show_need_price);
        TextView tvNeedPayment = (TextView) findViewById(R.id.tv_need_price);
        TextView tvUnitNeedPrice = (TextView) findViewById(R.id.tv_unit_need_price);

        int allRlWidth = rlShowPayment.getWidth(); //整个控件宽度
        int tvLabelWidth = tvLabel.getWidth();
        int tvShowPaymentWidth = tvShowPayment.getWidth();
        int tvUnitWidth = tvUnit.getWidth();

        Paint paint = tvNeedLabel.getPaint();
        String textContent = tvNeedLabel.getText().toString() + tvNeedPayment.getText().toString() + tvUnitNeedPrice.getText().toString();

        // The total's label, amount and unit are measured together with the label's Paint, on the
        // assumption that all three use the same font.
        int textContentWidth = (int) paint.measureText(textContent);
        //三个元素仅为需要支付的部分
        int need_get_width = allRlWidth - rlShowPayment.getPaddingLeft() - tvLabelWidth - tvShowPaymentWidth - tvUnitWidth -
                tvNeedLabel.getPaddingLeft();
        // Example: width 1000, left padding 20, label 200, amount 300, unit 50 and label padding
        // 10 leave 420; text measuring 450 triggers shrinking, and 400 would not.
        if (need_get_width < textContentWidth) {//如果需要的宽度大于了获取的宽度则给字体变小
            // setTextSize(float) uses sp, so the payable row drops to 15sp and the total row to
            // 10sp.
            tvLabel.setTextSize(15);
            tvShowPayment.setTextSize(15);
            tvUnit.setTextSize(15);

            tvNeedLabel.setTextSize(10);
            tvNeedPayment.setTextSize(10);
            tvUnitNeedPrice.setTextSize(10);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
