/*
 * Bill detail screen. It reads the bill id from the page_data extra, reloads the bill from the
 * server on every resume and on pull-to-refresh, and renders it through showData and its section
 * helpers. The last loaded BillInfo is kept in data, which the click handlers for copy, call,
 * photos, phone masking, sign or pay, and QR code all read. One bottom button serves both signing
 * and payment: showData picks its label and OnClickSign picks its action from the same status 8
 * check and isNeedPayForBill. Signing goes through a confirmation dialog and BillLoader, then
 * reloads the details whether it succeeds or fails.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.adapter.MyAdapterBillSend;
import sjz.cn.bill.placeorder.bill_new.expresstrace.ActivityExpressTrace;
import sjz.cn.bill.placeorder.bill_new.model.ActionDes;
import sjz.cn.bill.placeorder.bill_new.model.Label;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowQrCode;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.ClipboardUtils;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.placeorder.model.CallbackGoods;

/**
 * 运单详情
 */
public class ActivityBillDetail extends BaseActivity {
    /**
     * Request code for the cancel screen; onActivityResult only forwards to super, and the refresh
     * after returning comes from onResume.
     */
    private static final int REQUEST_CODE_CANCEL_BILL = 555;
    /**
     * Stays 0 when no page_data extra was passed, and initData then closes the screen.
     */
    int billId = 0;
    /**
     * Starts masked and is read again by each showData, so a reload keeps the user's current
     * choice.
     */
    boolean isSrcSecret = true;//源手机号电话加密显示
    boolean isTarSecret = true;//目的手机号加密显示
    /**
     * Gates the bottom sign or pay button; initData sets it from the launching intent.
     */
    boolean isShowBottomBtn = true;
    /**
     * Created during construction, so it posts to the main thread, where the view updates in
     * mRunnableQuery must run.
     */
    Handler mHandler = new Handler();
    @BindView(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView mPtr;
    @BindView(R.id.v_pay)
    View mvPay;//已支付付款信息
    @BindView(R.id.tv_pay)
    TextView mtvPay;//已支付金额
    @BindView(R.id.tv_pay_way)
    TextView mtvPayWay;//支付方式
    @BindView(R.id.v_estimate_pay)
    View mvEstimatePay;//预算费用显示
    @BindView(R.id.tv_fee)
    TextView mtvFee;//金额
    @BindView(R.id.rl_goods_pic)
    View mrlGoodsPic;//物品图片 布局
    @BindView(R.id.iv_goods_pic)
    ImageView mivGoodsPic;//物品图片
    @BindView(R.id.rl_lock_pic_1)
    View mrlLockPic1;//锁头图片 布局
    @BindView(R.id.iv_lock_pic_1)
    ImageView mivLockPic1;//锁头图片
    @BindView(R.id.rl_pickup_pic)
    View mrlPickupPic;//取件图片 布局
    @BindView(R.id.iv_pickup_pic)
    ImageView mivPickupPic;//取件图片
    @BindView(R.id.tv_est_pickup_time)
    TextView mtvEstimatedPickupTime;//预计取件时间
    @BindView(R.id.tv_time)
    TextView mtvTime;//下单时间
    @BindView(R.id.v_progress)
    View mvProgress;
    CommonHttpLoader mCommonLoader;
    BillInfo data;
    @BindView(R.id.tv_status)
    TextView mtvStatus;//状态
    @BindView(R.id.tv_src_name_phone)
    TextView mtvSrcNamePhone;//姓名 手机号
    @BindView(R.id.tv_src_address)
    TextView mtvSrcAddress;//详细地址
    @BindView(R.id.tv_tar_name_phone)
    TextView mtvTarNamePhone;//姓名 手机号
    @BindView(R.id.tv_tar_address)
    TextView mtvTarAddress;//详细地址
    @BindView(R.id.tv_bill_code)
    TextView mtvBillCode;//订单号
    @BindView(R.id.tv_business_type)
    TextView mtvBusinessType;//业务类型
    @BindView(R.id.iv_src_eyes)
    ImageView mivEyes;//眼睛
    @BindView(R.id.iv_src_eyes_tar)
    ImageView mivEyesTar;//目的眼睛
    @BindView(R.id.iv_bill_qrcode)
    ImageView mivBillQrcode;//运单码
    PopupWindowQrCode mPopWinQrcode;
    @BindView(R.id.rl_goods_pic_user)
    View mllGoodsPicUser;//物品图片
    @BindView(R.id.rl_express_info)
    View mrlExpInfo;//快递单信息布局
    @BindView(R.id.tv_exp_code)
    TextView mtvExpCode;//快递单号
    @BindView(R.id.rl_cur_user_info)
    View mrlCurUserInfo;//当前快递小哥布局
    @BindView(R.id.tv_cur_user_label)
    TextView mtvCurUserLabel;//当前快递小哥标签 当前配送/接单人
    @BindView(R.id.tv_cur_user_name)
    TextView mtvCurUserName;//当前快递小哥
    @BindView(R.id.rl_pay_way)
    View mrlPayWay;//支付方式布局
    @BindView(R.id.rl_cur_action_info)
    View mrlCurActionInfo;//动态布局
    @BindView(R.id.tv_cur_action_label)
    TextView mtvCurActionLabel;//当前动态标签
    @BindView(R.id.tv_cur_action)
    TextView mtvCurAction;//当前动态
    @BindView(R.id.tv_exp_look)
    TextView mtvExpLook;//查看物流追踪 布局
    @BindView(R.id.tv_type_tag)
    TextView mtvTypeTag;//直达标签
    @BindView(R.id.ll_main)
    View mrlContent;//内容布局
    @BindView(R.id.btn_sign)
    TextView mbtnSign;//签收
    /**
     * Captured in initView, before showData can relabel the button to "去付款", so the sign label can
     * be restored later.
     */
    CharSequence mSignText;//签收按钮原始文字
    @BindView(R.id.btn_cancel)
    View mbtnCancel;//取消下单
    @BindView(R.id.tv_goods_type)
    TextView mtvGoodsType;//物品类型
    @BindView(R.id.tv_goods_label)
    TextView mtvGoodsTypeLabel;//物品类型 标签
    @BindView(R.id.rl_goods_remarks)
    View mrlGoodsRemarks;//物品备注 布局
    @BindView(R.id.tv_goods_remarks)
    TextView mtvGoodsRemarks;//物品备注文件
    @BindView(R.id.tv_tk_code)
    TextView mtvTKCode;//提货码
    @BindView(R.id.rl_expbag_code)
    View rlTKCode;//提货码布局
    @BindView(R.id.tv_tk_label)
    TextView mtvTkLabel;//提货码标签
    BillLoader billLoader;
    ActionDes mActionUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        mSignText = mbtnSign.getText();
        // Only pulling down from the top triggers a refresh.
        mPtr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // query_bill_detail's onFinished calls onRefreshComplete, which stops this spinner
                // whatever the result.
                query_bill_detail();
            }
        });
    }

    public void onClickCancel(View view) {
        Intent intent = new Intent(this, ActivityCancelBill.class);
        // The cancel screen receives the same id under the key "billId".
        intent.putExtra("billId", billId);
        startActivityForResult(intent, REQUEST_CODE_CANCEL_BILL);
    }

    private void initData() {
        mCommonLoader = new CommonHttpLoader(this, mvProgress);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing.
        billId = intent.getIntExtra("page_data", 0);
        // The extra defaults to 2, so the bottom button is allowed when it is absent or equal to
        // 2; any other value hides the sign and pay button.
        isShowBottomBtn = intent.getIntExtra("from_scan_box_detail_to_bill", 2) == 2;
        // A missing id closes the screen with a toast.
        if (billId == 0) {
            MyToast.showToast(this, "未查询到该订单，请刷新重试");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the status and buttons current again after returning
        // from the cancel or payment flows.
        query_bill_detail();
    }

    @Override
    public void OnRefresh() {
        super.OnRefresh();
        // The reload is delayed by 1000 ms and runs through mRunnableQuery so onDestroy can remove
        // it.
        mHandler.postDelayed(mRunnableQuery, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending delayed reload so it cannot run after the activity is destroyed.
        mHandler.removeCallbacks(mRunnableQuery);
        super.onDestroy();
    }

    Runnable mRunnableQuery = new Runnable() {
        @Override
        public void run() {
            query_bill_detail();
        }
    };

    private void query_bill_detail() {
        mCommonLoader.queryBillDetail(billId, true, new BaseHttpLoader.CallBack2<BillInfo>() {
            @Override
            public void onSuccess(BillInfo data) {
                // The result replaces data before rendering, so the click handlers work on the
                // same bill that is displayed.
                ActivityBillDetail.this.data = data;
                showData(ActivityBillDetail.this.data);
            }

            @Override
            public void onFailed(BillInfo data) {
                MyToast.showToast(mBaseContext, "未查询到该订单，请刷新重试");
            }

            @Override
            public void onFinished() {
                mPtr.onRefreshComplete();
            }
        });
    }

    /**
     * 展示运单详情数据
     */
    private void showData(BillInfo bean) {
        // The order time row is shown and the estimated pickup row is hidden; the pickup text
        // below is still filled.
        mtvTime.setVisibility(View.VISIBLE);
        mtvEstimatedPickupTime.setVisibility(View.GONE);
        mtvTypeTag.setVisibility(Utils.isDirectBill(bean.deliveryType) ? View.VISIBLE : View.GONE);
        mtvTime.setText(Utils.transBillTime(bean.creationTime, false) + "下单");
        mtvEstimatedPickupTime.setText("预约" + MyAdapterBillSend.setFormatPickupTime(bean) + "取件");
        mtvStatus.setText(Utils.getBillStatusDes(bean.currentStatus, bean.deliveryType));
        // Masking follows the current toggle state, not the initial one.
        mtvSrcNamePhone.setText(bean.sourceContactName + " " + (isSrcSecret ? Utils.setPhoneSecret(bean.sourceContactPhoneNumber) : bean.sourceContactPhoneNumber));
        mtvSrcAddress.setText(bean.getSourceCompleteDetailAddress());
        mtvTarNamePhone.setText(bean.targetContactName + " " + (isTarSecret ? Utils.setPhoneSecret(bean.targetContactPhoneNumber) : bean.targetContactPhoneNumber));
        mtvTarAddress.setText(bean.getTargetCompleteDetailAddress());
        mtvBillCode.setText(bean.billCode);
        // The QR icon is hidden once pickup is finished or for a door bill status.
        mivBillQrcode.setVisibility(BillUtils.isPickupFinish(bean.currentStatus) || BillUtils.isDoorBill(bean.currentStatus) ? View.GONE : View.VISIBLE);
        mtvBusinessType.setText(Utils.getBusinessType(bean.deliveryType, bean.pickupType));
        showFsTkBoxInfo(bean);
        showGoodsInfo(bean);
        showPriceInfo(bean);
        showPhotos(bean);
        showCurUserInfo(bean);
        mbtnCancel.setVisibility(BillUtils.isCanCancelBill(bean.currentStatus, bean.pickupType) ?
                View.VISIBLE : View.GONE);
        UserInfo userInfo = LocalConfig.getUserInfo();
        // Signing is offered when the bottom button is allowed, the status is 8, and the user is
        // either the recipient by phone or the bill has permitSignBill equal to 1. For example, a
        // status 8 bill whose recipient phone matches the user shows the sign button even when
        // permitSignBill is 0.
        boolean isShowSign = isShowBottomBtn && bean.currentStatus == 8 && ((bean.targetContactPhoneNumber != null && bean.targetContactPhoneNumber.equals(userInfo.phoneNumber)) || bean.permitSignBill == 1);
        if (isShowSign) {//已送达 展示签收按钮
            mbtnSign.setVisibility(View.VISIBLE);
            // The original label is restored because an earlier render may have set "去付款".
            mbtnSign.setText(mSignText);
            // The 68 dp bottom padding keeps the content clear of the visible button; the last
            // branch removes it.
            mrlContent.setPadding(0, 0, 0, Utils.dip2px(68));
        } else if (isShowBottomBtn && BillUtils.isNeedPayForBill(data.deliveryType, data.currentStatus) && bean.senderId == userInfo.userId) {//待付款 展示付款按钮
            mbtnSign.setVisibility(View.VISIBLE);
            mbtnSign.setText("去付款");
            mrlContent.setPadding(0, 0, 0, Utils.dip2px(68));
        } else {
            mbtnSign.setVisibility(View.GONE);
            mrlContent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 展示提货码及快递单信息
     */
    private void showFsTkBoxInfo(BillInfo bean) {
        Label label = bean.getTokenLabel();
        // The pickup code row appears only when the bill has a token label, and it shows that
        // label's zipCode.
        if (label != null) {
            mtvTkLabel.setText("快递气囊");
            mtvTKCode.setText(label.zipCode);
            rlTKCode.setVisibility(View.VISIBLE);
        } else {
            rlTKCode.setVisibility(View.GONE);
        }
        // The express row appears only when an express code exists; onClickCopyExpcode and
        // onClickLookExpress use the same code.
        if(TextUtils.isEmpty(bean.expressCode)){
            mrlExpInfo.setVisibility(View.GONE);
        }else {
            mrlExpInfo.setVisibility(View.VISIBLE);
            mtvExpCode.setText(bean.expressCode);
        }
    }

    /**
     * 展示物品类型
     */
    private void showGoodsInfo(BillInfo bean) {
        String packageType = "";
        // Delivery type 1 adds a packaging suffix, which depends on whether packageType is 0, and
        // uses a different row label.
        if (bean.deliveryType == 1) {
            packageType = "/" + (bean.packageType == 0 ? "无需快盆" : "使用快盆");
            mtvGoodsTypeLabel.setText("物品/包装");
        } else {
            mtvGoodsTypeLabel.setText("物品信息");
        }
        // A separate copy is needed because the anonymous callback can capture only effectively
        // final locals, and packageType is reassigned.
        String finalPackageType = packageType;
        // The goods text is set from the returned string when it is non-empty and also whenever
        // the callback fires; both paths build the same goods, weight in KG, and packaging line.
        String goodsTypeStrByList = Utils.getGoodsTypeStrByList(this, bean.goodsTypeIds, bean.goodsTypeOther, new CallbackGoods() {
            @Override
            public void onCallback(String goodsTypeStr) {
                mtvGoodsType.setText(goodsTypeStr + " " + bean.goodsWeight / 1000 + "KG" + finalPackageType);
            }
        });
        if (!TextUtils.isEmpty(goodsTypeStrByList)) {
            mtvGoodsType.setText(goodsTypeStrByList + " " + bean.goodsWeight / 1000 + "KG" + finalPackageType);
        }
        if (TextUtils.isEmpty(bean.goodsRemarks)) {
            mrlGoodsRemarks.setVisibility(View.GONE);
        } else {
            mrlGoodsRemarks.setVisibility(View.VISIBLE);
            mtvGoodsRemarks.setText(bean.goodsRemarks);
        }
    }

    /**
     * 展示支付相关信息
     */
    private void showPriceInfo(BillInfo bean) {
        mtvFee.setText("￥" + Utils.formatMoney(bean.estimatedPrice));
        mtvPay.setText("￥" + Utils.formatMoney(bean.payedPrice));
        mtvPayWay.setText(BillUtils.getPayWay(bean));
        boolean isHasPayed = BillUtils.isHasPayed(bean);
        UserInfo userInfo = LocalConfig.getUserInfo();
        // A user who is the recipient by phone but not the sender gets no price rows at all.
        boolean isRequest = userInfo.phoneNumber.equals(bean.targetContactPhoneNumber) && userInfo.userId != bean.senderId;
        if (isRequest) {
            mvPay.setVisibility(View.GONE);
            mvEstimatePay.setVisibility(View.GONE);
        } else {
            // Other users see the paid amount once BillUtils reports payment, and the estimated
            // price until then.
            if (isHasPayed) {
                mvEstimatePay.setVisibility(View.GONE);
                mvPay.setVisibility(View.VISIBLE);
            } else {
                mvEstimatePay.setVisibility(View.VISIBLE);
                mvPay.setVisibility(View.GONE);
            }
        }
        // The payment method row is hidden whatever the payment state, although its text is filled
        // above.
        mrlPayWay.setVisibility(View.GONE);
    }

    /**
     * 展示图片
     */
    private void showPhotos(BillInfo bean) {
        // The photo block is hidden only when all three image URLs are empty; otherwise each image
        // row is shown for its own non-empty URL.
        if (TextUtils.isEmpty(bean.goodsImageURL) && TextUtils.isEmpty(bean.pickupImageURL) && TextUtils.isEmpty(bean.boxImageURL)) {
            mllGoodsPicUser.setVisibility(View.GONE);
        } else {
            mllGoodsPicUser.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.goodsImageURL)) {
                mrlGoodsPic.setVisibility(View.VISIBLE);
                // If loading fails, Glide shows the default image drawable.
                Glide.with(ActivityBillDetail.this).load(Utils.getAbsoluteURL(bean.goodsImageURL)).error(R.drawable.icon_default_image_with_bg).into(mivGoodsPic);
            }
            if (!TextUtils.isEmpty(bean.pickupImageURL)) {
                mrlPickupPic.setVisibility(View.VISIBLE);
                Glide.with(ActivityBillDetail.this).load(Utils.getAbsoluteURL(bean.pickupImageURL)).error(R.drawable.icon_default_image_with_bg).into(mivPickupPic);
            }
            if (!TextUtils.isEmpty(bean.boxImageURL)) {
                mrlLockPic1.setVisibility(View.VISIBLE);
                Glide.with(ActivityBillDetail.this).load(Utils.getAbsoluteURL(bean.boxImageURL)).error(R.drawable.icon_default_image_with_bg).into(mivLockPic1);
            }
        }
    }

    /**
     * 展示当前快递小哥信息
     */
    private void showCurUserInfo(BillInfo bean) {
        // Reads data, which showData's caller has just set to the same bill as bean.
        if (data == null) return;
        UserInfo userInfo = LocalConfig.getUserInfo();
        boolean isRequest = userInfo.phoneNumber.equals(data.targetContactPhoneNumber) && userInfo.userId != data.senderId;
        boolean isShowCuruser = !isRequest && !TextUtils.isEmpty(bean.courierTrueName) && !TextUtils.isEmpty(bean.courierPhoneNumber);//非收件方 且已有接单人 则展示接单人
        if (isShowCuruser) {
            mtvCurUserLabel.setText("接单人");
            mtvCurUserName.setText(bean.courierTrueName);
            mrlCurUserInfo.setVisibility(View.VISIBLE);
        } else {
            mrlCurUserInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 点击拨打现在送件人电话
     */
    public void callCuruserPhone(View view) {
        // Without a loaded bill or a courier phone, a toast is shown instead of dialing.
        if (data == null || TextUtils.isEmpty(data.courierPhoneNumber)) {
            MyToast.showToast("无电话信息");
            return;
        }
        makeCall(this, data.courierPhoneNumber);
    }


    public void onBack(View view) {
        finish();
    }

    public void clickPhotos(final View view) {
        // Storage permission is checked before opening the large image; refusal opens the storage
        // permission dialog.
        checkStoragePermission(new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                switch (view.getId()) {
                    case R.id.iv_goods_pic:
                        // The goods image passes the whole bill to showBigImage, while the other
                        // two pass a single absolute URL.
                        Utils.showBigImage(ActivityBillDetail.this, data);
                        break;
                    case R.id.iv_pickup_pic:
                        Utils.showBigImage(ActivityBillDetail.this, Utils.getAbsoluteURL(data.pickupImageURL));
                        break;
                    case R.id.iv_lock_pic_1:
                        Utils.showBigImage(ActivityBillDetail.this, Utils.getAbsoluteURL(data.boxImageURL));
                        break;
                }
            }

            @Override
            public void onRefuse() {
                Utils.openStorageDialog(ActivityBillDetail.this);
            }
        });
    }


    /**
     * 签收 or 支付
     */
    public void OnClickSign(View view) {
        // Taps before the first load do nothing.
        if (data == null) return;
        // Same status 8 test that showData uses to label the button for signing.
        if (data.currentStatus == 8) {
            confirmSignDlg();
        } else if (BillUtils.isNeedPayForBill(data.deliveryType, data.currentStatus)) {
            goPayment(view);
        }
    }

    /**
     * 复制快递单号
     */
    public void onClickCopyExpcode(View view) {
        ClipboardUtils.copyText(this, data.expressCode);
    }

    /**
     * 复制运单号
     */
    public void onClickCopyBillCode(View view) {
        ClipboardUtils.copyText(this, data.billCode);
    }

    /**
     * 查看物流信息
     */
    public void onClickLookExpress(View view) {
        Intent intent = new Intent(this, ActivityExpressTrace.class);
        intent.putExtra("expressCode", data.expressCode);
        startActivity(intent);
    }

    /**
     * 显示确认是否已签收弹窗
     */
    private void confirmSignDlg() {
        // Only the right button ("确认收件") triggers signing; the left button and close do nothing.
        new DialogUtils(mBaseContext, 2).setDialogParams(true, false)
                .setCloseBtnVisible(true).setHint("您的物品已送达，如有快盆，请将快盆归还示例快送，感谢您的配合")
                .setBtnLeftText("取消").setBtnRightText("确认收件").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
            @Override
            public void onClickRight() {
                query_signed(data);
            }

            @Override
            public void onClickLeft() {
            }
        }).show();
    }

    /**
     * 请求签收运单
     */
    private void query_signed(BillInfo data) {
        // A new loader is created for each sign request and shares the progress view with the
        // detail query.
        billLoader = new BillLoader(mBaseContext, mvProgress);
        billLoader.querySigned(data.userBillId, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                MyToast.showToast(mBaseContext, "确认收件成功");
                // Both outcomes reload the details, so status and buttons match the server.
                query_bill_detail();
            }

            @Override
            public void onFailed(BaseResponse data) {
                MyToast.showToast(mBaseContext, "确认收件失败");
                query_bill_detail();
            }
        });
    }

    /**
     * 切换发送方手机号是否加密显示
     */
    public void OnClickEyesSrc(View view) {
        // The flag is flipped after the text changes, so isSrcSecret always tells whether the
        // number is currently masked.
        if (isSrcSecret) {
            mtvSrcNamePhone.setText(data.sourceContactName + " " + data.sourceContactPhoneNumber);
            mivEyes.setImageResource(R.drawable.icon_eyes_open);
        } else {
            mtvSrcNamePhone.setText(data.sourceContactName + " " + Utils.setPhoneSecret(data.sourceContactPhoneNumber));
            mivEyes.setImageResource(R.drawable.icon_eyes_close);
        }
        isSrcSecret = !isSrcSecret;
    }

    /**
     * 切换接收方手机号是否加密显示
     */
    public void OnClickEyesTar(View view) {
        // Same toggle as OnClickEyesSrc, for the recipient's number and eye icon.
        if (isTarSecret) {
            mtvTarNamePhone.setText(data.targetContactName + " " + data.targetContactPhoneNumber);
            mivEyesTar.setImageResource(R.drawable.icon_eyes_open);
        } else {
            mtvTarNamePhone.setText(data.targetContactName + " " + Utils.setPhoneSecret(data.targetContactPhoneNumber));
            mivEyesTar.setImageResource(R.drawable.icon_eyes_close);
        }
        isTarSecret = !isTarSecret;
    }

    /**
     * 点击订单二维码
     */
    public void onClickBillQrcode(View view) {
        // Nothing happens when no bill is loaded or it has no QR code.
        if (data == null || TextUtils.isEmpty(data.billQRcode)) return;
        // The popup and its QR image are built on the first tap only; later taps reuse them.
        if (mPopWinQrcode == null) {
            mPopWinQrcode = new PopupWindowQrCode(this);
            mPopWinQrcode.setTitleText("订单二维码");
            mPopWinQrcode.createQrCode(data.billQRcode);
        }
        mPopWinQrcode.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * 去付款
     */
    public void goPayment(View view) {
        // Hands the currently loaded bill to showPopupwindowPay.
        showPopupwindowPay(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
