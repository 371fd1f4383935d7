/*
 * Lets a certified user enter an Alipay account (a phone number or an email), confirm it in an
 * inline dialog, and bind it through WalletHttpLoader. The page only becomes usable after a
 * real-name check that initData repeats on every resume; uncertified users are offered the
 * verification page, or the page closes. On a successful bind, the local user info is marked as
 * bound. The extras read in onCreate then decide whether the user goes on to ActivityApplyForCash
 * or back to a freshly started ActivityAddRequestCashAccount. The back handling uses the same
 * extras to decide whether that account list is closed too.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;

/**
 * 添加支付宝账号
 *
 */
public class ActivityAddAccountAlipay extends BaseActivity
{
	TextView mtvName;
	EditText metInputAccount;
	Button mbtnFinish;
	RelativeLayout mrl_dialog;
	TextView mtvAccountName;
	TextView mtvAccountNumber;
	RelativeLayout mrlDialogCert;

	WalletHttpLoader mHttpLoader;

	// 当该值 = 100或768 时，绑定成功后跳转到提现页面
	int mwallet_face_type = 0;
	// 用户可提现余额，跳转到提现页面时传入
	int menable_withdraw_money = 0;

	UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_account_alipay);
		mHttpLoader = new WalletHttpLoader(this, null);

		Intent intent = getIntent();
		// The current field values serve as defaults, so a missing extra leaves both at 0 and the
		// non-withdrawal branches are taken.
		mwallet_face_type = intent.getIntExtra("mywallet_face_type", mwallet_face_type);
		menable_withdraw_money = intent.getIntExtra("mywallet_withdraw_money", menable_withdraw_money);
		initView();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Running the check here rather than in onCreate re-evaluates certification after the user
		// returns from ActivityRealNameIDCard.
		initData();
	}

	private void initView()
	{
		mtvName = findViewById(R.id.tv_name);
		metInputAccount = findViewById(R.id.et_input_account);
		mbtnFinish = findViewById(R.id.btn_finish);
		mrl_dialog = findViewById(R.id.dlg_confirm_alipay_account);
		mtvAccountName = findViewById(R.id.tv_account_name);
		mtvAccountNumber = findViewById(R.id.tv_account_number);
		mrlDialogCert = findViewById(R.id.rl_dlg_cert);
		mrlDialogCert.setVisibility(View.GONE);
		// The input stays disabled until initData confirms the user is certified.
		metInputAccount.setEnabled(false);
	}

	private void initData()
	{
		mUserInfo = LocalConfig.getUserInfo();
		// Input is unlocked only when certification status is 2 and the true name is non-empty;
		// anything else raises the verification prompt.
		if(mUserInfo.certificationStatus!=2 ||
				TextUtils.isEmpty(mUserInfo.trueName))
			showDialogRealName();
		else {
			mtvName.setText(mUserInfo.trueName);
			metInputAccount.setEnabled(true);
			metInputAccount.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// The finish button tracks whether the field has any text, so clearing the
					// field also disables the button.
					if(s.length() > 0)
						mbtnFinish.setEnabled(true);
					else
						mbtnFinish.setEnabled(false);
				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			});
		}
	}

	private void showDialogRealName(){
		// A one-element array lets the anonymous callbacks change the flag. It starts true, so
		// dismissing the dialog without choosing to verify closes the page.
		final boolean[] isNeedFinish = {true};
		new DialogUtils(ActivityAddAccountAlipay.this, 2)
				.setDialogParams(true, false)
				.setTitle("需要实名认证")
				.setHint("您还未实名认证，是否去认证？")
				.setBtnRightText("去认证")
				.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose()
				{
					@Override
					public void onClickRight()
					{
						// Clearing the flag keeps this page open behind the verification page when
						// the dialog is later dismissed.
						isNeedFinish[0] = false;
						Intent intent = new Intent(mBaseContext, ActivityRealNameIDCard.class);
						startActivity(intent);
					}

					@Override
					public void onClickLeft()
					{
					}
				})
				.setDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
						// 未选择去认证时关闭页面
						if (isNeedFinish[0]) {
							ActivityAddAccountAlipay.this.finish();
						}
					}
				}).show();
	}

	private boolean isLegalAccount(String account)
	{
		// Empty or null input is rejected before the patterns run. Otherwise the whole string must
		// match either the phone pattern or the email pattern.
		if (TextUtils.isEmpty(account))
			return false;
		if(Pattern.matches(Utils.regPhoneNumber, account)){
			//为手机号码
			return true;
		}
		if(Pattern.matches(Utils.regEmail, account)){
			//为邮箱
			return true;
		}
		return false;
	}

	/**
	 * 点击完成：
	 * 1. 判断输入的帐号是否有效。合法的帐号应该是手机号或者邮箱
	 * 2. 弹出对话框
	 * @param v
	 */
	public void click_finish(View v)
	{
		Utils.hideInputMethod(this, metInputAccount);
		// The confirm dialog shows the trimmed name and account, while the validity check below
		// and the bind request use the untrimmed field text.
		mtvAccountName.setText(mtvName.getText().toString().trim());
		mtvAccountNumber.setText(metInputAccount.getText().toString().trim());
		if(isLegalAccount(metInputAccount.getText().toString()))
			mrl_dialog.setVisibility(View.VISIBLE);
		else {
			Toast.makeText(this, "支付宝账号不规范，支付宝账号通常为邮箱或者手机号码",
					Toast.LENGTH_SHORT).show();
			// An invalid account is cleared and the finish button disabled, so the user must type
			// it again.
			metInputAccount.setText("");
			mbtnFinish.setEnabled(false);
		}
	}

	/**
	 * 点击确定
	 * 1. 提交表单
	 * @param v
	 */
	public void click_confirm(View v)
	{
		mrl_dialog.setVisibility(View.GONE);
		mHttpLoader.bindAliAccount(metInputAccount.getText().toString(), new BaseHttpLoader.CallBack2<BaseResponse>()
		{
			@Override
			public void onSuccess(BaseResponse data)
			{
				UserInfo userInfo = LocalConfig.getUserInfo();
				// Only a 0 flag is rewritten, so a user already marked as bound causes no extra
				// write to local config.
				if(userInfo.isBindingAlipay == 0) {
					userInfo.isBindingAlipay = 1;
					LocalConfig.setUserInfo(userInfo);
				}

				// Values 100 and 768 mean the user came from a withdrawal flow. In that case the
				// same extras are forwarded to ActivityApplyForCash, and both the account list and
				// this page are closed.
				if(mwallet_face_type == 100 || mwallet_face_type == 768){
					Intent intent = new Intent(ActivityAddAccountAlipay.this, ActivityApplyForCash.class);
					intent.putExtra("mywallet_face_type", mwallet_face_type);
					intent.putExtra("mywallet_withdraw_money", menable_withdraw_money);
					// Because this page finishes right after, FLAG_ACTIVITY_FORWARD_RESULT makes
					// ActivityApplyForCash reply to whoever started this page for a result.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					ActivityManager.getInstance().finishActivity(ActivityAddRequestCashAccount.class);
					ActivityAddAccountAlipay.this.finish();
				}else {
					// The old account list is closed and a new one started, so its onCreate
					// queries the accounts again and shows the new binding.
					ActivityManager.getInstance().finishActivity(ActivityAddRequestCashAccount.class);
					Intent intent = new Intent(ActivityAddAccountAlipay.this, ActivityAddRequestCashAccount.class);
					startActivity(intent);
					ActivityAddAccountAlipay.this.finish();
				}
				mrl_dialog.setVisibility(View.GONE);
			}

			@Override
			public void onFailed(BaseResponse errorResponse)
			{
				// On failure the confirm dialog stays hidden and the entered text remains for
				// another try.
				Toast.makeText(ActivityAddAccountAlipay.this, "添加账号失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished()
			{
			}
		});
	}

	/**
	 * 点击修改
	 * @param v
	 */
	public void click_modify(View v)
	{
		// This returns the user to editing, with the cursor at the end of the entered account and
		// the keyboard shown.
		metInputAccount.requestFocus();
		metInputAccount.setSelection(metInputAccount.getText().length());
		mrl_dialog.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.showSoftInput(metInputAccount, 0);
		}
		mrl_dialog.setVisibility(View.GONE);
	}

	public void click_back(View v)
	{
		onBack();
	}
	
	public void onBack() {
		// When arriving from a withdrawal flow, backing out also closes the account list that
		// opened this page.
		if(mwallet_face_type == 100 || mwallet_face_type == 768) {
			ActivityManager.getInstance().finishActivity(ActivityAddRequestCashAccount.class);
			this.finish();
		}else finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBack already finishes the page; super still handles the key afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
			onBack();
		return super.onKeyDown(keyCode, event);
	}
}
