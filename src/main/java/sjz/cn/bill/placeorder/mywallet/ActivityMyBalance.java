/*
 * Shows the user's balance and starts a withdrawal only after real-name certification and a bound
 * payout account are confirmed. The balance arrives first as the "balance" extra and is then
 * refreshed by a wallet query, and that query repeats after any child screen returns RESULT_OK.
 * resultCodeReturn starts as RESULT_CANCELED and turns RESULT_OK after such a return, and back()
 * hands it to the caller so the caller knows whether to refresh. One overlay holds three alert
 * panels, and showDiffDialog makes exactly one of them visible.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.mywallet.model.MyWallet;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;

/**我的余额页面
 */
public class ActivityMyBalance extends BaseActivity {
    /**
     * Serves both as the request code for the withdrawal and account screens and as the
     * "mywallet_face_type" extra sent to them.
     */
    public final static int BALANCE_MONEY = 0x300;

    TextView mtvPriceBalance;
    RelativeLayout mrlDialog;
    RelativeLayout mrlOverlay;
    /*dialog tips*/
    LinearLayout mllDlgSettingAccount;
    LinearLayout mllDlgNoBalance;
    LinearLayout mllDlgNoDeposit;
    /*申请提现*/
    TextView mtvApply;
    /*data*/
    int mBalance = -1;
    WalletHttpLoader mHttpLoader;
    /**
     * Becomes RESULT_OK once any child screen returns RESULT_OK, and is never reset, so one good
     * withdrawal is enough for the caller to refresh.
     */
    int resultCodeReturn = RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initData writes to them, and mHttpLoader must exist
        // before initData, because initData fires the wallet query.
        setContentView(R.layout.activity_my_balance);
        initView();
        mHttpLoader = new WalletHttpLoader(this, null);
        initData();
    }

    private void initView() {
        mtvPriceBalance = (TextView) findViewById(R.id.tv_price_balance);
        /*dialog*/
        mrlDialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        mrlOverlay = (RelativeLayout) findViewById(R.id.rl_overlay);
        mllDlgSettingAccount = (LinearLayout) findViewById(R.id.ll_dialog_alert_no_account);
        mllDlgNoBalance = (LinearLayout) findViewById(R.id.ll_dialog_alert_no_balance);
        mllDlgNoDeposit = (LinearLayout) findViewById(R.id.ll_dialog_alert_no_deposit);
        mtvApply = (TextView) findViewById(R.id.tv_request_cash);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives -1, which falls into the branch below: zero is shown and the apply
        // button is disabled until the query returns.
        mBalance = intent.getIntExtra("balance", -1);

        if (mBalance <= 0) {
            mtvApply.setEnabled(false);
            mtvPriceBalance.setText(Utils.formatMoney(0d));
        } else {
            mtvPriceBalance.setText(Utils.formatMoney(mBalance));
            mtvApply.setEnabled(true);
        }

        // Runs even when the extra was present, so the figure shown is replaced by the server
        // value once it arrives.
        query_wallet_info();
    }

    public void click_dialog(View view) {
    }

    private void showDiffDialog(View view) {
        mrlDialog.setVisibility(View.VISIBLE);
        mrlOverlay.setVisibility(View.VISIBLE);

        // The case is picked by the id of the panel passed in, so passing mllDlgSettingAccount
        // shows that panel and hides the other two.
        switch (view.getId()) {
            case R.id.ll_dialog_alert_no_account:
                mllDlgSettingAccount.setVisibility(View.VISIBLE);
                mllDlgNoBalance.setVisibility(View.GONE);
                mllDlgNoDeposit.setVisibility(View.GONE);
                break;
            case R.id.ll_dialog_alert_no_balance:
                mllDlgSettingAccount.setVisibility(View.GONE);
                mllDlgNoBalance.setVisibility(View.VISIBLE);
                mllDlgNoDeposit.setVisibility(View.GONE);
                break;
            case R.id.ll_dialog_alert_no_deposit:
                mllDlgSettingAccount.setVisibility(View.GONE);
                mllDlgNoBalance.setVisibility(View.GONE);
                mllDlgNoDeposit.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void hideDialog() {
        mrlDialog.setVisibility(View.GONE);
    }

    /*left btn click*/
    void back() {
        // Only sets the result; finishing is left to the caller, either the system back handling
        // or click_back.
        setResult(resultCodeReturn);
    }

    public void click_cash_setting(View view) {
        startActivity(new Intent(this, ActivityAddRequestCashAccount.class));
    }

    public void click_check_balance_detail(View view) {
        Intent intent = new Intent(this, ActivityMyBalanceDealDetail.class);
        intent.putExtra("balance", mBalance);
        startActivity(intent);
    }

    public void click_request_cash(View view) {
        // Repeats the check behind the disabled button, so a balance of zero or less never starts
        // the flow.
        if (mBalance <= 0) return;
        UserInfo userInfo = LocalConfig.getUserInfo();
        /* DialogUtils.CallbackNeedChoose 是否跳转到实名认证页面*/
        if (userInfo.certificationStatus != 0x02) {
            DialogUtils dialogUtils = new DialogUtils(this, 2, "您还未实名，请先实名认证");
            dialogUtils.setDialogParams(true, true)
                    .setBtnLeftText("取消")
                    .setBtnRightText("去认证")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickLeft() { }

                        @Override
                        public void onClickRight() {
                            Intent intent = new Intent(mBaseContext, ActivityRealNameIDCard.class);
                            startActivity(intent);
                        }
                    })
                    .show();
            return;
        }
        // A certified user with no bound account gets the in-page panel instead; its go-setting
        // button opens the account screen with the same extras used for the withdrawal.
        if (userInfo.isBindingAlipay == 0) {
            showDiffDialog(mllDlgSettingAccount);
            return;
        }
        /*申请提现*/
        Intent intent = new Intent(this, ActivityApplyForCash.class);
        intent.putExtra("mywallet_face_type", BALANCE_MONEY);
        intent.putExtra("mywallet_withdraw_money", mBalance);
        // Started for a result so that a RESULT_OK reply reaches onActivityResult and refreshes
        // the balance.
        startActivityForResult(intent, BALANCE_MONEY);
    }

    public void click_overlay(View view) {
        hideDialog();
    }

    public void click_go_setting_account(View view) {
        hideDialog();
        Intent intent = new Intent(this, ActivityAddRequestCashAccount.class);
        intent.putExtra("mywallet_face_type", BALANCE_MONEY);
        intent.putExtra("mywallet_withdraw_money", mBalance);
        startActivityForResult(intent, BALANCE_MONEY);
    }

    public void click_cancel(View view) {
        hideDialog();
    }

    public void click_know(View view) {
        hideDialog();
    }

    public void click_continue_get_cash(View view) {
        hideDialog();
        startActivity(new Intent(this, ActivityAddRequestCashAccount.class));
    }

    public void click_go_recharge(View view) {
        hideDialog();
    }

    /*---------------------requests-------------------------*/
    private void query_wallet_info() {
        mHttpLoader.queryWallet(new BaseHttpLoader.CallBack<MyWallet>() {
            @Override
            public void onSuccess(MyWallet newData) {
                mBalance = newData.balance;
                mtvApply.setEnabled(mBalance > 0);
                // The empty string forces string concatenation; the enabled state follows the new
                // balance, for example 0 disables the button.
                mtvPriceBalance.setText("" + Utils.formatMoney(mBalance));
            }

            @Override
            public void onFailed(MyWallet wallet) {
                Toast.makeText(mBaseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*from: 申请提现页面*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either the withdrawal screen or the
        // account screen triggers the refresh.
        if (resultCode == RESULT_OK) {
            resultCodeReturn = RESULT_OK;
            query_wallet_info();
        }
    }

    /*override*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set before super handles the key, because once the activity finishes a
            // result set later would not reach the caller.
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void click_back(View view) {
        back();
        finish();
    }
}
