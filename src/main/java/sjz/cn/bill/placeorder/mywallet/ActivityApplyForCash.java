/*
 * Lets the user withdraw an amount to one bound account. onCreate reads the face type and the
 * starting withdrawable amount from the intent. Every onResume reloads accounts through
 * WalletHttpLoader, which picks the receiving account and refreshes the fee, and for the balance
 * also the withdrawable amount. click_apply checks the account and the typed amount before
 * apply_for_cash posts the request. On success the screen sets its result and shows a one-button
 * dialog whose callback closes it.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.mywallet.model.AccountBean;
import sjz.cn.bill.placeorder.mywallet.model.WithdrawAmount;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;

/**
 * 申请提现
 * Withdraws from the balance ("mywallet_face_type" 0x300) or from the share money (100) to the
 * default withdrawal account. "mywallet_withdraw_money" is the withdrawable amount in fen shown
 * until query_binding_account answers. The request is apply_for_cash {withDrawAccountId, amount
 * (fen), balanceType (1 balance, 2 share money)}. RESULT_OK tells the caller to reload.
 */
public class ActivityApplyForCash extends BaseActivity {

    TextView mtvTitle;
    TextView mtvAccount;
    TextView mtvEnableMoney;
    TextView mtvPoundage;
    EditText metAmount;
    View mProgressBar;

    /**
     * Amounts are in fen: mEnableMoney caps what click_apply accepts, and mPoundage is only
     * displayed.
     */
    int mFaceType = ActivityMyBalance.BALANCE_MONEY;
    int mEnableMoney = 0;
    int mPoundage = 0;
    /**
     * Stays null until query_account finds an account, and while it is null click_apply stops at
     * the first check.
     */
    AccountBean mAccount;
    WalletHttpLoader mHttpLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_cash);

        Intent intent = getIntent();
        mFaceType = intent.getIntExtra("mywallet_face_type", ActivityMyBalance.BALANCE_MONEY);
        mEnableMoney = intent.getIntExtra("mywallet_withdraw_money", 0);

        initView();
        // The loader is created after initView so it can receive the progress view; onResume,
        // which follows onCreate, is its first user.
        mHttpLoader = new WalletHttpLoader(this, mProgressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从提现设置返回时默认账户可能已更改
        query_account();
    }

    private void initView() {
        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mtvAccount = (TextView) findViewById(R.id.tv_account);
        mtvEnableMoney = (TextView) findViewById(R.id.tv_enable_money);
        mtvPoundage = (TextView) findViewById(R.id.tv_poundage);
        metAmount = (EditText) findViewById(R.id.et_amount);
        mProgressBar = findViewById(R.id.progress_load_page);

        // The face type picks this title, the balanceType sent by apply_for_cash, and whether the
        // server's amount replaces mEnableMoney.
        mtvTitle.setText(isShareMoney() ? "分享金提现" : "余额提现");
        showEnableMoney();
    }

    private boolean isShareMoney() {
        return mFaceType == ActivityShareMoney.SHARE_MONEY;
    }

    private void showEnableMoney() {
        // A negative amount is shown as zero, but mEnableMoney keeps its real value.
        mtvEnableMoney.setText("可提现金额：¥" + Utils.formatMoney(Math.max(mEnableMoney, 0)));
        mtvPoundage.setText("手续费：¥" + Utils.formatMoney(mPoundage));
    }

    /**
     * The default account (or the first one) receives the money.
     */
    private void query_account() {
        mHttpLoader.queryBindingAccount(0, new BaseHttpLoader.CallBack2<WithdrawAmount>() {
            @Override
            public void onSuccess(WithdrawAmount data) {
                // Resets the choice on every reload so an account that is gone from the list is
                // not kept.
                mAccount = null;
                if (data.list != null) {
                    for (AccountBean bean : data.list) {
                        // The first account is the fallback, and the first default account
                        // replaces it and ends the loop: [A, B(default), C] picks B, [A, B] with
                        // no default picks A, and an empty or null list leaves none.
                        if (mAccount == null || bean.isDefaultAccount()) {
                            mAccount = bean;
                            if (bean.isDefaultAccount()) break;
                        }
                    }
                }
                // The balance screen reads its own amount; the server's one is for the balance.
                if (!isShareMoney()) {
                    mEnableMoney = data.availableAmount;
                }
                mPoundage = data.poundage;
                showEnableMoney();
                // With no account the label asks the user to set one up; otherwise it shows the
                // account's alipayAccount.
                mtvAccount.setText(mAccount == null ? "未设置提现账户" : "支付宝 " + mAccount.alipayAccount);
            }

            @Override
            public void onFailed(WithdrawAmount errorResponse) {
                MyToast.showToast(ActivityApplyForCash.this, getString(R.string.network_error));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Reads the amount typed in yuan (up to two decimals) as fen; -1 when it is not a number.
     */
    private int getInputAmount() {
        String text = metAmount.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return -1;
        try {
            // Digits past two decimals are dropped: "12.345" becomes 1234.5 and then 1234 fen, and
            // "0.001" becomes 0, which click_apply rejects.
            return new BigDecimal(text).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void click_back(View v) {
        finish();
    }

    public void click_withdraw_all(View v) {
        // Fills in the whole withdrawable amount in yuan and moves the cursor to the end; nothing
        // happens when the amount is zero or less.
        if (mEnableMoney > 0) {
            metAmount.setText(Utils.formatMoney(mEnableMoney));
            metAmount.setSelection(metAmount.getText().length());
        }
    }

    public void click_change_account(View v) {
        Intent intent = new Intent(this, ActivityAddRequestCashAccount.class);
        // Opened without expecting a result; coming back triggers onResume, which reloads the
        // chosen account.
        startActivity(intent);
    }

    public void click_apply(View v) {
        // Checks run in this order: account, a positive amount (which also rejects -1 from text
        // that isn't a number), then the upper bound. With 1000 fen withdrawable, "10" passes and
        // "10.01" (1001 fen) is refused.
        if (mAccount == null) {
            MyToast.showToast(this, "请先设置提现账户");
            return;
        }
        int amount = getInputAmount();
        if (amount <= 0) {
            MyToast.showToast(this, "请输入正确的提现金额");
            return;
        }
        if (amount > mEnableMoney) {
            MyToast.showToast(this, "提现金额超出可提现金额");
            return;
        }
        apply_for_cash(amount);
    }

    private void apply_for_cash(final int amount) {
        // The amount goes out in fen, and balanceType is 2 for share money and 1 for anything
        // else.
        String data = new RequestBody()
                .addParams("interface", "apply_for_cash")
                .addParams("withDrawAccountId", mAccount.withDrawAccountId)
                .addParams("amount", amount)
                .addParams("balanceType", isShareMoney() ? 2 : 1)
                .getDataString();
        new TaskHttpPost(this, data, null, mProgressBar, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // An empty result counts as a network error and leaves the screen open for another
                // try.
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int returnCode = json.getInt("returnCode");
                    if (returnCode == 0) {
                        // The result is set before the dialog, so the caller learns to reload
                        // however the screen ends up closed.
                        setResult(RESULT_OK);
                        new DialogUtils(mBaseContext, DialogUtils.ONE_OPERATION)
                                .setDialogParams(true, false)
                                .setHint("提现申请已提交，金额 ¥" + Utils.formatMoney(amount))
                                .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                                    @Override
                                    public void onCallback() {
                                        finish();
                                    }
                                })
                                .show();
                    } else if (returnCode == Constants.ERROR_CODE_WITHDRAW_AMOUNT_MIN) {
                        MyToast.showToast(mBaseContext, "提现金额低于下限");
                    } else {
                        // For other codes the server's errInfo is shown when present, otherwise a
                        // generic failure text.
                        String err = json.has("errInfo") ? json.getString("errInfo") : "申请提现失败";
                        MyToast.showToast(mBaseContext, err);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }
}
