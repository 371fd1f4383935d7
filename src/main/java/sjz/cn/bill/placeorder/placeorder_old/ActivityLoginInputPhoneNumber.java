/*
 * Collects the phone number for login. On open it clears the saved userId and sessionId, keeps the
 * stored phone number and prefills it. onNext checks the number, then requests a verification code
 * through the "sjz_user_api" endpoint, unless the number matches the one the code screen last
 * returned. It then opens ActivityLoginInputVerificationCode for a result. A cancelled result from
 * that screen closes this one too, and the back key closes every activity tracked by
 * ActivityManager.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;

public class ActivityLoginInputPhoneNumber extends BaseActivity {

    private EditText mEdtPhoneNumber;
    private ImageView mIvNext;
    LinearLayout mLlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_number_input);

        mSvLayout = findViewById(R.id.sv_layout);
        mLlContent = findViewById(R.id.ll_content);
        mEdtPhoneNumber = findViewById(R.id.et_input_phonenumber);
        mIvNext = findViewById(R.id.iv_next);

        mEdtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the trimmed text is exactly 11 characters. A leading "1" moves
                // focus to the next button; any other first digit shows a toast. Shorter or longer
                // input does nothing here.
                if (s.toString().trim().length() == 11) {
                    if (s.toString().trim().startsWith("1")) {
                        mIvNext.requestFocus();
                    } else {
                        Toast.makeText(ActivityLoginInputPhoneNumber.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //清除用户登录信息
        UserInfo userInfo = LocalConfig.getUserInfo();
        // The session is wiped and saved back before prefilling, so the phone number survives
        // while the login state does not.
        userInfo.userId = 0;
        userInfo.sessionId = "";
        LocalConfig.setUserInfo(userInfo);
        if (userInfo.phoneNumber != null) {
            mEdtPhoneNumber.setText(userInfo.phoneNumber);
            // Places the cursor after the prefilled number.
            mEdtPhoneNumber.setSelection(userInfo.phoneNumber.length());
        }
    }

    public void onNext(View view) {
        String phoneNumber = mEdtPhoneNumber.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example "2345678901" (10 characters) fails the length test, and "23456789012" has 11
        // characters but fails the leading-"1" test.
        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        //设置手机号码登录中
        get_verification_code(view, phoneNumber);
    }

    final private int REQCODE_TRIGGER_VC = 1001;
    /**
     * Set from the code screen's result. When the entered number equals it, no new code is
     * requested and that screen reopens with an empty code.
     */
    String lastPhoneNumber;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled code screen finishes this one too. An OK result stores "lastPhoneNumber", or
        // clears it when no data comes back.
        if (requestCode == REQCODE_TRIGGER_VC && resultCode == RESULT_CANCELED) {
            finish();
        } else if (requestCode == REQCODE_TRIGGER_VC && resultCode == RESULT_OK) {
            if (data != null) {
                lastPhoneNumber = data.getStringExtra("lastPhoneNumber");
            } else {
                lastPhoneNumber = null;
            }
        }
    }

    //获取验证码
    private void get_verification_code(final View view, final String phoneNumber) {
        // lastPhoneNumber starts null, so the first attempt always requests a code.
        if (!phoneNumber.equals(lastPhoneNumber)) {
            String sql = "{\n" +
                    "\t\"interface\":\"get_verification_code\",\n" +
                    "\t\"clientType\":%d,\n" +
                    "\t\"phoneNumber\":\"%s\"}\n";

            // clientType is fixed at 1 and filled into the %d slot.
            int clientType = 1;
            sql = String.format(sql, clientType, phoneNumber);

            // The button stays disabled until the callback runs, where it is re-enabled before the
            // response is handled, so repeated taps do not send extra requests.
            view.setEnabled(false);
            final TaskHttpPost post = new TaskHttpPost(this, sql, null, null, new PostCallBack() {
                @Override
                public void onSuccess(String mrString) {
                    view.setEnabled(true);
                    dealWithVerificaion(mrString, phoneNumber);
                }
            }, "sjz_user_api");
            post.execute();
        } else {
            toNextActivity(phoneNumber, "");
        }
    }

    private void dealWithVerificaion(String mrString, String phoneNumber) {
        if (mrString == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(mrString);
            int returnCode = jsonObject.getInt("returnCode");

            if (returnCode == 0) {
                final String vertificationCode = jsonObject.getString("verificationCode");
                // When the server includes a verification code, it is shown in a long toast.
                if (!TextUtils.isEmpty(vertificationCode)) {
                    Toast.makeText(ActivityLoginInputPhoneNumber.this, "验证码： " + vertificationCode, Toast.LENGTH_LONG).show();
                }

                // Whether the user exists (userExists > 0) is passed to the code screen through a
                // static setter before that screen starts.
                int userExists = jsonObject.getInt("userExists");
                ActivityLoginInputVerificationCode.setSuccessGetVCTimeAndExist(userExists > 0);
                //调到下一个界面
                toNextActivity(phoneNumber, vertificationCode);
            } else if (returnCode == 40) {
                // Code 40 opens the forbidden-user dialog with servicePhoneNumber when present, or
                // an empty string otherwise.
                Utils.dlg_user_forbidden(ActivityLoginInputPhoneNumber.this,
                        jsonObject.has("servicePhoneNumber") ? jsonObject.getString("servicePhoneNumber") : "", true);
            } else if (returnCode == 37) {
                Toast.makeText(ActivityLoginInputPhoneNumber.this, "获取验证码操作频繁，请过一会再操作", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityLoginInputPhoneNumber.this, "获取验证码失败。", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed response shows the same failure toast as an unknown return code.
            e.printStackTrace();
            Toast.makeText(ActivityLoginInputPhoneNumber.this, "获取验证码失败。", Toast.LENGTH_SHORT).show();
        }
    }

    private void toNextActivity(String phoneNumber, String vertificationCode) {
        Intent intent = new Intent(this, ActivityLoginInputVerificationCode.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("vertificationCode", vertificationCode);
        // Started for a result under REQCODE_TRIGGER_VC so onActivityResult can react to how the
        // code screen ended.
        startActivityForResult(intent, REQCODE_TRIGGER_VC);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes every activity tracked by ActivityManager and then this one, and the
            // event is consumed.
            ActivityManager.getInstance().finishAllActivity();
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    ScrollView mSvLayout;

    private void keepLoginBtnNotOver(final View root,final View subView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //当键盘弹出隐藏的时候会 调用此方法。
                        Rect r = new Rect();
                        root.getWindowVisibleDisplayFrame(r);
                        final int screenHeight = root.getRootView().getHeight();
                        final int heightDifference = screenHeight - r.bottom;
                        if (heightDifference > 200) {
                            //软键盘弹出来的时候
                            int scroll_y = heightDifference - (root.getHeight()-subView.getHeight()) - Utils.getNavigationBarHeight(root.getContext());
                            if(scroll_y > 0){
                                root.scrollTo(0, scroll_y);
                            }
                        } else {
                            //软键盘没有弹出来的时候
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }
}
