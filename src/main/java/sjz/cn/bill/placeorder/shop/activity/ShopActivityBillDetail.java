/*
 * Shows the details of one shop order and lets the user act on it: pay it while pending, review
 * it, open or call the shop, call the service line or copy the order code. onCreate binds the
 * views and reads the bill id from the launching Intent. A non-zero id sends a
 * query_buyer_bill_detail request, and its callback replaces mShopBillInfo with the parsed
 * response and then calls showUi. Payment and review change mShopBillInfo.currentStatus locally
 * instead of querying again, and onBack returns that status to the caller as the result code.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.adapter.AdapterShopCartCmd;
import sjz.cn.bill.placeorder.shop.model.ShopBillInfo;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;

/**
 * Description：商城账单详情页
 */
public class ShopActivityBillDetail extends BaseActivity {

    /**
     * Intent extra key for the bill id; a missing extra reads as 0, and then no request is made.
     */
    public final static String SHOPBILL_KEY_BILLID = "key_shopbill_billid";
    int mBillId = 0;
    AdapterShopCartCmd mAdapter;
    /**
     * Set to an empty instance before the query and replaced only when the response parses with
     * returnCode 0; every click handler reads it.
     */
    ShopBillInfo mShopBillInfo;
    View mProgressView;
    ListView mlvCmd;
    TextView mtvShopName;//门店名字
    TextView mtvFsFee;//门店附加费用
    TextView mtvSumFeeLabel;//合计或实付
    TextView mtvPlatformDeliverFee;//平台配送费
    TextView mtvSumFee;//合计
    TextView mtvPayPrice;//应付金额（需要去付款）
    TextView mtvDeliveryTime;//配送时间
    TextView mtvReceiveAddress;//地址
    TextView mtvReceiver;//收货人
    TextView mtvSendWay;//配送方式
    TextView mtvBillCode;//账单编码
    TextView mtvPayWay; //支付方式
    TextView mtvCreateTime;//创建时间
    View mllPayment;//包着支付的容器。
    View mbtnGoComment;//去评价按钮
    ScrollView mScView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_mybill_detail);
        // initView must run before initData, because the request callback writes into these views.
        initView();
        initData();
    }

    private void initView() {
        mScView = findViewById(R.id.sv_root);
        mlvCmd = findViewById(R.id.lv_shopbill_commodity);
        mtvShopName = findViewById(R.id.tv_shopbill_shopname);
        mtvFsFee = findViewById(R.id.tv_shopbill_fsfee);
        mtvSumFeeLabel = findViewById(R.id.tv_shopbill_sum_label);
        mtvPlatformDeliverFee = findViewById(R.id.tv_shopbill_deliveryfee);
        mtvSumFee = findViewById(R.id.tv_shopbill_sum);
        mtvDeliveryTime = findViewById(R.id.tv_shopbill_send_time);
        mtvReceiveAddress = findViewById(R.id.tv_shopbill_address);
        mtvReceiver = findViewById(R.id.tv_shopbill_reveiver);
        mtvSendWay = findViewById(R.id.tv_shopbill_send_way);
        mtvBillCode = findViewById(R.id.tv_shopbill_billcode);
        mtvPayWay = findViewById(R.id.tv_shopbill_payway);
        mtvCreateTime = findViewById(R.id.tv_shopbill_createtime);
        mProgressView = findViewById(R.id.progress_public_layout);
        mllPayment = findViewById(R.id.ll_payment);
        mbtnGoComment = findViewById(R.id.btn_comment);
        mtvPayPrice = findViewById(R.id.tv_shoppay_price);
    }

    private void initData() {
        mBillId = getIntent().getIntExtra(SHOPBILL_KEY_BILLID, 0);
        // With id 0 the method returns early, so mShopBillInfo stays null, showUi never runs and
        // onBack sets no result.
        if (mBillId == 0) {
            return;
        }
        mShopBillInfo = new ShopBillInfo();
        queryBillDetail();
    }

    private void showUi() {
        // If any of these four parts is missing, for example after a failed request that left the
        // empty instance, the whole scroll view is hidden instead of showing partial data.
        if (mShopBillInfo == null || mShopBillInfo.goodsList == null || mShopBillInfo.supplier == null || mShopBillInfo.receiverInfo == null) {
            mScView.setVisibility(View.GONE);
            return;
        }
        mAdapter = new AdapterShopCartCmd(this, mShopBillInfo.goodsList, true);
        mlvCmd.setAdapter(mAdapter);

        mtvShopName.setText(mShopBillInfo.supplier.getShopName());
        // The shop's extra fee is always shown as zero here, whatever the order holds.
        mtvFsFee.setText("￥0");
        mtvPlatformDeliverFee.setText("￥" + Utils.changeF2Y(mShopBillInfo.priceCourier));//平台配送费
        // By default the total shows priceRealPay; status 1 overwrites it below with pricePay.
        mtvSumFee.setText("￥" + Utils.changeF2Y(mShopBillInfo.priceRealPay));//实付款
        mtvDeliveryTime.setText(mShopBillInfo.getDeliveryTime());//配送时间
        mtvReceiveAddress.setText(mShopBillInfo.receiverInfo.getAddress() + mShopBillInfo.receiverInfo.getAddressUserInput());//收货地址
        mtvReceiver.setText(mShopBillInfo.receiverInfo.getName() + mShopBillInfo.receiverInfo.getSexString());//收货人
        mtvSendWay.setText("快盆配送");
        mtvBillCode.setText(mShopBillInfo.getBillCode());
        mtvPayWay.setText(mShopBillInfo.getPayType());
        mtvCreateTime.setText(mShopBillInfo.getCreationTime());

        // Status 1 shows the payment bar, relabels the total "应付" and shows pricePay in both
        // fields; status 7 shows only the review button; every other status hides both.
        if (mShopBillInfo.currentStatus == 1) {//待支付
            mbtnGoComment.setVisibility(View.GONE);
            mllPayment.setVisibility(View.VISIBLE);
            mtvSumFeeLabel.setText("应付");
            mtvSumFee.setText("￥" + Utils.changeF2Y(mShopBillInfo.pricePay));//应付款
            mtvPayPrice.setText("￥" + Utils.changeF2Y(mShopBillInfo.pricePay));
        } else if (mShopBillInfo.currentStatus == 7) {
            mbtnGoComment.setVisibility(View.VISIBLE);
            mllPayment.setVisibility(View.GONE);
        } else {
            mbtnGoComment.setVisibility(View.GONE);
            mllPayment.setVisibility(View.GONE);
        }
    }

    //支付成功了
    private void paySuccess(int payid) {
        // Status becomes 2 locally with no new query; storing payid in payType lets getPayType()
        // show the method just used.
        mShopBillInfo.currentStatus = 2;
        mShopBillInfo.payType = payid;
        mllPayment.setVisibility(View.GONE);
        mtvSumFeeLabel.setText("实付");//实付款
        mtvPayWay.setText(mShopBillInfo.getPayType());
        new DialogUtils(this, 0)
                .setHint("支付成功")
                .setDialogParams(true, true).show();

    }

    /**
     * Describe:获取账单详情
     */
    private void queryBillDetail() {
        // The bill id goes into the JSON body through %d.
        String param = String.format("{\n" +
                "\t\"interface\": \"query_buyer_bill_detail\",\n" +
                "\t\"billId\": %d\n" +
                "}", mBillId);
        new TaskHttpPost(this, param, null, mProgressView, new PostCallBack() {

            @Override
            public void onSuccess(String s) {
                // A null response only shows a toast, but showUi still runs below, so the
                // empty-instance check decides what is visible.
                if (s == null) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(s);
                        int ret = json.getInt("returnCode");

                        // A non-zero returnCode keeps the previous object. Gson maps the whole
                        // response body onto ShopBillInfo.
                        if (ret == 0) {
                            //解析账单详情
                            Gson gson = new Gson();
                            mShopBillInfo = gson.fromJson(s, ShopBillInfo.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showUi();

            }
        }).execute();
    }

    public void clickShopBillBack(View view) {
        onBack();
    }

    public void clickShopBillCallServer(View view) {
        // Falls back to the built-in service number when the stored user info has none.
        String phone = LocalConfig.getUserInfo().servicePhoneNumber;
        super.makeCall(this, TextUtils.isEmpty(phone) ? getString(R.string.server_phonenumber) : phone);
    }

    /**
     * Describe:为订单支付
     */
    public void clickShopbillDetailGoPayment(View v) {
        doPayment(mBillId);
    }

    private void doPayment(int billid) {
        // The delivery type is fixed at 2 and the coupon id at 0 for every payment from this page.
        int type = 2;
        String data = String.format("{\n" +
                "    \"interface\": \"pay_for_bill\",\n" +
                "    \"userCouponId\": 0,\n" +
                "    \"deliveryType\": %d,\n" +
                "    \"userBillId\": %d\n" +
                "}", type, billid);
        // The dialog is given pricePay as the amount. On success it reports the chosen method id
        // through getPayForWayId(), which paySuccess stores.
        PayDialogUtil t = new PayDialogUtil(this, data, mShopBillInfo.pricePay, false) {
            @Override
            public void onSuccess(String json) {
                paySuccess(getPayForWayId());
            }

            @Override
            public void onIsReceiverWXResp(boolean isReceiverWXResp) {

            }

            @Override
            public void onFailure(int errorCode) {
                // Error code 8009 gets the "shop not open" message; every other code gets a
                // generic failure toast.
                if (errorCode == 8009) {
                    MyToast.showToast(mBaseContext, "商家未营业");
                } else {
                    MyToast.showToast(mBaseContext, "支付失败");
                }
            }
        };
        t.setBtnConfirmText("确认支付");
        t.setDlgCanceled(true);
        t.showPaymentDialog();
    }

    /*商品评价*/
    public void clickShopbillDetailComment(View view) {
        Intent intent = new Intent(this, ShopActivityComment.class);
        intent.putExtra("shop_from_type", 1);
        // Sends the whole bill object and its id; the result comes back under REQUEST_GO_COMMENT.
        intent.putExtra("shop_comment_key_billinfo", mShopBillInfo);
        intent.putExtra("shop_comment_key_billId", mBillId);
        startActivityForResult(intent, REQUEST_GO_COMMENT);

    }

    final int REQUEST_GO_COMMENT = 0x10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GO_COMMENT) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK marks the order as status 11 and hides the button; onBack later
                // returns 11 to the caller.
                mShopBillInfo.currentStatus = 11;//已完结
                mbtnGoComment.setVisibility(View.GONE);
            }
        }
    }

    /*进入门店*/
    public void clickShopbillEnterShop(View view) {
        Intent intent = new Intent(this, ShopActivitySpecificShop.class);
        intent.putExtra("key_specific_shopinfo", generateShopInfo(mShopBillInfo));
        startActivity(intent);
    }

    /*通过账单包含的信息反向生成门店信息*/
    private ShopInfo generateShopInfo(ShopBillInfo info) {
        // Only name, supplier id, location and monthly sales are copied from the supplier; other
        // ShopInfo fields keep their defaults.
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.shopName = info.supplier.getShopName();
        shopInfo.supplierId = info.supplier.supplierId;
        shopInfo.location = info.supplier.location;
        shopInfo.saleCountCurMonth = info.supplier.saleCountCurMonth;
        return shopInfo;
    }

    /*拨打商家电话*/
    public void clickShopBillCallShop(View view) {
        super.makeCall(this, mShopBillInfo.supplier.getContactPhoneNumber());
    }

    /*一键点击复制*/
    public void clickShopBillCopyBillCode(View view) {
        // Copies the text shown in the bill code view, so it matches what the user sees.
        setClipboard(mtvBillCode.getText().toString());
        MyToast.showToast(this, "复制成功");
    }

    /**
     * 设置剪切板
     */
    public void setClipboard(String str) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData p = ClipData.newPlainText("Label", str);
        clip.setPrimaryClip(p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBack so that the status is returned as the result; returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void onBack() {
        if (mShopBillInfo != null) {
            // The result code is the order status, for example 2 after paying here or 11 after a
            // review.
            this.setResult(mShopBillInfo.currentStatus);
        }
        this.finish();
    }
}
