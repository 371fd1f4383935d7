/*
 * Turns a scanned code into a server lookup and then into a screen, dialog or toast. startTask
 * records the code in boxCode and, if Utils.isLegalBoxCode accepts it, calls query_box_info;
 * otherwise it shows the error-code dialog. Each query_* method posts a request through
 * TaskHttpPost with a PostCallBackImpl that carries one QUERY_* tag and an optional payload. The
 * callback re-posts that tag to its Handler, so dealWithResult runs on the Handler's thread and
 * branches on the tag and the response's returnCode. boxCode is shared state, read later by the
 * scan branch, toPlaceOrder and showTips.
 */
package sjz.cn.bill.placeorder.placeorder_old.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.ScanBoxPackInfo;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.personal_center.ActivityMyQrCode;
import sjz.cn.bill.placeorder.personal_center.ActivityPermissionSet;
import sjz.cn.bill.placeorder.personal_center.model.ScanUserBean;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPlaceOrder;
import sjz.cn.bill.placeorder.placeorder.model.ScanPostBoxInfo;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySetLockPwd;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLockDetail;
import sjz.cn.bill.placeorder.signlock.model.ScanLockBean;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceDetail;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.ActivityVectorDetail;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;

public class ScanBoxUtils {
    private final static String TAG = "ScanBoxUtils";
    /**
     * Compared with boxInfo.currentStatus in showErrorBoxInfo to choose between the "in use" and
     * "idle" labels.
     */
    public static final int BOX_IS_USING = 1;
    Context mContext;
    /**  扫描到的快盒code*/
    String boxCode;
    Gson mGson = new Gson();
    BillLoader billLoader;
    /**
     * Request tags: each one becomes Message.what in PostCallBackImpl and selects a case in
     * dealWithResult, so the values must stay distinct and must not be -1.
     */
    private final int QUERY_PICK_BILL = 600;
    private final int QUERY_SCAN_TRACESOURCE = 700;
    private final int QUERY_SCAN = 800;
    private final int QUERY_SIGN_LOCK = 900;
    private final int QUERY_SHARE = 1000;
    private final int QUERY_BIND = 1100;
    private final int QUERY_UNBIND = 1200;

    /**
     * The BillLoader is built here, once per instance, with a null second argument.
     */
    public ScanBoxUtils(Context context) {
        mContext = context;
        billLoader = new BillLoader(context, null);
    }

    /**
     * boxCode is assigned before the request starts because the QUERY_SCAN callback, toPlaceOrder
     * and the code-888 branch all read this field rather than a parameter.
     */
    public void startTask(String codeData) {
        Log.i(TAG, "startTask: " + codeData);
        boxCode = codeData;
        if (Utils.isLegalBoxCode(codeData)) {
            query_box_info(codeData);
        } else {
            showErrorQrCode(codeData);
        }
    }

    /**
     * Checks run in a fixed order, and the first match returns: currentObjectType 12 and
     * businessType 2 show the mini-program hint, and currentObjectType 100 shows a toast. Only
     * after these checks is the JSON mapped to ScanBoxPackInfo. A non-int value in these fields
     * throws JSONException, which dealWithResult turns into a "failed to get info" toast.
     */
    private void dealWithScanBox(JSONObject obj, String boxCode) throws JSONException {
        Log.i(TAG, "dealWithScanBox: " + obj.toString());
        if (obj.has("currentObjectType") && obj.getInt("currentObjectType") == 12) {
            MyToast.showToast(mContext.getString(R.string.hint_go_mini));
            return;
        }

        if (obj.has("currentObjectType") && obj.getInt("currentObjectType") == 100) {
            MyToast.showToast("您扫描的是快令，请使用快令小程序查看相关信息");
            return;
        }

        if (obj.has("businessType")) {
            int businessType = obj.getInt("businessType");
            if (businessType == 2) {
                MyToast.showToast(mContext.getString(R.string.hint_go_mini));
                return;
            }
        }

        // Gson is fed the already-parsed JSONObject re-serialized, so the mapping sees the same
        // fields the checks above just read.
        ScanBoxPackInfo data = mGson.fromJson(obj.toString(), ScanBoxPackInfo.class);
        // If bills are attached, only the first one is opened; its userBillId goes to the bill
        // detail screen under "page_data".
        if (data.list != null && data.list.size() > 0) {
            BillInfo billInfo = data.list.get(0);
            Intent intent = new Intent(mContext, ActivityBillDetail.class);
            intent.putExtra("page_data", billInfo.userBillId);
            mContext.startActivity(intent);
        } else if (data.boxInfo == null) {
            MyToast.showToast(mContext, "获取信息失败");
        } else if (data.boxInfo.currentStatus == 0) { //1：使用中；0:空闲中;
            showErrorBoxInfo(data.boxInfo);
        }
    }

    /**
     * Used for codes rejected by Utils.isLegalBoxCode and for returnCode 888; a null code is shown
     * as empty text.
     */
    public void showErrorQrCode(String qrCodeData) {
        Dialog dialog = new Dialog(mContext, R.style.notitleDialogStyle);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_common_scan_errorcode, null);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_hint);
        Button btn = (Button) contentView.findViewById(R.id.btn_know);
        tv.setText(qrCodeData == null ? "" : qrCodeData);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The two true flags are passed through to Utils.setDialogParams, which must attach
        // contentView before show() is called.
        Utils.setDialogParams(mContext, dialog, contentView, true, true);
        dialog.show();
    }

    /**
     * The heading comes from Utils.getLabelTypeDes. Specs and status are filled in only for
     * labelType 1; for any other label type the usage-limit row and the hint are hidden, so only
     * the zip code is shown.
     */
    public void showErrorBoxInfo(ScanBoxPackInfo.BoxInfo boxInfo) {
        Dialog dialog = new Dialog(mContext, R.style.notitleDialogStyle);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dlg_common_scan_box_status, null);
        TextView tvBoxSize = (TextView) contentView.findViewById(R.id.tv_box_size);
        TextView tvBoxSize_value = (TextView) contentView.findViewById(R.id.tv_box_size_vaule);
        TextView tvBoxSepcs_value = (TextView) contentView.findViewById(R.id.tv_box_specs_vaule);
        TextView tvBoxStatus_value = (TextView) contentView.findViewById(R.id.tv_box_status_vaule);

        tvBoxSize.setText(Utils.getLabelTypeDes(boxInfo.labelType));
        tvBoxSize_value.setText(boxInfo.getZipCode());
        if (boxInfo.labelType == 1) {
            tvBoxSepcs_value.setText(boxInfo.getSpecsType());
            tvBoxStatus_value.setText(boxInfo.currentStatus == BOX_IS_USING ? "使用中" : "空闲中");
        } else {
            contentView.findViewById(R.id.ll_box_uselimit).setVisibility(View.GONE);
            contentView.findViewById(R.id.rl_hint).setVisibility(View.GONE);
        }

        Button btn = (Button) contentView.findViewById(R.id.btn_know);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(mContext, dialog, contentView, true, true);
        dialog.show();
    }

    /**
     * Builds the JSON by hand with String.format and tags the request QUERY_SCAN. The callback
     * payload is the boxCode field, not qrCode, so callers other than startTask must set boxCode
     * first.
     */
    public void query_box_info(String qrCode) {
        String dataString = String.format("{\n" +
                "\t\"interface\": \"scan_qrcode_user\",\n" +
                "\t\"qrCode\": \"%s\"\n" +
                "}", qrCode);
        TaskHttpPost request = new TaskHttpPost(mContext, dataString,
                null, null, new PostCallBackImpl(QUERY_SCAN, boxCode));
        request.execute();
    }

    /**
     * 查询签收锁信息 */
    private void query_lock_info(ScanLockBean res, boolean isSetPwd) {

        String dataString = new RequestBody().addParams("interface", "query_sign_lock_detail")
                .addParams("code", res.code).getDataString();
        // isSetPwd rides along as the callback payload; the QUERY_SIGN_LOCK branch casts it back
        // to boolean to pick the set-password screen or the detail screen.
        TaskHttpPost request = new TaskHttpPost(mContext, dataString,
                null, null, new PostCallBackImpl(QUERY_SIGN_LOCK, isSetPwd));
        request.execute();
    }

    /**
     * Passes the ScanLockBean as payload, although the QUERY_SHARE branch only reads returnCode.
     */
    private void query_request_share(ScanLockBean res) {
        String dataString = new RequestBody().addParams("interface", "request_sign_lock_auth")
                .addParams("code", res.code).getDataString();
        TaskHttpPost request = new TaskHttpPost(mContext, dataString,
                null, null, new PostCallBackImpl(QUERY_SHARE, res));
        request.execute();
    }

    /**
     * The bean is kept as payload so that, on success, the QUERY_BIND branch can re-query the same
     * lock through query_lock_info.
     */
    private void query_bind_sign_lock(ScanLockBean res) {
        String dataString = new RequestBody().addParams("interface", "bind_sign_lock")
                .addParams("code", res.code).getDataString();
        TaskHttpPost request = new TaskHttpPost(mContext, dataString,
                null, null, new PostCallBackImpl(QUERY_BIND, res));
        request.execute();
    }

    /**
     * The code string is passed as payload; the QUERY_UNBIND branch reports the outcome from
     * returnCode alone.
     */
    private void query_unbind(String code) {
        String dataString = new RequestBody().addParams("interface", "unbind_sign_lock")
                .addParams("code", code).getDataString();
        TaskHttpPost request = new TaskHttpPost(mContext, dataString,
                null, null, new PostCallBackImpl(QUERY_UNBIND, code));
        request.execute();
    }

    /**
     * Bridges the HTTP callback to a Handler: onSuccess stores the body in a field and posts an
     * empty message whose what is the tag. handleMessage then passes tag, body and payload to
     * dealWithResult on the thread whose Looper the Handler was bound to at construction.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        /**
         * Stays null until onSuccess runs; dealWithResult treats a null body as a network error.
         */
        String response = null;
        int tag = -1;
        Object obj = null;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            // response is written before the message is posted, so handleMessage reads the body
            // stored by the most recent onSuccess.
            this.sendEmptyMessage(tag);
        }

        public PostCallBackImpl(int id, Object obj) {
            this.tag = id;
            this.obj = obj;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response, obj);
        }

    }

    /**
     * Returns silently if there is no Context. A null response or a tag of -1 shows the long
     * network-error toast. A missing or non-int returnCode, and any JSONException from
     * dealWithScanBox or showTips, ends in the catch.
     */
    private void dealWithResult(int tag, String response, Object object) {
        if (mContext == null) {
            return;
        }

        if (tag != -1 && response != null) {
            try {
                JSONObject obj = new JSONObject(response);
                int code = obj.getInt("returnCode");
                switch (tag) {
                    case QUERY_SCAN: // 扫描快盒
                        // Both 0 and 2001 are handed to dealWithScanBox; every other code goes to
                        // showTips.
                        if (code == 0 || code == 2001) {
                            dealWithScanBox(obj, boxCode);
                        } else {
                            showTips(obj, response);
                        }
                        break;
                    case QUERY_PICK_BILL: // 揽件扫码结果
                        if (code == 0) { // 成功
                            Toast.makeText(mContext, "收取成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case QUERY_SCAN_TRACESOURCE: // 查询溯源盒
                        if (code == 0) { // 成功
                            TraceSourceDetailBean bean = new Gson().fromJson(response, TraceSourceDetailBean.class);
                            // A non-company user is refused unless the parsed bean's currentStatus
                            // is 3; company users always reach the detail screen.
                            if (!LocalConfig.getUserInfo().isCompanyUser() && bean.currentStatus != 3) {
                                MyToast.showToast(mContext, "无权查看该快盆");
                            } else {
                                Intent intent = new Intent(mContext, ActivityTraceSourceDetail.class);
                                intent.putExtra("data", bean);
                                mContext.startActivity(intent);
                            }
                        } else {
                            MyToast.showToast(mContext, "请求失败");
                        }
                        break;
                    case QUERY_SIGN_LOCK: {
                        if (code == 0) { // 成功
                            // The lock is marked as the user's own, and the host phone and name
                            // are copied from the local user before it is passed to the next
                            // screen.
                            SignLockInfoBean res = new Gson().fromJson(obj.toString(), SignLockInfoBean.class);
                            res.isMine = true;
                            res.hostPhoneNumber = LocalConfig.getUserInfo().phoneNumber;
                            res.hostName = LocalConfig.getUserInfo().trueName;
                            // Example: after a bind succeeds and "是" is tapped, the payload is
                            // true, so ActivitySetLockPwd opens; "否" gives false and opens
                            // ActivitySignLockDetail.
                            Class<?> targetActivity = (boolean) object ? ActivitySetLockPwd.class : ActivitySignLockDetail.class;
                            Intent intent = new Intent(mContext, targetActivity);
                            intent.putExtra("lock_info", res);
                            mContext.startActivity(intent);
                        } else {
                            MyToast.showToast(mContext, "查询签收锁信息失败");
                        }
                        break;
                    }
                    case QUERY_SHARE:
                        if (code == 0) { // 成功
                            MyToast.showToast(mContext, "请求已发出");
                        } else if (code == 4520) {
                            MyToast.showToast(mContext, "已发出请求");
                        } else if (code == 4521) {
                            MyToast.showToast(mContext, "自己的签收锁，无需授权");
                        } else {
                            MyToast.showToast(mContext, "请求失败");
                        }
                        break;
                    case QUERY_BIND:
                        if (code == 0) { // 成功
                            ScanLockBean res = (ScanLockBean) object;
                            // A missing signLockPwd leaves an empty string in the hint text
                            // instead of throwing.
                            String signLockPwd = obj.has("signLockPwd") ? obj.getString("signLockPwd") : "";
                            DialogUtils dialogUtils = new DialogUtils(mContext, 2);
                            // Both buttons re-query the lock details; only the flag differs, and
                            // it decides which screen opens afterwards.
                            dialogUtils.setDialogParams(true, true)
                                    .setHint("签收锁绑定成功," + "初始密码为" + signLockPwd + ",是否重置密码密码?")
                                    .setBtnLeftText("否").setBtnRightText("是")
                                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                                        @Override
                                        public void onClickLeft() {
                                            query_lock_info(res, false);
                                        }

                                        @Override
                                        public void onClickRight() {
                                            query_lock_info(res, true);
                                        }
                                    }).show();
                        } else {
                            MyToast.showToast(mContext, "请求失败");
                        }
                        break;
                    case QUERY_UNBIND: {
                        // Each known failure code gets its own message; any unlisted non-zero code
                        // falls to the generic "request failed" toast.
                        if (code == 0) { // 成功
                            MyToast.showToast(mContext, "解绑成功");
                        } else if (code == 4523) {
                            MyToast.showToast(mContext, "签收锁存在共享，无法解绑，请取消共享后再解绑");
                        } else if (code == 1023) {
                            MyToast.showToast(mContext, "不是锁主人无法解绑");
                        } else if (code == 4510) {
                            MyToast.showToast(mContext, "锁未被绑定");
                        } else if (code == Constants.ERROR_CODE_SIGN_LOCK_HAS_BINDED_BILL) {
                            MyToast.showToast(mContext, "签收锁所在的订单未完成，无法解绑，待订单结束后再解绑");
                        } else {
                            MyToast.showToast(mContext, "请求失败");
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.showToast(mContext, "获取信息失败");
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a non-success returnCode from a box scan to feedback. 4516, 2000, 2004 and 2029 all
     * open the send-type chooser, 15 opens a user page, 84 opens vector detail, 888 reopens the
     * error-code dialog, and any unlisted code gives a generic "no info" toast.
     */
    private void showTips(JSONObject json, String response) throws JSONException {
        int code = json.getInt("returnCode");
        if (code == 1600) {
            Utils.showTips(mContext, "该快盆仅作为测试使用，暂时无法正常流通");
        } else if (code == 54) {
            // The type label defaults to the first text and is overridden for labelType 4 or 2.
            // For example, labelType 2 with zipCode Z shows the customs-lock label, a full-width
            // colon and Z.
            ScanPostBoxInfo data = new Gson().fromJson(response, ScanPostBoxInfo.class);
            String codeType = "物联码";
            if (data.labelType == 4) {
                codeType = "签收锁";
            } else if (data.labelType == 2) {
                codeType = "海关锁";
            }
            Utils.showTips(mContext, String.format("%s：%s", codeType, data.zipCode));
        } else if (code == 4509) {
            Utils.showTips(mContext, "物联码已被绑定");
        } else if (code == 4505) {
            MyToast.showToast("请扫描快递气囊");
        } else if (code == 4516) {
            showGoPlaceorder(response);
        } else if (code == 2000) {
            showGoPlaceorder(response);
        } else if (code == 2004) {
            showGoPlaceorder(response);
        } else if (code == 4506) {
            Utils.showTips(mContext, "快令未绑定，可在快令小程序'我的->我的快令'中进行绑定");
        } else if (code == 2029) {
            showGoPlaceorder(response);
        } else if (code == 84) { // 向量码
            VectorBean data = new Gson().fromJson(response, VectorBean.class);
            // A markId of 0 is treated as no access; otherwise the detail screen is opened with
            // type 4 and the parsed bean.
            if (data.getMarkId() == 0) {
                Utils.showTips(mContext, "无权查看此内容");
            } else {
                ActivityVectorDetail.startActivity(mContext, 4, data);
            }
        } else if (code == 6110) { // 向量码
            Utils.showTips(mContext, "此向量码不关联快盆");
        } else if (code == 87) {
            Utils.showTips(mContext, "质检仓库，质检员可查看");
        } else if (code == 88) {
            Utils.showTips(mContext, "次品管理，质检员可查看");
        } else if (code == 15) {
            ScanUserBean data = new Gson().fromJson(response, ScanUserBean.class);
            // Comparing the scanned userId with the local user decides the page: one's own code
            // opens My QR Code, and anyone else opens the permission page with page_type_data 1
            // and the parsed user.
            if (data.userId == LocalConfig.getUserInfo().userId) { //扫描自己
                Intent intent = new Intent(mContext, ActivityMyQrCode.class);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, ActivityPermissionSet.class);
                intent.putExtra("page_type_data", 1);
                intent.putExtra("page_data", data);
                mContext.startActivity(intent);
            }
        } else if (code == 888) {
            showErrorQrCode(boxCode);
        } else if (code == 2007) { //快盆异常，请使用其他快盆
            MyToast.showToast(mContext, "快盆异常，请使用其他快盆");
        } else if (code == 2011) {
            MyToast.showToast(mContext, "快盆使用次数已超过上限，请使用其他快盆");
        } else if (code == 2003) {
            // labelType defaults to 1 when it is absent, so the toast still gets a label
            // description.
            int type = 1;
            if (json.has("labelType")) {
                type = json.getInt("labelType");
            }
            MyToast.showToast(mContext, Utils.getLabelTypeDes(type) + "未质检");
        } else if (code == 2015) {
            MyToast.showToast(mContext, "快盆没有购买者，不可使用，请使用其他快盆");
        } else if (code == 1038) {
            MyToast.showToast(mContext, "对不起，您无权查看订单信息。");
        } else if (code == 1017) {
            MyToast.showToast(mContext, "无权查看该快盆信息");
        } else {
            MyToast.showToast(mContext, "未获取到该快盆信息");
        }
    }

    /**
     * 选择寄送类型：1 同城急送，6 普通寄件
     */
    private void showGoPlaceorder(String response) {
        // The second argument 2 selects the two-button layout, whose left and right callbacks are
        // wired below; the close button is shown as well.
        DialogUtils dialogUtils = new DialogUtils(mContext, 2); // 自定义hint内容，
        dialogUtils.setDialogParams(true, false).setHint("欢迎使用快递气囊，请选择您的寄送类型？")
                .setBtnLeftText("同城急送").setBtnLeftTextColor(Color.parseColor("#FA7500"))
                .setBtnRightText("普通寄件").setCloseBtnVisible(true)
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                        // The left button sends type 1 and the right button sends type 6, matching
                        // the send-type values in the method comment; the same raw response goes
                        // to toPlaceOrder either way.
                        toPlaceOrder(1, response);
                    }

                    @Override
                    public void onClickRight() {
                        toPlaceOrder(6, response);
                    }
                }).show();
    }

    /**
     * Re-parses the scan response as ScanBoxInfoNew.BoxInfo and opens the place-order screen with
     * the chosen type under page_type_data and the box under page_data_token.
     */
    private void toPlaceOrder(int type, String response) {
        ScanBoxInfoNew.BoxInfo scanBoxInfo = mGson.fromJson(response, ScanBoxInfoNew.BoxInfo.class);
        // The code is overwritten with the scanned boxCode, so the order screen gets the code that
        // was scanned even if the response lacks one.
        scanBoxInfo.code = boxCode;
        Intent intent = new Intent(mContext, ActivityPlaceOrder.class);
        intent.putExtra("page_type_data", type);
        intent.putExtra("page_data_token", scanBoxInfo);
        mContext.startActivity(intent);
    }
}
