/*
 * Shared base for the main-screen fragments. It inflates a common frame with a top bar (left menu,
 * mode switch, scan, messages) and places a subclass-supplied content view inside it. onCreateView
 * looks up the views, attaches listeners and shows the current mode label, in that order. Clicks
 * are filtered by Utils.isFastClick and routed to the menu, a mode popup, a
 * camera-permission-gated QR scanner or the message list. A scan result either starts a
 * trace-source grant flow (confirm dialog, accept request, detail query, then one of two
 * trace-source screens) or is handed to ScanBoxUtils. The message icon is refreshed from an unread
 * count on resume, when the fragment is shown again, and after the message list returns.
 */
package sjz.cn.bill.placeorder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.message.ActivityMessageList;
import sjz.cn.bill.placeorder.message.model.MessageListBean;
import sjz.cn.bill.placeorder.message.util.MessageLoader;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.placeorder_old.util.ScanBoxUtils;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceDetail;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourcePackage;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;

/**
 * 直发和蜂窝模式共有的主页面
 */

public abstract class BaseFragmentMain extends Fragment implements View.OnClickListener {

    private static final String TAG = "BaseFragmentMain";

    protected  Gson mGson = new Gson();

    /**
     * Set by whichever onAttach overload the platform invokes, with getActivity() as a fallback in
     * onCreateView; every click handler, dialog and request below reads it.
     */
    protected Context mContext;
    protected RelativeLayout mrlLeftMenu;
    protected RelativeLayout mrlGoFw;
    protected TextView mtvMode;
    protected RelativeLayout mrlScanCode;
    protected RelativeLayout mrlMsgFlag;
    protected ImageView mivMsgFlag;
    protected View mRootView;

    /**
     * Request code that onActivityResult uses to tell scanner results apart from a return from the
     * message list (RS_OPEN_MESSAGE).
     */
    private final int SCAN_QR_CODE_REQUEST_CODE = 17;
    final int RS_OPEN_MESSAGE = 200;

    /**
     * Created on the first mode-switch click and reused after that.
     */
    PopWinChooseMode mPopWinChooseMode;

    //再来一单时使用的数据
    int originType = -1;
    /**
     * Pending re-order data. onResume passes it to initAgainBillData only when isAgainBill is true
     * and againBillInfo is non-null, then clears both so it is applied once.
     */
    boolean isAgainBill = false;
    BillInfo againBillInfo = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Both overloads store the context, so mContext is set whichever one the running platform
     * calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frame_main_base, container, false);
        // Makes the root a click target so taps on empty areas stop here. onClick has no case for
        // the root's id, so those taps do nothing.
        mRootView.setOnClickListener(this);

        if(mContext == null){
            mContext = getActivity();
        }

        // Order matters: initView looks up the header views and adds the subclass content,
        // initListener attaches to those views, and initData then writes to mrlGoFw and mtvMode.
        initView(mRootView, inflater);
        initListener();
        initData();
        return mRootView;
    }

    /**
     * getFrameContent is called here, after the header views are found, and its view is added to
     * fl_frame_content at match-parent width and height.
     */
    private void initView(View view, LayoutInflater inflater) {

        mrlLeftMenu = (RelativeLayout) view.findViewById(R.id.rl_show_left_menu);
        mrlGoFw = (RelativeLayout)view.findViewById(R.id.rl_goto_fw);
        mtvMode = (TextView)view.findViewById(R.id.tv_mode);
        mrlScanCode = (RelativeLayout)view.findViewById(R.id.rl_scan_code);
        mrlMsgFlag = (RelativeLayout)view.findViewById(R.id.rl_message);
        mivMsgFlag = (ImageView)view.findViewById(R.id.iv_msg);

        FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.fl_frame_content);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View contentView = getFrameContent(inflater);
        frameLayout.addView(contentView, params);
     }

    /**键盘返回键处理*/
    public abstract boolean keyBoardBack();

    /**
     * Subclass hook that returns the page body. It is called once per onCreateView and its result
     * fills the content frame.
     */
    public abstract View getFrameContent(LayoutInflater in);

    private void initListener() {

        mrlLeftMenu.setOnClickListener(this);
        mrlGoFw.setOnClickListener(this);
        mrlScanCode.setOnClickListener(this);
        mrlMsgFlag.setOnClickListener(this);
    }

    /**
     * Shows the label for the mode ActivityMain currently reports. onHiddenChanged repeats this
     * when the fragment becomes visible again.
     */
    private void initData() {
        int curMode = ActivityMain.getCurMode();
        showModeType(curMode);

    }



    @Override
    public void onClick(View view) {
        // Returns early when Utils.isFastClick reports a repeated click, so none of the four
        // actions below runs for that click.
        if(Utils.isFastClick()){
            return;
        }

        switch (view.getId()){

            case R.id.rl_show_left_menu:
                showMenu(view);
                break;
            case R.id.rl_goto_fw:
                click_change_mode(view);
                break;
            case R.id.rl_scan_code:
                onScanCode(view);
                break;
            case R.id.rl_message:
                onMessage(view);
                break;

        }

    }

    public void showMenu(View view) {

        // Only forwards when the host is ActivityMain; in any other host the click has no effect.
        if (mContext instanceof  ActivityMain){
            ActivityMain activityMain = (ActivityMain)mContext;
            activityMain.showMenu(view);
        }
    }


    /**切换模式(直发or蜂窝)*/
    public void click_change_mode(View v) {
        // The popup is built once, wrap-content sized and non-focusable, and on later clicks it is
        // shown again below the tapped view.
        if(mPopWinChooseMode == null){
            mPopWinChooseMode = new PopWinChooseMode(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        mPopWinChooseMode.showAsDropDown(v);
    }

    /**点击扫描按钮*/
    public void onScanCode(View view) {
        // Scanning goes through BaseActivity's permission check, so in any other host nothing
        // happens. On grant the scanner opens; on refusal Utils shows its camera/location dialog.
        // The last argument is the explanation text passed to the check.
        if(mContext instanceof BaseActivity){
            ((BaseActivity)mContext).checkCameraPermission(new BaseActivity.CallbackPermissionCheck() {
                @Override
                public void onGrant() {
                    scanCode();
                }
                @Override
                public void onRefuse() {
                    Utils.openCameraAndLocationDialog(mContext);
                }
            }, "1.\u62cd\u7167\u6743\u9650\uff1a\u9700\u8981\u60a8\u7684\u540c\u610f\u624d\u80fd\u6253\u5f00\u6444\u50cf\u5934\uff0c\u7528\u4e8e\u626b\u63cf\u4e8c\u7ef4\u7801. \r\n\n 2.\u5b58\u50a8\u6743\u9650\uff1a\u9700\u8981\u60a8\u7684\u540c\u610f\u624d\u80fd\u4f7f\u7528\u5b58\u50a8\u6743\u9650\uff0c\u8bc6\u522b\u672c\u5730\u56fe\u7247\u4e8c\u7ef4\u7801\u6216\u5c06\u56fe\u7247\u4e0b\u8f7d\u5230\u672c\u5730.");
        }
    }

    private void scanCode() {
        //扫描二维码
        Intent intent = new Intent(mContext,ToolsCaptureActivity.class);
        // Uses SCAN_QR_CODE_REQUEST_CODE so onActivityResult can route the result, which is
        // handled only with RESULT_OK.
        startActivityForResult(intent,SCAN_QR_CODE_REQUEST_CODE);
        Log.i(TAG, "scanCode: ");
    }

    /**消息通知*/
    public void onMessage(View view) {
        Intent intent = new Intent(mContext, ActivityMessageList.class);
        // Opened for result so that, on return with any result code, the unread badge is queried
        // again.
        startActivityForResult(intent, RS_OPEN_MESSAGE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the message list refreshes the badge. The scanner branch needs RESULT_OK
        // plus a non-null context, intent and extras; otherwise the result is dropped without
        // notice.
        if(requestCode == RS_OPEN_MESSAGE){ //显示消息小红点
            checkMessage();
        }else if(requestCode == SCAN_QR_CODE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            if(mContext == null){
                return;
            }
            if(data == null){
                return;
            }
            Bundle bundle = data.getExtras();
            if(bundle == null){
                return;
            }
            // The scanner returns its text under "extra_string". If the key is missing this is
            // null, and null is passed unchanged to both helpers below.
            String scanResult = bundle.getString("extra_string");
            // zoneCode is computed before the branch, but only the box path and the log line use
            // it.
            String zoneCode = Utils.getSjzScanCode(scanResult);
            //判断是否是授权码
            // Checked on the whole scan: a grant code (code + "/sjz_tracesource_grant") is longer
            // than the 20 characters zoneCode keeps.
            String authCode = Utils.isTraceSourceGrantQrcode(scanResult);
            // A non-empty auth code leads to the grant confirmation; otherwise the reduced code
            // goes to ScanBoxUtils.
            if(!TextUtils.isEmpty(authCode)){
                go_trace_source_grant(authCode);
            }else {
                // Created on the first box scan with the current context and reused for later
                // scans.
                if (mScanBoxUtils == null) {
                    mScanBoxUtils = new ScanBoxUtils(mContext);
                }
                mScanBoxUtils.startTask(zoneCode);

            }
            Log.i(TAG,"onActivityResult: "+zoneCode);
        }
    }

    /**
     * Created lazily in onActivityResult; one instance serves all later box scans of this
     * fragment.
     */
    ScanBoxUtils mScanBoxUtils;

    /*从消息列表服务那， 发起检查消息， 直接根据接口发现是否有新消息*/
    private void checkMessage(){

        // Only unreadMsgCount of the reply is read, to choose between the with-news and plain
        // icons. onFailed and onFinished are empty, so a failed query leaves the icon as it was.
        MessageLoader loader = new MessageLoader(mContext,null);

        loader.queryMessage(0, 1, false, new BaseHttpLoader.CallBack2<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean bean) {
                // Any count above zero shows the badge icon; zero or less restores the plain icon.
                if(bean.unreadMsgCount>0){
                    //有新消息
                    mivMsgFlag.setImageResource(R.drawable.message_with_news_black);
                }else{

                    mivMsgFlag.setImageResource(R.drawable.message_black);
                }

            }

            @Override
            public void onFailed(MessageListBean bean) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Asks query_sign_lock_msg for at most 1 entry from position 0 and sets the icon from
     * newMsgCount. A null result, a non-zero returnCode or malformed JSON leaves the icon
     * unchanged.
     */
    private void isHasSignLockMessage() {
        String listData = String.format("{\n" +
                "  \"interface\" : \"query_sign_lock_msg\",\n" +
                "  \"startPos\" : %d,\n" +
                "  \"maxCount\" : %d\n" +
                "}\n", 0, 1);



        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext, listData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {

                //解析数据
                if (result == null) {
                    return;
                }

                try {
                    JSONObject ob = new JSONObject(result);
                    int returnCode = ob.getInt("returnCode");
                    if (returnCode == 0) {

                        int newMsgCount=ob.getInt("newMsgCount");
                        // For example, newMsgCount 3 picks message_with_news_black and 0 picks
                        // message_black.
                        int messageFlagRes=newMsgCount>0?R.drawable.message_with_news_black:R.drawable.message_black;
                        mivMsgFlag.setImageResource(messageFlagRes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
        taskHttpPost.execute();
    }

    /**
     * 确认是否接收授权*/
    private void go_trace_source_grant(String authCode) {
        // Dialog of type 2 with a left/right choice. Only the right button sends the accept
        // request; the left button's handler is empty.
        new DialogUtils(mContext, 2).setDialogParams(true, false)
                .setHint("是否接收授权")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        query_trace_source_grant(authCode);

                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show();
    }

    private void query_trace_source_grant(String authCode) {

        // Sends accept_trace_source_power with the scanned code. On returnCode 0 the traceSourceId
        // from the reply is fetched in detail; 2025, 2026 and 1004 each get their own toast, and
        // any other code gets a generic failure toast. An empty reply shows the network-error
        // toast, and malformed JSON is only logged.
        RequestBody body = new RequestBody();
        body.addParams("interface", "accept_trace_source_power").
                addParams("code", authCode);
        String listdata = body.getDataString();
        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext, listdata, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)){
                    MyToast.showToast(mContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    int returnCode = object.getInt("returnCode");
                    if (returnCode == 0) {
                        //跳转到详情页
                        int traceSourceId = object.getInt("traceSourceId");
                        query_trace_source_detail(traceSourceId);
                    } else if(returnCode == 2025){
                        MyToast.showToast(mContext, "授权用户不是同一企业,不能授权");
                        //不是同一个企业
                    } else if(returnCode == 2026){
                        MyToast.showToast(mContext, "自己不能授权给自己");
                     //自己不能授权给自己
                    }else if(returnCode ==1004){
                        MyToast.showToast(mContext, "没有此订单数据");
                        //没有此订单数据
                    }else {
                        MyToast.showToast(mContext, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

    });
taskHttpPost.execute();
}

    private void query_trace_source_detail(int traceSourceId) {

        // Fetches query_trace_source_item for the id from the grant reply. On success the whole
        // reply is parsed into TraceSourceDetailBean.
        RequestBody body = new RequestBody();
        body.addParams("interface", "query_trace_source_item").
                addParams("traceSourceId", traceSourceId);
        String listdata = body.getDataString();
        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext, listdata, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)){
                    MyToast.showToast(mContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt("returnCode");

                    if(returnCode==0){
                        TraceSourceDetailBean bean = new Gson().fromJson(result, TraceSourceDetailBean.class);
                        // currentStatus 2 opens the package screen with just the id, plus
                        // key_able_operation, which is true when the signed-in user's id equals
                        // the bean's currentUserId. Every other status opens the detail screen
                        // with the whole bean under "data".
                        if(bean.currentStatus==2){
                            Intent intent = new Intent(mContext, ActivityTraceSourcePackage.class);
                              intent.putExtra("key_able_operation",bean.currentUserId==LocalConfig.getUserInfo().userId);
                            intent.putExtra("key_tracesource_id", bean.traceSourceId);
                            startActivity(intent);

                        }else {
                            Intent intent = new Intent(mContext, ActivityTraceSourceDetail.class);
                            intent.putExtra("data", bean);
                            startActivity(intent);
                        }

                    }else {
                        MyToast.showToast(mContext, "请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });
        taskHttpPost.execute();
    }

    /**
     * Drop-down with two options that forward to ActivityMain's direct or beehive chooser and then
     * dismiss. It uses mInflater, mContentView, mContext and mPopupwindow inherited from
     * BasePopupWindow.
     */
    class PopWinChooseMode extends BasePopupWindow {

        public PopWinChooseMode(Context context, int width, int height, boolean focus) {
            super(context, width, height, focus);
        }

        TextView mtvModeDirect;
        TextView mtvModeBeehive;

        @Override
        protected void initView() {

            mContentView = mInflater.inflate(R.layout.popwindow_choose_mode, null);
            mtvModeDirect = (TextView)mContentView.findViewById(R.id.tv_mode_direct);
            mtvModeBeehive = (TextView)mContentView.findViewById(R.id.tv_mode_beehive);
        }

        @Override
        protected void initListener() {

            mtvModeDirect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This is the popup's inherited context, not the fragment's mContext. The
                    // popup is dismissed even when that context is not an ActivityMain.
                    if(PopWinChooseMode.this.mContext instanceof  ActivityMain){
                        ((ActivityMain)PopWinChooseMode.this.mContext).click_choose_direct(view);
                    }
                    mPopupwindow.dismiss();
                }
            });
            mtvModeBeehive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(PopWinChooseMode.this.mContext instanceof  ActivityMain){
                        ((ActivityMain)PopWinChooseMode.this.mContext).click_choose_beehive(view);
                    }
                    mPopupwindow.dismiss();

                }
            });
        }

        @Override
        protected void initData() {

        }
    }

    public void showOnlyDirectMode(){
        // The null check lets callers use this before onCreateView, when it does nothing. A later
        // showModeType with mode 1 makes the switch visible again.
        if(mrlGoFw != null){
            mrlGoFw.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is shown again. It refreshes the badge and re-reads the
        // current mode so the label matches ActivityMain.
        if (!hidden){
            //设置模式文字显示
            checkMessage();
            int curMode = ActivityMain.getCurMode();
            showModeType(curMode);
        }
    }

    /**根据模式设置切换按钮和模式文字, 1为蜂窝, 2为直送*/
    private void showModeType(int modeType) {
        // Returns early before the views exist. Mode 1 shows the switch with label 蜂窝; mode 2
        // hides it and shows 直送; any other value hides it and leaves the label text unchanged.
        if(mrlGoFw == null || mtvMode == null){
            return;
        }

        if(modeType == 1){
            mrlGoFw.setVisibility(View.VISIBLE);
            mtvMode.setText("蜂窝");
        }else if(modeType == 2){
            mrlGoFw.setVisibility(View.GONE);
            mtvMode.setText("直送");
        }else{
            mrlGoFw.setVisibility(View.GONE);
        }
    }

    /**再来一单， 初始化数据，由各fragment实现, 在onResume中调用*/
    public void initAgainBillData(int orderType, BillInfo billInfo){

    }

    @Override
    public void onResume() {
        super.onResume();

        // Pending re-order data is passed to the subclass and then cleared, so it applies to this
        // resume only. The badge is refreshed on every resume.
        if(isAgainBill && againBillInfo!=null) {
            initAgainBillData(originType, againBillInfo);

            isAgainBill = false;
            againBillInfo = null;
        }
        checkMessage();
    }
}
