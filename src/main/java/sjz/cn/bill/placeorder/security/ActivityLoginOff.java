/*
 * Account cancellation screen: it shows the user's masked phone number in a warning and can open
 * the cancellation agreement page. On confirmation in a dialog it sends the logoff request through
 * CommonHttpLoader. Success leaves for the login screen; failure shows the error text from the
 * result as a toast.
 */
package sjz.cn.bill.placeorder.security;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.security.model.LogoFailReason;

public class ActivityLoginOff extends BaseActivity {




	View mvPg;
	TextView mtvHint;

	CommonHttpLoader commonHttpLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_off);
		ButterKnife.bind(this);
		initView();
	}

	private void initView() {
		// The loader receives mvPg, which is set only by ButterKnife.bind, so initView has to run
		// after binding.
		commonHttpLoader = new CommonHttpLoader(mBaseContext, mvPg);
		mtvHint.setText(String.format("注销成功后，您将无法使用快盆账户%s相关数据也将无法找回，请谨慎操作。", Utils.setPhoneSecret(LocalConfig.getUserInfo().phoneNumber)));
	}


	/**
	 * Closes this screen without sending anything.
	 */
	public void onBack(View view) {
		finish();
	}

	//查看注销协议
	public void OnClickProtocol(View view){
		Utils.load_web_page(mBaseContext, "", "cancellation_agreement.html", null);
	}


	public void OnClickLoginOff(View view){
		// The dialog shows a close button. The right button deletes the account (user_logoff), then
		// leaves for the login screen as goto_login does; the left one only closes the dialog.
		new DialogUtils(mBaseContext, 2).setDialogParams(true, false)
				.setCloseBtnVisible(true)
				.setTitle("注销账户提示")
				.setHint("注销后，平台将清除用户信息，确认注销？")
				.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {

					@Override
					public void onClickRight() {
						// Nothing is sent until the right button is pressed.
						commonHttpLoader.loginOff(new BaseHttpLoader.CallBack<LogoFailReason>() {
							@Override
							public void onSuccess(LogoFailReason data) {
								Utils.goto_login(mBaseContext);
							}

							@Override
							public void onFailed(LogoFailReason data) {
								// The toast text comes from the LogoFailReason the loader passes
								// back.
								MyToast.showToast(mBaseContext, data.getErrorInfo());
							}
						});
					}

					@Override
					public void onClickLeft() {

					}
				}).show();
	}
}
