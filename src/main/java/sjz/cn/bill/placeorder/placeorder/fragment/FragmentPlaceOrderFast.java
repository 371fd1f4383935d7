/*
 * Drives an order screen where the user photographs the goods, picks sender and receiver
 * addresses, goods type, pickup way and time, coupon and points, can add a scanned airbag token or
 * sign lock, and then submits. Each server call is a TaskHttpPost with a PostCallBackImpl that
 * carries a tag and an optional object; the reply is posted through a Handler to dealWithResult,
 * which switches on the tag. Shared state lives in fields, chiefly mBillInfo, isShowSenderType,
 * cropFile, mPredictPrice and mCoupon. A price query runs only when both addresses are set, and
 * address display also needs the goods photo. Submitting uploads the photo first, stores the
 * returned path in mBillInfo, and only then sends the bill.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.scanzbar_library.zbar.utils.CodeUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ccamera.CameraLogoActivity;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.placeorder.PopupwindowPickUpTime;
import sjz.cn.bill.placeorder.placeorder.PopupwindowPickupWay;
import sjz.cn.bill.placeorder.placeorder.PopupwindowPriceDetail;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityExchangeScoreChoose;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillAddress;
import sjz.cn.bill.placeorder.placeorder.activity.GoodsInfoActivity;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.placeorder.model.GoodsType;
import sjz.cn.bill.placeorder.placeorder.model.PickUpTimeBean;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;
import sjz.cn.bill.placeorder.placeorder_old.CommonAddressActivity;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySetLockPwd;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLockDetail;
import sjz.cn.bill.placeorder.signlock.model.ScanLockBean;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;
import sjz.cn.bill.placeorder.ui.RelativeLayoutFSBoxImage;
import sjz.cn.bill.placeorder.vectormark.vectordetail.ActivityVectorDetail;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;

/**
 * Views send their taps to this fragment's onClick, launched pages report back through
 * onActivityResult, and the layout is produced by getFrameContent.
 */
public class FragmentPlaceOrderFast extends FragmentPlaceeOrderBase {

    /**
     * Request codes for startActivityForResult. onActivityResult tests them in one if/else chain
     * together with TAKE_PHOTO_REQUEST_CODE, SCAN_TKCODE, SCAN_TKCODE_TITLE and
     * Constants.REQUEST_CODE_START_FOR_RESULT_SCORE, so every value must stay distinct from all of
     * those.
     */
    private final int RESULT_GET_STARTADDRESS = 100;
    private final int RESULT_GET_ENDADDRESS = 101;
    private final int RESULT_GOODS_TYPE = 102;
    private final int RESULT_COUPON = 104;
    private final int RESULT_USE_SIGN_LOCK = 105;
    private final int RESULT_GET_SIGN_LOCK = 106;

    /**
     * Tags handed to PostCallBackImpl; dealWithResult routes each reply by this value. SCAN_TKCODE
     * and SCAN_TKCODE_TITLE also serve as activity request codes, so one number follows a scan
     * from the scanner result to the server reply, and the reply still knows which widget it
     * should fill.
     */
    private final int SCAN_SIGN_LOCK = 1001;
    private final int QUERY_GOODS_TYPE = 1002;
    private final int QUERY_PRICE_PREDICT_FAST = 1003;
    private final int QUERY_PRICE_PREDICT_POST = 1004;
    private final int QUERY_SUBMIT_BILL = 1005;
    private final int QUERY_COUPON = 1006;
    private final int QUERY_CHECK_OPEN_AREA = 1007;
    private final int QUERY_SHARE = 1008;
    private final int QUERY_BIND = 1009;
    private final int QUERY_SIGN_LOCK = 1010;
    private final int QUERY_SENDER_DEF_ADDRESS = 1020;
    private final int SCAN_TKCODE = 1030;
    private final int SCAN_TKCODE_TITLE=1031;


    /**
     * The three popups are built on first use and then reused, so any selection state they hold
     * carries over between taps.
     */
    PopupwindowPickupWay popupwindowPickupWay = null;
    PopupwindowPickUpTime popupwindowPickUpTime = null;
    PopupwindowPriceDetail popupwindowPriceDetail = null;
    /**
     * The bill being assembled. Any step that writes to it creates it if it is missing. For a
     * repeat order it is the BillInfo taken from the arguments. query_price_fastpass and
     * query_submit_bill both read their request fields from it.
     */
    BillInfo mBillInfo = null;
    /**
     * Scanned airbag token. It comes from the page_data_token argument or from
     * scanTokenSuccessResult and is cleared by delTkcode. When it and its code are non-null,
     * submit_bill sends the code as airbagCode.
     */
    ScanBoxInfoNew.BoxInfo mFsToken = null;
    /**
     * Side length of the token QR bitmap in dp. showToken converts it with Utils.dip2px for both
     * width and height.
     */
    final int QRTK_WIDTH = 74;

    /**
     * The address applied on each side. addressChoose hands it to the fill page so that page opens
     * with the current values, and clearSenderReceiveInfo compares its addressId with a deleted
     * id.
     */
    UserAddressInfo addressSend;//发件地址
    UserAddressInfo addressRec;
    GoodsInfo mGoodInfo;
    /**
     * Last successful price reply. query_price_fastpass resets it to null before each request.
     * While it is null, uploadFile refuses to submit and a tap on the pay bar asks for the price
     * again.
     */
    PredictPriceBean mPredictPrice;
    /**
     * Selected pickup slot; its timeData is the string copied into mBillInfo.estimatedPickupTime.
     */
    PickUpTimeBean mPickUpTime;
    /**
     * Chosen coupon. Its userCouponId goes into query_price, and 0 is sent when no coupon is
     * chosen.
     */
    CouponListBean mCoupon;
    /**
     * Sign lock returned by the lock detail page. submit_bill sends its code as signLockCode.
     */
    SignLockInfoBean mCurSignLock;

    View mrlAddressSource;
    View mrlAddressTarget;
    View mrlCommonAddressSource;
    View mrlCommonAddressTarget;
    TextView mtvSourceAddress;//发件地址
    TextView mtvTarAddress;//收件地址
    TextView mtvSourceLabel;//发件标签
    TextView mtvTarLabel;//收件标签
    TextView mtvScore;
    TextView mtvPickupTime;//取件时间标签
    TextView mtvPickupType;//取件方式标签
    TextView mtvPredictTime;//预计时效标签
    TextView mtvGoodsInfo;//物品类型标签
    TextView mtvSourceSender;
    TextView mtvTarReceiver;
    TextView mtvSubmit;
    TextView mtvCoupon;
    TextView mtvSignLock;
    TextView mtvGoodsLabel;
    TextView mtvPricePredict;

    TextView mtvTkLabelPage;
    ImageView mivTkqrcode;
    TextView mtvTkcodeLabel;
    TextView mtvTkcode;
    View mivScanTkcodeTitle;

    TextView mtvScanAddTkcode;
    ImageView mivScanAddTkcode;
    ImageView mivDelAddTkcode;
    View mllScanAddTkcode;
    View mllTkcode;

    View rlPayBar;
    View llContent;
    View mrlAgressFsProtocol;
    CheckBox mcbFsProtocol;
    View mtvFsTokenProtocol;

    View llPickUpTime;
    View llPickUpType;
    View llPredictTime;
    View llGoodsInfo;
    View llSignLock;
    View llScore;//积分
    View llCoupon;//优惠券
    View mProgressLight;
    View mProgressFull;
    View mllGoodsImageEmpty;
    View mrlGoodsImageContent;
    RelativeLayoutFSBoxImage mrlFsBoxImage;

    /**
     * Index 0 turns true once a sender address is applied and index 1 once a receiver address is.
     * Together with cropFile they decide address visibility, price queries and whether upload may
     * proceed.
     */
    private boolean[] isShowSenderType = new boolean[]{false, false};
    /**
     * 0 means points are not applied and 1 means they are deducted, as read by priceChangeByScore;
     * ActivityExchangeScoreChoose returns the value.
     */
    int mUseScoreType = 0;//使用积分类型
    /**
     * Largest points deduction, taken from the exchangeMoney field of a coupon reply. It is
     * refreshed only while mUseScoreType is 0.
     */
    private int mExchangeMoney = 0;
    /**
     * 1 is a direct order and 2 an express order (see isDirectBill and showPageLabel). initData
     * sets it from the page_type_data argument.
     */
    int deliveryType = 1;//下单类型
    /**
     * 1 is door pickup and sends a pickup time. Any other value is shown as self-drop at an
     * outlet, and submit_bill then sends an empty time.
     */
    int pickUpType = 1;//取件方式
    Gson mGson = new Gson();

    /**
     * cropFile being non-null is the marker that a goods photo exists, and several taps are
     * refused until it is set. zoomFile is preferred when uploading.
     */
    final int TAKE_PHOTO_REQUEST_CODE = 555;
    File cropFile;//原始图片
    File zoomFile;//压缩图片

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so clearSenderReceiveInfo can update
     * views directly. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelAddressMsg(MessageEvent event) {
        // A deleted-address event carries the id of that address. Only an Integer payload is accepted.
        if (event.messageType == MessageEvent.MSG_EVENT_TYPE_DEL_ADDRESS) {
            if (event.message instanceof Integer) {
                int addressId = (int) event.message;

                //清空Address
                clearSenderReceiveInfo(addressId);
            }
        }
    }

    /**
     * Matches the register call in getFrameContent. Without it the bus would keep delivering
     * events to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Inflates and wires the page. initListener and initData use the bound views, and initData
     * already starts requests whose callbacks write into them, so both run after binding. The
     * isRegistered check stops a second inflation from registering twice, which EventBus would
     * reject.
     */
    @Override
    public View getFrameContent(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.frame_member_place_order, null);
        ButterKnife.bind(this, layout);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(layout);
        initListener(layout);
        initData();
        return layout;
    }

    /**
     * Every clickable row and icon reports to onClick, which switches on the view id.
     */
    private void initListener(View view) {
        mrlAddressSource.setOnClickListener(this);
        mrlAddressTarget.setOnClickListener(this);
        mrlCommonAddressSource.setOnClickListener(this);
        mrlCommonAddressTarget.setOnClickListener(this);
        llGoodsInfo.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llPickUpTime.setOnClickListener(this);
        llPickUpType.setOnClickListener(this);
        llSignLock.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        rlPayBar.setOnClickListener(this);
        mrlAgressFsProtocol.setOnClickListener(this);
        mtvFsTokenProtocol.setOnClickListener(this);
        mllGoodsImageEmpty.setOnClickListener(this);
        mrlGoodsImageContent.setOnClickListener(this);
        mtvScanAddTkcode.setOnClickListener(this);
        mivScanAddTkcode.setOnClickListener(this);
        mivDelAddTkcode.setOnClickListener(this);
        mivScanTkcodeTitle.setOnClickListener(this);
    }

    /**
     * The points row stays hidden until dealWithCoupon receives an exchangeMoney value and shows
     * it.
     */
    private void initView(View view) {
        llScore.setVisibility(View.GONE);//积分视图默认隐藏
    }

    /**
     * getArguments is used without a null check, so the caller must supply arguments.
     * page_type_data equal to 1 selects a direct order and any other value an express order.
     * page_data optionally holds a previous bill to repeat, and page_data_token optionally holds a
     * token that was already scanned.
     */
    private void initData() {
        Bundle b = getArguments();
        int typeData = b.getInt("page_type_data");
        if (typeData == 1) {
            deliveryType = 1;
        } else {
            deliveryType = 2;
        }
        BillInfo billInfo = (BillInfo) b.getSerializable("page_data");
        mFsToken = (ScanBoxInfoNew.BoxInfo) b.getSerializable("page_data_token");
        // Repeat-order path: the pickup way, pickup time, goods and both addresses are copied from
        // the old bill. The goods are also saved through PrefBill, so they are available just as
        // the defaults from a fresh goods query would be.
        if (billInfo != null) {//再下一单
            mBillInfo = billInfo;
            pickUpType = mBillInfo.pickupType;
            // Restores the old slot into mPickUpTime first, so that setPickUpBtnStatus can append
            // it to the pickup-way label. A slot already too close or in the past is dropped.
            setPickupTimeOrderAgain(mBillInfo);
            setPickUpBtnStatus();
            mBillInfo.goodsRemarks = "";//再下一单没有备注
            mGoodInfo = new GoodsInfo(mBillInfo);
            PrefBill.saveGoodsInfo(mGoodInfo);
            showGoodsType(mBillInfo, false);
            // The address objects are rebuilt from the bill so that clearSenderReceiveInfo and
            // addressChoose work the same as they do for picked addresses.
            addressSend = new UserAddressInfo();
            addressSend.setBillSrcAddress(mBillInfo);
            addressRec = new UserAddressInfo();
            addressRec.setBillTarAddress(mBillInfo);
            showSenderInfo(mBillInfo);
            showReceiverInfo(mBillInfo);
            // showSenderInfo and showReceiverInfo have just hidden both blocks because no photo
            // exists yet. This call shows them anyway for a repeated order.
            showSenderReceiveInfo(true, true);//再来一单，收发件人默认显示
        } else {
            // New order: loading the saved default sender and the goods list runs asynchronously.
            // Their replies fill mBillInfo through dealWithResult.
            query_sender_defAddress();
            query_goods_type();//加载商品信息
        }

        // Type 2 counts all coupons with no price. After a price arrives, type 1 queries are used
        // to count coupons usable at that price.
        query_coupon(2);//加载优惠券

        showToken();
        showPageLabel();
        // The protocol box starts unticked on every open, and uploadFile refuses to continue until
        // the user ticks it.
        mcbFsProtocol.setChecked(false);
    }

    /**
     * Direct orders select goods and packaging together; express orders select goods only.
     */
    private void showPageLabel() {
        if (isDirectBill(deliveryType)) {//直接下单
            mtvGoodsLabel.setText("选择物品/包装");
            mtvGoodsInfo.setHint("请选择物品/包装类型");
        } else {//快递下单
            mtvGoodsLabel.setText("选择物品");
            mtvGoodsInfo.setHint("请选择物品类型");
        }
    }

    /**
     * Taps that Utils.isFastClick(500) reports as too quick are dropped. This keeps a double tap
     * from opening a page twice or submitting twice.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastClick(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_address_source://发件地址
            case R.id.rl_address_target://收件地址
            case R.id.rl_common_address_source:
            case R.id.rl_common_address_target:
                // Every address row requires the goods photo first. The photo also gates address
                // display in isShowSenderReceiveInfo.
                if (cropFile == null) {
                    MyToast.showToast(getActivity(), "请先拍摄物品图片");
                    return;
                }
                addressChoose(v.getId());
                break;
            case R.id.ll_coupon:
                if (cropFile == null) {
                    MyToast.showToast(getActivity(), "请先拍摄物品图片");
                } else {
                    // The coupon page receives the current estimated price and any chosen coupon.
                    // The choice comes back as RESULT_COUPON, and afterwards the price is queried
                    // again.
                    Intent intent = new Intent(mContext, ActivityCoupon.class);
                    if (mPredictPrice != null) {//有实时价格
                        intent.putExtra("price_predict", mPredictPrice.estimatedPrice);
                    }
                    if (mCoupon != null) {//已经选择过优惠券
                        intent.putExtra("coupon_data", mCoupon);
                    }
                    // Like the queryType argument of query_coupon, 1 means a price is known and
                    // only usable coupons apply, and 2 means no price yet.
                    int valid = mPredictPrice != null ? 1 : 2;
                    intent.putExtra("coupon_type", valid);
                    startActivityForResult(intent, RESULT_COUPON);
                }
                break;
            case R.id.ll_score:
                Intent intentScore = new Intent(mContext, ActivityExchangeScoreChoose.class);
                intentScore.putExtra("useScore", mUseScoreType);
                startActivityForResult(intentScore, Constants.REQUEST_CODE_START_FOR_RESULT_SCORE);
                break;
            case R.id.ll_sign_lock:
                // Only runs when the host activity is a BaseActivity. After camera permission is
                // granted, the scanner opens with scan_from_page 12, and its result returns under
                // RESULT_USE_SIGN_LOCK.
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    final BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.checkPermission(baseActivity.mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
                        @Override
                        public void onGrant() {
                            Intent intentScan = new Intent(getActivity(), ToolsCaptureActivity.class);
                            intentScan.putExtra("scan_from_page", 12);
                            startActivityForResult(intentScan, RESULT_USE_SIGN_LOCK);
                        }

                        @Override
                        public void onRefuse() {
                            Utils.openCameraDialog(getActivity());//打开权限设置提示
                        }
                    });
                }
                break;
            case R.id.ll_pick_up_time://取件时间
                // Built on first tap. getEstimatedPickupTime fills a default next-hour time into
                // mBillInfo when the bill exists and has no time yet.
                if (popupwindowPickUpTime == null) {
                    popupwindowPickUpTime = new PopupwindowPickUpTime(getActivity());
                    getEstimatedPickupTime();
                    popupwindowPickUpTime.setListener(new PopupwindowPickUpTime.OnSelectedListener() {
                        @Override
                        public void onSelected(PickUpTimeBean bean) {
                            // A chosen slot updates the label and the bill time. It then asks for
                            // a new price, because the pickup time is part of query_price for door
                            // pickup.
                            mPickUpTime = bean;
                            mtvPickupTime.setText(
                                    bean.getDay() + " " + bean.time
                            );
                            //处理实时价格、展示
                            if (mBillInfo == null) {
                                mBillInfo = new BillInfo();
                            }
                            mBillInfo.estimatedPickupTime = bean.timeData;
                            query_price_direct();
                        }
                    });
                }
                // Reopening preselects the slot chosen last time.
                if (mPickUpTime != null) {
                    popupwindowPickUpTime.setSelectedBean(mPickUpTime);
                }
                if (!popupwindowPickUpTime.isShowing()) {
                    popupwindowPickUpTime.showAtLocation(llContent, Gravity.NO_GRAVITY, 0, 10);
                }
                break;
            case R.id.ll_pick_up_type://取件方式
                // The popup is created with the current pickUpType. On later taps only its
                // door-pickup times are rebuilt through initDoorPickupTime.
                if (popupwindowPickupWay == null) {
                    getEstimatedPickupTime();
                    popupwindowPickupWay = new PopupwindowPickupWay(getActivity(),
                            pickUpType,
                            new PopupwindowPickupWay.CallbackSelectPpWay() {
                                @Override
                                public void onSelectPickupWay(int pickupType, PickUpTimeBean mCurPickUpTime) {
                                    pickUpType = pickupType;
                                    // Only door pickup that comes with a slot changes the time.
                                    // Choosing self-drop leaves the old time in the bill, but
                                    // query_price and submit_bill send no time in that case.
                                    if (pickupType == 1 && mCurPickUpTime != null) {
                                        mPickUpTime = mCurPickUpTime;
                                        if (mBillInfo == null) {
                                            mBillInfo = new BillInfo();
                                        }
                                        mBillInfo.estimatedPickupTime = mPickUpTime.timeData;
                                    }
                                    setPickUpBtnStatus();//展示状态
                                    query_price_direct();//查询实时价格
                                }
                            });
                    popupwindowPickupWay.init();
                } else {
                    popupwindowPickupWay.initDoorPickupTime();
                }
                // Every path that sets mPickUpTime also creates mBillInfo, so the bill can be
                // written here. The time is copied only when the popup accepts the stored slot.
                if (pickUpType == 1 && mPickUpTime != null) {
                    if (popupwindowPickupWay.setSelectedBean(mPickUpTime)){
                        mBillInfo.estimatedPickupTime = mPickUpTime.timeData;//设置默认取件时间
                        setPickUpBtnStatus();
                    }
                }
                if (!popupwindowPickupWay.isShowing()) {
                    popupwindowPickupWay.showAsDropDownWindow(v);
                }
                break;
            case R.id.ll_goods_info://物品类型
                Intent intentGoods = new Intent(mContext, GoodsInfoActivity.class);
                // For express orders, page_type_data 22 is passed to GoodsInfoActivity. Direct
                // orders pass nothing.
                if (deliveryType == 2) {//普通快递类型
                    intentGoods.putExtra("page_type_data", 22);
                }
                startActivityForResult(intentGoods, RESULT_GOODS_TYPE);
                break;
            case R.id.btn_submit_bill://下单按钮
                check_bill_data();
                break;
            case R.id.rl_pay_bar:
                // With a price, the detail popup is shown. setData runs only when the popup is not
                // already visible. Without a price, the tap starts a new price query instead.
                if (mPredictPrice != null) {
                    if (popupwindowPriceDetail == null) {
                        popupwindowPriceDetail = new PopupwindowPriceDetail(getActivity());
                    }
                    if (!popupwindowPriceDetail.isShowing()) {
                        popupwindowPriceDetail.setData(mPredictPrice, deliveryType);
                    }
                    popupwindowPriceDetail.showAtLocation(rlPayBar, Gravity.NO_GRAVITY, 0, 10);
                } else {
                    query_price_direct();
                }
                break;
            case R.id.rl_agree_fstoken_protocol:
                // A tap anywhere on the row toggles the checkbox that uploadFile checks.
                mcbFsProtocol.setChecked(!mcbFsProtocol.isChecked());
                break;
            case R.id.tv_fstoken_protocol://快递气囊服务条款
                Utils.load_web_page(getActivity(), "", "fstoken_service_rule.html", "");
                break;
            case R.id.ll_goods_image_empty:
            case R.id.rl_goods_image_content:
                takeGoodsImage();
                break;
            // The add-token row needs the photo first. The title scan icon below does not, and its
            // result goes to the QR panel instead.
            case R.id.tv_scan_tkcode:
            case R.id.iv_scan_tkcode:
                if (cropFile == null) {
                    MyToast.showToast(getActivity(), "请先拍摄物品图片");
                } else {
                    scanTkCode(SCAN_TKCODE);
                }
                break;
            case R.id.iv_del_tkcode:
                delTkcode();
                break;
            case R.id.iv_scan_tkcode_title:
                scanTkCode(SCAN_TKCODE_TITLE);
                break;

        }
    }

    /**
     * The null check lets network callbacks call this safely before the button view is set.
     */
    private void setSubmitBtnEnabled(boolean enabled) {
        if (mtvSubmit != null) {
            mtvSubmit.setEnabled(enabled);
        }
    }

    /**
     * Returns "" when there is no bill. Otherwise an empty time is filled with
     * PopupwindowPickUpTime.getHourNext() and stored, so later price queries and the submit use
     * the same default.
     */
    private String getEstimatedPickupTime() {
        if (mBillInfo == null) {
            return "";
        }
        if (TextUtils.isEmpty(mBillInfo.estimatedPickupTime)) {
            mBillInfo.estimatedPickupTime = PopupwindowPickUpTime.getHourNext();
        }
        return mBillInfo.estimatedPickupTime;
    }

    /**
     * The requestCode is passed through to startActivityForResult, so the scan result returns to
     * the matching SCAN_TKCODE or SCAN_TKCODE_TITLE branch, which then forwards it as the HTTP
     * tag.
     */
    private void scanTkCode(final int requestCode) {
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.checkPermission(baseActivity.mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Intent intentScan = new Intent(baseActivity, ToolsCaptureActivity.class);
                intentScan.putExtra("scan_from_page", 14);
                startActivityForResult(intentScan, requestCode);
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(getActivity());//打开权限设置提示
            }
        });
    }

    /**
     * After this, submit_bill carries no airbagCode, and the add row shows no code and no delete
     * icon.
     */
    private void delTkcode() {
        mFsToken = null;
        mtvScanAddTkcode.setText("");
        mivDelAddTkcode.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: photo, sender, receiver,
     * protocol box, then price. For example, with a photo and both addresses but the box unticked,
     * the protocol message appears, and the price is not checked.
     */
    private void uploadFile() {
        if (cropFile == null) {
            MyToast.showToast(getActivity(), "请先拍摄物品图片");
            return;
        } else if (!isShowSenderType[0]) {
            MyToast.showToast(getActivity(), "请先完善寄件地址");
            return;
        } else if (!isShowSenderType[1]) {
            MyToast.showToast(getActivity(), "请先完善收件地址");
            return;
        } else if (!mcbFsProtocol.isChecked()) {
            MyToast.showToast(getActivity(), "请勾选快令使用服务协议");
            return;
        } else if (mPredictPrice == null) {
            MyToast.showToast(getActivity(), "尚未获取订单价格，点击\"明细\"重新获取");
            return;
        }

        // The button stays disabled during the upload. The callback enables it again before
        // parsing, and query_submit_bill disables it again for the submit itself.
        setSubmitBtnEnabled(false);
        File cutFile;
        // The compressed image is uploaded when present, otherwise the original.
        if (zoomFile == null) {
            cutFile = cropFile;
        } else {
            cutFile = zoomFile;
        }
        // The request body is null and the third argument is the file path. mProgressFull is the
        // progress view used for the upload.
        TaskHttpPost post = new TaskHttpPost(getActivity(), null, cutFile.getAbsolutePath(), mProgressFull, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                setSubmitBtnEnabled(true);
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(getActivity(), getString(R.string.network_error));
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    // Success needs both returnCode 0 and a path. Any other reply shows errInfo if
                    // present, or a fixed message.
                    if (json.getInt("returnCode") == 0
                            && json.has("path")) {
                        // The server path must be stored before query_submit_bill, because that
                        // request sends mBillInfo.goodsImageURL.
                        mBillInfo.goodsImageURL = json.getString("path");
                        query_submit_bill();
                    } else {
                        String str = "上传图片失败！";
                        if (json.has("errInfo")) {
                            str = json.getString("errInfo");
                        }
                        MyToast.showToast(getActivity(), str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyToast.showToast(getActivity(), "请求失败！");
                }
            }
        });
        post.execute();
    }

    /**
     * mContext is cast to BaseActivity for the permission check. A grant opens the camera page,
     * and a refusal shows the settings hint.
     */
    private void takeGoodsImage() {
        final BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.checkPermission(baseActivity.mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                takePhoto();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(getActivity());//打开权限设置提示
            }
        });
    }

    /**
     * 添加照片
     */
    public void takePhoto() {
        CameraLogoActivity.startMe(getActivity(), TAKE_PHOTO_REQUEST_CODE);
    }

    /**
     * 拍摄照片返回
     */
    private void takePhotoResult() {
        if (cropFile != null) {
            mllGoodsImageEmpty.setVisibility(View.GONE);
            mrlGoodsImageContent.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(cropFile.getAbsoluteFile())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mrlFsBoxImage.getImageView());
        } else {
            mllGoodsImageEmpty.setVisibility(View.VISIBLE);
            mrlGoodsImageContent.setVisibility(View.GONE);
        }
        isShowSenderReceiveInfo();
        checkIsAddressComplete();
        if (!isShowSenderType[0] && cropFile != null) {
            MyToast.showToast("请完善寄件地址信息");
        }
    }

    /**
     * 启动前检查下单数据
     */
    private synchronized void check_bill_data() {
        setSubmitBtnEnabled(false);
        if (pickUpType == 1) {
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            getEstimatedPickupTime();
            try {
                Date dp=sf.parse(mBillInfo.estimatedPickupTime);
                if(dp.getTime()<System.currentTimeMillis()){
                    if (mBillInfo != null) {
                        mBillInfo.estimatedPickupTime = PopupwindowPickUpTime.getHourNext();
                    }
                }
            }catch (Exception e){

            }
        }
        // Enabled again before uploadFile, which disables the button itself only once its checks
        // pass. A failed check therefore leaves the button usable.
        setSubmitBtnEnabled(true);
        uploadFile();
    }

    /**
     * 地址选择
     */
    private void addressChoose(int vId) {
        if (GDLocationClient.mCurrentAmapLocation == null) {
            Utils.checkLocServerEnabled(getActivity());
            Utils.checkLocPermissionIsGranted(getActivity());
            MyToast.showToast(mContext, "位置信息获取失败，请打开手机定位或App定位权限后重试");
        }
        switch (vId) {
            // The fill page gets the current sender, or a blank one with addressType 0. That type
            // later decides, in the QUERY_CHECK_OPEN_AREA reply, which side the result is applied
            // to.
            case R.id.rl_address_source: {
                Intent intent = new Intent(getActivity(), ActivityFillAddress.class);
                if (addressSend == null) {
                    addressSend = new UserAddressInfo();
                    addressSend.addressType = 0;
                }
                intent.putExtra("address_type", addressSend);
                startActivityForResult(intent, RESULT_GET_STARTADDRESS);
                break;
            }
            case R.id.rl_address_target: {
                Intent intent = new Intent(getActivity(), ActivityFillAddress.class);
                if (addressRec == null) {
                    addressRec = new UserAddressInfo();
                    addressRec.addressType = 1;
                }
                intent.putExtra("address_type", addressRec);
                startActivityForResult(intent, RESULT_GET_ENDADDRESS);
                break;
            }
            // The saved-address list is told by face_tag which side is being chosen. Its result
            // uses the same request code as the fill page, so both paths share the checks in
            // onActivityResult.
            case R.id.rl_common_address_source: {
                Intent intent = new Intent(getActivity(), CommonAddressActivity.class);
                intent.putExtra("face_tag", "sender_address");
                startActivityForResult(intent, RESULT_GET_STARTADDRESS);
                break;
            }
            case R.id.rl_common_address_target:
                Intent intent = new Intent(getActivity(), CommonAddressActivity.class);
                intent.putExtra("face_tag", "receiver_address");
                startActivityForResult(intent, RESULT_GET_ENDADDRESS);
                break;
        }
    }

    /**
     * 设置取件方式
     */
    private void setPickUpBtnStatus() {
        if (pickUpType == 1) {
            String content = "上门取件";
            if (mPickUpTime != null) {
                content += "/" + mPickUpTime.getDay() + " " + mPickUpTime.time;
            }
            mtvPickupType.setText(content);
        } else {
            mtvPickupType.setText("网点自寄");
        }
    }

    /**
     * Each result is handled in one branch. After the chain, goods and coupon changes trigger a
     * new price query.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An address is accepted only with a name, a phone, nonzero
        // coordinates and every region field, and it is applied only after the region check
        // succeeds.
        if (requestCode == RESULT_GET_STARTADDRESS && resultCode == Activity.RESULT_OK) {//发件地址
            if (data != null) {
                UserAddressInfo userAddressInfo = (UserAddressInfo) data.getSerializableExtra("address_id_data");
                if (userAddressInfo != null
                        && userAddressInfo.name != null
                        && userAddressInfo.phoneNumber != null
                        && userAddressInfo.usedAddress != null
                        && userAddressInfo.usedAddress.latitude != 0
                        && userAddressInfo.usedAddress.longitude != 0
                        && userAddressInfo.usedAddress.location != null
                        && userAddressInfo.usedAddress.locationDetail != null
                        && userAddressInfo.usedAddress.province != null
                        && userAddressInfo.usedAddress.city != null
                        && userAddressInfo.usedAddress.area != null) {
                    check_open_area(userAddressInfo);//检查是否在有效服务区
                }
            }
        } else if (requestCode == RESULT_GET_ENDADDRESS && resultCode == Activity.RESULT_OK) {//收件地址
            if (data != null) {
                UserAddressInfo userAddressInfo = (UserAddressInfo) data.getSerializableExtra("address_id_data");
                if (userAddressInfo != null
                        && userAddressInfo.name != null
                        && userAddressInfo.phoneNumber != null
                        && userAddressInfo.usedAddress != null
                        && userAddressInfo.usedAddress.latitude != 0
                        && userAddressInfo.usedAddress.longitude != 0
                        && userAddressInfo.usedAddress.location != null
                        && userAddressInfo.usedAddress.locationDetail != null
                        && userAddressInfo.usedAddress.province != null
                        && userAddressInfo.usedAddress.city != null
                        && userAddressInfo.usedAddress.area != null) {
                    check_open_area(userAddressInfo);//检查是否在有效服务区
                }
            }
        } else if (requestCode == RESULT_GOODS_TYPE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mGoodInfo = (GoodsInfo) data.getSerializableExtra(GoodsInfoActivity.GOODSTYPE_TYPE);
                if (mGoodInfo.goodsType != null && mGoodInfo.goodsIds != null) {
                    if (mBillInfo == null) {
                        mBillInfo = new BillInfo();
                    }
                    mBillInfo.goodsWeight = mGoodInfo.goodsWeight;
                    mBillInfo.packageType = mGoodInfo.goodsPackageType;
                    mBillInfo.goodsRemarks = mGoodInfo.goodsRemarks;
                    mBillInfo.goodsType = mGoodInfo.goodsType;
                    mBillInfo.goodsTypeIds = mGoodInfo.goodsIds;
                    mBillInfo.goodsTypeOther = mGoodInfo.goodsTypeOther;
                    showGoodsType(mBillInfo, true);
                }
            }
        } else if (requestCode == RESULT_USE_SIGN_LOCK && resultCode == Activity.RESULT_OK) {
            // Only a legal 20-digit code is sent to the server, with tag SCAN_SIGN_LOCK. Anything
            // else shows a scan-error toast.
            if (mContext == null) {
                return;
            }
            String result = Utils.getScanData(data);
            if (Utils.isLegal20Number(result)) {//合法20位数字
                scan_box_code_user(SCAN_SIGN_LOCK, result);
            } else {//电话或链接或其他
                MyToast.showToast(getActivity(), getString(R.string.scan_error_qrcode));
            }
        } else if (requestCode == RESULT_GET_SIGN_LOCK && resultCode == Activity.RESULT_OK) {//签收锁详情返回
            // The lock returned from the detail page becomes mCurSignLock, its zipCode is shown,
            // and submit_bill later sends its code.
            if (data != null) {
                mCurSignLock = (SignLockInfoBean) data.getSerializableExtra("lock_info");
                if (mCurSignLock != null) {
                    mtvSignLock.setText(mCurSignLock.zipCode);
                }
            }
        } else if (requestCode == RESULT_COUPON && resultCode == Activity.RESULT_OK) {
            // A result without data clears the coupon, so the new price query at the end sends
            // userCouponId 0.
            if (data == null) {
                mCoupon = null;
            } else {
                mCoupon = (CouponListBean) data.getSerializableExtra("coupon_data");
            }
        } else if (requestCode == Constants.REQUEST_CODE_START_FOR_RESULT_SCORE && resultCode == Activity.RESULT_OK) {//积分抵扣页面返回
            setUseScoreType(data);
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Both extras are read without checks. cropFile becoming non-null unlocks the address,
            // coupon and token rows.
            cropFile = new File(data.getStringExtra("imagePath"));
            zoomFile = new File(data.getStringExtra("zoomImagePath"));
            takePhotoResult();
        } else if ((requestCode == SCAN_TKCODE ||requestCode==SCAN_TKCODE_TITLE) && resultCode == Activity.RESULT_OK) {
            String result = Utils.getScanData(data);
            if (Utils.isLegal20Number(result)) {//合法20位数字,说明是扫码
                scan_box_code_user(requestCode, result);//查询是否为真实快递气囊
            } else {
                MyToast.showToast(getActivity(), getString(R.string.scan_error_tk));
            }
        }
        // The goods weight, packaging and coupon id are all fields of query_price, so a change to
        // any of them needs a new price. query_price_direct still waits for both addresses.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_GOODS_TYPE
                    || requestCode == RESULT_COUPON) {
                query_price_direct();
            }
        }
    }

    /**
     * A missing intent leaves the points choice unchanged. Otherwise the choice is stored and the
     * price is redrawn.
     */
    private void setUseScoreType(Intent data) {
        if (data != null) {
            mUseScoreType = data.getIntExtra("useScore", 0);
            priceChangeByScore();
        }
    }

    /**
     * Redraws the pay amount after any points deduction. With realPrice 1500, mExchangeMoney 500
     * and type 1, the deduction is 500 and the pay amount is 1000. With realPrice 300, the
     * deduction is capped at 300 and the pay amount is 0. With type 0 nothing is deducted and the
     * row shows the available amount again. The deduction and the type are also written back into
     * mPredictPrice.
     */
    private void priceChangeByScore() {
        if (mPredictPrice == null) {
            return;
        }
        String showText = "可抵扣" + Utils.formatMoney(mExchangeMoney) + "元";
        int tPrice0 = mPredictPrice.realPrice;//实付价格
        int tPrice1 = 0;//积分抵扣金额
        if (mUseScoreType == 1) {
            if (tPrice0 > mExchangeMoney) {
                tPrice1 = mExchangeMoney;
                tPrice0 = tPrice0 - mExchangeMoney;
            } else {
                tPrice1 = tPrice0;
                tPrice0 = 0;
            }
            showText = "-￥" + Utils.formatMoney(tPrice1);
        }
        mPredictPrice.exchangePrice = tPrice1;
        mPredictPrice.useScore = mUseScoreType;
        mtvPricePredict.setText(Utils.changeF2YWithDecimal(tPrice0));
        mtvScore.setText(showText);
    }

    /**
     * Shows the goods names from Utils.getGoodsTypeStrByList, then goodsWeight divided by 1000
     * with KG. Direct orders add "/无需快盆" when packageType is 0 and "/使用快盆" otherwise.
     */
    private void showGoodsType(BillInfo billInfo, boolean needSaveSP) {
        /***设置物品信息*/
        String add = "";
        if (isDirectBill(deliveryType)) {//直接下单
            add = "/" + (billInfo.packageType == 0 ? "无需快盆" : "使用快盆");
        }
        mtvGoodsInfo.setText(Utils.getGoodsTypeStrByList(getActivity(), billInfo.goodsTypeIds, billInfo.goodsTypeOther) + " " + billInfo.goodsWeight / 1000 + "KG" + add);
    }

    /**
     * Copies the confirmed address into the source fields of the bill and replaces addressSend.
     * showSenderInfo then marks the sender as set, which may start a price query.
     */
    private void generateSenderInfo(UserAddressInfo userAddressInfo) {
        if (mBillInfo == null) {
            mBillInfo = new BillInfo();
        }
        addressSend = null;
        addressSend = userAddressInfo;

        mBillInfo.sourceAddressId = userAddressInfo.addressId;
        mBillInfo.sourceContactName = userAddressInfo.name;//寄件人姓名
        mBillInfo.sourceContactPhoneNumber = userAddressInfo.phoneNumber;//寄件人电话号码
        mBillInfo.sourceAddress = userAddressInfo.usedAddress.location;//寄件人位置
        mBillInfo.sourceAddressDetail = userAddressInfo.usedAddress.locationDetail;//详细地址
        mBillInfo.sourceAddressUserInput = userAddressInfo.usedAddress.userInputAddress;
        mBillInfo.setSourceLatAndLng(userAddressInfo.usedAddress.latitude, userAddressInfo.usedAddress.longitude);//寄件人位置经纬度
        mBillInfo.setSourcePCA(userAddressInfo.usedAddress.province, userAddressInfo.usedAddress.city, userAddressInfo.usedAddress.area);
        showSenderInfo(mBillInfo);
    }

    /**
     * Marks the sender as filled before refreshing visibility and completeness, because both read
     * isShowSenderType.
     */
    private void showSenderInfo(BillInfo billInfo) {
        mtvSourceSender.setText(billInfo.getSourceContactNameAndPhone());
        mtvSourceAddress.setText(billInfo.getSourceCompleteDetailAddress());
        isShowSenderType[0] = true;
        isShowSenderReceiveInfo();
        checkIsAddressComplete();
    }

    /**
     * Without a photo both blocks are hidden even if the addresses are set. The flags themselves
     * are kept, so the blocks appear once takePhotoResult runs.
     */
    private void isShowSenderReceiveInfo() {
        boolean isShowSend = isShowSenderType[0];
        boolean isShowSRec = isShowSenderType[1];

        if (cropFile == null) {
            isShowSend = false;
            isShowSRec = false;
        }
        showSenderReceiveInfo(isShowSend, isShowSRec);
    }

    /**
     * For each side, either the prompt label shows or the address and contact lines show, never
     * both.
     */
    private void showSenderReceiveInfo(boolean isShowSend, boolean isShowRec) {
        mtvSourceLabel.setVisibility(isShowSend ? View.GONE : View.VISIBLE);//寄件标签
        mtvSourceAddress.setVisibility(isShowSend ? View.VISIBLE : View.GONE);//寄件地址信息
        mtvSourceSender.setVisibility(isShowSend ? View.VISIBLE : View.GONE);//寄件人

        mtvTarLabel.setVisibility(isShowRec ? View.GONE : View.VISIBLE);//收件标签
        mtvTarAddress.setVisibility(isShowRec ? View.VISIBLE : View.GONE);//收件地址信息
        mtvTarReceiver.setVisibility(isShowRec ? View.VISIBLE : View.GONE);//收件人
    }

    /**
     * Receiver counterpart of generateSenderInfo: the target fields are filled, addressRec is
     * replaced, and the receiver is marked as set through showReceiverInfo.
     */
    private void generateReceiverInfo(UserAddressInfo userAddressInfo) {
        if (mBillInfo == null) {
            mBillInfo = new BillInfo();
        }
        addressRec = null;
        addressRec = userAddressInfo;

        mBillInfo.targetAddressId = userAddressInfo.addressId;
        mBillInfo.targetContactName = userAddressInfo.name;
        mBillInfo.targetContactPhoneNumber = userAddressInfo.phoneNumber;
        mBillInfo.targetAddress = userAddressInfo.usedAddress.location;
        mBillInfo.targetAddressDetail = userAddressInfo.usedAddress.locationDetail;//详细地址
        mBillInfo.targetAddressUserInput = userAddressInfo.usedAddress.userInputAddress;
        mBillInfo.setTargetLatAndLng(userAddressInfo.usedAddress.latitude, userAddressInfo.usedAddress.longitude);
        mBillInfo.setTargetPCA(userAddressInfo.usedAddress.province, userAddressInfo.usedAddress.city, userAddressInfo.usedAddress.area);
        showReceiverInfo(mBillInfo);
    }

    private void showReceiverInfo(BillInfo billInfo) {
        mtvTarReceiver.setText(billInfo.getTargetContactNameAndPhone());
        mtvTarAddress.setText(billInfo.getTargetCompleteDetailAddress());
        isShowSenderType[1] = true;
        isShowSenderReceiveInfo();
        checkIsAddressComplete();
    }

    /**
     * Default form, which may show the missing-sender toast.
     */
    private void checkIsAddressComplete() {
        checkIsAddressComplete(true);
    }

    /**
     * A price is queried only when both addresses and the photo exist. The predicted-time row is
     * hidden when only the receiver is set. The toast asks for a sender only when a photo exists,
     * and clearing after a deletion passes false to stay silent.
     */
    private void checkIsAddressComplete(boolean showToast) {
        if (isCompleteAddressAndGoods()) {
            query_price_direct();
        }
        if (!isShowSenderType[0] && isShowSenderType[1]) {
            llPredictTime.setVisibility(View.GONE);//清空预计时效
        }
        if (showToast &&!isShowSenderType[0] && cropFile != null) {
            MyToast.showToast("请完善寄件地址信息");
        }
    }

    /**
     * True only when both sides are set and a photo has been taken.
     */
    private boolean isCompleteAddressAndGoods() {
        return isShowSenderType[0] && isShowSenderType[1] && cropFile != null;
    }

    /**
     * The sender is checked first, so when both sides hold the deleted id, only the sender is
     * cleared in this call. Cleared fields become empty strings and zero coordinates, and the
     * side's flag drops to false, which hides its block.
     */
    private void clearSenderReceiveInfo(int addressId) {
        if (addressSend != null && addressSend.addressId == addressId) {
            addressSend = null;
            if (mBillInfo != null) {
                mBillInfo.sourceAddressId = 0;
                mBillInfo.sourceContactName = "";//寄件人姓名
                mBillInfo.sourceContactPhoneNumber = "";//寄件人电话号码
                mBillInfo.sourceAddress = "";//寄件人位置
                mBillInfo.sourceAddressDetail = "";//详细地址
                mBillInfo.sourceAddressUserInput = "";
                mBillInfo.sourceLocation = "";//城市摘要
                mBillInfo.setSourceLatAndLng(0, 0);//寄件人位置经纬度
                mBillInfo.setSourcePCA("", "", "");
            }
            isShowSenderType[0] = false;
            isShowSenderReceiveInfo();
            checkIsAddressComplete(false);
        } else if (addressRec != null && addressRec.addressId == addressId) {
            addressRec = null;
            if (mBillInfo != null) {
                mBillInfo.targetAddressId = 0;
                mBillInfo.targetContactName = "";
                mBillInfo.targetContactPhoneNumber = "";
                mBillInfo.targetAddress = "";
                mBillInfo.targetAddressDetail = "";
                mBillInfo.targetAddressUserInput = "";
                mBillInfo.targetLocation = "";
                mBillInfo.setTargetLatAndLng(0, 0);
                mBillInfo.setTargetPCA("", "", "");
            }
            isShowSenderType[1] = false;
            isShowSenderReceiveInfo();
            checkIsAddressComplete(false);
        }
    }

    /**
     * 查询扫码结果
     */
    private void scan_box_code_user(int tag, String zipCode) {
        String req = new RequestBody()
                .addParams("interface", "scan_qrcode_user")
                .addParams("qrCode", zipCode)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(tag, zipCode));
        post.execute();
    }

    //查询默认寄件地址
    private void query_sender_defAddress() {
        String req = new RequestBody()
                .addParams("interface", "query_usual_address")
                .addParams("addressType", 0)
                .addParams("startPos", 0)
                .addParams("maxCount", 1)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_SENDER_DEF_ADDRESS));
        post.execute();
    }

    /**
     * The reply builds the goods cache and the default goods selection in dealWithResult.
     */
    private void query_goods_type() {
        String req = new RequestBody()
                .addParams("interface", "query_goods_type")
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_GOODS_TYPE));
        post.execute();
    }

    /**
     * 获取实时价格
     */
    private void query_price_direct() {
        if (isShowSenderType[0] && isShowSenderType[1]) {
            query_price_fastpass();
        }
    }

    /**
     * mPredictPrice is cleared first, so until the reply arrives uploadFile refuses and the pay
     * bar queries again. mBillInfo already exists, because setting an address creates it. The
     * pickup time is added only for door pickup, and getEstimatedPickupTime may store a default
     * time while doing so.
     */
    private void query_price_fastpass() {
        mPredictPrice = null;
        int userCouponId = mCoupon == null ? 0 : mCoupon.userCouponId;
        RequestBody body = new RequestBody()
                .addParams("interface", "query_price")
                .addParams("senderAddressId", mBillInfo.sourceAddressId)
                .addParams("receiverAddressId", mBillInfo.targetAddressId)
                .addParams("deliveryType", deliveryType)
                .addParams("pickupType", pickUpType)
                .addParams("goodsWeight", mBillInfo.goodsWeight)
                .addParams("packageType", mBillInfo.packageType)
                .addParams("userCouponId", userCouponId);
        if (pickUpType == 1) {
            body.addParams("estimatedPickupTime", getEstimatedPickupTime());
        }
        TaskHttpPost post = new TaskHttpPost(mContext, body.getDataString(), null, mProgressLight,
                new PostCallBackImpl(QUERY_PRICE_PREDICT_FAST, deliveryType));
        post.execute();
    }

    /**
     * Type 1 with a known price asks for coupons usable at mPredictPrice.estimatedPrice. Any other
     * case sends price 0. The type travels as obj, and dealWithCoupon uses it to decide between
     * counting the list and reading canUseCount.
     */
    private void query_coupon(int type) {
        int price = 0;//查询全部优惠券时，传0，查询可用优惠券时，传相应价格
        if (type == 1 && mPredictPrice != null) {
            price = mPredictPrice.estimatedPrice;
        }
        String req = new RequestBody()
                .addParams("interface", "query_coupon")
                .addParams("price", price)
                .addParams("queryType", 0)
                .addParams("startPos", 0)
                .addParams("maxCount", 100)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_COUPON, type));
        post.execute();
    }

    //检查开通区
    private void check_open_area(UserAddressInfo userAddressInfo) {
        String req = new RequestBody()
                .addParams("interface", "check_opened_region")
                .addParams("province", userAddressInfo.usedAddress.province)
                .addParams("city", userAddressInfo.usedAddress.city)
                .addParams("area", userAddressInfo.usedAddress.area)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_CHECK_OPEN_AREA, userAddressInfo));
        post.execute();
    }

    //请求申请授权
    private void query_request_share(ScanLockBean scanLockBean) {
        String req = new RequestBody()
                .addParams("interface", "request_sign_lock_auth")
                .addParams("code", scanLockBean.code)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_SHARE, scanLockBean));
        post.execute();
    }

    //绑定签收锁
    private void query_bind_sign_lock(ScanLockBean scanLockBean) {
        String req = new RequestBody()
                .addParams("interface", "bind_sign_lock")
                .addParams("code", scanLockBean.code)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_BIND, scanLockBean));
        post.execute();
    }

    /**
     * isHost travels as obj. The QUERY_SIGN_LOCK handler reads it as a flag: true opens the
     * set-password page and false opens the lock detail page.
     */
    private void query_lock_info(ScanLockBean scanLockBean, boolean isHost) {
        String req = new RequestBody()
                .addParams("interface", "query_sign_lock_detail")
                .addParams("code", scanLockBean.code)
                .getDataString();
        TaskHttpPost post = new TaskHttpPost(mContext, req, null, null,
                new PostCallBackImpl(QUERY_SIGN_LOCK, isHost));
        post.execute();
    }

    /**
     * goodsTypeIds must be non-null. It is filled by the goods list, the goods page or a repeat
     * order. The ids go into a JSONArray, and the time is sent only for door pickup.
     */
    private void query_submit_bill() {
        JSONArray goodsIdsArr = new JSONArray();
        for (Integer i : mBillInfo.goodsTypeIds) {
            goodsIdsArr.put(i);
        }
        RequestBody body = new RequestBody()
                .addParams("interface", "submit_bill")
                .addParams("senderAddressId", mBillInfo.sourceAddressId)
                .addParams("receiverAddressId", mBillInfo.targetAddressId)
                .addParams("pickupType", pickUpType)
                .addParams("estimatedPickupTime", pickUpType == 1 ? mBillInfo.estimatedPickupTime : "")
                .addParams("goodsTypeIds", goodsIdsArr)
                .addParams("goodsTypeOther", mBillInfo.goodsTypeOther)
                .addParams("goodsWeight", mBillInfo.goodsWeight)
                .addParams("packageType", mBillInfo.packageType)//是否需要快盆：0-不需要；1-需要
                .addParams("goodsImageURL", mBillInfo.goodsImageURL)
                .addParams("goodsRemarks", mBillInfo.goodsRemarks)
                .addParams("deliveryType", deliveryType);
        if (mFsToken != null && mFsToken.code != null) {
            body.addParams("airbagCode", mFsToken.code);
        }
        // signLockCode is sent only when a lock was bound or shared through ll_sign_lock.
        if (mCurSignLock != null) {
            body.addParams("signLockCode", mCurSignLock.code);
        }
        // The button stays disabled until the reply. dealWithResult enables it again on any submit
        // reply, on a null response and on an exception.
        setSubmitBtnEnabled(false);
        TaskHttpPost post = new TaskHttpPost(mContext, body.getDataString(), null, mProgressLight,
                new PostCallBackImpl(QUERY_SUBMIT_BILL));
        post.execute();
    }


    /**
     * Runs on the callback's Handler. A null response shows the network toast. Any JSON error is
     * caught, and for the submit tag the button is enabled again so the user can retry.
     */
    private void dealWithResult(int tag, String response, Object obj) {

        try {
            if (tag == -1 || response == null) {//无网络时提示
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
                if (tag == QUERY_SUBMIT_BILL) {//网络异常时恢复下单按钮
                    setSubmitBtnEnabled(true);
                }
                return;
            }
            JSONObject json = new JSONObject(response);
            int returnCode = json.getInt("returnCode");
            switch (tag) {
                case SCAN_SIGN_LOCK:
                    dealWithScanSignLock(returnCode, json, (String) obj);
                    break;
                case QUERY_GOODS_TYPE:
                    // Only enabled types are kept. The isOtherType flag goes to the entry at the
                    // last raw index, and only if that entry is enabled.
                    if (returnCode == 0) {
                        JSONArray goodsInfoList = json.getJSONArray("list");
                        List<GoodsType> listGoodsInfo = new ArrayList<>();
                        for (int i = 0; i < goodsInfoList.length(); i++) {
                            GoodsType goodsInfo = mGson.fromJson(goodsInfoList.get(i).toString(), GoodsType.class);
                            if (goodsInfo.enabled == 1) {
                                listGoodsInfo.add(goodsInfo);
                                if (i == goodsInfoList.length() - 1) {
                                    goodsInfo.isOtherType = true;
                                }
                                // Each enabled type is also stored in Utils.mHasHMapGoods by its
                                // id.
                                Utils.mHasHMapGoods.put(goodsInfo.goodsTypeId, goodsInfo);
                            }
                        }
                        /**初始化订单基本信息*/
                        if (mBillInfo == null) {
                            mBillInfo = new BillInfo();
                        }
                        // The first enabled type becomes the default selection, with weight 1000,
                        // packageType 1 and empty remarks, image URL and other-type text. The same
                        // values go into mGoodInfo, which is saved through PrefBill.
                        if (listGoodsInfo.size() > 0) {

                            mBillInfo.goodsTypeIds = new ArrayList<>();
                            mBillInfo.goodsTypeIds.add(listGoodsInfo.get(0).goodsTypeId);//物品名称IDs

                            mBillInfo.goodsType = new ArrayList<>();
                            mBillInfo.goodsType.add(listGoodsInfo.get(0).goodsName);//物品名称

                            mBillInfo.goodsImageURL = "";//图片URL
                            mBillInfo.goodsRemarks = "";//备注
                            mBillInfo.goodsTypeOther = "";//其他类型

                            mBillInfo.goodsWeight = 1000;//物品重量
                            mBillInfo.packageType = 1;//需要包装
                            showGoodsType(mBillInfo, true);

                            mGoodInfo = new GoodsInfo();
                            mGoodInfo.goodsIds = new ArrayList<>();
                            mGoodInfo.goodsIds.add(listGoodsInfo.get(0).goodsTypeId);
                            mGoodInfo.goodsType = new ArrayList<>();
                            mGoodInfo.goodsType.add(listGoodsInfo.get(0).goodsName);
                            mGoodInfo.goodsWeight = 1000;
                            mGoodInfo.goodsPackageType = 1;
                            mGoodInfo.goodsRemarks = "";
                            mGoodInfo.goodsImageURL = "";
                            mGoodInfo.goodsRemarksList = new ArrayList<>();
                            PrefBill.saveGoodsInfo(mGoodInfo);
                        }
                    } else if (returnCode == 1004) {
                        MyToast.showToast(getActivity(), "暂无可选的物品类型");
                    } else {
                        MyToast.showToast(getActivity(), "获取物品类型失败");
                    }
                    break;
                case QUERY_CHECK_OPEN_AREA: {
                    UserAddressInfo userAddressInfo = (UserAddressInfo) obj;
                    // addressType 0 fills the sender and any other value the receiver. Both paths
                    // redraw the screen and may start a price query.
                    if (returnCode == 0) {
                        if (userAddressInfo.addressType == 0) {
                            generateSenderInfo(userAddressInfo);//填充信息并填写实时价格
                        } else {
                            generateReceiverInfo(userAddressInfo);
                        }
                    } else if (returnCode == 6005) {
                        if (userAddressInfo.addressType == 0) {
                            MyToast.showToast(getActivity(), "发件地区域暂未开通");
                        } else {
                            MyToast.showToast(getActivity(), "收件地区域暂未开通");
                        }
                    } else if (returnCode == 6000) {
                        MyToast.showToast(getActivity(), "非法的城市参数");
                    } else {
                        MyToast.showToast(getActivity(), "查询开通区域失败");
                    }
                }
                break;
                case QUERY_COUPON:
                    dealWithCoupon(returnCode, json, obj);
                    break;
                case QUERY_PRICE_PREDICT_FAST:
                    if (returnCode == 0) {
                        // The whole reply is parsed into the price bean. With no coupon chosen, a
                        // type 1 coupon query refreshes the usable count; with a coupon chosen,
                        // its deduction is shown. priceChangeByScore then draws the final amount.
                        mPredictPrice = mGson.fromJson(response, PredictPriceBean.class);
                        if (mCoupon == null) {
                            query_coupon(1);
                        } else {//已选优惠券时显示抵扣金额
                            mtvCoupon.setText("-￥" + Utils.changeF2YWithDecimal(mPredictPrice.couponPrice));
                        }
                        priceChangeByScore();
                    } else if (returnCode == 4101) {
                        MyToast.showToast(getActivity(), "地址缺少计费规则");
                    } else if (returnCode == 1004) {
                        MyToast.showToast(getActivity(), "地址缺少计费规则");
                    } else if (json.has("errInfo")) {
                        MyToast.showToast(getActivity(), json.getString("errInfo"));
                    } else {
                        MyToast.showToast(getActivity(), "获取价格失败");
                    }
                    break;
                case QUERY_PRICE_PREDICT_POST:
                    if (returnCode == 0) {
                        int price = json.getInt("mainPrice");
                        mtvPricePredict.setText(Utils.changeF2Y(price));

                        query_coupon(1);
                    } else {
                        MyToast.showToast(getActivity(), "获取价格失败");
                    }
                    break;
                case QUERY_SUBMIT_BILL:
                    // Enabled again before the result is examined, so each failure code leaves the
                    // button usable. Success closes the host activity with RESULT_OK.
                    setSubmitBtnEnabled(true);
                    if (returnCode == 0) {
                        MyToast.showToast(getActivity(), "下单成功", 3000);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else if (returnCode == 6106) {
                        MyToast.showToast(getActivity(), "未实名认证无法下单");
                    } else if (returnCode == 6015) {
                        MyToast.showToast(getActivity(), "寄件地址所在区域未开通服务");
                    } else if (returnCode == 6025) {
                        MyToast.showToast(getActivity(), "收件地址所在区域未开通服务");
                    } else if (returnCode == 4101) {
                        MyToast.showToast(getActivity(), "地址缺少计费规则");
                    } else if (returnCode == 1008) {
                        MyToast.showToast(getActivity(), "下单物品类型不可用");
                    } else if (returnCode == 2003) {
                        MyToast.showToast(getActivity(), "快盆未质检");
                    } else if (returnCode == 2009) {
                        MyToast.showToast(getActivity(), "快盆在使用中");
                    } else if (returnCode == 2007) {
                        MyToast.showToast(getActivity(), "快盆异常");
                    } else if (returnCode == 1010) {
                        MyToast.showToast(getActivity(), "取件时间无效");
                    } else if (returnCode == 6104) {
                        MyToast.showToast(getActivity(), "周围无集散点");
                    } else if (returnCode == 4522) {
                        MyToast.showToast(getActivity(), "错误的签收锁");
                    } else if (returnCode == 4524) {
                        MyToast.showToast(getActivity(), "无权使用该签收锁");
                    } else if (returnCode == 6000) {
                        MyToast.showToast(getActivity(), "非法参数，地址信息可能已经变化，重新填写地址信息");
                    } else if (returnCode == 2008) {
                        MyToast.showToast(getActivity(), "缺少快盆");
                    } else if (returnCode == 2011) {
                        MyToast.showToast(getActivity(), "快盆已超出使用次数");
                    } else if (returnCode == 8000) {
                        MyToast.showToast(getActivity(), "下单过于频繁");
                    } else if (returnCode == 404404) {
                        MyToast.showToast(getActivity(), "签收锁照片异常");
                    } else {
                        String tip = "请求失败！";
                        if (json.has("errInfo")) {
                            tip = json.getString("errInfo");
                        }
                        MyToast.showToast(getActivity(), tip);
                    }
                    break;
                case QUERY_SHARE:
                    if (returnCode == 0) {
                        MyToast.showToast(mContext, "请求已发出");
                    } else if (returnCode == 4520) {
                        MyToast.showToast(mContext, "已发出请求");
                    } else if (returnCode == 4521) {
                        MyToast.showToast(mContext, "自己的签收锁，无需授权");
                    } else {
                        MyToast.showToast(mContext, "请求失败");
                    }
                    break;
                case QUERY_BIND:
                    ScanLockBean scanLockBean = (ScanLockBean) obj;
                    bindSignLock(returnCode, scanLockBean, json);
                    break;
                case QUERY_SIGN_LOCK: {//查询详情
                    if (returnCode == 0) {
                        // The detail reply is marked as the user's own lock, and the host name and
                        // phone come from LocalConfig.getUserInfo().
                        SignLockInfoBean signLockInfoBean = mGson.fromJson(json.toString(), SignLockInfoBean.class);
                        signLockInfoBean.isMine = true;
                        signLockInfoBean.hostPhoneNumber = LocalConfig.getUserInfo().phoneNumber;
                        signLockInfoBean.hostName = LocalConfig.getUserInfo().trueName;

                        // obj is the Boolean given to query_lock_info.
                        boolean isFromSettingPwd=(boolean) obj;
                        Class targetClass=isFromSettingPwd?ActivitySetLockPwd.class:ActivitySignLockDetail.class;//选择重置密码时进入设置密码页面
                        Intent intent = new Intent(mContext, targetClass);
                        intent.putExtra("sign_lock_type", 1);
                        intent.putExtra("lock_info", signLockInfoBean);
                        mContext.startActivity(intent);
                    } else {
                        MyToast.showToast(mContext, "查询签收锁信息失败");
                    }
                }
                break;
                case QUERY_SENDER_DEF_ADDRESS:
                    dealWithSenderDefAddress(returnCode, json);
                    break;
                case SCAN_TKCODE:
                case SCAN_TKCODE_TITLE:
                    dealWithScanTkcode(tag, returnCode, json, (String) obj);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tag == QUERY_SUBMIT_BILL) {
                setSubmitBtnEnabled(true);
            }
        }
    }

    /**
     * Type 2 counts the entries in list, and type 1 reads canUseCount. For example, a list of 3
     * shows "3张优惠券", canUseCount 2 shows "2张可用", and 0 clears the text and shows the "暂无可用" hint.
     */
    private void dealWithCoupon(int returnCode, JSONObject json, Object obj) throws JSONException {
        if (returnCode == 0) {
            // Replies queued without an Integer type are ignored.
            if (!(obj instanceof Integer)) {//必须是integer
                return;
            }
            int type = (int) obj;
            int tNum = 0;
            if (type == 2
                    && json.has("list")) {//统计未使用张数(下单页查询)
                JSONArray couponList = json.getJSONArray("list");
                tNum = couponList.length();
            } else if (json.has("canUseCount")) {//能用张数(查询价格之后查询)
                tNum = json.getInt("canUseCount");
            }
            if (tNum == 0) {
                mtvCoupon.setText("");//如果没有优惠券，显示无可用，设置为空
                mtvCoupon.setHint("暂无可用");
            } else {
                mtvCoupon.setText(tNum + (type == 2 ? "张优惠券" : "张可用"));
            }
            // Only updated while points are unused, so a deduction already applied is not
            // overwritten. Receiving exchangeMoney is what makes the points row visible.
            if (mUseScoreType == 0) {//重新设定积分状态
                if (json.has("exchangeMoney")) {
                    mExchangeMoney = json.getInt("exchangeMoney");
                    mtvScore.setText("可抵扣" + Utils.formatMoney(mExchangeMoney) + "元");
                    llScore.setVisibility(View.VISIBLE);
                }
            }
        } else if (returnCode == 1004) {//暂无优惠券
            mtvCoupon.setText("");//如果没有优惠券，显示无可用，设置为空
            mtvCoupon.setHint("暂无可用");
        } else {
            MyToast.showToast(getActivity(), "请求失败");
        }
    }

    /**
     * Every failure, including a nonzero code, an empty list, a missing key or an incomplete
     * address, is thrown into the catch block. There the current street, number and POI name are
     * shown in the sender label, and nothing is stored.
     */
    private void dealWithSenderDefAddress(int returnCode, JSONObject json) {
        try {
            if (returnCode != 0) {
                throw new Exception("query_common_address fail");
            } else {
                JSONArray listAddress = json.getJSONArray("list");
                if (listAddress.length() <= 0) {
                    throw new Exception("query_common_adddress list is empty");
                }
                JSONObject address = listAddress.getJSONObject(0);
                UserAddressInfo userAddressInfo_inter = new UserAddressInfo();
                AddressInfo addressInfo = new AddressInfo();
                userAddressInfo_inter.setAddressId(address.getInt("addressId"));
                userAddressInfo_inter.setName(address.getString("contactUserName"));
                userAddressInfo_inter.setPhoneNumber(address.getString("contactPhoneNumber"));
                userAddressInfo_inter.setAddressType(0);
                addressInfo.locationDetail = address.getString("addressDetail");
                addressInfo.location = address.getString("address");
                addressInfo.userInputAddress = address.getString("addressUserInput");
                addressInfo.province = address.getString("regionProvince");
                addressInfo.city = address.getString("regionCity");
                addressInfo.area = address.getString("regionArea");
                // Coordinates are narrowed to float. A value of exactly 0 then fails the
                // completeness check below.
                addressInfo.longitude = (float) address.getDouble("longitude");
                addressInfo.latitude = (float) address.getDouble("latitude");
                addressInfo.area = address.getString("regionArea");
                userAddressInfo_inter.setUsedAddress(addressInfo);

                // Same completeness rule as for addresses returned from the fill page. The saved
                // default goes straight to generateSenderInfo without check_open_area.
                if (userAddressInfo_inter.name != null
                        && userAddressInfo_inter.phoneNumber != null
                        && userAddressInfo_inter.usedAddress != null
                        && userAddressInfo_inter.usedAddress.latitude != 0
                        && userAddressInfo_inter.usedAddress.longitude != 0
                        && userAddressInfo_inter.usedAddress.location != null
                        && userAddressInfo_inter.usedAddress.locationDetail != null
                        && userAddressInfo_inter.usedAddress.province != null
                        && userAddressInfo_inter.usedAddress.city != null
                        && userAddressInfo_inter.usedAddress.area != null) {
                    generateSenderInfo(userAddressInfo_inter);
                } else {
                    throw new Exception("query_common_address default addressInfo miss");
                }
            }
        } catch (Exception e) {//查询默认寄件地址失败，显示当前定位
            if (GDLocationClient.mCurrentAmapLocation != null) {
                mtvSourceLabel.setText(GDLocationClient.mCurrentAmapLocation.getStreet() +
                        GDLocationClient.mCurrentAmapLocation.getStreetNum() +
                        GDLocationClient.mCurrentAmapLocation.getPoiName());
            }
            e.printStackTrace();
        }
    }

    /**
     * Any of the five listed codes means the reply describes a label. Only labelType 101, the
     * airbag, is accepted; other labels and the remaining codes each produce a toast.
     */
    private void dealWithScanTkcode(int tag, int returnCode, JSONObject json, String result) {
        if (returnCode == 2004
                || returnCode == 2000
                || returnCode == 2029
                || returnCode == 4515
                || returnCode == 4516) {
            ScanBoxInfoNew.BoxInfo boxInfo = mGson.fromJson(json.toString(), ScanBoxInfoNew.BoxInfo.class);
            if (boxInfo.labelType == 101) {//气囊
                scanTokenSuccessResult(boxInfo, result, tag);
            } else {
                MyToast.showToast("请扫描快递气囊");
            }
        } else if (returnCode == 2003) {
            MyToast.showToast(getActivity(), "快盆产品未质检");
        } else if (returnCode == 2001) {
            MyToast.showToast(getActivity(), "已绑定订单，无权查看和使用");
        } else if (returnCode == 1038 || returnCode == 1017) {
            MyToast.showToast(getActivity(), "已绑定订单，无权查看和使用");
        } else {
            MyToast.showToast(getActivity(), "请空闲的快递气囊");
        }
    }

    /**
     * On success the dialog shows the initial password from signLockPwd, or an empty one. "是"
     * calls query_lock_info with true, which opens the set-password page; "否" calls it with false,
     * which opens the detail page.
     */
    private void bindSignLock(int returnCode, final ScanLockBean scanLockBean, JSONObject json) throws JSONException {
        if (returnCode == 0) {
            String initPwd = "";
            if (json.has("signLockPwd")) {
                initPwd = json.getString("signLockPwd");
            }
            new DialogUtils(mContext, 2)
                    .setDialogParams(true, true)
                    .setHint("签收锁绑定成功,初始密码为" + initPwd + ",是否重置密码密码?")
                    .setBtnLeftText("否")
                    .setBtnRightText("是")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            query_lock_info(scanLockBean, true);
                        }

                        @Override
                        public void onClickLeft() {
                            query_lock_info(scanLockBean, false);
                        }
                    }).show();

        } else {
            MyToast.showToast(mContext, "请求失败");
        }
    }

    /**
     * 处理扫描签收锁返回
     */
    private void dealWithScanSignLock(int returnCode, JSONObject json, final String codeResult) throws JSONException {
        if (returnCode == 4512) {//出厂前已设置密码
            final SignLockInfoBean signLockInfoBean = mGson.fromJson(json.toString(), SignLockInfoBean.class);
            signLockInfoBean.code = codeResult;
            String tip = String.format("签收锁 %s出厂前设置密码", signLockInfoBean.zipCode);
            new DialogUtils(mContext, 2)
                    .setDialogParams(true, false)
                    .setHint(tip)
                    .setCloseBtnVisible(true)
                    .setBtnLeftText("暂不设置")
                    .setBtnLeftTextColor(ContextCompat.getColor(mContext, R.color.black))
                    .setBtnRightText("设置")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            Intent intent = new Intent(mContext,ActivitySetLockPwd.class);
                            intent.putExtra("lock_info", signLockInfoBean);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onClickLeft() {
                        }
                    }).show();
        } else if (returnCode == 4510) {//未绑定
            final ScanLockBean scanLockBean = mGson.fromJson(json.toString(), ScanLockBean.class);
            scanLockBean.code = codeResult;
            String tip = String.format("签收锁%s还未绑定用户，您可以绑定此签收锁，是否绑定该签收锁？", scanLockBean.zipCode);
            new DialogUtils(mContext, 2)
                    .setDialogParams(true, true)
                    .setHint(tip)
                    .setBtnLeftText("不绑定")
                    .setBtnRightText("绑定")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            query_bind_sign_lock(scanLockBean);
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    }).show();
        } else if (returnCode == 4623) {//锁主屏蔽
            final ScanLockBean scanLockBean = mGson.fromJson(json.toString(), ScanLockBean.class);
            scanLockBean.code = codeResult;
            String tip = String.format("签收锁%s已被锁主人%s屏蔽，暂时无法使用.", scanLockBean.zipCode, Utils.setPhoneSecret(scanLockBean.hostPhoneNumber));
            new DialogUtils(mContext, 1)
                    .setDialogParams(true, true)
                    .setHint(tip)
                    .show();
        } else if (returnCode == 4626) {//已绑定其他用户，可申请获取密码
            final ScanLockBean scanLockBean = mGson.fromJson(json.toString(), ScanLockBean.class);
            scanLockBean.code = codeResult;
            String tip = String.format("签收锁%s已绑定用户%s，您可以获取锁密码来使用，是否获取？", scanLockBean.zipCode, Utils.setPhoneSecret(scanLockBean.hostPhoneNumber));
            new DialogUtils(mContext, 2)
                    .setDialogParams(true, true)
                    .setHint(tip)
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            query_request_share(scanLockBean);
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    }).show();
        } else if (returnCode == 4622
                || returnCode == 4624
                || returnCode == 4625) {//进入签收锁详情
            // Opened for result, so the lock the user confirms comes back under
            // RESULT_GET_SIGN_LOCK and becomes mCurSignLock.
            SignLockInfoBean signLockInfoBean = mGson.fromJson(json.toString(), SignLockInfoBean.class);
            if (signLockInfoBean != null) {
                Intent intent = new Intent(mContext, ActivitySignLockDetail.class);
                signLockInfoBean.code = codeResult;
                intent.putExtra("lock_info", signLockInfoBean);
                intent.putExtra("sign_lock_type", 1);
                startActivityForResult(intent, RESULT_GET_SIGN_LOCK);
            }
        } else if (returnCode == 54) {
            // Shows the zipCode from the reply, or an empty value when the key is absent.
            String zipCode = "";
            if (json.has("zipCode")) {
                zipCode = json.getString("zipCode");
            }
            Utils.showTips(mContext, String.format("物联码：%s", zipCode));
        } else if (returnCode == 84) {//一物一码
            // A markId of 0 shows a no-permission tip; any other value opens the vector detail
            // page.
            VectorBean vectorBean = mGson.fromJson(json.toString(), VectorBean.class);
            if (vectorBean.getMarkId() == 0) {
                Utils.showTips(mContext, "无权查看此内容");
            } else {
                ActivityVectorDetail.startActivity(mContext, 4, vectorBean);
            }
        } else if (returnCode == 6110) {
            Utils.showTips(mContext, "此向量码不关联快盆");
        } else if (returnCode == 87) {
            Utils.showTips(mContext, "质检仓库，质检员可查看");
        } else if (returnCode == 88) {
            Utils.showTips(mContext, "次品管理，质检员可查看");
        } else if (returnCode == 4509) {//物联码已被绑定
            Utils.showTips(getActivity(), "物联码已被绑定");
        } else {
            MyToast.showToast(getActivity(), "非签收锁二维码");
        }
    }

    /**
     * Only deliveryType 1 counts as a direct order.
     */
    private boolean isDirectBill(int deliveryType) {
        return deliveryType == 1;
    }

    /**
     * The scanned string is stored as the token code. From the add row, the zip code and the
     * delete icon are shown. From the title icon, the QR panel is redrawn instead.
     */
    private void scanTokenSuccessResult(ScanBoxInfoNew.BoxInfo boxInfo, String code, int requestCode) {
        mFsToken = boxInfo;
        mFsToken.code = code;
        if (requestCode == SCAN_TKCODE) {
            mtvScanAddTkcode.setText(mFsToken.getZipCode());
            mivDelAddTkcode.setVisibility(View.VISIBLE);
        } else {
            showToken();
        }
    }

    /**
     * Without a token code, the add row is shown. With one, the panel shows the label text, the
     * last zip code (or empty) and a QR image encoding the code.
     */
    private void showToken() {
        if (mFsToken == null || TextUtils.isEmpty(mFsToken.code)) {
            mllTkcode.setVisibility(View.GONE);
            mllScanAddTkcode.setVisibility(View.VISIBLE);
        } else {
            mllTkcode.setVisibility(View.VISIBLE);
            mllScanAddTkcode.setVisibility(View.GONE);
            mtvTkcodeLabel.setText(mFsToken.getLabelTypeText());
            mtvTkcode.setText(TextUtils.isEmpty(mFsToken.lastZipCode) ? "" : mFsToken.lastZipCode);
            Bitmap qrcode = CodeUtils.createImage(mFsToken.code, Utils.dip2px(QRTK_WIDTH), Utils.dip2px(QRTK_WIDTH), null);
            mivTkqrcode.setImageBitmap(qrcode);
        }
    }

    /**
     * Keeps an old pickup time only if it is at least the whole hour two hours from now in
     * GMT+08:00. Example: at 10:20, the cutoff is 12:00; an old time of 11:00 is cleared, and
     * 15:00 becomes the slot "14:00-15:00". A parse failure also clears the time.
     */
    private void setPickupTimeOrderAgain(BillInfo billInfo) {
        if (TextUtils.isEmpty(billInfo.estimatedPickupTime)) {
            return;
        }

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = sf.parse(billInfo.estimatedPickupTime);
            // Two hours are added, then minutes, seconds and milliseconds are zeroed, so the
            // cutoff is a whole hour.
            Calendar tCalendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            tCalendar.add(Calendar.HOUR, 2);
            tCalendar.set(Calendar.SECOND,0);
            tCalendar.set(Calendar.MINUTE,0);
            tCalendar.set(Calendar.MILLISECOND,0);
            long currentTime=tCalendar.getTimeInMillis();
            if (d.getTime() < currentTime) {//早于两小时后的整点，清空取件时间
                billInfo.estimatedPickupTime = "";
            } else {//时间未早于当前时间
                // Midnight at the start of tomorrow and midnight one day later bound "tomorrow".
                // day becomes 1 before the first bound, 2 between the two bounds, and 3 after
                // them.
                Calendar tomorrowCalendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                tomorrowCalendar.set(Calendar.HOUR_OF_DAY,0);
                tomorrowCalendar.add(Calendar.DAY_OF_MONTH,1);
                tomorrowCalendar.set(Calendar.SECOND,0);
                tomorrowCalendar.set(Calendar.MINUTE,0);
                tomorrowCalendar.set(Calendar.MILLISECOND,0);
                long startTomorrow=tomorrowCalendar.getTime().getTime();

                tomorrowCalendar.add(Calendar.DAY_OF_MONTH,1);
                long endTomorrow=tomorrowCalendar.getTime().getTime();
                mPickUpTime = new PickUpTimeBean();

                if (d.getTime() < startTomorrow) {//早于明天
                    mPickUpTime.day = 1;
                } else if (d.getTime() < endTomorrow && d.getTime()>=startTomorrow  ) {//明天
                    mPickUpTime.day = 2;
                } else {
                    mPickUpTime.day = 3;
                }

                SimpleDateFormat timeSpf = new SimpleDateFormat("HH:mm");
                // The label runs from one hour before the stored time up to the stored time, while
                // timeData keeps the original string.
                tomorrowCalendar.setTime(d);
                tomorrowCalendar.add(Calendar.HOUR, -1);
                mPickUpTime.timeData = billInfo.estimatedPickupTime;
                mPickUpTime.time = timeSpf.format(tomorrowCalendar.getTime()) + "-" + timeSpf.format(d);
                String showContent = mPickUpTime.getDay() + " " + mPickUpTime.time;
                mtvPickupTime.setText(showContent);
            }

        } catch (ParseException e) {
            billInfo.estimatedPickupTime = "";
            e.printStackTrace();
        }
    }

    /**
     * One instance serves one request. onSuccess stores the reply and posts a message to this
     * Handler, and dealWithResult then runs on the Handler's looper thread. The default tag of -1
     * is replaced by both constructors.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {

        String response = null;
        int tag = -1;
        Object obj;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        /**
         * obj rides on the Message and reaches dealWithResult unchanged: an Integer type, an
         * address, a bean, a Boolean or the scanned code, depending on the tag.
         */
        public PostCallBackImpl(int tag, Object obj) {
            this.tag = tag;
            this.obj = obj;
        }

        /**
         * The response is kept in a field rather than in the Message. With no obj, an empty
         * message is sent and msg.obj arrives as null.
         */
        @Override
        public void onSuccess(String response) {
            this.response = response;
            if (obj == null) {
                sendEmptyMessage(tag);
            } else {
                Message msg = new Message();
                msg.what = tag;
                msg.obj = obj;
                sendMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response, msg.obj);
        }
    }


}
