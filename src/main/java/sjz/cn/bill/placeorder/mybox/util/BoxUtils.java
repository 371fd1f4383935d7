/*
 * Handles what follows a box scan: it picks a dialog from the box's status, owner and holder
 * compared with the logged-in user, then sends buy, rent, handover or deposit-query requests.
 * Requests go through TaskHttpPost with a PostCallBackImpl that carries a tag and the box code;
 * its onSuccess stores the body and posts a message, so dealWithResult runs from handleMessage and
 * routes by tag. Renting another user's box is a chain: deposit query, then a payment dialog
 * showing the usable amount, then rent_box. A returnCode of 38 on a rent or handover opens a
 * recharge dialog whose success retries the same request. payDialogUtilRent links the rent payment
 * dialog to the rent result handler.
 */
package sjz.cn.bill.placeorder.mybox.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.scanzbar_library.zbar.utils.CodeUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.HttpUtil;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.encrypt.RSAUtils;
import sjz.cn.bill.placeorder.mybox.ActivityBoxUsingInfo;
import sjz.cn.bill.placeorder.mybox.model.BoxCallBack;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;

//扫描一些快盒后，调用此类处理结果
public class BoxUtils{
    /**
     * BOX_NO_BUYER, BOX_NO_RENTER and BOX_IS_LEISURE all equal 0, so a user id or status of 0
     * reads as "none" or "idle"; BOX_IS_USING is the only other status scan_box_result acts on.
     */
    public static final int BOX_NO_BUYER = 0; //快盒没有拥有者
    public static final int BOX_NO_RENTER = 0; //快盒没有持有人
    public static final int BOX_IS_LEISURE = 0; //扫描到的快盒空闲
    public static final int BOX_IS_USING = 2; //扫描到的快盒正在使用
    /**
     * Request tags: each is given to PostCallBackImpl and comes back as Message.what, which
     * dealWithResult switches on, so they must stay distinct from each other and from -1.
     */
    private final int QUERY_BOX_INFO = 500;
    private final int RENT_BOX = 600;
    private final int TRANSIT_BOX = 700;
    private final int QUERY_DEPOSIT = 800;
    /**
     * Rent types travel with a RENT_BOX request and choose the success dialog; the owner types
     * come from the button dlg_own_scan was opened with.
     */
    private final int RENT_TYPE_OWN_USE = 1; //自己的快盒 使用
    private final int RENT_TYPE_OWN_SURE = 2; //自己的快盒 确定
    private final int RENT_TYPE_OWN_RECLCYE = 3; //自己的快盒 收回
    private final int RENT_TYPE_OTHER_RENT = 4; //他人的快盒 租赁
    /**
     * Payment dialog of the current rent-from-others flow; set in rent_box_chooes_way, set to null
     * before an owner rent, and read by the RENT_BOX result handler to dismiss or clear it.
     */
    private PayDialogUtil payDialogUtilRent;
    /**
     * Amount written with %d into both recharge_deposit requests, in rent_box_chooes_way and
     * recharge_for_deposit_insuff.
     */
    private final int mRechargeMoney = 20000;

    /**
     * Null when the one-argument constructor is used, so each use checks first; it is notified
     * after a successful handover and when the bill QR dialog is closed.
     */
    private BoxCallBack mCallBack;
    /**
     * The Context must be able to show dialogs and toasts and start activities; dealWithResult
     * drops every result if it is null.
     */
    public BoxUtils(Context context){
        mContext = context;
        mGson = new Gson();
    }
    public BoxUtils(Context context, BoxCallBack callBak){
        mContext = context;
        mCallBack = callBak;
        mGson = new Gson();
    }
    Context mContext;
    Gson mGson;

    /**
     *  转接快盒账单
     */
    private void trans_box(String boxCode){
        // Without the server's RSA public key the box code can't be encrypted, so no request is
        // sent and only an error toast appears.
        if(HttpUtil.getRSAPubKey() != null){
            // Unlike the other requests, data holds the RSA-encrypted box code, inserted through
            // %s inside the quotes.
            String strParams = "{\n" +
                    "\t\"interface\": \"handover_bill\",\n" +
                    "\t\"data\": \"%s\"\n" +
                    "}";
            // getBytes() with no argument encodes with the platform default charset before
            // encryption.
            byte[] boxCodeBytes = boxCode.getBytes();
            String boxCodeEncrypt = RSAUtils.encrypt_from_pubkey(boxCodeBytes, HttpUtil.getRSAPubKey());
            strParams = String.format(strParams, boxCodeEncrypt);
            Log.i("doi", "trans_box: boxCode = " + boxCode);
            // The box code rides in the callback so a returnCode of 38 can recharge and retry this
            // same handover.
            new TaskHttpPost(mContext, strParams, null, null, new PostCallBackImpl(TRANSIT_BOX, boxCode)).execute();
        }else{
            Toast.makeText(mContext, "解析二维码错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  租赁快盒
     */
    private void rent_box(String boxCode, String auth, int rentType){
        // JSONObject.quote returns each value already wrapped in quotes and escaped, which is why
        // the %s placeholders have none; an empty auth goes out as "".
        String strParams = "{\n" +
                "\t\"interface\": \"rent_box\",\n" +
                "\t\"boxCode\": %s,\n" +
                "\t\"authCode\": %s\n" +
                "}";
        //参数值经过转义后再拼入请求
        strParams = String.format(strParams, JSONObject.quote(boxCode), JSONObject.quote(auth));
        // rentType is stored in the callback and handed back to dealWithResult to choose the
        // success dialog.
        new TaskHttpPost(mContext, strParams, null, null, new PostCallBackImpl(RENT_BOX, boxCode, rentType)).execute();
    }

    /**
     *  查询账户押金信息
     */
    private void query_account_deposit(String boxCode){
        // The request takes no box parameter; the box code is kept only in the callback so renting
        // can continue once the usable amount arrives.
        String strParams = "{\"interface\": \"query_deposit_detail\"}";
        new TaskHttpPost(mContext, strParams, null, null, new PostCallBackImpl(QUERY_DEPOSIT, boxCode)).execute();
    }

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the creating thread,
     * so whatever thread calls onSuccess, dealWithResult runs on that creating thread.
     */
    class PostCallBackImpl extends Handler implements PostCallBack{
        /**
         * Written by onSuccess before the message is sent; null reaches dealWithResult as a
         * network error.
         */
        String response = null;
        int tag = -1;
        /**
         * Passed through unchanged to dealWithResult, which checks it with instanceof before use.
         */
        Object obj = null; //发送请求时附带的参数，比如转接和租赁时为boxCode
        /**
         * Stays RENT_TYPE_OTHER_RENT unless the three-argument constructor is used; only RENT_BOX
         * results read it.
         */
        int paramsRentType = RENT_TYPE_OTHER_RENT;//参数中租赁类型
        public PostCallBackImpl(int tag){
            this.tag = tag;
        }
        public PostCallBackImpl(int tag, Object obj){
            this.tag = tag;
            this.obj = obj;
        }
        public PostCallBackImpl(int tag, Object obj, int renttype){
            this.tag = tag;
            this.obj = obj;
            this.paramsRentType = renttype;
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response, obj, paramsRentType);
        }
        @Override
        public void onSuccess(String response) {
            this.response = response;
            // The message carries only the tag; the body travels in this instance's response
            // field, so each request needs its own callback object.
            sendEmptyMessage(tag);
        }
    }
    /**
     * Routes on what (the request tag). The response must be JSON with an integer returnCode;
     * otherwise the JSONException is only printed and the user sees nothing.
     */
    private void dealWithResult(int what, String response, Object obj, int renttype){
        // Nothing can be shown without a Context, so the result is dropped.
        if(mContext == null)return;
        if(what == -1 || response == null){
            Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int error = jsonObject.getInt("returnCode");
            switch (what){
                case QUERY_BOX_INFO: //查询单个快盒信息
                    // Codes 0 and 2001 both lead on to the scan dialogs; any other code stops with
                    // a failure toast.
                    if(error == 0 || error == 2001){
                        // The parsed object is turned back into a string so Gson can map the whole
                        // response onto ScanBoxInfoNew.
                        ScanBoxInfoNew scanBoxInfo = mGson.fromJson(jsonObject.toString(), ScanBoxInfoNew.class);
                        // If no String was attached, null is passed on as the complete box code.
                        scan_box_result(scanBoxInfo, (obj instanceof String)?(String)obj:null);
                    }else{
                        Toast.makeText(mContext, "快盆信息获取失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case TRANSIT_BOX://转接快盒
                    if(error == 0){
                        // The listener is told before the auto-closing success dialog appears.
                        if(mCallBack != null){
                            mCallBack.onBoxCallBack();
                        }
                        dlg_operation_result(true, "订单转接成功", "可到我的订单或者已接单中查看处理");
                    }else if(error == 38 && obj instanceof String){//余额不足 对应的处理为弹出充值弹框
                        dlg_transit_deposit_insuff((String)obj);
                    }else{
                        Toast.makeText(mContext, "转接失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RENT_BOX: //租赁快盒
                    if(error == 0){ //成功 结果为关闭支付页面，如果有的话
                        // The secret-entry dialog is dismissed only when the current rent dialog
                        // reports pay-way id 4 and actually has one.
                        if(payDialogUtilRent != null && payDialogUtilRent.getPayForWayId() ==
                                4 && payDialogUtilRent.getDialogPaySecret() != null){
                            payDialogUtilRent.getDialogPaySecret().dismiss();
                        }
                        //根据租赁类型进行弹框处理
                        switch (renttype){
                            // Only these two types get a success dialog; RENT_TYPE_OWN_USE and
                            // RENT_TYPE_OWN_SURE succeed with no message.
                            case RENT_TYPE_OTHER_RENT:
                                dlg_operation_result(true, "租赁成功", "可到我的快盆中查看快盆信息");
                                break;
                            case RENT_TYPE_OWN_RECLCYE:
                                dlg_operation_result(true, "收回成功", "可到我的快盆中查看快盆信息");
                                break;
                        }
                        return;
                    }else if(error == 38 && obj instanceof String){//余额不足 对应的处理为弹出充值弹框
                        // The box code attached to the callback is what the rent retry after
                        // recharge uses.
                        recharge_for_deposit_insuff(RENT_BOX, (String)obj);
                    }else{
                        // With pay-way id 4 and fewer than 3 counted entries, a failure is shown
                        // as a wrong auth code and the entry is cleared for another try; from 3
                        // on, or for other ways, the plain failure toast shows.
                        if(payDialogUtilRent != null && payDialogUtilRent.getPayForWayId() ==
                                4 && payDialogUtilRent.getInputGrantCodeTimes()<3) {
                            Toast.makeText(mContext, "请输入正确的授权码", Toast.LENGTH_SHORT).show();
                            payDialogUtilRent.clear();
                        }else{
                            Toast.makeText(mContext, "租赁失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case QUERY_DEPOSIT:
                    // Both a zero returnCode and an attached box code are needed to reach the
                    // payment dialog.
                    if(error == 0 && obj instanceof String){//获取成功 账号存在
                        // enableAmount must be an integer in the response; if it is missing,
                        // getInt throws and the catch ends the flow with no message.
                        int enableAmount = jsonObject.getInt("enableAmount"); //可用余额
                        rent_box_chooes_way((String)obj, enableAmount);
                    }else{
                        Toast.makeText(mContext, "租赁失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //处理扫描结果，弹出框
    public void scan_box_result(ScanBoxInfoNew scanBoxInfo, String boxCodeComplete){
        // Checked before any field is read; a response without boxInfo also lands here.
        if(scanBoxInfo == null || scanBoxInfo.boxInfo == null){
            Toast.makeText(mContext, "快盆信息缺失", Toast.LENGTH_SHORT).show();
            return;
        }
        int USER_ID = LocalConfig.getUserInfo().userId;
        // Example: status 0, buyerId 5, currentUserId 7. User 7 gets only the "already rented"
        // toast, user 5 gets the reclaim dialog, and user 9 gets the rent dialog; statuses other
        // than 0 and 2 do nothing.
        switch (scanBoxInfo.boxInfo.currentStatus){
            case BOX_IS_LEISURE: //扫描的快盒空闲
                // With buyerId 0 nobody owns the box, so the only action offered is buying it.
                if(scanBoxInfo.boxInfo.buyerId == BOX_NO_BUYER){ //快盒直接没人
                    dlg_no_own(scanBoxInfo, boxCodeComplete);
                }else {//快盒有主人
                    if(scanBoxInfo.boxInfo.currentUserId == BOX_NO_RENTER){//快盒没有持有人
                        if(USER_ID == scanBoxInfo.boxInfo.buyerId){ //快盒没有持有人且为主人扫码
                            dlg_own_scan(scanBoxInfo, boxCodeComplete, "使用", RENT_TYPE_OWN_USE);
                        }else{ //快盒没有持有人且为别人扫码
                            dlg_other_rent(scanBoxInfo, boxCodeComplete);
                        }
                    }else{ //快盒有持有人
                        if(scanBoxInfo.boxInfo.buyerId == scanBoxInfo.boxInfo.currentUserId){//快盒有持有人 且持有人和主人为同一人
                            if(USER_ID == scanBoxInfo.boxInfo.buyerId){ //快盒有持有人 且持有人和主人为同一人 为主人扫码
                                dlg_own_scan(scanBoxInfo, boxCodeComplete, "确定", RENT_TYPE_OWN_SURE);
                            }else {//快盒有持有人 且持有人和主人为同一人 为别人扫码
                                dlg_other_rent(scanBoxInfo, boxCodeComplete);
                            }
                        }else{//快盒有持有人 但持有人和主人不是同一人
                            if(USER_ID == scanBoxInfo.boxInfo.buyerId){ //快盒有持有人 但持有人和主人不是同一人为主人扫码
                                dlg_own_scan(scanBoxInfo, boxCodeComplete, "收回", RENT_TYPE_OWN_RECLCYE);
                            }else if(USER_ID == scanBoxInfo.boxInfo.currentUserId){
                                Toast.makeText(mContext, "您已成功租赁此快盆", Toast.LENGTH_SHORT).show();
                            }else {//快盒有持有人 但持有人和主人不是同一人为别人扫码
                                dlg_other_rent(scanBoxInfo, boxCodeComplete);
                            }
                        }
                    }
                }
                break;
            case BOX_IS_USING: //扫描的快盒正在使用
                Intent intent = new Intent(mContext, ActivityBoxUsingInfo.class);
                // The whole ScanBoxInfoNew goes to the next screen as an extra, so it must be
                // Serializable or Parcelable.
                intent.putExtra("key_scan_box_info", scanBoxInfo);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    //1.快盒直接没人
    public void dlg_no_own(ScanBoxInfoNew scanBoxInfo, final String boxCodeComplete){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View view = View.inflate(mContext, R.layout.dlg_scanbox_leisure_com, null);
        // Size, type and weight are filled only when box data exists; the buy button still works
        // because it needs only the code.
        if (scanBoxInfo != null && scanBoxInfo.boxInfo != null) {
            TextView tvBoxSize = (TextView) view.findViewById(R.id.tv_box_size_vaule);
            TextView tvBoxType = (TextView) view.findViewById(R.id.tv_box_type_vaule);
            TextView tvBoxLimitWeight = (TextView) view.findViewById(R.id.tv_box_limit_weight_vaule);
            tvBoxSize.setText(scanBoxInfo.boxInfo.getZipCode());
            tvBoxType.setText(scanBoxInfo.boxInfo.specsType);
            tvBoxLimitWeight.setText(scanBoxInfo.boxInfo.getBoxSPecsWeight() + "公斤");

        }
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_buy_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pay_for_box opens its own payment dialog on the current activity before this one
                // closes.
                pay_for_box(boxCodeComplete);
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(mContext, dialog, view,true,false);
        dialog.show();
    }

    //2.快盒有人  自己扫自己
    public void dlg_own_scan(ScanBoxInfoNew scanBoxInfo, final String boxCodeComplete, String tvOkStr, final int RENT_TYPE){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        // One layout serves use, confirm and reclaim; only the button label tvOkStr and RENT_TYPE
        // differ.
        View view = View.inflate(mContext, R.layout.dlg_scanbox_leisure_self_rentout, null);
        if (scanBoxInfo != null && scanBoxInfo.boxInfo != null) {
            TextView tvBoxSize = (TextView) view.findViewById(R.id.tv_box_size_vaule);
            TextView tvBoxType = (TextView) view.findViewById(R.id.tv_box_type_vaule);
            TextView tvBoxLimitWeight = (TextView) view.findViewById(R.id.tv_box_limit_weight_vaule);
            TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            tvBoxSize.setText(scanBoxInfo.boxInfo.getZipCode());
            tvBoxType.setText(scanBoxInfo.boxInfo.specsType);
            tvBoxLimitWeight.setText(scanBoxInfo.boxInfo.getBoxSPecsWeight() + "公斤");
            tvConfirm.setText(tvOkStr);
        }
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_rent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With the shared field null, the RENT_BOX result handler skips its dismiss and
                // auth-code branches for this request.
                payDialogUtilRent = null;
                // Owner actions send an empty auth code and skip any payment step.
                rent_box(boxCodeComplete, "", RENT_TYPE);
            }
        });
        Utils.setDialogParams(mContext, dialog, view,true,true);
        dialog.show();
    }

    //3.快盒有人 别人扫快盒
    public void dlg_other_rent(ScanBoxInfoNew scanBoxInfo, final String boxCodeComplete){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View view = View.inflate(mContext, R.layout.dlg_scanbox_leisure_other, null);
        if (scanBoxInfo != null && scanBoxInfo.boxInfo != null) {
            TextView tvBoxSize = (TextView) view.findViewById(R.id.tv_box_size_vaule);
            TextView tvBoxLimitWeight = (TextView) view.findViewById(R.id.tv_box_limit_weight_vaule);
            tvBoxSize.setText(scanBoxInfo.boxInfo.getZipCode());
            tvBoxLimitWeight.setText(scanBoxInfo.boxInfo.getBoxSPecsWeight() + "公斤");
        }
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_rent_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renting another's box starts with a deposit query; the payment dialog opens only
                // after its result arrives.
                query_account_deposit(boxCodeComplete);
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(mContext, dialog, view,true,true);
        dialog.show();
    }

    //3.余额不足提示去充值
    public void dlg_transit_deposit_insuff(final String boxCodeComplete){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View view = View.inflate(mContext, R.layout.dlg_scanbox_transit_deposit_insuff, null);
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.rl_rechage_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TRANSIT_BOX as the tag makes a successful recharge retry the handover through
                // trans_box.
                recharge_for_deposit_insuff(TRANSIT_BOX, boxCodeComplete);
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(mContext, dialog, view,true,true);
        dialog.show();
    }
    //4.自己扫自己已使用中的快盒 弹出提示框
    public void dlg_using_self_scan(final ScanBoxInfoNew scanBoxInfo, String boxCodeComplete){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View view = View.inflate(mContext, R.layout.dlg_scanbox_have_bill_self, null);
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_transit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Needs billInfo in the scan data; its userBillId is what the QR code encodes.
                dlg_transit_bill(scanBoxInfo.billInfo.userBillId);
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(mContext,dialog,view,true,true);
        dialog.show();
    }
    //自助扫码转接账单二维码弹框
    public void dlg_transit_bill(final int billId){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View view = View.inflate(mContext, R.layout.dlg_scanbox_transit_bill_qrcode, null);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the QR dialog, not showing it, is what notifies the listener.
                if(mCallBack != null){
                    mCallBack.onBoxCallBack();
                }
            }
        });
        ImageView ivQrCode = (ImageView) view.findViewById(R.id.iv_qrcode);
        Utils.setDialogParams(mContext, dialog, view,true,false);
        dialog.show();
        // The QR image is drawn after show(), into the ImageView of the already inflated view.
        generate_code(ivQrCode, billId);
    }

    //显示操作成功或失败的提示，自动消失
    public void dlg_operation_result(boolean result, final String title, final String content){
        // Closes itself after 3000 ms; result picks the finish or failure icon, and title and
        // content go on two lines.
        new DialogUtils(mContext, 0)
                .setAutoDismissMills(3000L)
                .setDialogParams(true, false)
                .setImageType(result?R.drawable.icon_finish:R.drawable.icon_failure)
                .setHint(title + "\n" + content)
                .show();
    }
    //5.扫描转接二维码
    public void scan_transit_bill_result(final String boxCodeComplete){
        final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View view = View.inflate(mContext, R.layout.dlg_scancode_transit_bill, null);
        view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_receiver_transit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned code goes unchanged to trans_box, which encrypts it.
                trans_box(boxCodeComplete);
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(mContext,dialog,view,true,true);
        dialog.show();
    }

    private void generate_code(ImageView iv, int billId){
        // A square 275 dp side converted to pixels keeps the same physical size at any screen
        // density.
        int dp275 = Utils.dip2px(275.0F);
        Bitmap logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
        String userId = String.valueOf(LocalConfig.getUserInfo().userId);
        // Example: user 12 and bill 345 give the content "12,345/transit", with the app logo
        // passed to CodeUtils.
        String url = userId + "," + billId;
        iv.setImageBitmap(CodeUtils.createImage(url + "/transit", dp275, dp275, logo));
        Log.i("doi", "boxCode generate_code: " + url);
    }
    /**
     *  购买快盒
     */
    private void pay_for_box(final String boxCode){
        String strParams = "{\n" +
                "\t\"interface\":\"buy_box\",\n" +
                "\t\"boxCode\":%s\n" +
                "}\n";
        //参数值经过转义后再拼入请求
        strParams = String.format(strParams, JSONObject.quote(boxCode));
        // Uses the activity ActivityManager reports as current, not mContext, as the dialog's
        // host.
        PayDialogUtil payDialogUtilPackageNumber = new PayDialogUtil(
                ActivityManager.getInstance().currentActivity(),
                strParams, false) {
            @Override
            public void onSuccess(String resultSecret) {
                dlg_operation_result(true, "购买成功", "可到我的快盆中查看快盆信息");
            }
            @Override
            public void onFailure(int errorCode) {
                // Error 54 gets its own message; all other codes share the generic buy failure.
                if(errorCode == 54){
                    Toast.makeText(mContext, "此快盆已处于待付款状态，不可购买", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext, "购买失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onIsReceiverWXResp(boolean isSend) {
            }
        };
        payDialogUtilPackageNumber.setBtnConfirmText("确认购买");
        payDialogUtilPackageNumber.setDlgCanceled(false);
        payDialogUtilPackageNumber.showPaymentDialog();
    }

    /**
     *  租赁他人的快盒：可用押金、授权码或充值方式支付，成功后租赁
     * @param boxCode */
    private void rent_box_chooes_way(final String boxCode, final int enableAmount){
        // This dialog's request is a fixed-amount deposit recharge, not the rent; rent_box runs
        // only from onSuccess.
        String strParams = "{\n" +
                "\t\"interface\": \"recharge_deposit\",\n" +
                "\t\"amount\": %d\n" +
                "}";
        strParams = String.format(strParams, mRechargeMoney);
        payDialogUtilRent = new PayDialogUtil(ActivityManager.getInstance().currentActivity(), strParams) {
            @Override
            public void onSuccess(String returnCode) {
                // The string given to onSuccess is forwarded as the authCode of the rent request.
                rent_box(boxCode, returnCode, RENT_TYPE_OTHER_RENT);
            }
            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onIsReceiverWXResp(boolean isSend) {
            }
        };
        // Auth-code and deposit payment are both enabled, with enableAmount from the deposit query
        // as the usable balance; this is the dialog the RENT_BOX handler later dismisses or
        // clears.
        payDialogUtilRent.isAllowGrantCodeForPay(true);
        payDialogUtilRent.isAllowDepositForPay(true, enableAmount);
        payDialogUtilRent.setBtnConfirmText("确认租赁");
        payDialogUtilRent.showPaymentDialog();
    }

    //余额不足时充值，成功后继续租赁或转接
    private void recharge_for_deposit_insuff(final int tag, final String boxCode){
        // Same fixed-amount recharge request as rent_box_chooes_way; only what follows success
        // differs.
        String strParams = "{\n" +
                "\t\"interface\": \"recharge_deposit\",\n" +
                "\t\"amount\": %d\n" +
                "}";
        strParams = String.format(strParams, mRechargeMoney);
        PayDialogUtil payDialogUtil = new PayDialogUtil(ActivityManager.getInstance().currentActivity(), strParams) {
            @Override
            public void onSuccess(String returnCode) {
                // Any tag other than RENT_BOX retries the handover; a rent retry always uses an
                // empty auth code and RENT_TYPE_OTHER_RENT.
                if(tag == RENT_BOX){
                    rent_box(boxCode, "", RENT_TYPE_OTHER_RENT);
                }else{
                    trans_box(boxCode);
                }
            }
            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onIsReceiverWXResp(boolean isSend) {
            }
        };
        // The default label is replaced for the two tags callers pass, RENT_BOX and TRANSIT_BOX.
        String str = "确认租赁";
        if(tag == RENT_BOX) str = "充值并租赁";
        if(tag == TRANSIT_BOX) str = "充值并交接";
        payDialogUtil.setBtnConfirmText(str);
        payDialogUtil.showPaymentDialog();
    }

}
