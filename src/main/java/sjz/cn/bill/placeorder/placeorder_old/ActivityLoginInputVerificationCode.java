/*
 * Runs the screen where a user types a four-digit SMS verification code into four one-character
 * fields, checks it with the server and then logs in. Typing in each field flows through a text
 * watcher into reset, which moves focus forward and, once all four fields are filled, sends the
 * check request. Every server reply comes back through PostCallBackImpl as a handler message whose
 * what is the request id, and dealWithResult branches on that id. Static fields keep the error
 * count, the lockout seconds and the last code-request time across instances, driving a 60-second
 * resend countdown and a lockout after five wrong codes.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;

public class ActivityLoginInputVerificationCode extends BaseActivity {
    /**
     * Failed code checks, kept across instances because it is static; reaching 5 blocks further
     * checks until forbiddenTimeTask counts down.
     */
    private static int mErrorTimes = 0;
    /**
     * Seconds left in the lockout, decremented once a second by forbiddenTimeTask and set back to
     * 60 by resetErrorTimes.
     */
    static int forbiddenTime = 60;
    private RelativeLayout mrlGetCode;
    private TextView mtvGetCode;
    private View mProgressView;
    private RelativeLayout mLayoutPrivacy;
    private EditText metVC0, metVC1, metVC2, metVC3;
    /**
     * After a correct code, true logs in at once and false first shows the privacy layout.
     */
    public static boolean mUserExists = false;

    private TextView mtvPromptVC;
    /**
     * Each id is passed as the tag of a PostCallBackImpl and comes back as Message.what in
     * dealWithResult.
     */
    private final int ID_CHECK_VERIFICATIONCODE = 100, ID_USER_LOGIN = 101, ID_GET_VC = 102;
    /**
     * Time in milliseconds of the last successful code request; 0 makes countDownRestSeconds
     * strongly negative, so resend is enabled at once.
     */
    static long mLastSuccessGetVerificationTime = 0;

    /**
     * Content of the field just before its latest edit, used by reset to drop the old character.
     */
    private String mPhoneNumber = null, mPreChar = "";

    /**
     * Clears only the timestamp, so the next countdown check enables resending immediately.
     */
    public static void clearStaticNumber() {
        mLastSuccessGetVerificationTime = 0;
    }

    /**
     * Stores the server's userExists answer and starts a new 60-second resend countdown from now.
     */
    public static void setSuccessGetVCTimeAndExist(boolean exist) {
        mUserExists = exist;
        mLastSuccessGetVerificationTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_input);

        mrlGetCode = (RelativeLayout) findViewById(R.id.rl_resend);
        mtvGetCode = (TextView) findViewById(R.id.tv_resend);
        mProgressView = findViewById(R.id.progress_public_layout);

        mLayoutPrivacy = (RelativeLayout) findViewById(R.id.layout_privacy);
        mLayoutPrivacy.setVisibility(View.GONE);

        metVC0 = (EditText) findViewById(R.id.et_vc1);
        metVC1 = (EditText) findViewById(R.id.et_vc2);
        metVC2 = (EditText) findViewById(R.id.et_vc3);
        metVC3 = (EditText) findViewById(R.id.et_vc4);
        mtvPromptVC = (TextView) findViewById(R.id.tv_ac);

        // Must run after the views are found, because it posts setTime, which updates mtvGetCode.
        dealWithCountDown();

        // Delete moves focus backward and text entry moves it forward; the first field has no
        // previous field and the last has no next.
        key_event_del_back(metVC0, null);
        add_listener(metVC0, metVC1);
        key_event_del_back(metVC1, metVC0);
        add_listener(metVC1, metVC2);
        key_event_del_back(metVC2, metVC1);
        add_listener(metVC2, metVC3);
        key_event_del_back(metVC3, metVC2);
        add_listener(metVC3, null);

        setOnChangeFocusListener();
    }

    /**
     * A non-empty code extra means a fresh code was just issued, so errors and lockout are
     * cleared; otherwise five or more errors from an earlier instance restart the lockout from the
     * stored forbiddenTime.
     */
    private void dealWithCountDown() {
        Intent intent = this.getIntent();
        mPhoneNumber = intent.getStringExtra("phoneNumber");
        String vC = intent.getStringExtra("vertificationCode");
        if (!TextUtils.isEmpty(vC)) {
            resetErrorTimes();//恢复错误次数
        } else {
            if (mErrorTimes >= 5) {
                mHandle.post(forbiddenTimeTask);
            }
        }

        mtvGetCode.post(setTime);
    }

    /**
     * Example: a code fetched 15.7 s ago gives 60 - 15 = 45, since integer division truncates the
     * milliseconds.
     */
    private long countDownRestSeconds() {
        return 60 - (System.currentTimeMillis() - mLastSuccessGetVerificationTime) / 1000;
    }

    /**
     * Reschedules itself each second while time remains, disabling resend only if it is still
     * clickable; at zero it enables resend and stops.
     */
    private Runnable setTime = new Runnable() {
        @Override
        public void run() {
            long restTime = countDownRestSeconds();
            if (restTime > 0) {
                if (mrlGetCode.isClickable()) {
                    enableGetCode(false);
                }
                mtvGetCode.setText(restTime + "s重新获取");
                mtvGetCode.postDelayed(this, 1000);
            } else {
                enableGetCode(true);
                mtvGetCode.removeCallbacks(this);
            }
        }
    };

    private void add_listener(final EditText curText, final EditText nextText){
        curText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the old content, read by reset after the edit.
                mPreChar = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                reset(s, curText, nextText);
            }
        });
    }
    /**
     * Delete on a filled field clears it; on an empty field it clears the previous field and moves
     * focus there, consuming the key. Back calls onBack but does not consume the key.
     */
    private void key_event_del_back(final EditText curText, final EditText preText){

        curText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if(curText.length() > 0)
                        curText.setText("");
                    else
                    {
                        if (preText != null) {
                            if(preText.length() > 0)
                                preText.setText("");
                            preText.requestFocus();
                        }
                    }
                    return true;
                }
                else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onBack(null);
                }

                return false;
            }
        });
    }


    /**
     * An empty field, as after delete or clear, does nothing. With two characters, only the newly
     * typed one is kept and set back, which fires the watcher again with one character. Example:
     * "3" becomes "37", mPreChar is "3", and replace leaves "7".
     */
    private void reset(CharSequence s, final EditText curText, final EditText nextText) {
        if(s.length() ==0)
            return;

        if(s.length() >= 2) {
            String content = s.toString();
            // Equal characters such as "33" need this branch, because replacing "3" would remove
            // both and leave the field empty.
            if(content.charAt(0) == content.charAt(1)){
                content = String.valueOf(content.charAt(0));
            }else{
                content = content.replace(mPreChar,"");
            }

            curText.setText(content);
            return;
        }

        // Returns early unless all four fields hold one character each.
        check_verification_code();

        if (nextText != null) {
            nextText.requestFocus();
        }
    }
    /**
     * A focused field, or an unfocused one that still holds a digit, keeps the focus background;
     * only empty unfocused fields revert.
     */
    private void  onChangeFocus(final EditText editText)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    editText.setBackgroundResource(R.drawable.bg_edit_focus);
                }
                else {
                    int len = editText.getText().length();
                    if (len > 0){
                        editText.setBackgroundResource(R.drawable.bg_edit_focus);
                    }
                    else{
                        editText.setBackgroundResource(R.drawable.bg_edit_normal);
                    }
                }
            }
        });
    }
    private void setOnChangeFocusListener(){
        onChangeFocus(metVC0);
        onChangeFocus(metVC1);
        onChangeFocus(metVC2);
        onChangeFocus(metVC3);
    }
    /**
     * Setting "" triggers the watchers, but reset returns on length 0, so no check is sent; focus
     * ends on the first field.
     */
    private void clear(){
        metVC0.setText("");
        metVC0.setBackgroundResource(R.drawable.bg_edit_normal);
        metVC1.setText("");
        metVC1.setBackgroundResource(R.drawable.bg_edit_normal);
        metVC2.setText("");
        metVC2.setBackgroundResource(R.drawable.bg_edit_normal);
        metVC3.setText("");
        metVC3.setBackgroundResource(R.drawable.bg_edit_normal);

        metVC0.requestFocus();
    }

    /**
     * Disabled while a check request is pending; every check response path in dealWithResult calls
     * allowInput again.
     */
    private void forbidInput() {
        metVC0.setEnabled(false);
        metVC1.setEnabled(false);
        metVC2.setEnabled(false);
        metVC3.setEnabled(false);
    }

    private void allowInput() {
        metVC0.setEnabled(true);
        metVC1.setEnabled(true);
        metVC2.setEnabled(true);
        metVC3.setEnabled(true);
    }

    private Handler mHandle = new Handler();
    /**
     * The first run is posted with no delay, so forbiddenTime drops 60 to 59 at once and reaches 0
     * after about 59 more seconds.
     */
    private Runnable forbiddenTimeTask = new Runnable() {
        @Override
        public void run() {
            forbiddenTime--;
            if (forbiddenTime == 0) {
                resetErrorTimes();
            } else
                mHandle.postDelayed(this, 1000);
        }
    };

    /**
     * Also removes a pending tick, so a successful check ends the lockout countdown early.
     */
    private void resetErrorTimes() {
        mErrorTimes = 0;
        forbiddenTime = 60;
        if (mHandle != null && forbiddenTimeTask != null)
            mHandle.removeCallbacks(forbiddenTimeTask);
    }

    /**
     * Hands the phone number back to the caller as lastPhoneNumber with RESULT_OK.
     */
    public void onBack(View view) {
        Intent intent = new Intent();
        intent.putExtra("lastPhoneNumber", mPhoneNumber);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onRegisterProtocol(View view) {
        String xPaths = null;
        Utils.load_web_page(this, null, "sign_rules.html", xPaths);
    }

    public void onPrivacyProtocol(View view) {
        String xPaths = null;
        Utils.load_web_page(this, null, "privacy_rules.html", xPaths);
    }

    public void onDisagree(View view) {
        onBack(view);
    }

    public void onAgree(View view) {
        user_login();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            onBack(null);
        return super.onKeyDown(keyCode, event);
    }

    public void onSendVC(View view) {
        get_verification_code();
    }

    /**
     * Reaches length 4 only when each field holds exactly one character.
     */
    private String vCode() {
        return metVC0.getText().toString() + metVC1.getText() + metVC2.getText() + metVC3.getText();
    }

    /**
     * Only the disabled state shows the prompt; setTime then writes the countdown text.
     */
    private void enableGetCode(boolean flag) {
        if (flag) {
            mrlGetCode.setClickable(true);
            mtvGetCode.setTextColor(Color.BLACK);
            mtvGetCode.setText("重新发送验证码");
        } else {
            mrlGetCode.setClickable(false);
            mtvPromptVC.setVisibility(View.VISIBLE);
            mtvGetCode.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
        }
    }


    /**
     * A what of -1 or a null response is treated as a network error; only the check request
     * re-enables input, but fields are cleared for every request.
     */
    private void dealWithResult(int what, String response) {
        try {
            if (what == -1 || response == null) {
                if (what == ID_CHECK_VERIFICATIONCODE)
                    allowInput();
                clear();
                Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonObject = new JSONObject(response);
            // A returnCode of 0 means success for every request type.
            int httpResponseReturnCode = jsonObject.getInt("returnCode");
            switch (what) {
                case ID_CHECK_VERIFICATIONCODE://验证码
                    allowInput();

                    if (httpResponseReturnCode == 0) {
                        // New users first lose the keyboard on all four fields and see the privacy
                        // layout; onAgree then calls user_login.
                        if (!mUserExists) {
                            Utils.hideInputMethod(this, metVC0);
                            Utils.hideInputMethod(this, metVC1);
                            Utils.hideInputMethod(this, metVC2);
                            Utils.hideInputMethod(this, metVC3);
                            mLayoutPrivacy.setVisibility(View.VISIBLE);
                        } else {
                            user_login();
                        }
                        resetErrorTimes();
                        break;
                    }
                    //error
                    mLayoutPrivacy.setVisibility(View.GONE);
                    // Lockout starts only when the count reaches exactly 5. Below that, codes 4
                    // and 1005 get their own messages and other codes show none; the fields are
                    // cleared in every case.
                    mErrorTimes++;
                    if (mErrorTimes == 5) {
                        mHandle.post(forbiddenTimeTask);
                        Toast.makeText(this, "短时间内登录次数过多,60秒后重试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (httpResponseReturnCode == 4)
                            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        else if(httpResponseReturnCode == 1005)
                            Toast.makeText(this, "验证码已失效，请重新获取", Toast.LENGTH_SHORT).show();
                    }
                    clear();
                    break;
                // Code 40 opens the forbidden-user dialog with any service phone numbers, and 37
                // reports requesting too often.
                case ID_GET_VC:
                    if (httpResponseReturnCode == 0) {
                        String vC = jsonObject.getString("verificationCode");
                        if (!TextUtils.isEmpty(vC))
                            Toast.makeText(ActivityLoginInputVerificationCode.this, "验证码： " + vC, Toast.LENGTH_LONG).show();

                        // A missing userExists makes getInt throw, which lands in the catch and
                        // shows the network error.
                        setSuccessGetVCTimeAndExist(jsonObject.getInt("userExists") > 0);
                        //开始倒计时
                        mtvGetCode.post(setTime);
                    } else {
                        if (httpResponseReturnCode == 40) {
                            String servicePhones = "";
                            if (jsonObject.has("servicePhoneNumber"))
                                servicePhones = jsonObject.getString("servicePhoneNumber");
                            Utils.dlg_user_forbidden(this, servicePhones, true);
                        } else if (httpResponseReturnCode == 37)
                            Toast.makeText(this, "获取验证码操作频繁，请过一会再操作", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(this, "获取验证码失败。", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ID_USER_LOGIN:
                    // Success saves the user info, opens the main screen and finishes with
                    // RESULT_CANCELED, unlike onBack's RESULT_OK with the phone number.
                    if (httpResponseReturnCode == 0) {
                        mLayoutPrivacy.setVisibility(View.GONE);
                        LocalConfig.saveUserInfo(mPhoneNumber, jsonObject);
                        startActivity(new Intent(this, ActivityMain.class));
                        setResult(RESULT_CANCELED);
                        this.finish();
                    } else if (httpResponseReturnCode == 40) {
                        mLayoutPrivacy.setVisibility(View.GONE);
                        String servicePhones = "";
                        if (jsonObject.has("servicePhoneNumber"))
                            servicePhones = jsonObject.getString("servicePhoneNumber");
                        Utils.dlg_user_forbidden(this, servicePhones, true);
                    }
                    else if(httpResponseReturnCode == 1005){
                        mLayoutPrivacy.setVisibility(View.GONE);
                        clear();
                        mtvGetCode.removeCallbacks(setTime);
                        mtvPromptVC.setVisibility(View.INVISIBLE);
                        enableGetCode(true);
                        Toast.makeText(this, "验证码失效，请重新获取", Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is reported as a network error; for the check request, input is
            // re-enabled and cleared as on other failures.
            if (what == ID_CHECK_VERIFICATIONCODE) {
                allowInput();
                clear();
            }
            Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the JSON with clientType 1 and the phone number; the reply is handled under ID_GET_VC.
     */
    private void get_verification_code() {
        //发送验证码
        String request = String.format("{\n" +
                        "\t\"interface\":\"get_verification_code\",\n" +
                        "\t\"clientType\":%d,\n" +
                        "\t\"phoneNumber\":\"%s\"}\n",
                1, mPhoneNumber);
        new TaskHttpPost(this, request, null, null, new PostCallBackImpl(ID_GET_VC), "sjz_user_api").execute();
    }

    private void check_verification_code() {
        final String vC = vCode();
        if (vC.length() != 4)
            return;

        // During lockout, shows the seconds left and clears the fields without sending anything.
        if (mErrorTimes == 5) {
            Toast.makeText(ActivityLoginInputVerificationCode.this, "短时间内登录次数过多," + forbiddenTime + "秒后重试", Toast.LENGTH_SHORT).show();
            clear();
            return;
        }

        forbidInput();
        String request = String.format("{\n" +
                        "\t\"interface\":\"check_verification_code\",\n" +
                        "\t\"phoneNumber\":\"%s\"," +
                        "\t\"verificationCode\":\"%s\"}\n",
                mPhoneNumber, vC);
        new TaskHttpPost(this, request, null, null, new PostCallBackImpl(ID_CHECK_VERIFICATIONCODE), "sjz_user_api").execute();
    }

    private void user_login() {
        final String vC = vCode();
        String request = String.format("{\n" +
                        "\t\"interface\":\"user_login\",\n" +
                        "\t\"verificationCode\":\"%s\",\n" +
                        "\t\"clientType\":%d,\n" +
                        "\t\"phoneNumber\":\"%s\" }\n",
                vC, 1, mPhoneNumber);
        // Only this request passes mProgressView to TaskHttpPost.
        new TaskHttpPost(ActivityLoginInputVerificationCode.this, request, null, mProgressView, new PostCallBackImpl(ID_USER_LOGIN), "sjz_user_api").execute();
    }


    public void onBlank(View view) {

    }

    /**
     * Removes both runnables so they stop updating this screen's views; the static counters keep
     * their values for the next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mtvGetCode.removeCallbacks(setTime);
        if (mHandle != null && forbiddenTimeTask != null)
            mHandle.removeCallbacks(forbiddenTimeTask);
    }

    /**
     * Created on the UI thread, so the message from onSuccess runs dealWithResult there. The
     * response is stored in a field before the message is sent, and the tag becomes Message.what.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        String response = null;
        int tag = -1;

        public PostCallBackImpl(int iTag) {
            tag = iTag;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(String result) {
            response = result;
            sendEmptyMessage(tag);
        }
    }
}
