/*
 * Takes a scanned code string, checks its format, then asks the server about it and turns the
 * reply into a screen, a dialog or a toast. Each request is posted through TaskHttpPost with a
 * PostCallBackImpl that carries a request tag and an optional extra object. onSuccess stores the
 * raw response and posts an empty message with that tag, and handleMessage then calls
 * dealWithResult on the handler's thread, which branches first on the tag and then on the server
 * returnCode. The boxCode field is shared state: startTask sets it before any request, and result
 * handling and toPlaceOrder read it back later.
 */
package sjz.cn.bill.placeorder.placeorder_member.util;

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
import sjz.cn.bill.placeorder.bill_new.ActivityBillDetailScanBox;
import sjz.cn.bill.placeorder.bill_new.ActivityPostBill;
import sjz.cn.bill.placeorder.bill_new.ActivityReceiveBoxPost;
import sjz.cn.bill.placeorder.bill_new.BillLoader;
import sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean;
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

/**
 * Needs a Context both to start activities and to show dialogs, so the caller's Context is kept
 * for the whole life of the object.
 */
public class ScanBoxUtils {
    Context mContext;
    BillLoader billLoader;
    /**
     * One Gson instance reused for most JSON-to-bean conversions; a few branches build their own.
     */
    Gson mGson = new Gson();

    public ScanBoxUtils(Context context){
        mContext = context;
        billLoader = new BillLoader(context,null);
    }

    /**
     * Request tags used as Message.what values; dealWithResult switches on them, so each must stay
     * distinct.
     */
    private final int QUERY_PICK_BILL = 600;
    private final int QUERY_SCAN_TRACESOURCE = 700;
    private final int QUERY_SCAN = 800;
    private final int QUERY_SIGN_LOCK = 900;
    private final int QUERY_SHARE = 1000;
    private final int QUERY_BIND = 1100;
    private final int QUERY_UNBIND = 1200;

    /**
     * Compared with BoxInfo.currentStatus to pick the in-use or idle label in the box status
     * dialog.
     */
    public static final int BOX_IS_USING = 1;
    /**
     * The last code passed to startTask; read back when the reply arrives, so a second scan before
     * the first reply overwrites it.
     */
    String boxCode;

    /**
     * boxCode is assigned before the format check, so even a rejected code becomes the stored
     * value. A code that fails Utils.isLegalBoxCode never reaches the server and only shows the
     * bad-code dialog.
     */
    public void startTask(String packCode){
        boxCode = packCode;
        if(Utils.isLegalBoxCode(packCode)) {
            query_box_info(packCode);
        }else {
            showErrorQrCode(packCode);
        }
        Log.i("main scan ", "startTask: 二维码 " + packCode);
    }

    /**
     * Handles returnCode 0 or 2001 for a scan. A businessType of 2 means a member post bill, built
     * from billInfo with specsType and lastZipCode copied in from boxInfo; any other reply is read
     * as a ScanBoxPackInfo list of bills.
     */
    private void dealWithScanBox(JSONObject data,String boxCode) throws JSONException {
        if(data.has("businessType") && data.getInt("businessType") == 2){
            MemberPostBillBean memberPostBillBean = mGson.fromJson(data.getJSONObject("billInfo").toString(), MemberPostBillBean.class);
            ScanBoxInfoNew.BoxInfo boxInfoNew = mGson.fromJson(data.getJSONObject("boxInfo").toString(), ScanBoxInfoNew.BoxInfo.class);
            memberPostBillBean.specsType = boxInfoNew.specsType;
            memberPostBillBean.lastZipCode = boxInfoNew.lastZipCode;

            // ActivityPostBill is the default, so the renter check below leaves it unchanged; only
            // the receiver test can switch the screen.
            Class target = ActivityPostBill.class;
            if(memberPostBillBean.renterPhoneNumber.equals(LocalConfig.getUserInfo().phoneNumber)){
                target = ActivityPostBill.class;
            }
            // The receiver test runs last and wins. For example, if the current user is the
            // receiver and currentStatus is 4, the receive screen opens; with status 3 the
            // post-bill screen stays.
            if(memberPostBillBean.receiverPhoneNumber.equals(LocalConfig.getUserInfo().phoneNumber)&&memberPostBillBean.currentStatus==4){
                target = ActivityReceiveBoxPost.class;
            }

            Intent intent = new Intent(mContext,target);
            intent.putExtra("bill_data",memberPostBillBean);
            mContext.startActivity(intent);
        }else {
            // Without businessType 2, the whole reply is parsed as the pack info, with its bill
            // list and box info.
            ScanBoxPackInfo info = mGson.fromJson(data.toString(), ScanBoxPackInfo.class);
            // More than one bill opens the multi-bill screen with the whole info object; exactly
            // one opens the single bill detail by billId.
            if(info.list!=null&&info.list.size()>0) {
                if (info.list.size() > 1) {
                    Intent intent = new Intent(mContext, ActivityBillDetailScanBox.class);
                    intent.putExtra("page_data", info);
                    mContext.startActivity(intent);
                } else {
                    BillInfo billInfo = info.list.get(0);
                    // 订单详情页跳转
                    Intent intent = new Intent(mContext, ActivityBillDetail.class);
                    intent.putExtra("page_data", billInfo.billId);
                    mContext.startActivity(intent);
                }
            }else{
                // With no bills, a missing boxInfo gives a failure toast and status 0 opens the
                // status dialog; any other status shows nothing.
                if(info.boxInfo == null){
                    MyToast.showToast(mContext, "获取信息失败");
                } else if (info.boxInfo.currentStatus == 0) {
                    showErrorBoxInfo(info.boxInfo);
                }
            }
        }
    }

    /**
     * Shows the rejected code in a simple dialog whose only button dismisses it.
     */
    public void showErrorQrCode(String qrCode){
        final Dialog dialog = new Dialog(mContext, R.style.notitleDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dlg_common_scan_errorcode,null);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        Button button = (Button) view.findViewById(R.id.btn_know);
        // A null code is shown as empty text rather than passed to setText.
        tvHint.setText(qrCode==null?"":qrCode);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Utils.setDialogParams(mContext,dialog,view,true, true);
        dialog.show();
    }

    /**
     * Fills the box status dialog from boxInfo: the label type description, the zip code and, for
     * label type 1, the specs and use status.
     */
    public void showErrorBoxInfo(ScanBoxPackInfo.BoxInfo boxInfo){
        final Dialog dialog = new Dialog(mContext, R.style.notitleDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dlg_common_scan_box_status,null);
        TextView tvBoxSize = (TextView) view.findViewById(R.id.tv_box_size);
        TextView tvBoxSizeValue = (TextView) view.findViewById(R.id.tv_box_size_vaule);
        TextView tvSpecsType = (TextView)view.findViewById(R.id.tv_box_specs_vaule);
        TextView tvUseStatus = (TextView)view.findViewById(R.id.tv_box_status_vaule);

        tvBoxSize.setText(Utils.getLabelTypeDes(boxInfo.labelType));
        tvBoxSizeValue.setText(boxInfo.getZipCode());
        // Only label type 1 shows specs and in-use/idle status; other label types hide the
        // use-limit row and the hint block. Reached from dealWithScanBox only with currentStatus
        // 0, which is not BOX_IS_USING, so the idle label is the one shown there.
        if(boxInfo.labelType == 1) {
            tvSpecsType.setText(boxInfo.getSpecsType());
            tvUseStatus.setText(boxInfo.currentStatus==BOX_IS_USING?"使用中":"空闲中");
        }else {
            view.findViewById(R.id.ll_box_uselimit).setVisibility(View.GONE);
            view.findViewById(R.id.rl_hint).setVisibility(View.GONE);
        }
        Button button = (Button) view.findViewById(R.id.btn_know);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Utils.setDialogParams(mContext,dialog,view,true, true);
        dialog.show();
    }

    /**
     * Posts the scan_qrcode_user interface with the code as qrCode; the reply comes back tagged
     * QUERY_SCAN.
     */
    public void query_box_info(final String packCode) {
                RequestBody body = new RequestBody();
                body.addParams("interface","scan_qrcode_user");
                body.addParams("qrCode",packCode);
                String params = body.getDataString();
                // The callback carries the boxCode field, not packCode; both match when called
                // through startTask, which sets the field first.
                TaskHttpPost task = new TaskHttpPost(mContext, params, null, null, new PostCallBackImpl(QUERY_SCAN,boxCode));
                task.execute();
    }

    /**
     * isModifyPwd travels in the callback as a boxed Boolean and later picks the set-password
     * screen (true) or the lock detail screen (false).
     */
    private void query_lock_info(ScanLockBean bean,boolean isModifyPwd){
        RequestBody body = new RequestBody();
        body.addParams("interface","query_sign_lock_detail");
        body.addParams("code",bean.code);
        String params = body.getDataString();
        TaskHttpPost task = new TaskHttpPost(mContext, params, null, null, new PostCallBackImpl(QUERY_SIGN_LOCK,isModifyPwd));
        task.execute();
    }

    /**
     * Sends request_sign_lock_auth for the lock code; QUERY_SHARE maps return codes 0, 4520 and
     * 4521 to their own toasts.
     */
    private void query_request_share(ScanLockBean bean){
        RequestBody body = new RequestBody();
        body.addParams("interface","request_sign_lock_auth");
        body.addParams("code",bean.code);
        String params = body.getDataString();
        TaskHttpPost task = new TaskHttpPost(mContext, params, null, null, new PostCallBackImpl(QUERY_SHARE,bean));
        task.execute();
    }

    /**
     * The ScanLockBean is kept in the callback so a successful bind can query the same lock's
     * details afterwards.
     */
    private void query_bind_sign_lock(ScanLockBean bean){
        RequestBody body = new RequestBody();
        body.addParams("interface","bind_sign_lock");
        body.addParams("code",bean.code);
        String params = body.getDataString();
        TaskHttpPost task = new TaskHttpPost(mContext, params, null, null, new PostCallBackImpl(QUERY_BIND,bean));
        task.execute();
    }

    /**
     * Unbind passes the bare code string as the callback object; QUERY_UNBIND only maps return
     * codes to toasts and does not read it.
     */
    private void query_unbind(String code){
        RequestBody body = new RequestBody();
        body.addParams("interface","unbind_sign_lock");
        body.addParams("code",code);
        String params = body.getDataString();
        TaskHttpPost task = new TaskHttpPost(mContext, params, null, null, new PostCallBackImpl(QUERY_UNBIND,code));
        task.execute();
    }

    /**
     * Acts as both the network callback and a Handler, so the callback can hand its result over as
     * a message. Android binds the no-argument Handler constructor to the Looper of the
     * constructing thread, so results are handled on that thread.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {

        /**
         * The response is stored in a field instead of the message; onSuccess must set it before
         * sending the message, or handleMessage would read the old value.
         */
        String response = null;
        int tag = -1;
        Object obj = null;

        public PostCallBackImpl(int tag){
            this.tag = tag;
        }

        public PostCallBackImpl(int tag,Object t){
            this.tag = tag;
            this.obj = t;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what,response,obj);
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            sendEmptyMessage(tag);
        }
    }

    /**
     * Central dispatcher for every reply: stops if the context is gone, reports a network error
     * when no response arrived, then parses the JSON and branches on tag and returnCode.
     */
    private void dealWithResult(int tag,String response,Object objParams){
        if(mContext == null){
            return;
        }
        // A null response covers the case where the request produced no body; the network-error
        // string is shown and nothing else runs.
        if(tag == -1 || response == null) {
            Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A body that is not JSON, or has no returnCode, throws here and lands in the catch,
            // which shows the generic failure toast.
            JSONObject data = new JSONObject(response);
            int returnCode = data.getInt("returnCode");
            switch (tag){
                case QUERY_SCAN:
                    // 0 and 2001 are both treated as a usable box reply and handled the same way.
                    if(returnCode == 0||returnCode == 2001){
                        dealWithScanBox(data,boxCode);
                    }else if(returnCode == 1600){//快盒暂停服务
                        Utils.showTips(mContext,"该快盒仅作为测试使用，暂时无法正常流通");
                    }else if(returnCode == 54){//物联码
                        // For return code 54 the label is named from labelType: 4 and 2 have their
                        // own names and any other value keeps the generic name. For example,
                        // labelType 2 with zipCode "A1" gives the customs-lock name, a full-width
                        // colon, then A1.
                        ScanPostBoxInfo scanLabelBean = new Gson().fromJson(response,ScanPostBoxInfo.class);
                        String label_name ="物联码";
                        switch (scanLabelBean.labelType){
                            case 4:
                                label_name = "签收锁";
                                break;
                            case 2:
                                label_name = "海关锁";
                                break;
                        }

                        String hint = String.format("%s：%s",label_name,scanLabelBean.zipCode);
                        Utils.showTips(mContext,hint);
                    }else if(returnCode == 4509){
                        Utils.showTips(mContext,"物联码已被绑定");
                    } else if(returnCode == 4505){
                        showGoPlaceorder(response);
                    } else if(returnCode == 4506){//快令未绑定网点
                        Utils.showTips(mContext,"快令未绑定，可在快令小程序中进行绑定");
                    } else if(returnCode == 84){
                        VectorBean vectorBean = new Gson().fromJson(response, VectorBean.class);
                        // A markId of 0 means no viewable vector content, so a permission tip is
                        // shown instead of opening the vector detail in mode 4.
                        if(vectorBean.getMarkId()==0){
                            Utils.showTips(mContext,"无权查看此内容");
                        }else {
                            ActivityVectorDetail.startActivity(mContext,4, vectorBean);
                        }
                    }else if(returnCode == 6110){
                        Utils.showTips(mContext, "此向量码不关联快盒");
                    }else if(returnCode == 87){
                        Utils.showTips(mContext, "质检仓库，质检员可查看");
                    }else if(returnCode == 88){
                        Utils.showTips(mContext, "次品管理，质检员可查看");
                    }else if(returnCode == 15){
                        ScanUserBean scanData = new Gson().fromJson(response,ScanUserBean.class);
                        // A scanned user code that matches the logged-in userId opens the user's
                        // own QR screen; any other user opens the permission settings with page
                        // type 1.
                        if(scanData.userId == LocalConfig.getUserInfo().userId) {
                            Intent intent = new Intent(mContext, ActivityMyQrCode.class);
                            mContext.startActivity(intent);
                        }else {
                            Intent intent = new Intent(mContext, ActivityPermissionSet.class);
                            intent.putExtra("page_type_data",1);
                            intent.putExtra("page_data",scanData);
                            mContext.startActivity(intent);
                        }
                    }else if(returnCode == 888){
                        showErrorQrCode(boxCode);
                    }else if(returnCode == 2007){//快盒不可用
                        MyToast.showToast(mContext,"快盒异常，请使用其他快盒");
                    }else if(returnCode == 2011){//快盒不可用
                        MyToast.showToast(mContext,"快盒使用次数已超过上限，请使用其他快盒");
                    }else if(returnCode == 2003){//快盒不可用
                        // labelType defaults to 1 when the reply has no such field, so the
                        // description falls back to that type.
                        int labelType = data.has("labelType")?data.getInt("labelType"):1;
                        MyToast.showToast(mContext,Utils.getLabelTypeDes(labelType)+"未质检");
                    }else if(returnCode == 2015){//快盒未被买出
                        MyToast.showToast(mContext,"快盒没有购买者，不可使用，请使用其他快盒");
                    }else if(returnCode == 1038){
                        MyToast.showToast(mContext,"对不起，您无权查看订单信息。");
                    }else if(returnCode == 1017){
                        MyToast.showToast(mContext,"无权查看该快盒信息");
                    }else {
                        MyToast.showToast(mContext, "未获取到该快盒信息");
                    }
                    break;
                case QUERY_SCAN_TRACESOURCE:
                    if(returnCode == 0) {
                        TraceSourceDetailBean traceSourceDetailBean = new Gson().fromJson(response, TraceSourceDetailBean.class);
                        // Company users can open any trace-source record; other users can open
                        // only records whose currentStatus is 3.
                        if (LocalConfig.getUserInfo().isCompanyUser() || traceSourceDetailBean.currentStatus == 3) {
                            Intent intent = new Intent(mContext, ActivityTraceSourceDetail.class);
                            intent.putExtra("data", traceSourceDetailBean);
                            mContext.startActivity(intent);
                        } else {
                            MyToast.showToast(mContext, "无权查看该快盒");
                        }
                    }else {
                        MyToast.showToast(mContext, "请求失败");
                    }
                    break;
                case QUERY_PICK_BILL:
                    // Any non-zero code for this tag is ignored with no message.
                    if (returnCode == 0) {
                        Toast.makeText(mContext, "收取成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case QUERY_SIGN_LOCK:
                    if (returnCode == 0) {
                        SignLockInfoBean signLockInfoBean = new Gson().fromJson(data.toString(),SignLockInfoBean.class);
                        signLockInfoBean.isMine = true;
                        signLockInfoBean.hostPhoneNumber = LocalConfig.getUserInfo().phoneNumber;
                        signLockInfoBean.hostName = LocalConfig.getUserInfo().trueName;
                        // The reply is marked as the user's own lock and filled with the local
                        // user's phone and name before opening. objParams is unboxed to pick the
                        // screen, so it must be the Boolean given by query_lock_info.
                        Class tagetClass = (boolean)objParams ? ActivitySetLockPwd.class:ActivitySignLockDetail.class;
                        Intent intent = new Intent(mContext,tagetClass);
                        intent.putExtra("lock_info",signLockInfoBean);
                        mContext.startActivity(intent);

                    } else {
                        MyToast.showToast(mContext, "查询签收锁信息失败");
                    }
                    break;
                case QUERY_SHARE:
                    if (returnCode == 0) {
                        MyToast.showToast(mContext, "请求已发出");
                    } else if(returnCode == 4520){
                        MyToast.showToast(mContext, "已发出请求");
                    } else if(returnCode == 4521){
                        MyToast.showToast(mContext, "自己的签收锁，无需授权");
                    } else {
                        MyToast.showToast(mContext, "请求失败");
                    }
                    break;
                case QUERY_BIND:
                    if (returnCode == 0) {
                        ScanLockBean lockBean = (ScanLockBean)objParams;
                        // A reply without signLockPwd gives an empty initial password in the
                        // prompt.
                        String initPwd = data.has("signLockPwd")?data.getString("signLockPwd"):"";
                        // After binding, "no" opens the lock detail and "yes" opens the
                        // set-password screen; both first re-query the lock through
                        // query_lock_info.
                        new DialogUtils(mContext,2).setDialogParams(true,true)
                                .setHint("签收锁绑定成功,初始密码为"+initPwd+",是否重置密码密码?").setBtnLeftText("否").setBtnRightText("是").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                            @Override
                            public void onClickLeft() {
                                query_lock_info(lockBean,false);
                            }

                            @Override
                            public void onClickRight() {
                                query_lock_info(lockBean,true);
                            }
                        }).show();
                    } else {
                        MyToast.showToast(mContext, "请求失败");
                    }
                    break;
                case QUERY_UNBIND:
                    // Each known unbind refusal (shared lock, not the owner, not bound, unfinished
                    // order) gets its own toast; other codes fall through to the generic failure.
                    if (returnCode == 0) {
                        MyToast.showToast(mContext, "解绑成功");
                    }else if(returnCode == 4523){
                        MyToast.showToast(mContext, "签收锁存在共享，无法解绑，请取消共享后再解绑");
                    }else if(returnCode == 1023){
                        MyToast.showToast(mContext, "不是锁主人无法解绑");
                    }else if(returnCode == 4510){
                        MyToast.showToast(mContext, "锁未被绑定");
                    }else if(returnCode == Constants.ERROR_CODE_SIGN_LOCK_HAS_BINDED_BILL){
                        MyToast.showToast(mContext, "签收锁所在的订单未完成，无法解绑，待订单结束后再解绑");
                    } else {
                        MyToast.showToast(mContext, "请求失败");
                    }
                    break;
            }
        } catch (JSONException e) {
            // A missing or wrongly typed field in any branch ends here, so one failure toast
            // covers every tag.
            e.printStackTrace();
            MyToast.showToast(mContext, "获取信息失败");
        }
    }

    /**
     * Asks the user to pick a shipping type for a box reply with code 4505: the left button places
     * order type 1 and the right button type 6. The response is captured in the listeners for use
     * after the choice.
     */
    private void showGoPlaceorder(String response){
        new DialogUtils(mContext,2).setDialogParams(true, false)
                .setHint("欢迎使用快令，请选择您的寄送类型").setBtnLeftText("同城急送").setBtnLeftTextColor(Color.parseColor("#FA7500"))
                .setBtnRightText("普通寄件").setCloseBtnVisible(true)
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                        toPlaceOrder(1,response);
                    }

                    @Override
                    public void onClickRight() {
                        toPlaceOrder(6,response);
                    }
                }).show();
    }

    /**
     * Opens the place-order screen with the chosen billType and the box info read from the scan
     * reply.
     */
    private void toPlaceOrder(int billType,String response){
        // The top-level reply fields are read as a BoxInfo, and its code is then replaced with the
        // stored scan code so the order uses the code that was actually scanned.
        ScanBoxInfoNew.BoxInfo boxInfo = mGson.fromJson(response,ScanBoxInfoNew.BoxInfo.class);
        boxInfo.code = boxCode;
        Intent intent = new Intent(mContext, ActivityPlaceOrder.class);
        intent.putExtra("page_type_data",billType);
        intent.putExtra("page_data_token",boxInfo);
        mContext.startActivity(intent);
    }
}
