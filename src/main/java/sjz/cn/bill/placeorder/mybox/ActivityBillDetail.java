/*
 * Shows one order's details from a BillInfo passed in the launching Intent and offers only the
 * actions its state allows. onCreate binds the views, then showData fills them and decides which
 * rows (payment, cancel, express code, receive) are visible from the bill's status, its platform
 * type and the logged-in user. The button handlers send JSON requests: payment goes through
 * PayDialogUtil, and cancel and receive go through TaskHttpPost. Each closes the screen on
 * success. upDate lets a GrabNotification for the same bill set the express code and status 5,
 * then redraw.
 */
package sjz.cn.bill.placeorder.mybox;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;

/**
 * 订单详情页面
 */

public class ActivityBillDetail extends BaseActivity {


    /**
     * Intent extra key under which the caller must put a Serializable BillInfo; without it nothing
     * is filled in.
     */
    public static final String KEY_BILL_DETAIL_INFO = "key_bill_detail_info";

    /**
     * Wraps mBillInfo so the logistics screen can be started with it; it stays null when no bill
     * was passed.
     */
    ScanBoxInfoNew mScanBoxInfo;
    BillInfo mBillInfo;

    /**
     * 快递单号
     */
    TextView mtvPostCode;

    /**
     * 始发地 地址
     */
    TextView mtvSrcLocation;
    /**
     * 始发地门+楼号
     */
    TextView mtvSrcLocationDetail;
    /**
     * 寄件人姓名
     */
    TextView mtvSenderName;
    /**
     * 寄件人电话号码
     */
    TextView mtvSenderPhone;

    /**
     * 目的地地址
     */
    TextView mtvTarLocation;
    /**
     * 目的地门+楼号
     */
    TextView mtvTarLocationDetail;
    /**
     * 收件人姓名
     */
    TextView mtvReceiverName;
    /**
     * 收件人电话
     */
    TextView mtvRecPhone;

    /**
     * 快箱编号与类型
     */
    TextView mtvBoxCode;
    /**
     * 开锁密码
     **/
    TextView mtvLockId;

    /**
     * 物品类型
     */
    TextView mtvGoodsType;
    /**
     * 物品重量
     */
    TextView mtvGoodsWeight;

    /**
     * 费用
     */
    TextView mtvPirce;
    /**
     * 付费优惠金额提示
     */
    TextView mtvTip;

    View mllGopayment;//前往付款
    View mProgress;   //progress
    View mvPostCode;  //物流信息
    View mvCancel;    //取消订单
    View mllRec;      //收件

    /**
     * 订单备注
     */
    TextView mtvRemarks;

    /**
     * 快件金额
     */
    TextView mtvBoxPrice;

    Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initData, because initData calls showData, which writes to the
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_using_detail);
        initView();
        initData();
    }

    public void upDate(GrabNotification grabNotification) {
        // Applies only when the notification carries an express code for the shown bill. It
        // assumes a bill was loaded, since mBillInfo is read without a guard. Setting status 5
        // makes showData, for platform type 2, hide the cancel row and show the express-code row,
        // because 5 > 4.
        if (grabNotification != null&&grabNotification.expressCode!=null && grabNotification.userBillId == mBillInfo.userBillId) {
            mBillInfo.expressCode = grabNotification.expressCode;
            mBillInfo.currentStatus = 5;
            showData();
        }

    }


    public void clickLookAddress(View v) {
        // Shows the full text of the tapped address view in the base class's address dialog;
        // senders that are not TextViews are ignored.
        if (v instanceof TextView) {
            TextView txt = (TextView) v;
            super.showDetailAddressDlg(txt.getText().toString());
        }
    }

    private void initView() {
        mtvSrcLocation = findViewById(R.id.tv_src_location);
        mtvSrcLocationDetail = findViewById(R.id.tv_source_location_detail);
        mtvSenderName = findViewById(R.id.tv_name_src);
        mtvSenderPhone = findViewById(R.id.tv_src_phone);
        mtvTarLocation = findViewById(R.id.tv_target_location);
        mtvTarLocationDetail = findViewById(R.id.tv_target_location_detail);
        mtvReceiverName = findViewById(R.id.tv_name_tar);
        mtvRecPhone = findViewById(R.id.tv_tar_phone);
        mtvBoxCode = findViewById(R.id.tv_box_code);
        mtvLockId = findViewById(R.id.tv_lock_id);
        mtvGoodsType = findViewById(R.id.tv_goods_type);
        mtvGoodsWeight = findViewById(R.id.tv_goods_weight);
        mtvRemarks = findViewById(R.id.tv_goods_remarks);
        mtvPirce = findViewById(R.id.tv_show_payment);
        mtvTip = findViewById(R.id.tv_tip);
        mllGopayment = findViewById(R.id.ll_payment);
        mProgress = findViewById(R.id.progress_public_layout);
        mvPostCode = findViewById(R.id.rl_post_code);
        mvCancel = findViewById(R.id.rl_cancel);
        mtvPostCode = findViewById(R.id.tv_post_code);
        mllRec = findViewById(R.id.ll_receive);
        mtvBoxPrice = findViewById(R.id.tv_price);
    }

    private void initData() {
        // If the extra is missing, showData is never called, so the layout's default texts remain
        // and both mBillInfo and mScanBoxInfo stay null.
        mBillInfo = (BillInfo) getIntent().getSerializableExtra(KEY_BILL_DETAIL_INFO);
        if (mBillInfo != null) {
            mScanBoxInfo = new ScanBoxInfoNew();
            mScanBoxInfo.billInfo = mBillInfo;
            showData();
        }
    }

    private void showData() {

        //设置始发地地址
        if (!TextUtils.isEmpty(mBillInfo.sourceAddress)) {
            String address;
            if (TextUtils.isEmpty(mBillInfo.sourceAddressUserInput)) {
                address = mBillInfo.sourceAddress;
            } else {
                // The typed address is appended directly after the chosen location, with no
                // separator.
                address = mBillInfo.sourceAddress + (mBillInfo.sourceAddressUserInput);
            }
            mtvSrcLocation.setText(address);
        }

        //设置始发地详细地址
        if (!TextUtils.isEmpty(mBillInfo.sourceAddressDetail)) {
            mtvSrcLocationDetail.setText(mBillInfo.sourceAddressDetail);
        }

        //设置目的地地址
        if (!TextUtils.isEmpty(mBillInfo.targetAddress)) {
            String address;
            if (TextUtils.isEmpty(mBillInfo.targetAddressUserInput)) {
                address = mBillInfo.targetAddress;
            } else {
                address = mBillInfo.targetAddress + mBillInfo.targetAddressUserInput;
            }
            mtvTarLocation.setText(address);
        }
        //设置目的地 门牌号 楼层
        if (!TextUtils.isEmpty(mBillInfo.targetAddressDetail)) {
            mtvTarLocationDetail.setText(mBillInfo.targetAddressDetail);
        }

        //设置寄件人姓名
        if (!TextUtils.isEmpty(mBillInfo.sourceContactName)) {
            mtvSenderName.setText(mBillInfo.sourceContactName);
        }

        //设置寄件人电话
        if (!TextUtils.isEmpty(mBillInfo.sourceContactPhoneNumber)) {
            // Phone numbers are shown through Utils.setPhoneSecret rather than raw.
            mtvSenderPhone.setText(Utils.setPhoneSecret(mBillInfo.sourceContactPhoneNumber));
        }

        //设置收件人姓名
        if (!TextUtils.isEmpty(mBillInfo.targetContactName)) {
            mtvReceiverName.setText(mBillInfo.targetContactName);
        }

        //设置收件人电话
        if (!TextUtils.isEmpty(mBillInfo.targetContactPhoneNumber)) {
            mtvRecPhone.setText(Utils.setPhoneSecret(mBillInfo.targetContactPhoneNumber));
        }

        // 订单上的物品类型
        if (mBillInfo.goodsTypeIds != null) {
            mtvGoodsType.setText(Utils.getGoodsTypeStrByList(this, mBillInfo.goodsTypeIds, mBillInfo.goodsTypeOther));
        }

        // 设置订单备注
        if (mBillInfo.goodsRemarks != null) {
            mtvRemarks.setText(mBillInfo.goodsRemarks);
        }

        // 设置物品重量
        mtvGoodsWeight.setText(mBillInfo.goodsWeight / 1000 + "公斤");

        //设置快箱条码 与类型
        showBoxInfo(mBillInfo);

        //设置开箱密码
        if (!TextUtils.isEmpty(mBillInfo.lockCode)) {
            // The lock-code view is only made visible here and never hidden, so its layout
            // visibility applies when there is no code.
            mtvLockId.setVisibility(View.VISIBLE);
            mtvLockId.setText(mBillInfo.lockCode);
        }

        // 费用
        mtvBoxPrice.setText(Utils.formatMoney(mBillInfo.price) + "元");

        // 实付款
        mtvPirce.setText(Utils.formatMoney(mBillInfo.payedPrice));

        // The discount shown is price minus payedPrice, passed in the same units to
        // Utils.formatMoney; for example, price 1500 and payedPrice 1000 give 500 before
        // formatting. Html.fromHtml turns the font tag into a colored span.
        String content = String.format("(已优惠 <font color=\"#F14845\">%s</font>元)", Utils.formatMoney(mBillInfo.price - mBillInfo.payedPrice));
        mtvTip.setText(Html.fromHtml(content));

        // 设置价格是否需要显示
        if (Utils.isHasPayed(mBillInfo.currentStatus) || Utils.isCanceled(mBillInfo.currentStatus)) {
            // Bills that Utils judges paid or canceled hide the go-to-payment row; all others show
            // it.
            mllGopayment.setVisibility(View.GONE);
        } else {
            mllGopayment.setVisibility(View.VISIBLE);
        }


        //中邮业务需要
        if (mBillInfo.expressPlatformType == 2) {
            //状态大于4时不可取消，显示快递单号
            if (mBillInfo.currentStatus > 4) {
                // Above status 4 a platform-2 bill can no longer be cancelled here, and its
                // express-code row is shown.
                mvCancel.setVisibility(View.GONE);
                mvPostCode.setVisibility(View.VISIBLE);

                // The receive row appears only for the logged-in user who is the recipient,
                // matched by phone number, and only while status is below 4096, which means
                // statuses 5 to 4095 inside this branch. LocalConfig.getUserInfo() must not be
                // null.
                if (mBillInfo.targetContactPhoneNumber != null && mBillInfo.targetContactPhoneNumber.equals(LocalConfig.getUserInfo().phoneNumber) && mBillInfo.currentStatus < 4096) {
                    mllRec.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(mBillInfo.expressCode))
                mtvPostCode.setText(mBillInfo.expressCode);

            //中邮业务需要
            // 如果是寄件人，同时订单未取消且状态不超过3 则显示取消
            if (mBillInfo.currentStatus <= 3 && !Utils.isCanceled(mBillInfo.currentStatus) && LocalConfig.getUserInfo().userId == mBillInfo.senderId) {
                mvCancel.setVisibility(View.VISIBLE);
            }
        } else {
            // For other platforms only the express-code row is hidden; the cancel and receive rows
            // keep their layout defaults.
            mvPostCode.setVisibility(View.GONE);
        }
    }

    /**
     * 显示快箱条码和快箱类型
     *
     * @param billInfo
     */
    private void showBoxInfo(BillInfo billInfo) {
        //显示快箱的条码
        String  zipCodeAndSize = "";
        // lastZipCode takes precedence over zipCode. For example, an empty lastZipCode, zipCode
        // "B1" and a specsType give "B1" followed by two spaces and the type text from
        // Utils.getBoxType. With no code at all but a type, the text starts with the two spaces.
        if (!TextUtils.isEmpty(billInfo.lastZipCode)) {
            zipCodeAndSize = billInfo.lastZipCode;
        } else if (!TextUtils.isEmpty(billInfo.zipCode)) {
            zipCodeAndSize = billInfo.zipCode;
        }

        //显示快箱类型
        if (!TextUtils.isEmpty(billInfo.specsType)) {
            zipCodeAndSize = zipCodeAndSize + "  " + Utils.getBoxType(billInfo.specsType);
        }

        mtvBoxCode.setText(zipCodeAndSize);
    }

    public void click_back(View view) {
        finish();
    }

    public void click_logistics(View view) {
        // Passes the bill wrapper, which is null if no bill was loaded.
        Intent it = new Intent(this, ActivityLogisticsInfo.class);
        it.putExtra("key_scan_box_info", mScanBoxInfo);
        startActivity(it);
    }

    public void click_go_payment(View v) {
        // Charges payedPrice, not price, for the bill's userBillId.
        doPay(mBillInfo.userBillId, mBillInfo.payedPrice);
    }

    /**
     * 用户进行支付
     */
    private void doPay(int billId, int payedPrice) {

        // Request template for the payment call: %d is filled with the bill id, and no coupon is
        // applied (userCouponId 0).
        String commitBillJson = "{\n" +
                "    \"interface\": \"pay_for_bill\",\n" +
                "    \"userCouponId\": 0,\n" +
                "    \"userBillId\": %d\n" +
                "}";

        commitBillJson = String.format(commitBillJson, billId);

        // On success the screen closes. On failure a toast is shown and the screen stays open, so
        // the user can try again. The third callback does nothing.
        PayDialogUtil payDialogUtil = new PayDialogUtil(ActivityBillDetail.this, commitBillJson, payedPrice, false) {
            @Override
            public void onSuccess(String responseJson) {
                Toast.makeText(ActivityBillDetail.this, "支付成功", Toast.LENGTH_SHORT).show();
                ActivityBillDetail.this.finish();
            }

            @Override
            public void onFailure(int returnCode) {
                Toast.makeText(ActivityBillDetail.this, "支付失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onIsReceiverWXResp(boolean b) {

            }
        };
        payDialogUtil.setSubTitleText("快盒费用");
        payDialogUtil.setDlgCanceled(false);
        payDialogUtil.showPaymentDialog();

    }


    public void onClickPostCode(View v) {

    }

    public void onClickCancel(View view) {
        onCancelBill(mBillInfo);
    }

    public void onCancelBill(BillInfo billInfo) {
        // Only the right-hand button sends the cancel request; the left-hand handler is empty.
        new DialogUtils(ActivityBillDetail.this, 2)
                .setHint("确定取消订单？")
                .setBtnLeftText("暂不取消")
                .setBtnRightText("确定取消")
                .setDialogParams(true, true)
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                    }

                    @Override
                    public void onClickRight() {
                        cancelBill(billInfo);
                    }
                }).show();
    }

    private void cancelBill(BillInfo billInfo) {
        String cancelBillInfo = "{\n" +
                "\t\"interface\":\"cancel_post_bill\",\n" +
                "\t\"billId\": %d\n" +
                "}";

        // The server receives the bill's userBillId under the key billId.
        cancelBillInfo = String.format(cancelBillInfo, billInfo.userBillId);
        System.out.println(cancelBillInfo);
        // mProgress is handed to the task, and a null response is treated as a network error.
        TaskHttpPost task = new TaskHttpPost(ActivityBillDetail.this, cancelBillInfo, null, mProgress, new PostCallBack() {

            @Override
            public void onSuccess(String response) {
                try {
                    if (response == null) {
                        Toast.makeText(mBaseContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject jsonObj = new JSONObject(response);
                    int retCode = jsonObj.getInt("returnCode");

                    // returnCode 0 closes the screen. 1036 means the order is already confirmed,
                    // so the cancel row is hidden and the screen stays open. Any other code shows
                    // a generic failure toast. A missing returnCode or bad JSON is caught and only
                    // logged.
                    if (retCode == 0) {
                        MyToast.showToast(mBaseContext, "取消成功");
                        finish();
                    } else if (retCode == 1036) {
                        MyToast.showToast(mBaseContext, "订单已确认，不可取消");
                        mvCancel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(mBaseContext, "取消订单失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        task.execute();
    }

    public void click_on_rec(View v) {
        pickBill(mBillInfo.userBillId);
    }

    /**
     * Marks the bill as received. Only returnCode 0 is acted on, by closing the screen; any other
     * code leaves the screen open with no message, and parse errors are only logged.
     */
    private void pickBill(int billId) {

        String getBillInfo = "{\n\t" +
                "\"interface\": \"receive_express_box\",\n\t" +
                "\"billId\": %d\n" +
                "}";

        getBillInfo = String.format(getBillInfo, billId);

        TaskHttpPost task = new TaskHttpPost(ActivityBillDetail.this, getBillInfo, null, mProgress, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    Toast.makeText(mBaseContext, mBaseContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int retCode = jsonObj.getInt("returnCode");
                    if (retCode == 0) {
                        Toast.makeText(mBaseContext, "收取成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }


    public void click_call_src(View v) {

    }

    public void click_call_tar(View v) {
    }

    public void click_tar_address(View v) {
    }
}
