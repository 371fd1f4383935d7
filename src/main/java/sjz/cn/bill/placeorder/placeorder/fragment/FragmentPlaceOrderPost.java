/*
 * Drives a screen for sending items in scanned boxes: the user sets a sender and a receiver, adds
 * boxes by scanning, sees a predicted price and coupon, then submits and pays. Sender choices are
 * applied at once, while receiver addresses go first through an open-area check on the server and
 * are applied only when it answers 0. The shared state is mBillInfo for contacts and address,
 * mListData for boxes, and mCoupon and mPredictPrice for pricing. Each change to the box list
 * clears the coupon and re-queries the price. Submit is enabled only when both contacts are shown
 * and at least one box is listed; it runs checkRealName, then possibly a receiver membership
 * query, then the order request, and finally the pay popup.
 */
package sjz.cn.bill.placeorder.placeorder.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.placeorder.PopupWindowPayBillPost;
import sjz.cn.bill.placeorder.placeorder.PopupwindowPriceDetailPost;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillAddress;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillSenderInfo;
import sjz.cn.bill.placeorder.placeorder.adapter.AdapterPostBoxList;
import sjz.cn.bill.placeorder.placeorder.adapter.ScanAddListBean;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.placeorder.model.PredictPriceBean;
import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;
import sjz.cn.bill.placeorder.placeorder_old.CommonAddressActivity;
import sjz.cn.bill.placeorder.placeorder_old.util.InviteMemberDialogUtil;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;

/**
 * 快盒发件
 */

public class FragmentPlaceOrderPost extends FragmentPlaceeOrderBase {


    /**
     * Scanned boxes are shown through mAdatper; each row can ask to delete its box through the
     * adapter's delete callback.
     */
    @BindView(R.id.lv_list)
    ListView mlvList;

    /**
     * Registered as a click target in initListener; a tap opens the scanner so more boxes can be
     * added.
     */
    View llPackgingOptions;

    TextView mtvBoxChoose, mtvSubmit;

    View mrlAddressSource, mrlCommonAddressSource, mrlAddressTarget, mrlCommonAddressTarget;

    TextView mtvSourceLabel, mtvSourceAddress, mtvSourceSender, mtvTarLabel, mtvTarAddress;
    TextView mtvTarReceiver, mtvPricePredict, mbtnUsingInfo;

    View rlPayBar, mProgressLight;


    View llCoupon;
    TextView mtvCoupon;

    PopupWindowPayBillPost popupWindowPayBillPost;
    PopupwindowPriceDetailPost popupwindowPriceDetailPost;

    DialogUtils dialogUtilsRealName;

    /**
     * Created on first use by generateSenderInfo or generateReceiverInfo. It holds the contact
     * fields that query_submit_bill, queryReceiverMemberInfo and registerMemberForReceiver read.
     */
    BillInfo mBillInfo = null;

    /**
     * The sender last applied. It is also handed to ActivityFillSenderInfo so the form opens with
     * the current values; it is created with addressType 0 if none exists yet.
     */
    UserAddressInfo addressSend;

    /**
     * The receiver last applied after a successful area check. It is handed to ActivityFillAddress
     * and is created with addressType 1 if none exists yet.
     */
    UserAddressInfo addressRec;

    /**
     * The chosen coupon. It is sent as userCouponId by query_price and handed to the pay popup; it
     * is reset to null whenever boxes are added or removed, because a coupon was picked against
     * the old price.
     */
    CouponListBean mCoupon;

    /**
     * The bean from the last query_price that returned 0; it stays null until then. A failed price
     * query leaves the previous value in place.
     */
    PredictPriceBean mPredictPrice;



    // 收件人是否为会员，收件人手机号变更后重置为0，按非会员处理
    int isMemberRec = 0;

    /**
     * Replaced in initData before the adapter is built, so the adapter and this fragment share one
     * list instance. Its labelId values are the box list sent by the price, submit and pay steps.
     */
    List<ScanPostBoxInfo> mListData = new ArrayList<>();

    AdapterPostBoxList mAdatper;


    // 判断地址是否显示，全部显示，按钮变可点击
    private boolean[] isShowSenderType = new boolean[2];

    /**
     * Request codes that onActivityResult routes on. Both the common-address screen and the
     * fill-sender screen report back under RESULT_GET_STARTADDRESS.
     */
    private final int RESULT_GET_STARTADDRESS = 100;

    /**
     * Both receiver screens report back under this code, and their results go through
     * check_open_area before use.
     */
    private final int RESULT_GET_ENDADDRESS = 101;

    /**
     * Used when the scanner returns newly scanned boxes in a ScanAddListBean under "page_data".
     */
    private final int RESULT_BOX_TYPE = 103;
    private final int RESULT_REAL_NAME = 104;
    private final int RESULT_COUPON = 105;


    /**
     * Tags carried as Message.what by PostCallBackImpl; dealWithResult switches on them to pick
     * the response handler.
     */
    private final int QUERY_SUBMIT_BILL = 1005;
    private final int QUERY_CHECK_OPEN_AREA = 1007;
    private final int QUERY_BOX_INFO = 1008;
    private final int QUERY_RECEIVER_ISMEMBER = 1009;

    /**
     * Binding has to happen before initData, because initData calls generateSenderInfo, which
     * writes the sender views and toggles the submit button. Listeners are attached first, so
     * every view is wired by the time the content is returned.
     */
    @Override
    public View getFrameContent(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frame_place_order_post, null);
        ButterKnife.bind(this, view);

        initView(view);
        initListener(view);
        initData();
        return view;
    }

    /**
     * Every clickable area is routed to this fragment's onClick, which dispatches on the view id.
     */
    private void initListener(View view) {
        mrlAddressSource.setOnClickListener(this);
        mrlAddressTarget.setOnClickListener(this);

        mrlCommonAddressSource.setOnClickListener(this);
        mrlCommonAddressTarget.setOnClickListener(this);

        llPackgingOptions.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        rlPayBar.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        mbtnUsingInfo.setOnClickListener(this);
    }

    private void initView(View view) {
        llPackgingOptions.setEnabled(true);
    }

    private void initData() {

        // The logged-in user is the default sender, so isShowSenderType[0] is already true when
        // the screen opens.
        UserInfo mUserInfo = LocalConfig.getUserInfo();

        // 用于默认填写发件人信息，没有收件人信息
        UserAddressInfo sendAddressInfo = new UserAddressInfo();
        // Empty strings stand in when the profile lacks a name or phone, so the sender line never
        // shows "null".
        sendAddressInfo.name = "";
        sendAddressInfo.phoneNumber = "";
        if (!TextUtils.isEmpty(mUserInfo.trueName)) sendAddressInfo.name = mUserInfo.trueName;
        if (!TextUtils.isEmpty(mUserInfo.phoneNumber))
            sendAddressInfo.phoneNumber = mUserInfo.phoneNumber;
        // The receiver is never prefilled here, so submit stays disabled until a receiver is set
        // and a box is scanned.
        generateSenderInfo(sendAddressInfo);

        // The list is created fresh before the adapter so that later removals and prepends act on
        // the list the adapter displays.
        mListData = new ArrayList<>();
        mAdatper = new AdapterPostBoxList(mContext, mListData, new AdapterPostBoxList.CallbackDelete() {
            @Override
            public void deleteBox(final ScanPostBoxInfo boxCodeSpecs) {
                // Asks for confirmation, naming the box by its lastZipCode; the left button does
                // nothing and only the right button deletes.
                new DialogUtils(mContext, 2).setDialogParams(true, false).setHint(String.format("确定删除快盆%s？", boxCodeSpecs.lastZipCode)).setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {

                    }

                    @Override
                    public void onClickRight() {
                        // After a delete the coupon is dropped and the price is re-queried for the
                        // remaining boxes. checkIsAddressComplete disables submit if this was the
                        // last box.
                        mListData.remove(boxCodeSpecs);
                        mCoupon = null;
                        query_price();
                        mAdatper.notifyDataSetChanged();
                        checkIsAddressComplete(); // 重新检查

                    }
                }).show();
            }
        });
        mlvList.setAdapter(mAdatper);

    }


    @Override
    public void onClick(View view) {
        // Taps that come too quickly in a row are dropped by Utils.isFastClick, which guards
        // against starting two activities or two submits.
        if (Utils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_address_source:
            case R.id.rl_address_target:
            case R.id.rl_common_address_source:
            case R.id.rl_common_address_target:
                addressChoose(view.getId());
                break;
            case R.id.ll_packing_options:
                Intent boxChoose = new Intent(mContext, ToolsCaptureActivity.class);
                // The scanner receives the current list wrapped in ScanAddListBean, and the boxes
                // it returns are prepended in onActivityResult.
                boxChoose.putExtra("scan_from_page", 13);
                boxChoose.putExtra("page_data", new ScanAddListBean(mListData));
                startActivityForResult(boxChoose, RESULT_BOX_TYPE);
                break;
            case R.id.btn_submit_bill:
                // Submission is gated by the real-name and membership checks in check_bill_data
                // rather than sent straight away.
                check_bill_data();
                break;
            case R.id.rl_pay_bar:
                // Price details can only be shown after a price query has succeeded.
                if (mPredictPrice != null) {
                    show_price_detail();
                }
                break;
            case R.id.ll_coupon:
                // 去选优惠券
                Intent intentCoupon = new Intent(mContext, ActivityCoupon.class);
                // The coupon screen gets the current predicted price and, if one is chosen, the
                // current coupon so it can mark it.
                intentCoupon.putExtra("price_predict", mPredictPrice.getPrice()); // 预计实际价格
                if (mCoupon != null) intentCoupon.putExtra("coupon_data", mCoupon);
                startActivityForResult(intentCoupon, RESULT_COUPON);
                break;
            case R.id.btn_using_info:
                // Opens a local help page titled with the box usage instructions.
                Utils.load_web_page(mContext, "快盆使用说明", "using_box_in_nodalpoint_explaination.html", null);
                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once and reused; setData refreshes it with the latest predicted price
     * each time it is shown.
     */
    private void show_price_detail() {
        if (popupwindowPriceDetailPost == null) {
            popupwindowPriceDetailPost = new PopupwindowPriceDetailPost(mContext);
        }
        popupwindowPriceDetailPost.setData(mPredictPrice);
        popupwindowPriceDetailPost.showAtLocation(mtvBoxChoose, Gravity.NO_GRAVITY, 0, 10);
    }

    /**
     * Returns without submitting when checkRealName reports false. In that case a real-name dialog
     * or a receiver membership query has started, and a membership answer of 1 calls this method
     * again.
     */
    private void check_bill_data() {
        // 检测实名认证信息
        if (checkRealName()) {
            // 校验完成同时下单校验信息
            query_submit_bill();
        }
    }

    private void addressChoose(int viewId) {

        // A missing location only prompts the user to enable location and permission; the address
        // screen still opens after the prompt.
        if (GDLocationClient.mCurrentAmapLocation == null) {
            Utils.checkLocServerEnabled(getActivity());
            Utils.checkLocPermissionIsGranted(getActivity());
            MyToast.showToast(mContext, "位置信息获取失败，请打开手机定位或App定位权限后重试");
        }
        Intent intent;
        switch (viewId) {

            case R.id.rl_common_address_source:
                // 发件人常用地址选择
                intent = new Intent(getActivity(), CommonAddressActivity.class);
                // face_tag tells CommonAddressActivity whether it is picking a sender or a
                // receiver entry.
                intent.putExtra("face_tag", "sender_address");
                startActivityForResult(intent, RESULT_GET_STARTADDRESS);
                break;
            case R.id.rl_common_address_target:
                // 收件人常用地址选择
                intent = new Intent(getActivity(), CommonAddressActivity.class);
                intent.putExtra("face_tag", "receiver_address");
                startActivityForResult(intent, RESULT_GET_ENDADDRESS);
                break;
            case R.id.rl_address_source:
                // 发件人地址填写
                intent = new Intent(getActivity(), ActivityFillSenderInfo.class);
                // The sender form is opened with the current sender, or with a new one of
                // addressType 0.
                if (addressSend == null) {
                    addressSend = new UserAddressInfo();
                    addressSend.addressType = 0;
                }
                intent.putExtra("address_type", addressSend);

                startActivityForResult(intent, RESULT_GET_STARTADDRESS);
                break;

            case R.id.rl_address_target:
                // 收件人地址填写
                intent = new Intent(getActivity(), ActivityFillAddress.class);
                // The receiver form gets addressType 1. When the area check returns 0,
                // dealWithResult reads addressType on the returned address to decide whether to
                // apply it as sender or receiver.
                if (addressRec == null) {
                    addressRec = new UserAddressInfo();
                    addressRec.addressType = 1;
                }
                intent.putExtra("address_type", addressRec);
                startActivityForResult(intent, RESULT_GET_ENDADDRESS);
                break;


            default:
                break;
        }
    }

    /**
     * Results are routed by request code. Apart from RESULT_REAL_NAME, each branch acts only on
     * RESULT_OK, so cancelled screens change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_GET_STARTADDRESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                UserAddressInfo address = (UserAddressInfo) data.getSerializableExtra("address_id_data");
                // A sender needs only a non-null name and phone and is applied without an area
                // check.
                if (address == null || address.name == null || address.phoneNumber == null) return;
                generateSenderInfo(address);
            }
        } else if (requestCode == RESULT_GET_ENDADDRESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                UserAddressInfo address = (UserAddressInfo) data.getSerializableExtra("address_id_data");
                // A receiver is ignored without a message if any location field is null or either
                // coordinate is exactly 0. Otherwise the server checks its province, city and
                // area, and only then is it applied.
                if (address == null || address.name == null || address.phoneNumber == null || address.usedAddress == null || address.usedAddress.latitude == 0 || address.usedAddress.longitude == 0 || address.usedAddress.location == null || address.usedAddress.locationDetail == null || address.usedAddress.province == null || address.usedAddress.city == null || address.usedAddress.area == null)
                    return;
                check_open_area(address);
            }
        } else if (requestCode == RESULT_BOX_TYPE && resultCode == Activity.RESULT_OK) {
            // New boxes are inserted at index 0, so the most recently scanned box becomes the
            // first entry, whose flags checkRealName reads.
            ScanAddListBean addlist = (ScanAddListBean) data.getSerializableExtra("page_data");
            if (addlist != null && addlist.list.size() > 0) {
                mListData.addAll(0, addlist.list);
                mAdatper.notifyDataSetChanged();
            }

            // The coupon is cleared and the price re-queried on every OK result, even when the
            // scanner returned no new boxes.
            mCoupon = null;

            query_price();

            checkIsAddressComplete(); // 重新检查

        } else if (requestCode == RESULT_REAL_NAME) {
            // Handled for any result code. If the user is now real-name verified, the checks run
            // again, and a receiver membership query started from there can lead to a submit.
            if (LocalConfig.getUserInfo().isRealName()) checkRealName();
        } else if (requestCode == RESULT_COUPON && resultCode == Activity.RESULT_OK) {
            // An OK result with no data means the user cleared the coupon.
            if (data == null) {
                mCoupon = null;
            } else {
                mCoupon = (CouponListBean) data.getSerializableExtra("coupon_data");
            }
            query_price();
        } else if (requestCode == Constants.REQUEST_CODE_START_FOR_RESULT_COUPONT && resultCode == Activity.RESULT_OK) {
            // 支付弹窗中选择的优惠券
            if (data == null) {
                // The coupon chosen inside the pay popup is written to both the popup and this
                // fragment before re-pricing, so the two stay in step.
                popupWindowPayBillPost.setmCoupon(null);
                mCoupon = null;
            } else {
                mCoupon = (CouponListBean) data.getSerializableExtra("coupon_data");
                popupWindowPayBillPost.setmCoupon(mCoupon);
            }
            query_price();
        }
    }

    /**
     * Only the sender's name and phone go into mBillInfo, and these become renterName and
     * renterPhoneNumber on submit.
     */
    private void generateSenderInfo(UserAddressInfo addressInfo) {

        if (mBillInfo == null) mBillInfo = new BillInfo();

        addressSend = null;
        addressSend = addressInfo;

        // 需要上传的条目填充，发件人姓名和手机号
        mBillInfo.sourceContactName = addressInfo.name;
        mBillInfo.sourceContactPhoneNumber = addressInfo.phoneNumber;

        saveBillInfo();

        showSenderInfo(mBillInfo);
    }

    /**
     * The placeholder label is hidden and the phone is shown through Utils.setPhoneSecret. Setting
     * flag 0 then lets checkIsAddressComplete enable submit once the other conditions hold.
     */
    private void showSenderInfo(BillInfo billInfo) {
        // First:发件人信息
        mtvSourceLabel.setVisibility(View.GONE);
        mtvSourceAddress.setVisibility(View.VISIBLE);
        mtvSourceSender.setVisibility(View.VISIBLE);
        mtvSourceSender.setText(billInfo.sourceContactName + " " + Utils.setPhoneSecret(billInfo.sourceContactPhoneNumber));
        isShowSenderType[0] = true;
        checkIsAddressComplete(); // 重新检查
    }


    /**
     * Copies the receiver's id, contacts, location text and coordinates into mBillInfo;
     * targetAddressId is what the order request sends.
     */
    private void generateReceiverInfo(UserAddressInfo addressInfo) {

        if (mBillInfo == null) mBillInfo = new BillInfo();

        addressRec = null;
        addressRec = addressInfo;

        mBillInfo.targetAddressId = addressInfo.addressId;

        // 存入 收件人 姓名 手机号
        mBillInfo.targetContactName = addressInfo.name;
        // If the receiver's phone changes from A to B, membership is reset to 0, so checkRealName
        // asks the server again about B. Re-selecting the same phone keeps an earlier isMemberRec
        // of 1.
        if (TextUtils.isEmpty(mBillInfo.targetContactPhoneNumber) || !mBillInfo.targetContactPhoneNumber.equals(addressInfo.phoneNumber)) {
            // 若手机号发生更换，则会员状态置为0
            isMemberRec = 0;
        }
        mBillInfo.targetContactPhoneNumber = addressInfo.phoneNumber;

        // 存入 收件人 地址信息
        mBillInfo.targetAddress = addressInfo.usedAddress.location;
        mBillInfo.targetAddressDetail = addressInfo.usedAddress.locationDetail;
        mBillInfo.targetAddressUserInput = addressInfo.usedAddress.userInputAddress;

        mBillInfo.setTargetLatAndLng(addressInfo.usedAddress.latitude, addressInfo.usedAddress.longitude);

        mBillInfo.setTargetPCA(addressInfo.usedAddress.province, addressInfo.usedAddress.city, addressInfo.usedAddress.area);

        saveBillInfo();

        showReceiverInfo(mBillInfo);
    }

    /**
     * Shows the receiver's name and phone together with the full address built by BillInfo, then
     * sets flag 1 and rechecks the submit button.
     */
    private void showReceiverInfo(BillInfo billInfo) {
        // Second:收件人信息
        mtvTarLabel.setVisibility(View.GONE);
        mtvTarAddress.setVisibility(View.VISIBLE);
        mtvTarReceiver.setVisibility(View.VISIBLE);
        mtvTarReceiver.setText(billInfo.getTargetContactNameAndPhone(true));
        mtvTarAddress.setText(billInfo.getTargetCompleteDetailAddress());
        isShowSenderType[1] = true;
        checkIsAddressComplete(); // 重新检查
    }

    /**
     * Submit is enabled only when both flags are true and at least one box is listed. For example,
     * with both contacts set but zero boxes the button stays disabled, and removing the last box
     * disables it again.
     */
    private void checkIsAddressComplete() {

        // 提交按钮可以使用
        if (isShowSenderType[0] && isShowSenderType[1] && mListData != null && mListData.size() > 0) {
            mtvSubmit.setEnabled(true);
        } else {
            mtvSubmit.setEnabled(false);
        }
    }

    /**
     * Adapts the TaskHttpPost callback to a Handler. onSuccess stores the response in a field and
     * posts a message whose what is the tag; handleMessage then calls dealWithResult on the
     * Handler's looper, which is the creating thread's looper.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {

        /**
         * Each request builds its own instance, so this response field is never shared between
         * requests.
         */
        String response = null;
        /**
         * A tag of -1 is treated as a network error by dealWithResult; both constructors overwrite
         * it.
         */
        int tag = -1;
        Object obj;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        public PostCallBackImpl(int tag, Object obj) {
            this.tag = tag;
            this.obj = obj;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response, msg.obj);
        }

        @Override
        public void onSuccess(String result) {
            response = result;
            // With no obj an empty message is sent. Otherwise the obj rides in message.obj, such
            // as the address for the area check or the qrCode string for the box query.
            if (obj == null) sendEmptyMessage(tag);
            else {
                Message message = new Message();
                message.what = tag;
                message.obj = obj;
                sendMessage(message);
            }
        }
    }

    /**
     * Asks only for the count of coupons usable at the current real-pay price, with startPos 0 and
     * maxCount 1, and shows canUseCount. returnCode 1004 shows "none available", and any other
     * code shows a failure toast and text.
     */
    private void query_coupon() {
        RequestBody body = new RequestBody()
                .addParams("interface", "query_coupon")
                .addParams("price", mPredictPrice.getPrice())
                .addParams("queryType", 0)
                .addParams("startPos", 0)
                .addParams("maxCount", 1)
                ;
        final String jsonRequest = body.getDataString();

        TaskHttpPost task = new TaskHttpPost(mContext, jsonRequest, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int returnCode = jsonResult.getInt("returnCode");
                    if (returnCode == 0) {
                        // 可用优惠券数量
                        int couponCount = jsonResult.getInt("canUseCount");
                        mtvCoupon.setText(couponCount + "张可用");
                    } else if (returnCode == 1004) {
                        mtvCoupon.setText("暂无可用");
                    } else {
                        MyToast.showToast(mContext, "优惠券查询失败");
                        mtvCoupon.setText("查询失败，进入详情");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Sends the labelId of every listed box, plus userCouponId when a coupon is chosen. On success
     * the whole response is parsed into PredictPriceBean and priceRealPay is displayed.
     */
    private void query_price() {
        JSONArray array = new JSONArray();
        for (ScanPostBoxInfo data : mListData) {
            array.put(data.labelId);
        }
        RequestBody body = new RequestBody()
                .addParams("interface", "query_price_post")
                .addParams("labelIds", array);

        if (mCoupon != null) {
            body.addParams("userCouponId", mCoupon.userCouponId);
        }

        final String jsonRequest = body.getDataString();

        TaskHttpPost task = new TaskHttpPost(mContext, jsonRequest, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int returnCode = jsonResult.getInt("returnCode");
                    if (returnCode == 0) {
                        mPredictPrice = new Gson().fromJson(result, PredictPriceBean.class);
                        mtvPricePredict.setText(Utils.changeF2YWithDecimal(mPredictPrice.priceRealPay));
                        // Without a coupon, a priceRealPay above 0 shows the coupon row and
                        // fetches the count, while 0 hides the row. With a coupon, the row shows
                        // the discount priceCoupon with a minus sign instead.
                        if (mCoupon == null) {
                            // 若金额最终大于零，查询可用优惠券
                            if (null != mPredictPrice && mPredictPrice.priceRealPay > 0) {
                                // 去查询可用优惠券
                                llCoupon.setVisibility(View.VISIBLE);
                                query_coupon();
                            } else {
                                llCoupon.setVisibility(View.GONE);
                            }
                        } else {
                            mtvCoupon.setText("-￥" + Utils.changeF2YWithDecimal(mPredictPrice.priceCoupon));
                            llCoupon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        MyToast.showToast(mContext, "优惠券查询失败");
                        mtvCoupon.setText("查询失败，进入详情");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * The qrCode is passed as the message obj, so the handler can tell which scan the reply
     * belongs to.
     */
    private void query_box_info(String qrCode) {
        String jsonRequest = new RequestBody()
                .addParams("interface", "scan_qrcode_from_poststation")
                .addParams("qrCode", qrCode)
                .getDataString();
        TaskHttpPost task = new TaskHttpPost(mContext, jsonRequest, null, null, new PostCallBackImpl(QUERY_BOX_INFO, qrCode));
        task.execute();
    }

    /**
     * The popup and its listener are built once. On pay success the host activity is finished with
     * RESULT_OK, and on failure only a toast is shown.
     */
    private void pay_for_bill(int billId, int priceRealPay) {
        if (popupWindowPayBillPost == null) {
            popupWindowPayBillPost = new PopupWindowPayBillPost(getActivity());
            popupWindowPayBillPost.setListener(new PopupWindowPayBillPost.OnPaySuccess() {
                @Override
                public void onSuccess() {
                    MyToast.showToast(getActivity(), "下单成功");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                @Override
                public void onFailed() {
                    MyToast.showToast(getActivity(), "支付失败");
                }
            });
        }
        // Each call refreshes the popup with the server's bill id, the latest predicted price, the
        // current box labelIds and the current coupon before showing it.
        JSONArray array = new JSONArray();
        for (ScanPostBoxInfo data : mListData) {
            array.put(data.labelId);
        }
        popupWindowPayBillPost.setBillInfo(billId, mPredictPrice, array);
        popupWindowPayBillPost.setmCoupon(mCoupon);
        popupWindowPayBillPost.showAtLocation(mtvBoxChoose, Gravity.NO_GRAVITY, 0, 10);
    }

    /**
     * Only province, city and area are sent; the whole address goes along as obj so dealWithResult
     * can apply it when the server answers 0.
     */
    private void check_open_area(UserAddressInfo addressInfo) {
        String jsonRequest = new RequestBody()
                .addParams("interface", "check_opened_region")
                .addParams("province", addressInfo.usedAddress.province)
                .addParams("city", addressInfo.usedAddress.city)
                .addParams("area", addressInfo.usedAddress.area)
                .getDataString();

        TaskHttpPost task = new TaskHttpPost(mContext, jsonRequest, null, null, new PostCallBackImpl(QUERY_CHECK_OPEN_AREA, addressInfo));
        task.execute();

    }

    private void queryReceiverMemberInfo() {
        // The request is built as a format string. JSONObject.quote wraps the phone in quotes and
        // escapes it, so it fills the %s slot as a valid JSON string.
        String json = "{\n" +
                "\t\"interface\": \"query_member_info\",\n" +
                "\t\"phoneNumber\": %s\n" +
                "}";
        json = String.format(json, JSONObject.quote(mBillInfo.targetContactPhoneNumber));
        TaskHttpPost task = new TaskHttpPost(getActivity(), json, null, null, new PostCallBackImpl(QUERY_RECEIVER_ISMEMBER));
        task.execute();
    }

    /**
     * Sends the sender as renter, the receiver's targetAddressId and the box labelIds. A
     * returnCode of 0 leads to pay_for_bill with the new billId.
     */
    private void query_submit_bill() {
        try {
            JSONArray array = new JSONArray();
            for (ScanPostBoxInfo data : mListData) {
                array.put(data.labelId);
            }
            RequestBody rb = new RequestBody()
                    .addParams("interface", "rent_box_from_poststation")
                    .addParams("renterName", mBillInfo.sourceContactName)
                    .addParams("renterPhoneNumber", mBillInfo.sourceContactPhoneNumber)
                    .addParams("targetAddressId", mBillInfo.targetAddressId)
                    .addParams("labelIds", array)
            ;
            String jsonRequest = rb.getDataString();
            TaskHttpPost task = new TaskHttpPost(mContext, jsonRequest, null, null, new PostCallBackImpl(QUERY_SUBMIT_BILL));
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns quietly when the fragment is detached, because toasts and dialogs below need the
     * activity. A null response is reported as a network error.
     */
    private void dealWithResult(int tag, String result, Object obj) {
        if (getActivity() == null) {
            return;
        }
        if (tag == -1 || result == null) {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonResult = new JSONObject(result);
            int returnCode = jsonResult.getInt("returnCode");


            switch (tag) {

                case QUERY_SUBMIT_BILL:
                    if (returnCode == 0) {
                        // Success moves on to payment; each known error code shows its own toast,
                        // and any other code shows a generic failure.
                        pay_for_bill(jsonResult.getInt("billId"), jsonResult.getInt("priceRealPay"));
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
                        MyToast.showToast(getActivity(), "非法参数");
                    } else if (returnCode == 2008) {
                        MyToast.showToast(getActivity(), "缺少快盆");
                    } else if (returnCode == 2011) {
                        MyToast.showToast(getActivity(), "快盆已超出使用次数");
                    } else if (returnCode == 8000) {
                        MyToast.showToast(getActivity(), "下单过于频繁");
                    } else if (returnCode == 404404) {
                        MyToast.showToast(getActivity(), "签收锁照片异常");
                    } else {
                        MyToast.showToast(getActivity(), "请求失败");
                    }
                    break;

                case QUERY_CHECK_OPEN_AREA:
                    // The obj is the address that check_open_area attached to the request.
                    UserAddressInfo addressInfo = (UserAddressInfo) obj;
                    if (returnCode == 0) {
                        // addressType 0 applies the address as sender; any other value applies it
                        // as receiver.
                        if (addressInfo.addressType == 0) {
                            // 寄件地址
                            generateSenderInfo(addressInfo);
                        } else {
                            // 收件人地址
                            generateReceiverInfo(addressInfo);
                        }
                    } else if (returnCode == 6005) {
                        if (addressInfo.addressType == 0) {
                            // 发件地址暂未开通
                            MyToast.showToast(getActivity(), "发件地区域暂未开通");
                        } else {
                            MyToast.showToast(getActivity(), "收件地区域暂未开通");
                        }
                    } else if (returnCode == 6000) {
                        MyToast.showToast(getActivity(), "非法的城市参数");
                    } else {
                        MyToast.showToast(getActivity(), "查询开通区域失败");
                    }

                    break;
                case QUERY_RECEIVER_ISMEMBER:
                    // A value of 1 re-enters check_bill_data, which then passes the receiver
                    // branch and submits. Any other value keeps membership at that value and
                    // offers the invite dialog, so a later submit asks again.
                    isMemberRec = jsonResult.getInt("isMember");
                    if (isMemberRec == 1) {
                        // 收件人是会员，可以直接提交
                        check_bill_data();
                    } else {
                        // 提示收件人非会员，是否引导其注册会员
                        showReceiverNotMember();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first listed box's flags are read. An unverified sender who must be verified gets a
     * dialog and false. Otherwise a receiver who must be checked with isMemberRec 0 triggers the
     * member query and false. Reaching either later return means the first test failed, so both
     * evaluate to true. For example, needRenterRealname 0, needReceiverRealname 1 and isMemberRec
     * 0 start the query; a reply of 1 leads through the third branch to true and submission.
     */
    private boolean checkRealName() {
        ScanPostBoxInfo tmpInfo = mListData.get(0);
        if (tmpInfo.needRenterRealname == 1 && (!LocalConfig.getUserInfo().isRealName())) {
            // 发件人需实名，未实名
            if (dialogUtilsRealName == null) {
                // The dialog is built once and reused; the isShowing check keeps repeated taps
                // from stacking it.
                dialogUtilsRealName = new DialogUtils(getActivity(), 2);
                dialogUtilsRealName.setDialogParams(true, false).setHint("你还未实名认证，无法下单").setBtnRightText("去认证").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {

                    }

                    @Override
                    public void onClickRight() {
                        Intent intentRealName = new Intent(getActivity(), ActivityRealNameIDCard.class);
                        startActivityForResult(intentRealName, RESULT_REAL_NAME);
                    }
                });
            }
            if (!dialogUtilsRealName.isShowing()) {
                dialogUtilsRealName.show();
            }
            return false;
        } else if (tmpInfo.needReceiverRealname == 1 && isMemberRec == 0) {
            // 需要验证收件人实名，并且未验证
            queryReceiverMemberInfo();
            return false;
        } else if (tmpInfo.needReceiverRealname == 1 && isMemberRec == 1) {
            // 收件人已是会员，同时校验发件人实名
            return !(tmpInfo.needRenterRealname == 1 && !LocalConfig.getUserInfo().isRealName());
        }
        // 判断发件人是否已经实名认证
        return !(tmpInfo.needRenterRealname == 1 && !LocalConfig.getUserInfo().isRealName());
    }

    /**
     * The left button only dismisses; the right button dismisses and starts the invitation flow
     * for the receiver's phone.
     */
    private void showReceiverNotMember() {

        final DialogUtils dialogUtils = new DialogUtils(getActivity(), 2);
        dialogUtils.setHint("收件人还不是快盆会员，无法使用快盆发件，点击获取快盆使用权。").setDialogParams(true, true).setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
            @Override
            public void onClickLeft() {
                dialogUtils.dismiss();

            }

            @Override
            public void onClickRight() {
                dialogUtils.dismiss();

                // 进入邀请收件人注册会员流程
                registerMemberForReceiver();
            }
        }).show();
    }

    /**
     * postType 1 confirms the SMS was sent. Type 2 marks the receiver as a member and reruns
     * checkRealName, whose result is discarded, so the user taps submit again. Type 3 sends the
     * user to real-name verification under RESULT_REAL_NAME.
     */
    private void registerMemberForReceiver() {
        InviteMemberDialogUtil inviteMemberDialogUtil = new InviteMemberDialogUtil(getActivity(), mBillInfo.targetContactPhoneNumber);
        inviteMemberDialogUtil.setCallBack(new InviteMemberDialogUtil.InviteMemberCallBack() {
            @Override
            public void onCallBack(int postType) {
                switch (postType) {
                    case 1:
                        // 提示短信发送成功
                        DialogUtils dialogUtils = new DialogUtils(getActivity(), 0);
                        dialogUtils.setDialogParams(true, true).setHint("邀请短信已经发送成功。").setHintLineSpace(0, 1).setImageVisibility(false).show();
                        break;
                    case 2:
                        // 会员注册成功提示界面
                        isMemberRec = 1;
                        show_register_success_dialog();
                        checkRealName();
                        break;
                    case 3:
                        new DialogUtils(getActivity(), 2).setDialogParams(true, false).setHint("你还未实名认证，无法邀请注册临时会员").setBtnRightText("去认证").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                            @Override
                            public void onClickLeft() {

                            }

                            @Override
                            public void onClickRight() {
                                Intent intentRealName = new Intent(getActivity(), ActivityRealNameIDCard.class);
                                startActivityForResult(intentRealName, RESULT_REAL_NAME);
                            }
                        }).show();
                        break;
                }
            }
        });
        inviteMemberDialogUtil.show();
    }

    /**
     * Shows the member-registration success view in a dialog that its single button closes.
     */
    private void show_register_success_dialog() {
        final Dialog mLogoutDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        View viewLogoutGuide = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_member_register_success, null);
        viewLogoutGuide.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogoutDialog.dismiss();
            }
        });
        Utils.setDialogParams(getActivity(), mLogoutDialog, viewLogoutGuide, true, false);
        mLogoutDialog.show();
    }

    private void saveBillInfo() {
    }

}
