/*
 * Shows the user's share earnings and lets them withdraw. It loads the total and withdrawable
 * amounts, derives the frozen part and shows both. A withdraw goes through real-name and
 * account-binding checks before a child screen opens. The detail list is paged by pull-to-refresh
 * and can be narrowed by a date range. Paging shares mListData, startPos, lastDate and
 * lastRefreshtime. A RESULT_OK from any child screen reloads the amounts and is passed back to the
 * caller on exit.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrelin.pickerviewlibrary.TimePickerViewTimeTwoByDay;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mywallet.adapter.ShareMoneyAdapter;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.mywallet.model.DateFilter;
import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;
import sjz.cn.bill.placeorder.mywallet.model.ShareMoneyBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.shareaward.ActivityShareRecord;

public class ActivityShareMoney extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2, TimePickerViewTimeTwoByDay.OnTimeSelectListener {
    /**
     * Sent under WALLET_FACE_TYPE to the account-setup and withdraw screens so they know which
     * balance is being withdrawn.
     */
    public static final int SHARE_MONEY = 100;
    /**
     * Extra keys; WALLET_WITHDRAW_MONEY always carries mShareAvailableAmount.
     */
    public static final String WALLET_WITHDRAW_MONEY = "mywallet_withdraw_money";
    public static final String WALLET_FACE_TYPE = "mywallet_face_type";
    TextView mtvDisenabledMoney, mtvEnabledMoney, mtvTotalMoney, mtvSelectTime;
    private View mvEmpty;

    /**
     * The three amounts start at -1, meaning not loaded yet; the labels are only filled once both
     * total and available are above -1.
     */
    int mShareTotalAmount = -1; // 总
    int mShareAvailableAmount = -1;// 可提现
    int mShareForzenAmount = -1;// 不可提现

    /**
     * 申请提现
     */
    private final int REQUESTCODE_WITHDRAW = 0x000100;
    /**
     * Handed to WalletHttpLoader in onCreate, so initView must run before the loader is built.
     */
    View mProgressBar;

    ShareMoneyAdapter mAdapter;
    List<DealDetailBean> mListData = new ArrayList<>();
    PullToRefreshRecyclerView mptr;
    RecyclerView mrcv;
    /**
     * Stays 0 until a child screen returns RESULT_OK, then onBack hands RESULT_OK back to whoever
     * opened this screen.
     */
    int resultCodeReturn = 0;
    /**
     * startPos is the paging offset and always equals the number of rows held; maxCount is the
     * page size.
     */
    int startPos = 0, maxCount = 20;
    WalletHttpLoader mHttpLoader;
    /**
     * Time of the last successful refresh, used by the two-second refresh guard in
     * query_invited_detail.
     */
    long lastRefreshtime = 0;
    /**
     * Null start and end dates mean no filter; the query then sends null for both bounds.
     */
    DateFilter lastDate = new DateFilter(null, null);
    TimePickerViewTimeTwoByDay mTimePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_money_new);
        initView();
        mHttpLoader = new WalletHttpLoader(this, mProgressBar);
        initData();
    }

    private void initView() {
        mvEmpty = findViewById(R.id.rl_empty);
        mProgressBar = findViewById(R.id.progress_load_page);
        mtvDisenabledMoney = (TextView) findViewById(R.id.tv_frozen_money);
        mtvEnabledMoney = (TextView) findViewById(R.id.tv_withdraw_money);
        mptr = (PullToRefreshRecyclerView) findViewById(R.id.ptr_list);
        // Pull down reloads from offset 0; pull up appends the next page at startPos.
        mptr.setMode(PullToRefreshBase.Mode.BOTH);
        mptr.setOnRefreshListener(this);
        mrcv = mptr.getRefreshableView();
        mAdapter = new ShareMoneyAdapter(mBaseContext, mListData);
        mrcv.setLayoutManager(new LinearLayoutManager(ActivityShareMoney.this));
        mrcv.setAdapter(mAdapter);
        mtvSelectTime = (TextView) findViewById(R.id.tv_select_time);

    }

    private void initData() {
        query_invited_amount();
    }

    public void click_back(View v) {
        onBack();
    }

    public void click_cash_setting(View v) {
        Intent intent = new Intent(ActivityShareMoney.this, ActivityAddRequestCashAccount.class);
        startActivity(intent);
    }

    public void click_share_money_rule(View v) {
        Utils.load_web_page(ActivityShareMoney.this, "",
                "sharing_gold.html", null);
    }

    public void click_withdraw_share_money(View v) {
        // Both -1 (not loaded) and 0 block the withdraw.
        if (mShareAvailableAmount <= 0) {
            MyToast.showToast(this, "没有可提现金额");
            return;
        }
        UserInfo userInfo = LocalConfig.getUserInfo();
        // Only status 2 counts as certified; any other value shows a dialog whose right button
        // opens the ID-card certification screen.
        if (userInfo.certificationStatus != 2) {// 实名认证未通过
            new DialogUtils(this, 2, "您还未实名，请先实名认证")
                    .setDialogParams(true, true).setBtnLeftText("取消")
                    .setBtnRightText("去认证")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            Intent intent = new Intent(mBaseContext,
                                    ActivityRealNameIDCard.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickLeft() {
                        }
                    }).show();
            return;
        }
        // Without a bound account the user is sent to account setup first, still carrying the
        // amount. Both branches use REQUESTCODE_WITHDRAW, so a RESULT_OK reply reloads the
        // amounts.
        if (userInfo.isBindingAlipay == 0) {
            Toast.makeText(ActivityShareMoney.this, "请先设置提现账户", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(ActivityShareMoney.this,
                    ActivityAddRequestCashAccount.class);
            intent.putExtra(WALLET_FACE_TYPE, SHARE_MONEY);
            intent.putExtra(WALLET_WITHDRAW_MONEY, mShareAvailableAmount);
            startActivityForResult(intent, REQUESTCODE_WITHDRAW);
        } else {
            Intent intent = new Intent(ActivityShareMoney.this,
                    ActivityApplyForCash.class);
            intent.putExtra(WALLET_FACE_TYPE, SHARE_MONEY);
            intent.putExtra(WALLET_WITHDRAW_MONEY, mShareAvailableAmount);
            startActivityForResult(intent, REQUESTCODE_WITHDRAW);

        }
    }

    private void query_invited_amount() {
        mHttpLoader
                .queryShareMoney(new BaseHttpLoader.CallBack2<ShareMoneyBean>() {
                    @Override
                    public void onSuccess(ShareMoneyBean t) {
                        mShareTotalAmount = t.totalAmount;
                        mShareAvailableAmount = t.availableAmount;
                        // Example: total 500 and available 300 give a frozen amount of 200. If
                        // either value is -1, the labels keep their old text.
                        if (mShareTotalAmount > -1
                                && mShareAvailableAmount > -1) {
                            mShareForzenAmount = (mShareTotalAmount - mShareAvailableAmount);
                            mtvEnabledMoney.setText(Utils
                                    .formatMoney(mShareAvailableAmount));
                            mtvDisenabledMoney.setText(Utils
                                    .formatMoney(mShareForzenAmount));
                        }
                    }

                    @Override
                    public void onFailed(ShareMoneyBean t) {
                        Toast.makeText(ActivityShareMoney.this,
                                getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                    }
                });

    }

    public void onBack() {
        setResult(resultCodeReturn);
        finish();
    }

    /**
     * Returns -1 until the first successful amount query.
     */
    public int get_forzen_amout() {
        return mShareForzenAmount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from the withdraw flow or the record
        // screen reloads the amounts.
        if (resultCode == RESULT_OK) {
            query_invited_amount();
            resultCodeReturn = RESULT_OK;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBack sets the result and finishes before default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 查询分享明细列表
     *
     * @param type       0 刷新，其他为加载更多
     * @param flashCache 是否强制刷新
     */
    private void query_invited_detail(final int type, boolean flashCache) {

        // Type 0 restarts from offset 0; any other type continues at startPos.
        if (type == 0) {
            // 非强制刷新时，2秒内不重复刷新
            if (System.currentTimeMillis() - lastRefreshtime < 2000
                    && flashCache == false) {
                mptr.onRefreshComplete();
                return;
            }
            startPos = 0;
        }
        mHttpLoader
                .queryPaymentRecord(
                        2,
                        startPos,
                        maxCount,
                        lastDate.getStartDateStr() == null ? null : ""
                                + lastDate.getStartDateStr(),
                        lastDate.getEndDateStr() == null ? null : ""
                                + lastDate.getEndDateStr(),
                        flashCache,
                        new BaseHttpLoader.CallBack2<BaseListResponse<DealDetailBean>>() {

                            @Override
                            public void onSuccess(
                                    BaseListResponse<DealDetailBean> t) {// 刷新成功
                                // The list is cleared only on success, so a failed refresh leaves
                                // the old rows visible.
                                if (type == 0) {
                                    lastRefreshtime = System
                                            .currentTimeMillis();
                                    mListData.clear();
                                }
                                mListData.addAll(t.list);
                                // After two full pages of 20 rows the next load-more starts at 40.
                                startPos = mListData.size();
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFinished() {
                                mptr.onRefreshComplete();
                                checkEmpty();
                                // A failed or dropped refresh keeps the old rows, so the offset
                                // follows them again.
                                startPos = mListData.size();
                            }

                            @Override
                            public void onFailed(
                                    BaseListResponse<DealDetailBean> t) {
                            }
                        });
    }

    /**
     * The empty placeholder tracks the row count after every load, whether it succeeded or failed.
     */
    private void checkEmpty() {
        if (mListData.size() > 0) {
            mvEmpty.setVisibility(View.GONE);
        } else {
            mvEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void OnClickSelectTime(View view) {
        Intent intent = new Intent(ActivityShareMoney.this,
                ActivityShareRecord.class);
        // Request code 555 is not handled separately in onActivityResult.
        startActivityForResult(intent, 555);
    }

    @Override
    public void onTimeSelect(Date start, Date end) {
        // With both dates set, the list reloads only when the range differs from the current one.
        // If either date is null, the filter is cleared and the list always reloads.
        if (start != null && end != null) {
            DateFilter tmp = new DateFilter(start, end);
            if (!tmp.equals(lastDate)) {
                lastDate = tmp;
                mtvSelectTime.setText(lastDate.getStartDateStr() + " 至 "
                        + lastDate.getEndDateStr());
                query_invited_detail(0, true);
            }
        } else {
            lastDate = new DateFilter(start, end);
            mtvSelectTime.setText("全部时间");
            query_invited_detail(0, true);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Not forced, so it is subject to the two-second guard.
        query_invited_detail(0, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Not forced; the guard only applies to type 0, so load-more always queries.
        query_invited_detail(1, false);
    }
}
