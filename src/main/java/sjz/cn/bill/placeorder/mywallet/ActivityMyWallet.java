/*
 * Wallet home screen that shows balance, share money and coupon count from a wallet query, and
 * opens the screen behind each row. mMyWallet and mBalance hold the last query result; the balance
 * row passes mBalance on, and the points row reads mMyWallet. A RESULT_OK return from the
 * share-money or balance screen runs the query again. The coupon screen instead sends back a
 * "totalCount" extra that updates its label directly. The discount and points rows open web pages
 * with URL-encoded JSON as data, and leaving the page always reports RESULT_OK.
 */
package sjz.cn.bill.placeorder.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mywallet.http.WalletHttpLoader;
import sjz.cn.bill.placeorder.mywallet.model.MyWallet;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon;

/**我的钱包页面
 */
public class ActivityMyWallet extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell which child screen has returned.
     */
    public final int RC_SHARE_MOENY = 100;
    public final int RC_COUPON_NUMBER = 101;
    public static final int RC_WITHDRAW_BALANCE = 102;

    RelativeLayout mrlBack;
    /*我的余额*/
    RelativeLayout mrlBalance;
    TextView mtvBalance;
    /*分享金*/
    RelativeLayout mrlAccount;
    TextView mtvAccount;
    /*优惠券*/
    RelativeLayout mrlCoupon;
    TextView mtvCouponCount;
    RelativeLayout mrlDiscountCard;
    TextView mtvDiscountCardCount;
    /*积分*/
    RelativeLayout mrlIntegral;
    TextView mtvIntegral;
    /*发票*/
    RelativeLayout mrlInvoice;


    ImageView mivArrowCoupon;
    ImageView mivArrowDiscount;

    View mProgress;

    WalletHttpLoader mWalletHttpLoader;
    /* mBalance 可用余额 */
    int mBalance = 0;
    MyWallet mMyWallet;

    /**
     * Page names and titles passed to Utils.load_web_page for the invoice, discount-card and
     * points pages.
     */
    private final String APPLY_INVOICE_HTML_PAGE = "apply_invoice.html";
    private final String DISCOUNT_PAGE_TITLE = "折扣卡";
    private final String INTEGRAL_PAGE_TITLE = "我的积分";
    private final String APPLY_INVOICE_TITLE = "申请开发票";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
        // mProgress is passed to the loader, so initView must run first, while mProgress is still
        // null before it.
        mWalletHttpLoader = new WalletHttpLoader(this, mProgress);
        initData();
    }

    private void initData() {
        queryWalletInfo();
    }

    /**
     * 显示请求到的数据
     */
    private void showData(MyWallet myWallet) {
        // A null result leaves the current fields and labels unchanged.
        if (myWallet == null) return;
        mMyWallet = myWallet;
        try {
            //可用余额
            mBalance = myWallet.balance;
            // A positive balance shows in black; zero or below shows in the hint colour. The same
            // rule applies to the coupon and share-money labels.
            if (mBalance > 0) {
                mtvBalance.setTextColor(Color.BLACK);
            } else {
                mtvBalance.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
            }
            mtvBalance.setText(Utils.changeF2Y(mBalance) + "元");

            //优惠券数量
            if (mMyWallet.couponCount > 0) {
                mtvCouponCount.setText("您有" + mMyWallet.couponCount + "张可用优惠券");
                mtvCouponCount.setTextColor(Color.BLACK);
            } else {
                mtvCouponCount.setText("您还未有优惠券");
                mtvCouponCount.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
            }

            //分享金
            if (mMyWallet.sharedAmount > 0) {
                mtvAccount.setText("您有" + Utils.changeF2Y(mMyWallet.sharedAmount) + "元分享金");
                mtvAccount.setTextColor(Color.BLACK);
            } else {
                mtvAccount.setText("您还未有分享金");
                mtvAccount.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mrlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mrlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
        mrlAccount = (RelativeLayout) findViewById(R.id.rl_account);
        /*余额*/
        mtvBalance = (TextView) findViewById(R.id.tv_balance_amount);
        mtvAccount = (TextView) findViewById(R.id.tv_money);
        /*优惠劵*/
        mrlCoupon = (RelativeLayout) this.findViewById(R.id.rl_coupon);
        mtvCouponCount = (TextView) this.findViewById(R.id.tv_coupon_count);
        /*折扣卡*/
        mrlDiscountCard = (RelativeLayout) findViewById(R.id.rl_discount_card);
        mtvDiscountCardCount = (TextView) findViewById(R.id.tv_discount_card_count);
        /*积分*/
        mrlIntegral = (RelativeLayout) findViewById(R.id.rl_integral);
        mtvIntegral = (TextView) findViewById(R.id.tv_integral);
        /*发票*/
        mrlInvoice = (RelativeLayout) this.findViewById(R.id.rl_invoice);
        /*arrow coupon/card*/
        mivArrowCoupon = (ImageView) findViewById(R.id.iv_arrow_coupon);
        mivArrowDiscount = (ImageView) findViewById(R.id.iv_arrow_discount);

        mProgress = findViewById(R.id.progress_load);

        setClickListener();
    }

    private void setClickListener() {
        // 返回
        mrlBack.setOnClickListener(this);
        //我的余额
        mrlBalance.setOnClickListener(this);
        //账户
        mrlAccount.setOnClickListener(this);
        //优惠券
        mrlCoupon.setOnClickListener(this);
        //打折卡
        mrlDiscountCard.setOnClickListener(this);
        //积分
        mrlIntegral.setOnClickListener(this);
        //申请发票
        mrlInvoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays false and intent stays null, so the back row always takes the RESULT_OK branch of
        // onBack.
        boolean isPageBack = false;
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rl_back:
                onBack(isPageBack, intent);
                break;
            case R.id.rl_balance:
                intent = new Intent(this, ActivityMyBalance.class);
                intent.putExtra("balance", mBalance);
                startActivityForResult(intent, RC_WITHDRAW_BALANCE);
                break;
            case R.id.rl_account:
                intent = new Intent(this, ActivityShareMoney.class);
                startActivityForResult(intent, RC_SHARE_MOENY);
                break;
            case R.id.rl_coupon:
                intent = new Intent(this, ActivityCoupon.class);
                intent.putExtra("coupon_type", 2);
                startActivityForResult(intent, RC_COUPON_NUMBER);
                break;
            case R.id.rl_discount_card:
                //打折卡
                query_discount_card();
                break;
            case R.id.rl_integral:
                //我的积分
                try {
                    // With points 120 the body is "{\n\"points\":120\n}\n" before encoding. Until
                    // a wallet query succeeds mMyWallet is null; the exception is then caught and
                    // no page opens.
                    String points = String.format("{\n\"points\":%d\n}\n", mMyWallet.points);
                    points = Utils.toURLEncoded(points);
                    Log.i("********16进制*********", points);
                    Utils.load_web_page(this, INTEGRAL_PAGE_TITLE, "integral.html", points);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_invoice:
                Utils.load_web_page(this, APPLY_INVOICE_TITLE, APPLY_INVOICE_HTML_PAGE, null);
                //申请开发票
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two screens trigger a full re-query, and only when they return RESULT_OK.
        if ((requestCode == RC_SHARE_MOENY || requestCode == RC_WITHDRAW_BALANCE) && resultCode == Activity.RESULT_OK) {
            queryWalletInfo();
        } else if (requestCode == RC_COUPON_NUMBER && data != null) {
            // A missing extra gives -1, which matches neither branch, so the label stays as it is;
            // 0 shows the no-coupons text.
            int totalCount = data.getIntExtra("totalCount", -1);
            if (totalCount > 0) {
                mtvCouponCount.setText("您有" + totalCount + "张可用优惠券");
                mtvCouponCount.setTextColor(Color.BLACK);
            } else if (totalCount == 0) {
                mtvCouponCount.setText("您还未有优惠券");
                mtvCouponCount.setTextColor(ContextCompat.getColor(this, R.color.text_hint_color));
            }

        }
    }


    /*
    // 查询折扣卡
    // {
    //    "interface": "query_discount"
    // }*/
    private void query_discount_card() {
        // The format string has no placeholders, so the body is the same fixed query every time.
        String jsonString = String.format("{\n" +
                "    \"interface\": \"query_discount\"\n" +
                "}");
        TaskHttpPost task = new TaskHttpPost(this, jsonString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String resultStr) {

                if (resultStr == null) return;
                String list = null;
                if (resultStr != null) {
                    try {
                        JSONObject json = new JSONObject(resultStr);
                        int returnCode = json.getInt("returnCode");
                        // Only returnCode 0 fills list. Any other code or a JSON error leaves it
                        // null, and the discount page still opens below with no data.
                        if (returnCode == 0) {
                            list = json.getJSONArray("list").toString();
                            list = Utils.toURLEncoded(list);
                            Log.i("16进制", list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Utils.load_web_page(ActivityMyWallet.this, DISCOUNT_PAGE_TITLE, "discount_card_rule.html", list);
            }
        });
        task.execute();

    }

    /**
     * 点击退出
     *
     * @param isPageBack ? 从当前页back 退回到上一层页面, 设置isPageBack = true; setResult(RESULT_CANCELED)
     */
    public void onBack(boolean isPageBack, Intent intent) {
        // Both branches finish the activity; only the result code differs, and the RESULT_CANCELED
        // branch also passes the intent on.
        if (isPageBack) {
            // back from current page to previous page
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets RESULT_OK and finishes before super handles the key, so the caller reloads the
            // wallet after a hardware back press too.
            onBack(false, null);
        }
        return super.onKeyDown(keyCode, event);
    }


    public void click_cash_setting(View view) {
        // Started without a result, so returning from the account screen does not re-query the
        // wallet.
        startActivity(new Intent(this, ActivityAddRequestCashAccount.class));
    }

    private void queryWalletInfo() {
        mWalletHttpLoader.queryWallet(new BaseHttpLoader.CallBack<MyWallet>() {
            @Override
            public void onSuccess(MyWallet newData) {
                // Success goes through showData, which also stores the wallet used later by the
                // points row.
                showData(newData);

            }

            @Override
            public void onFailed(MyWallet wallet) {
                MyToast.showToast("查询失败");
            }
        });
    }
}
