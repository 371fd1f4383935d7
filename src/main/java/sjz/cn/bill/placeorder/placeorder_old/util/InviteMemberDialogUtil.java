/*
 * A two-step dialog offered for a recipient phone number. The user first picks invite or register.
 * Invite posts an SMS invitation and reports INVITE_SUCCESS. Register switches to a second layout
 * where the user requests a verification code, enters four digits, accepts the protocol and
 * submits, which reports REGISTER_SUCCESS. Server replies go through TaskHttpPost callbacks that
 * read "returnCode", where 0 means success. A Runnable posted on the get-code view counts down the
 * resend delay, using a static timestamp that every instance shares.
 */
package sjz.cn.bill.placeorder.placeorder_old.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;

/**
 * Acts as the single click listener for every interactive view in the dialog and routes each click
 * by view id in onClick.
 */
public class InviteMemberDialogUtil implements View.OnClickListener {
    /**
     * Result codes passed to InviteMemberCallBack.onCallBack. Only the first two are sent by this
     * class.
     */
    public static final int INVITE_SUCCESS = 1;
    public static final int REGISTER_SUCCESS = 2;
    public static final int NEED_REAL_NAME = 3;
    private Context mContext;
    private View mvInviteItem;
    private View mvRegisterItem;
    private ImageView mivInvite;
    private ImageView mivRegister;
    private ImageView mivProtocol;
    private Button mbtnConfirm;
    private Button mbtnConfirmRegister;
    private View mvClose;
    private View mvContent;
    private View mvDialog;
    private View mvInvite; // 邀请布局
    private View mvRegister; // 注册布局
    private View mvProtocol;
    private TextView mtvProtocol;
    private Dialog mDialog;
    private ImageView mivCall;
    private TextView mtvPhoneNumber;
    private TextView mtvTip;
    private TextView mtvGetVerifyCode;
    private EditText metCode;// 验证码
    /**
     * Static, so a new dialog for any phone number still sees the countdown started by an earlier
     * one. Zero makes the remaining time negative, so the get-code view starts enabled.
     */
    static long mLastSuccessGetVerificationTime = 0; // 记录上次获取到验证码的时间

    /**
     * -1 until the user taps an item. The confirm button treats any value other than 0, including
     * -1, as register.
     */
    private int currentItem = -1; //0:邀请，1：注册
    private String phoneNumber;
    private InviteMemberCallBack mCallBack;
    private boolean isAgreeProtocol = false;
    private ImageView mivClearInput;
    /**
     * Latest text of the code field, kept by the TextWatcher and sent as verificationCode on
     * register.
     */
    private String code = "";

    /**
     * Views are inflated and wired before the phone number is shown. The dialog is not displayed
     * until show() is called.
     */
    public InviteMemberDialogUtil(Context context, String phoneNumber) {
        mContext = context;
        this.phoneNumber = phoneNumber;
        initView();
        initData();
    }

    private void initView() {
        mDialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_invite_member, null);
        Utils.setDialogParams(mContext, mDialog, contentView, true, true);
        mvDialog = contentView.findViewById(R.id.ll_dialog);
        mvContent = contentView.findViewById(R.id.rl_content);
        mvClose = contentView.findViewById(R.id.iv_close);
        mvRegister = contentView.findViewById(R.id.ll_register);
        mvRegisterItem = contentView.findViewById(R.id.rl_register_item);
        mvInvite = contentView.findViewById(R.id.ll_invite);
        mvInviteItem = contentView.findViewById(R.id.rl_invite_item);
        mivInvite = contentView.findViewById(R.id.iv_invite);
        mivRegister = contentView.findViewById(R.id.iv_register);
        mbtnConfirm = contentView.findViewById(R.id.btn_confirm_invite);
        mvProtocol= contentView.findViewById(R.id.ll_protocol);
        mivProtocol = contentView.findViewById(R.id.iv_protocol);
        mtvPhoneNumber = contentView.findViewById(R.id.tv_phonenumber);
        mivCall =contentView.findViewById(R.id.iv_call);
        mtvGetVerifyCode =contentView.findViewById(R.id.tv_get_code);
        mtvTip = contentView.findViewById(R.id.tv_tips);
        mtvProtocol=contentView.findViewById(R.id.tv_protocol);
        mbtnConfirmRegister=contentView.findViewById(R.id.btn_confirm_register);
        metCode=contentView.findViewById(R.id.et_verification_code);
        mivClearInput=contentView.findViewById(R.id.iv_clear);
        mvDialog.setOnClickListener(this);
        mvClose.setOnClickListener(this);
        // The content area gets a listener only so its taps are consumed and fall to the default
        // case, instead of reaching ll_dialog and dismissing.
        mvContent.setOnClickListener(this);
        mvRegisterItem.setOnClickListener(this);
        mvInviteItem.setOnClickListener(this);
        mivCall.setOnClickListener(this);
        mtvProtocol.setOnClickListener(this);
        mvProtocol.setOnClickListener(this);
        mtvGetVerifyCode.setOnClickListener(this);
        mivClearInput.setOnClickListener(this);
        mbtnConfirm.setOnClickListener(this);
        mbtnConfirmRegister.setOnClickListener(this);
        metCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 code = s.toString();
                if(!TextUtils.isEmpty(code))
                {
                    // The clear icon is shown here but hidden only by the iv_clear click.
                    mivClearInput.setVisibility(View.VISIBLE);
                }
                if(TextUtils.isEmpty(code)||code.length()!=4)
                {
                    mbtnConfirmRegister.setEnabled(false);
                }
                else if(isAgreeProtocol)
                {
                    mbtnConfirmRegister.setEnabled(true);
                }

            }
        });
    }

    private void initData() {
        mtvPhoneNumber.setText(phoneNumber);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Refreshes the resend label once per second via postDelayed on the same view. Once the 60 s
     * window has passed, it re-enables the view and stops rescheduling.
     */
    private Runnable setTime = new Runnable() {
        @Override
        public void run() {
            long restSeconds = countDownRestSeconds();
            if (restSeconds > 0) {
                // Disables only on the first tick, so later ticks just update the label text.
                if (mtvGetVerifyCode.isClickable()) {
                    enableGetCode(false);
                }
                mtvGetVerifyCode.setText(restSeconds + "s重新获取");
                mtvGetVerifyCode.postDelayed(this, 1000);
            } else {
                enableGetCode(true);
                mtvGetVerifyCode.removeCallbacks(this);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog:
            case R.id.iv_close:
                mDialog.dismiss();
                break;
            case R.id.btn_confirm_invite:
                // The first layout's confirm either sends the invitation at once or swaps to the
                // register layout, keeping the dialog open.
                if (currentItem == 0)
                    send_invitation();
                else
                    jump_register_page();
                mbtnConfirm.setEnabled(true);
                break;
            case R.id.btn_confirm_register:
                query_guarantee_user_register();
                break;
            case R.id.rl_invite_item:
                if (currentItem != 0) {
                    currentItem = 0;
                    mivRegister.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_unselect_item));
                    mivInvite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_select_item));
                }
                mbtnConfirm.setEnabled(true);
                break;
            case R.id.rl_register_item:
                if (currentItem != 1) {
                    currentItem = 1;
                    mivRegister.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_select_item));
                    mivInvite.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_unselect_item));
                }
                mbtnConfirm.setEnabled(true);
                break;
            case R.id.iv_call:
                // Guards the call action. Dialing is attempted only when the context is a
                // BaseActivity.
                if(mtvPhoneNumber.getText()==null||mtvPhoneNumber.getText().toString()==null)
                {
                    MyToast.showToast(mContext, "收件人电话号码为空");
                    return;
                }
                if(mContext instanceof BaseActivity)
                {
                    ((BaseActivity) mContext).makeCall(mContext,mtvPhoneNumber.getText().toString());
                }
                break;
            case R.id.ll_protocol:
                // The branch reads the old flag before it is flipped below. Unticking always
                // disables submit, and ticking enables it only if a four-character code is already
                // entered.
                if(isAgreeProtocol)
                {
                    mivProtocol.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_unselect_small));
                    mbtnConfirmRegister.setEnabled(false);
                }
                else {
                    mivProtocol.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_select_small));
                    if(!TextUtils.isEmpty(code)&&code.length()==4)
                        mbtnConfirmRegister.setEnabled(true);
                }
                isAgreeProtocol=!isAgreeProtocol;
                break;
            case R.id.tv_get_code:
                OnGetVerCode();
                break;
            case R.id.tv_protocol:
                //加载注册用户协议
                Utils.load_web_page(mContext, null, "tempsign_rules.html", null);
                break;
            case R.id.iv_clear:
                // Clearing the text fires the TextWatcher, which disables the register button
                // because the code is now empty.
                metCode.setText("");
                mivClearInput.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void jump_register_page() {
        mvInvite.setVisibility(View.GONE);
        mvRegister.setVisibility(View.VISIBLE);
    }

    private void send_invitation() {
        // Sends only the interface name and phone number. On returnCode 0, setCallBack must
        // already have been called, since mCallBack is used without a check.
        RequestBody mRequestBody = new RequestBody().addParams("interface", "send_regedit_invite_sms").addParams("phoneNumber", phoneNumber);
        String dataString = mRequestBody.getDataString();
        TaskHttpPost execute = new TaskHttpPost(mContext, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String paramString) {
                if (TextUtils.isEmpty(paramString)) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                    return;
                }
                try {
                    // A reply that is not JSON, or lacks returnCode, is only logged, and no toast
                    // is shown.
                    JSONObject response = new JSONObject(paramString);
                    int code = response.getInt("returnCode");
                    if (code == 0) {
                        mCallBack.onCallBack(INVITE_SUCCESS);
                        mDialog.dismiss();
                    } else {
                        MyToast.showToast(mContext, "发送失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        execute.execute();
    }

    public void OnGetVerCode() {
        // The senderId comes from the stored user info, and this request names the "sjz_user_api"
        // endpoint as the last TaskHttpPost argument.
        RequestBody mRequestBody = new RequestBody().addParams("interface", "get_verification_code")
                .addParams("phoneNumber", phoneNumber).addParams("senderId",LocalConfig.getUserInfo().userId);
        String dataString = mRequestBody.getDataString();
        TaskHttpPost execute = new TaskHttpPost(mContext, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String paramString) {
                if (TextUtils.isEmpty(paramString)) {
                    mtvTip.setText(mContext.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject response = new JSONObject(paramString);
                    // The local int code shadows the String field, so the entered code is
                    // untouched here.
                    int code = response.getInt("returnCode");
                    if (code == 0) {
                        // When LocalConfig reports a non-public network and the reply carries the
                        // code, the code itself is shown in the tip. Otherwise a sent notice is
                        // shown.
                        if(!LocalConfig.isPublicNetwork()&&response.has("verificationCode"))
                        {
                            String verificationCode=response.getString("verificationCode");
                            mtvTip.setText(verificationCode);
                        }
                        else
                            mtvTip.setText("验证码已发送");
                        // Stamping the time before posting setTime makes the first tick compute 60
                        // and lock the button.
                        mLastSuccessGetVerificationTime = System.currentTimeMillis();
                        mtvGetVerifyCode.post(setTime);
                    } else {
                        mtvTip.setText("获取验证码失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "sjz_user_api");
        execute.execute();
    }
    private void query_guarantee_user_register()
    {
        // Submits the phone number with whatever four-character code the field held, as captured
        // by the TextWatcher.
        RequestBody mRequestBody = new RequestBody().addParams("interface", "guarantee_user_register")
                .addParams("phoneNumber", phoneNumber).addParams("verificationCode", code);
        String dataString = mRequestBody.getDataString();
        TaskHttpPost execute = new TaskHttpPost(mContext, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String paramString) {
                if (TextUtils.isEmpty(paramString)) {
                    mtvTip.setText(mContext.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject response = new JSONObject(paramString);
                    int code = response.getInt("returnCode");
                    // Codes other than 0 keep the dialog open and only change the tip text. For
                    // 1005, the countdown is cancelled and the get-code view is re-enabled so a
                    // new code can be requested at once.
                    if (code == 0) {
                        mCallBack.onCallBack(REGISTER_SUCCESS);
                        mDialog.dismiss();
                    } else if (code == 4) {
                        mtvTip.setText("验证码错误");
                    } else if (code == 1005) {
                        mtvGetVerifyCode.removeCallbacks(setTime);
                        enableGetCode(true);
                        mtvTip.setText("验证码失效，请重新获取");
                    } else if(code==46)
                        mtvTip.setText("收件人已认证为会员，可以使用快盆发货啦，感谢您对快盆的支持。");
                    else {
                        mtvTip.setText("请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        execute.execute();
    }


    /**
     * Enabling also resets the label. Disabling leaves the label to the countdown, which
     * overwrites it each second.
     */
    private void enableGetCode(boolean flag) {
        if (flag) {
            mtvGetVerifyCode.setEnabled(true);
            mtvGetVerifyCode.setText("重新发送验证码");
        } else {
            mtvGetVerifyCode.setEnabled(false);
        }
    }

    /**
     * Integer division truncates the elapsed milliseconds to whole seconds. For example, 15,500 ms
     * after success gives 60 - 15 = 45, and after 60,000 ms the result is 0, which ends the
     * countdown.
     */
    private long countDownRestSeconds() {
        // 获取验证码剩余的秒数，60s为有效时间
        return 60 - (System.currentTimeMillis() - mLastSuccessGetVerificationTime) / 1000;
    }



    /**
     * Must be set before a successful invite or register reply arrives. A later call replaces the
     * earlier listener.
     */
    public void setCallBack(InviteMemberCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives INVITE_SUCCESS or REGISTER_SUCCESS just before the dialog is dismissed.
     */
    public interface InviteMemberCallBack {
        public void onCallBack(int result);
    }
}
