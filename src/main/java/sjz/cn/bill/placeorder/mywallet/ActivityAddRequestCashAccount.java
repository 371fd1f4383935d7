/*
 * Lists the user's bound withdrawal accounts and lets them add an Alipay account, make one the
 * default, or delete one. onCreate loads the accounts through WalletHttpLoader into mListData,
 * which is the same list the AdapterAlipayAccount displays. showDlgSetAccount records a row in
 * mClickPosition, and the set-default and delete requests both act on the account at that
 * position. The add row is hidden while two or more accounts are listed. The face-type and
 * withdraw-money extras pass through unchanged to ActivityAddAccountAlipay.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mywallet.adapter.AdapterAlipayAccount;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.mywallet.model.AccountBean;
import sjz.cn.bill.placeorder.mywallet.model.WithdrawAmount;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;

/**
 * 添加/设置提现账户
 */
public class ActivityAddRequestCashAccount extends BaseActivity
{
	ListView mListView;
	View mProgressBar;
	RelativeLayout mrlAddAccount;

	List<AccountBean> mListData;
	AdapterAlipayAccount alipayAdapter;

	WalletHttpLoader mHttpLoader;

	// 传给添加支付宝账号页面，当该值 = 100或768 时绑定成功后跳转到提现页面
	int mwallet_face_type = 0;
	// 用户可提现余额，传给添加支付宝账号页面
	int menable_withdraw_money = 0;

	// 弹出的对话框
	Dialog dialogAddAccount = null;
	Dialog dialogSetAccount = null;
	// 当前点击的账户位置
	int mClickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_cash_settings);

		Intent intent = getIntent();
		mwallet_face_type = intent.getIntExtra("mywallet_face_type", 0);
		menable_withdraw_money = intent.getIntExtra("mywallet_withdraw_money", 0);

		initView();
		// The loader is created after initView because it is given the progress bar that initView
		// looks up.
		mHttpLoader = new WalletHttpLoader(this, mProgressBar);
		initData();
	}

	private void initView()
	{
		mListView = findViewById(R.id.lv_pay_way);
		mProgressBar = findViewById(R.id.progress_load_page);
		mrlAddAccount = (RelativeLayout) findViewById(R.id.rl_add_account);
	}

	private void initData()
	{
		// The adapter holds this same list, so later edits to it only need notifyDataSetChanged.
		mListData = new ArrayList<AccountBean>();
		alipayAdapter = new AdapterAlipayAccount(ActivityAddRequestCashAccount.this, mListData);
		mListView.setAdapter(alipayAdapter);
		query_alipay_account();
	}

	private void query_alipay_account()
	{
		mHttpLoader.queryBindingAccount(0, new BaseHttpLoader.CallBack2<WithdrawAmount>()
		{
			@Override
			public void onSuccess(WithdrawAmount data)
			{
				// 渲染列表，默认账户放在首位
				mListData.clear();
				for (int i = 0; i < data.list.size(); i++)
				{
					AccountBean accountBean = data.list.get(i);
					// Default accounts are inserted at the front and others appended. For example,
					// a response of A, B (default), C builds B, A, C; if several are marked
					// default, the last one ends up first.
					if (accountBean.isDefaultAccount())
					{
						mListData.add(0, accountBean);
					} else
					{
						mListData.add(accountBean);
					}
				}

				// Two or more accounts hide the add row; deleteAccount shows it again when the
				// count drops below two.
				if (mListData.size() >= 2)
				{
					mrlAddAccount.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailed(WithdrawAmount errorResponse)
			{
				Toast.makeText(ActivityAddRequestCashAccount.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished()
			{
				// The list rebuilt in onSuccess only appears on screen once this refresh runs.
				alipayAdapter.notifyDataSetChanged();
			}
		});
	}

	private void showDlgAddAccount()
	{
		// Both dialogs are built once and reused; later calls only show them again.
		if (dialogAddAccount == null)
		{
			dialogAddAccount = new Dialog(this, R.style.transparentFrameWindowStyle);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_account, null);
			Utils.setDialogParams(this, dialogAddAccount, view);
		}
		dialogAddAccount.show();
	}

	public void showDlgSetAccount(int position)
	{
		// The saved position is read later by set_default_account and deleteAccount, so it must be
		// set before either of them runs.
		mClickPosition = position;
		if (dialogSetAccount == null)
		{
			dialogSetAccount = new Dialog(this, R.style.transparentFrameWindowStyle);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_account, null);
			Utils.setDialogParams(this, dialogSetAccount, view);
		}
		dialogSetAccount.show();
	}

	public void click_back(View v)
	{
		finish();
	}

	/**
	 * 点击添加提现账户
	 *
	 * @param v
	 */
	public void click_add_account(View v)
	{
		showDlgAddAccount();
	}

	/**
	 * 点击添加支付宝
	 *
	 * @param v
	 */
	public void click_add_alipay(View v)
	{
		// dialogAddAccount is dereferenced without a check, so this handler relies on
		// showDlgAddAccount having run first.
		dialogAddAccount.dismiss();
		Intent intent = new Intent(ActivityAddRequestCashAccount.this, ActivityAddAccountAlipay.class);
		intent.putExtra("mywallet_face_type", mwallet_face_type);
		intent.putExtra("mywallet_withdraw_money", menable_withdraw_money);
		// FLAG_ACTIVITY_FORWARD_RESULT hands any pending result request on to
		// ActivityAddAccountAlipay, which forwards it again when it starts ActivityApplyForCash.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}

	/**
	 * 点击设为默认账户
	 *
	 * @param v
	 */
	public void click_set_default_account(View v)
	{
		set_default_account();
	}

	private void showDlgDefaultAccount(boolean flag)
	{
		DialogUtils dialogUtils = new DialogUtils(this, 0);
		// The result dialog closes itself after 3000 ms.
		dialogUtils.setAutoDismissMills(3000L);
		dialogUtils.setDialogParams(true, false);
		dialogUtils.setImageType(flag ? R.drawable.icon_finish : R.drawable.icon_failure);
		dialogUtils.setHint(flag ? "默认账户设置成功" : "默认账户设置失败");
		dialogUtils.show();
	}

	private void set_default_account()
	{
		mHttpLoader.setDefaultAccount(mListData.get(mClickPosition).withDrawAccountId,
				new BaseHttpLoader.CallBack2<BaseResponse>()
				{
					@Override
					public void onSuccess(BaseResponse data)
					{
						// On success the chosen account moves to the top, matching the
						// default-first order of the initial load. For example, choosing position
						// 2 of A, B, C gives C, A, B.
						AccountBean item = mListData.get(mClickPosition);
						mListData.remove(mClickPosition);
						mListData.add(0, item);
						alipayAdapter.notifyDataSetChanged();
						if (dialogSetAccount != null) dialogSetAccount.dismiss();
						showDlgDefaultAccount(true);
					}

					@Override
					public void onFailed(BaseResponse errorResponse)
					{
						showDlgDefaultAccount(false);
					}

					@Override
					public void onFinished()
					{
					}
				});
	}

	/**
	 * 点击删除账户
	 *
	 * @param v
	 */
	public void click_delete_account(View v)
	{
		// The delete confirmation opens before the set dialog is dismissed. dialogSetAccount is
		// dereferenced without a check, so this needs showDlgSetAccount to have run.
		deleteAlert();
		dialogSetAccount.dismiss();
	}

	/**
	 * 点击取消
	 *
	 * @param v
	 */
	public void click_cancel(View v)
	{
		// The null checks let this handler serve either dialog, even if the other one was never
		// built.
		if (dialogAddAccount != null) dialogAddAccount.dismiss();
		if (dialogSetAccount != null) dialogSetAccount.dismiss();
	}

	/**
	 * 展示删除对话框
	 */
	private void deleteAlert()
	{
		// A new confirm dialog is built on each call. It is passed to deleteAccount, so it closes
		// only when the delete succeeds.
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		View dlgview = LayoutInflater.from(this).inflate(R.layout.dlg_delete_alipay_account, null);
		dlgview.findViewById(R.id.rl_cancel)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});

		dlgview.findViewById(R.id.rl_delete)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 发往服务器，删除账号
						deleteAccount(dialog);
					}
				});
		Utils.setDialogParams(this, dialog, dlgview, true, false);
		dialog.show();
	}

	private void deleteAccount(final Dialog dialog)
	{
		mHttpLoader.deleteDefaultAccount(mListData.get(mClickPosition).withDrawAccountId, new BaseHttpLoader.CallBack2<BaseResponse>()
		{
			@Override
			public void onSuccess(BaseResponse data)
			{
				// The account is removed by the saved position, the same index whose id was sent
				// in the request.
				mListData.remove(mClickPosition);
				alipayAdapter.notifyDataSetChanged();
				// Dropping below two accounts brings back the add row that query_alipay_account
				// hid.
				if(mListData.size()<2 && mrlAddAccount!=null)
					mrlAddAccount.setVisibility(View.VISIBLE);
				// With no accounts left, the local binding flag that ActivityAddAccountAlipay sets
				// to 1 is reset to 0.
				if(mListData.size()==0){
					// 账号已全部删除，更新本地保存的绑定状态
					UserInfo userInfo = LocalConfig.getUserInfo();
					userInfo.isBindingAlipay = 0;
					LocalConfig.setUserInfo(userInfo);
				}
				dialog.dismiss();
			}

			@Override
			public void onFailed(BaseResponse errorResponse)
			{
				// On failure the delete confirm dialog stays open, so the user can retry or
				// cancel.
				Toast.makeText(ActivityAddRequestCashAccount.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished()
			{

			}
		});
	}

	/**
	 * 添加银行卡账户未开放
	 *
	 * @param v
	 */
	public void click_add_bank_card(View v)
	{
	}
}
