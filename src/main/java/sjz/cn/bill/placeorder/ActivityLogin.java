/*
 * Drives a login screen that signs in with a phone number and an SMS code. The generated binding
 * forwards text and focus events into `phoneNumber` and `verifyCode`. `checkComplete` then enables
 * the login and get-code controls from those values, the agreement flag and a 60-second countdown
 * kept in a static timestamp. All three HTTP posts report back through `PostCallBackImpl`, which
 * carries a request id, and `dealWithResult` dispatches on that id. Login takes two requests:
 * `check_code` runs first, and only a `returnCode` of 0 from it calls `go_login`. Five failed
 * checks block further checks until a per-second countdown resets the error count.
 */
package sjz.cn.bill.placeorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.ui.PopupWindowAgreement;

/**
 * 登录界面
 */
public class ActivityLogin extends BaseActivity {
    /**
     * Carries a request's result back to the activity. `onSuccess` stores the body and sends an
     * empty message whose `what` is the request tag, so `handleMessage` calls `dealWithResult` on
     * the looper of the thread that built this handler. The weak reference lets the activity be
     * collected while a request is pending; if it is gone, the result is dropped.
     */
    public static class PostCallBackImpl extends Handler implements PostCallBack {
        WeakReference<ActivityLogin> weakReference;
        /**
         * `dealWithResult` treats an id of -1 as a failed request, so this default only matters if
         * a caller passes -1.
         */
        int tag = -1;
        /**
         * Held in a field between `onSuccess` and `handleMessage` because an empty message cannot
         * carry the body. A null result here makes `dealWithResult` show the network-error toast.
         */
        String response = null;

        public PostCallBackImpl(ActivityLogin activityLogin, int tag) {
            this.tag = tag;
            weakReference = new WeakReference<>(activityLogin);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityLogin activityLogin = weakReference.get();
            if (activityLogin != null) {
                // `msg.what` is the tag passed to `sendEmptyMessage`, which `dealWithResult`
                // matches against the `ID_` constants.
                activityLogin.dealWithResult(msg.what, response);
            }
        }

        @Override
        public void onSuccess(String result) {
            // The body must be stored before the message is sent, because `handleMessage` reads
            // this field.
            response = result;
            sendEmptyMessage(tag);
        }
    }
    //允许输错5次
    final int MAX_VC_TRY_TIMES = 5;
    //允许输错时限制时间
    final static int FORBID_TIME = 60;
    /**
     * Seconds left in the check lockout, shown in `check_code`'s toast. It is counted down by
     * `forbiddenTimeTask` and put back to 60 by `resetErrorTimes`; being static, it is shared by
     * every instance of the screen.
     */
    static int forbiddenTime = FORBID_TIME;
    /**
     * Time in milliseconds of the last successful code request. Because it is static, the resend
     * countdown carries over when the screen is recreated. At 0, `countDownRestSeconds` is far
     * below zero, so a code can be requested at once.
     */
    private static long mLastSuccessGetVerificationTime = 0;

    EditText metPhone;
    View mivClearPhone;
    View mvDivider1;
    View mvDivider2;
    TextView mtvPhoneTip;

    EditText metCode;
    View mivClearCode;
    TextView mtvGetCode;
    TextView mtvCodeTip;
    Button mbtnLogin;
    View mProgressView;
    ImageView mivAgree;

    String phoneNumber = "";
    String verifyCode = "";
    boolean isAgree = false;
    /**
     * Failed code checks since the last success or lockout end; `check_code` refuses to send while
     * this equals `MAX_VC_TRY_TIMES`.
     */
    private int mErrorTimes = 0;

    PopupWindowAgreement popupWindowAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Clears the stored `userId` and `sessionId` on entering the screen while keeping the
        // saved phone number to prefill the field.
        UserInfo userInfo = LocalConfig.getUserInfo();
        userInfo.userId = 0;
        userInfo.sessionId = "";
        LocalConfig.setUserInfo(userInfo);
        if (userInfo.phoneNumber != null) {
            metPhone.setText(userInfo.phoneNumber);
            // Puts the cursor after the prefilled number.
            metPhone.setSelection(userInfo.phoneNumber.length());
        }

        // Without the extra this is false, which shows the agreement popup and keeps login
        // disabled.
        isAgree = getIntent().getBooleanExtra("isAgree", false);
        setAgreeProtocol();
        if (!isAgree) {
            // Deferred with `post` until the view is attached, because showing a `PopupWindow`
            // anchored to a view needs that view's window.
            mtvCodeTip.post(new Runnable() {
                @Override
                public void run() {
                    showPopupwindowAgreement();
                }
            });
        }
    }

    void AfterTextChangedPhone(Editable s) {
        phoneNumber = s.toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            mivClearPhone.setVisibility(View.INVISIBLE);

        }else {
            mivClearPhone.setVisibility(View.VISIBLE);
        }

        // The tip is only hidden here; it is shown again only by `onFocusChangedPhone` when focus
        // leaves an invalid number.
        if (Utils.isLegalPhoneNumber(phoneNumber)) {
            mtvPhoneTip.setVisibility(View.INVISIBLE);
        }
        checkComplete();
    }

    /**
     * Focus gained always turns the divider orange. On focus lost, a legal number gets a gray
     * divider and a hidden tip, while an invalid one keeps orange and shows the tip.
     */
    void onFocusChangedPhone(boolean hasFocus) {
        if (hasFocus) {
            mvDivider1.setBackgroundColor(ContextCompat.getColor(mBaseContext,R
                    .color.color_theme_orange));
        }else {
            if (Utils.isLegalPhoneNumber(phoneNumber)) {
                mtvPhoneTip.setVisibility(View.INVISIBLE);
                mvDivider1.setBackgroundColor(ContextCompat.getColor(mBaseContext,R
                        .color.title_gray));
            }else {
                mtvPhoneTip.setVisibility(View.VISIBLE);
                mvDivider1.setBackgroundColor(ContextCompat.getColor(mBaseContext,R
                        .color.color_theme_orange));
            }
        }
    }

    void AfterTextChangedCode(Editable s){
        verifyCode = s.toString();
        if (TextUtils.isEmpty(verifyCode)) {
            mivClearCode.setVisibility(View.INVISIBLE);
        }else {
            mivClearCode.setVisibility(View.VISIBLE);
        }
        if (isLegalCode(verifyCode)) {
            mtvCodeTip.setVisibility(View.INVISIBLE);
        }
        checkComplete();
    }

    /**
     * Same divider and tip rules as the phone field, using `isLegalCode` on the current code.
     */
    void onFocusChangedCode(boolean hasFocus) {
        if (hasFocus) {
            mvDivider2.setBackgroundColor(ContextCompat.getColor(mBaseContext, R
                    .color.color_theme_orange));
        } else {
            if (isLegalCode(verifyCode)) {
                mtvCodeTip.setVisibility(View.INVISIBLE);
                mvDivider2.setBackgroundColor(ContextCompat.getColor(mBaseContext, R
                        .color.title_gray));
            }else {
                mtvCodeTip.setVisibility(View.VISIBLE);
                mvDivider2.setBackgroundColor(ContextCompat.getColor(mBaseContext, R
                        .color.color_theme_orange));
            }
        }
    }

    /**
     * Only the length is checked, so any four characters pass.
     */
    private boolean isLegalCode(String code) {
        return code.length() == 4;
    }

    /**
     * Makes three independent decisions. Example: with a legal phone, code "12" and agreement
     * given, login stays disabled, and get-code is enabled only if `countDownRestSeconds` is 0 or
     * less.
     */
    private void checkComplete() {
        if (Utils.isLegalPhoneNumber(phoneNumber) && verifyCode.length() == 4 && isAgree) {
            mbtnLogin.setEnabled(true);
        } else {
            mbtnLogin.setEnabled(false);
        }

        if (Utils.isLegalPhoneNumber(phoneNumber) && countDownRestSeconds() <= 0) {
            mtvGetCode.setEnabled(true);
        } else {
            mtvGetCode.setEnabled(false);
        }

        // Hides the keyboard as soon as both fields look complete, whether or not the agreement is
        // accepted.
        if (Utils.isLegalPhoneNumber(phoneNumber) && verifyCode.length() == 4) {
            hideInputSoftKeyBoard();
        }
    }


    public void OnClickAgreementService(View v) {
        Utils.load_web_page(this, null, "sign_rules.html", null);
    }

    public void OnClickAgreementPrivavy(View v) {
        Utils.load_web_page(this, null, "privacy_rules.html", null);
    }

    public void OnClickLogin(View view) {
        if (!isAgree) {
            MyToast.showToast("请先阅读并同意服务协议与隐私协议");
            return;
        }

        // Disabled to block repeat taps until the check returns; `check_code`'s lockout branch and
        // `dealWithResult` re-enable it.
        view.setEnabled(false);
        check_code(view);
    }

    public void OnClickGetCode(View v) {
        if (Utils.isLegalPhoneNumber(phoneNumber)) {
            // Made unclickable until `dealWithResult` handles the `ID_GET_VC` reply, or a network
            // or JSON failure, which restores it.
            mtvGetCode.setClickable(false);
            metCode.requestFocus();
            get_sms_code();
        }
    }

    public void OnClickClearPhone(View v) {
        metPhone.setText("");
    }

    public void OnClickClearCode(View v) {
        metCode.setText("");
    }

    public void OnClickAgree(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        // Toggling recomputes both buttons through `checkComplete`, so unticking disables login at
        // once.
        isAgree = !isAgree;
        setAgreeProtocol();
        checkComplete();
    }

    private void setAgreeProtocol() {
        if (isAgree) {
            mivAgree.setImageResource(R.drawable.icon8_selected_orange);
        } else {
            mivAgree.setImageResource(R.drawable.icon9_unselected);
        }
    }

    /**
     * Agreeing sets the icon, the flag and the button state directly; disagreeing leaves
     * everything unchanged, so the box stays unticked.
     */
    private void showPopupwindowAgreement(){
        popupWindowAgreement = new PopupWindowAgreement(mBaseContext);
        popupWindowAgreement.setListener(new PopupWindowAgreement.OnClick() {
            @Override
            public void OnAgree() {
                mivAgree.setImageResource(R.drawable.icon8_selected_orange);
                isAgree = true;
                checkComplete();
            }

            @Override
            public void OnDisagree() {
            }
        });
        popupWindowAgreement.showAtLocation(mtvCodeTip, Gravity.NO_GRAVITY, 0, 10);
    }


    public void OnClickBlank(View view) {
        hideInputSoftKeyBoard();
    }
    private void hideInputSoftKeyBoard() {
        Utils.hideInputMethod(this, metCode);
        Utils.hideInputMethod(this, metPhone);
    }

    /**
     * Uses integer division of the elapsed time. Example: 15,500 ms since the last success gives
     * 15, so 45 seconds remain; after 60 s or more the value is 0 or negative.
     */
    private long countDownRestSeconds() {
        return 60 - (System.currentTimeMillis() - mLastSuccessGetVerificationTime) / 1000;
    }

    /**
     * `true` changes the label every time but enables the button only for a legal phone number;
     * `false` only disables it and leaves the text alone.
     */
    private void enableGetCode(boolean enable) {
        if (enable) {
            if (Utils.isLegalPhoneNumber(phoneNumber)) {
                mtvGetCode.setEnabled(true);
            }
            mtvGetCode.setText("重新发送验证码");
        } else {
            mtvGetCode.setEnabled(false);
        }
    }

    /**
     * Ticks once a second by reposting itself on `mtvGetCode`. While seconds remain it keeps the
     * button disabled and shows the count; at zero it calls `enableGetCode(true)` and stops.
     */
    private Runnable setTime = new Runnable() {
        @Override
        public void run() {
            long restSeconds = countDownRestSeconds();
            if (restSeconds > 0) {
                if (mtvGetCode.isEnabled()) {
                    enableGetCode(false);
                }
                mtvGetCode.setText(restSeconds + "s重新获取");

                mtvGetCode.postDelayed(this, 1 * 1000);
            } else {
                enableGetCode(true);
                // Removes any other queued run of this runnable, so a second chain started by
                // another `post` stops as well.
                mtvGetCode.removeCallbacks(setTime);
            }
        }
    };

    /**
     * Runs after a successful check and when the lockout countdown reaches zero, ending the
     * lockout and cancelling any pending tick.
     */
    private void resetErrorTimes() {
        forbiddenTime = FORBID_TIME;
        mErrorTimes = 0;
        mHandle.removeCallbacks(forbiddenTimeTask);
    }

    /**
     * Started by `post` on the fifth failure, so the first run is immediate. Example: 60 becomes
     * 59 at once, and 59 more one-second runs bring it to 0, roughly 59 s later, at which point
     * `resetErrorTimes` ends the lockout.
     */
    private Runnable forbiddenTimeTask = new Runnable() {
        public void run() {
            forbiddenTime--;
            if (forbiddenTime == 0) {
                resetErrorTimes();
            }else {
                mHandle.postDelayed(forbiddenTimeTask, 1 * 1000);
            }
        }
    };
    private Handler mHandle = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so neither runnable touches the views after the screen is
        // destroyed.
        mtvGetCode.removeCallbacks(setTime);
        mHandle.removeCallbacks(forbiddenTimeTask);
        mHandle.removeCallbacksAndMessages(null);
    }

    /**
     * Sends `clientType` 1 and the current phone number; the reply comes back through the
     * `ID_GET_VC` tag.
     */
    private void get_sms_code() {
        String json = String.format("{\n" +
                "\t\"interface\":\"get_verification_code\",\n" +
                "\t\"clientType\":%d,\n" +
                "\t\"phoneNumber\":\"%s\"}\n", 1, phoneNumber);
        TaskHttpPost task = new TaskHttpPost(
                this, json, null, mProgressView, new PostCallBackImpl(this, ID_GET_VC), "sjz_user_api");
        task.execute();
    }

    private void check_code(View view) {
        // Uses exact equality with the limit. The button is re-enabled here because `OnClickLogin`
        // disabled it before calling this method.
        if (mErrorTimes == MAX_VC_TRY_TIMES) {
            view.setEnabled(true);
            MyToast.showToast(this, "短时间内登录次数过多," + forbiddenTime + "秒后重试");
            return;
        }

        String json = String.format("{\n" +
                        "\t\"interface\":\"check_verification_code\",\n" +
                        "\t\"phoneNumber\":\"%s\"," +
                        "\t\"verificationCode\":\"%s\"" +
                        "}\n",
                phoneNumber, verifyCode);
        TaskHttpPost task = new TaskHttpPost(
                this, json, null, mProgressView, new PostCallBackImpl(this, ID_CHECK_VERIFICATIONCODE), "sjz_user_api");
        task.execute();
    }

    private void go_login() {
        RequestBody requestBody = new RequestBody();
        requestBody.addParams("interface", "user_login").
                addParams("verificationCode", verifyCode).
                addParams("clientType", 1).
                addParams("phoneNumber", phoneNumber);
        // Province, city and district are sent only when `GDLocationClient` already holds a
        // location.
        if (GDLocationClient.mCurrentAmapLocation != null) {
            requestBody.addParams("provinceName", GDLocationClient.mCurrentAmapLocation.getProvince()).
                    addParams("cityName", GDLocationClient.mCurrentAmapLocation.getCity()).
                    addParams("areName", GDLocationClient.mCurrentAmapLocation.getDistrict());
        }

        TaskHttpPost task = new TaskHttpPost(
                this, requestBody.getDataString(), null, mProgressView, new PostCallBackImpl(this, ID_USER_LOGIN), "sjz_user_api");
        task.execute();
    }

    /**
     * Either a -1 id or a null result goes down the failure path, which restores the controls and
     * shows a network-error toast. A JSON parse error, or a missing key read with `getInt` or
     * `getString`, lands in the catch block, which restores the same controls without a toast.
     */
    public void dealWithResult(int id, String result) {
        try {
            if(id == -1 || result == null) {
                if (id == ID_CHECK_VERIFICATIONCODE) {
                    mbtnLogin.setEnabled(true);
                }
                mtvGetCode.setClickable(true);
                Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonObject = new JSONObject(result);
            int returnCode = jsonObject.getInt("returnCode");
            String phoneNum = "";

            switch (id) {
                // On 0 this calls `go_login` and clears the error count. Any other code counts as
                // a failure, and the fifth failure starts the lockout countdown. Codes 4 and 1005
                // get their own toasts; other codes show nothing.
                case ID_CHECK_VERIFICATIONCODE:
                    mbtnLogin.setEnabled(true);
                    if(returnCode == 0){
                        go_login();
                        resetErrorTimes();
                    } else {
                        mErrorTimes ++;
                        if(mErrorTimes == MAX_VC_TRY_TIMES) {
                            mHandle.post(forbiddenTimeTask);
                            MyToast.showToast(this, "短时间内登录次数过多,60秒后重试");
                        }
                        else if(returnCode == 4) {
                            MyToast.showToast(this, "请输入正确的验证码");
                        } else if (returnCode == 1005) {
                            MyToast.showToast(this, "验证码已失效，请重新获取");
                        }
                    }
                    break;
                case ID_USER_LOGIN:
                    if(returnCode == 0){
                        // Saves the user data from the reply, opens `ActivityMain` and closes this
                        // screen.
                        LocalConfig.saveUserInfo(phoneNumber, jsonObject);
                        startActivity(new Intent(ActivityLogin.this, ActivityMain.class));
                        setResult(0);
                        finish();
                    }else if(returnCode == 40) {
                        if (jsonObject.has("servicePhoneNumber")) {
                            phoneNum = jsonObject.getString("servicePhoneNumber");
                        }
                        Utils.dlg_user_forbidden(mBaseContext,phoneNum,true);
                    }else if(returnCode == 43){
                        // Stops the resend countdown and re-enables get-code so a fresh code can
                        // be requested at once.
                        mtvGetCode.removeCallbacks(setTime);
                        enableGetCode(true);
                        MyToast.showToast(this, "验证码失效，请重新获取");
                    }else{
                        MyToast.showToast(this, "登录失败");
                    }
                    break;
                case ID_GET_VC:
                    mtvGetCode.setClickable(true);
                    if(returnCode == 0){
                        // `getString` throws if the key is missing, sending control to the catch
                        // block before the countdown starts.
                        String code = jsonObject.getString("verificationCode");
                        if(!TextUtils.isEmpty(code)){
                            MyToast.showToast(mBaseContext,"验证码： "+ code);
                            metCode.setText(code);
                        }
                        mUserExists = jsonObject.getInt("userExists") > 0;
                        // Stamped before `setTime` is posted, so the first tick computes 60
                        // remaining seconds.
                        mLastSuccessGetVerificationTime = System.currentTimeMillis();
                        mtvGetCode.post(setTime);
                    } else if (returnCode == 40) {
                        MyToast.showToast(mBaseContext, "用户已被禁用");
                        if(jsonObject.has("servicePhoneNumber")){
                            phoneNum = jsonObject.getString("servicePhoneNumber");
                        }
                        Utils.dlg_user_forbidden(mBaseContext,phoneNum,true);
                    } else if (returnCode == 37) {
                        MyToast.showToast(mBaseContext, "获取验证码操作频繁，请过一会再操作");
                    } else {
                        MyToast.showToast(mBaseContext, "获取验证码失败");
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (id == ID_CHECK_VERIFICATIONCODE) {
                mbtnLogin.setEnabled(true);
            }
            mtvGetCode.setClickable(true);
        }
    }

    /**
     * Zeroes the shared timestamp so the next login screen can request a code immediately.
     */
    public static void clearStaticNumber(){
        mLastSuccessGetVerificationTime = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes every activity tracked by `ActivityManager`, not just this one, and
            // returns true so the default back handling is skipped.
            ActivityManager.getInstance().finishAllActivity();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean mUserExists = false;
    /**
     * These are compile-time constants, which lets them serve both as `PostCallBackImpl` tags and
     * as `case` labels in `dealWithResult`.
     */
    private final int ID_CHECK_VERIFICATIONCODE = 100;
    private final int ID_USER_LOGIN = 101;
    private final int ID_GET_VC = 102;
}
