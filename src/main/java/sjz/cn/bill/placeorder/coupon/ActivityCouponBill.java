/*
 * Lets the user choose a coupon for one bill from a paged list fetched from the server, and
 * returns the choice to the calling screen. The bill id and any preselected coupon come from the
 * launch intent. query_coupon requests a page at mStartPosition. The response comes back through
 * PostCallBackImpl, a Handler, into dealWithResult, and showCouponData then appends the page to
 * mlistdata under "usable" and "unusable" headers. Pulling up from the end loads the next page,
 * and every exit goes through back, which attaches the server's usable-coupon count.
 */
package sjz.cn.bill.placeorder.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.coupon.adapter.AdapterCouponBill;
import sjz.cn.bill.placeorder.coupon.model.Coupon;

public class ActivityCouponBill extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    public static final String COUPON_INFO = "coupon_info";
    public static final int MY_WALLET_STATUS = 0;
    public static final int CONFIRM_PAYMENT_STATUS = 1;
    private final int QUERY_COUPON = 100;

    /**
     * Page size sent as maxCount; showCouponData compares against a literal 10 to detect the last
     * page, so the two must change together.
     */
    private final int MAX_COUNT = 10;
    /**
     * Offset of the next page. It only grows, by the size of each non-empty page received.
     */
    private int mStartPosition = 0;
    /**
     * Sent as queryType.
     */
    private final int COUPON_UN_USED = 0;
    /**
     * Usable-coupon count from the latest response, returned to the caller as "canUseCount" on
     * every exit.
     */
    int mCouponNumber = 0;
    public static final String BILL_ID = "bill_id";
    int mBillId;
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mlayoutManager;
    protected AdapterCouponBill mCouponAdapter;
    View mProgress;
    View mRootView;
    RelativeLayout mrlNoData;
    RelativeLayout mrlcoupon;
    RelativeLayout mrlTips;

    public final String COUPON_RULE_TITLE = "优惠券使用规则";
    public final String COUPON_RULE_PAGE_HTML = "coupons_rule.html";
    Gson mGson = new Gson();
    /* 可用优惠券和不可用优惠券分组标题的辅助对象 */
    private Coupon couponTitleEnable = new Coupon(true, false);
    private Coupon couponTitleDisEnable = new Coupon(false, true);

    // coupon 集合
    List<Coupon> mlistdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        mlistdata = new ArrayList();
        mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mrlcoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        mrlNoData = (RelativeLayout) findViewById(R.id.rl_no_coupon);
        mrlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.list_view_coupon);
        // PULL_FROM_END allows only pull-up paging; pull-down refresh is never triggered.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mlayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlayoutManager);
        mCouponAdapter = new AdapterCouponBill(this, mlistdata);
        mRecyclerView.setAdapter(mCouponAdapter);
        mProgress = findViewById(R.id.progress_load);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra gives bill id 0, which is still sent to the server.
        mBillId = intent.getIntExtra(BILL_ID, 0);
        Coupon mCoupon = (Coupon) intent.getSerializableExtra(COUPON_INFO);
        if (mCoupon != null) {
            // Lets the adapter mark the coupon the caller had already applied.
            mCouponAdapter.setSelectedCouponId(mCoupon);
        }

        query_coupon();
    }
    public void click_use_rule(View view) {
        Utils.load_web_page(this, COUPON_RULE_TITLE, COUPON_RULE_PAGE_HTML, null);
    }

    public void onLookInvalidCoupon(View v) {

        startActivity(new Intent(this, ActivityCouponListInvalid.class));
    }

    public void onItemClick(Coupon coupon) {
        Intent result = new Intent();
        result.putExtra(COUPON_INFO, coupon);
        back(true, result);
    }

    public void onBack(View view) {
        // The adapter reports -1 when nothing is selected. Otherwise the coupon originally passed
        // in by the caller is returned, not a newly tapped one.
        if (mCouponAdapter.getSelectedCouponId() == -1) {
            back(false, null);
        } else {
            onItemClick((Coupon) getIntent().getSerializableExtra(COUPON_INFO));
        }
    }

    /**
     * A chosen coupon finishes with RESULT_CANCELED and a non-selection with RESULT_OK. Callers
     * read the result codes in that sense, so the mapping must not be swapped on one side only.
     */
    private void back(boolean isSelectedCoupons, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("canUseCount", mCouponNumber);
        if (isSelectedCoupons) {
            setResult(RESULT_CANCELED, intent);
        } else {
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    public void onBack(boolean isSelectedCoupons, Intent intent) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           // This finishes as a non-selection, before super.onKeyDown runs.
           this.back(false,null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void query_coupon() {
        // For example, the first request on bill 42 sends startPos 0, maxCount 10 and queryType 0.
        String request_body = String.format("{\n" +
                "    \"interface\": \"query_coupon\",\n" +
                "    \"userBillId\": %d,\n" +
                "    \"startPos\": %d,\n" +
                "    \"maxCount\": %d,\n" +
                "    \"queryType\": %d\n" +
                "}", mBillId, mStartPosition, MAX_COUNT, COUPON_UN_USED);

        // The callback Handler is created here on the calling thread, so dealWithResult runs on
        // that thread's looper.
        new TaskHttpPost(this, request_body, null, null, new PostCallBackImpl(QUERY_COUPON)).execute();
    }

    public void dealWithResult(int tag, String result) {
        // Runs before any checks, so the pull-up indicator stops even on network or server errors.
        mPullRefreshRecyclerView.onRefreshComplete();
        // A tag of -1 is the callback's default; a null response is also treated as a network
        // failure.
        if (tag == -1 || result == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            int returnCode = json.getInt("returnCode");
            if (returnCode != 0) {
                Toast.makeText(this, "获取优惠券信息失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (tag == QUERY_COUPON) {
                // Read before the list is parsed, so the count is updated even if "list" is
                // malformed.
                mCouponNumber = json.getInt("canUseCount");
                showCouponData(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCouponData(JSONObject json) {
        try {
            JSONArray lists = json.getJSONArray("list");
            // The empty layout is shown only when the very first page is empty. An empty later
            // page goes to the else branch, adds nothing, and leaves the offset unchanged.
            if (lists.length() == 0 && mStartPosition == 0) {
                showOrHideEmptyLayout(true);
            } else {
                showOrHideEmptyLayout(false);

                List<Coupon> canUseCouponList = new ArrayList<>();
                List<Coupon> canNotUseCouponList = new ArrayList<>();
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject jsonObject = lists.getJSONObject(i);
                    Coupon item = mGson.fromJson(jsonObject.toString(), Coupon.class);
                    // A canUse of 0 means unusable; any other value counts as usable.
                    if (item.canUse == 0) {
                        canNotUseCouponList.add(item);
                    } else {
                        canUseCouponList.add(item);
                    }

                }
                // The contains check keeps each header object in the list at most once across
                // pages. The top margin is set only when the usable header is first added.
                if (canUseCouponList.size() > 0 && !mlistdata.contains(couponTitleEnable)) {
                    //设置第一条item顶部间距
                    setFirstItemTopMargin();
                    mlistdata.add(couponTitleEnable);
                }
                mlistdata.addAll(canUseCouponList);
                if (canNotUseCouponList.size() > 0 && !mlistdata.contains(couponTitleDisEnable)) {
                    mlistdata.add(couponTitleDisEnable);
                }
                mlistdata.addAll(canNotUseCouponList);
                mStartPosition += lists.length();
                // A short page means the server has nothing more. For example, 23 coupons arrive
                // as pages of 10, 10 and 3, and only the third reveals the invalid-coupon block.
                if(lists.length() < 10){//加载出全部数据
                    mCouponAdapter.show_invalid_coupon_block();//显示不可用优惠券
                }

                mCouponAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示无数据无优惠券提示信息
     *
     * @param isShow 控制是否显示
     */
    private void showOrHideEmptyLayout(boolean isShow) {
        if (isShow) {
            mRootView.setBackgroundResource(R.color.white);
            mrlNoData.setVisibility(View.VISIBLE);
            mrlTips.setVisibility(View.VISIBLE);
        } else {
            mRootView.setBackgroundResource(R.color.main_bg_color);
            mrlNoData.setVisibility(View.GONE);
            mrlTips.setVisibility(View.GONE);
        }
    }

    /**
     * 设置第一条顶部间距
     */
    public void setFirstItemTopMargin() {
        // Assumes rl_coupon sits inside a RelativeLayout; otherwise this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mrlcoupon.getLayoutParams();
        params.topMargin = Utils.dip2px(5);
        mrlcoupon.setLayoutParams(params);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        query_coupon();
    }

    /**
     * Bridges the HTTP task back to the activity: onSuccess stores the body and posts the request
     * tag as the message's what, and handleMessage passes both to dealWithResult.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        String response = null;
        int tag = -1;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response);
        }

        @Override
        public void onSuccess(final String response) {
            // The body is stored in a field before the message is sent, so handleMessage can read
            // it when the message is handled.
            this.response = response;
            sendEmptyMessage(tag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
