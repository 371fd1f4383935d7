/*
 * Shows the user's unused coupons in a list that loads more each time the user pulls up, fetching
 * them page by page from the server. query_coupon posts a request built from mStartPosition and
 * MAX_COUNT. PostCallBackImpl keeps the reply and relays it through a Handler message to
 * dealWithResult, which checks returnCode and hands the list to showCouponData. That method
 * appends parsed Coupon objects to mlistdata, the list the adapter also holds, advances
 * mStartPosition and toggles the empty-state views. On leaving, back returns the server's
 * totalCount to the caller once a reply has supplied it.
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
import sjz.cn.bill.placeorder.coupon.adapter.AdapterCouponList;
import sjz.cn.bill.placeorder.coupon.model.Coupon;

public class ActivityCouponList extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>
{
    protected RecyclerView.LayoutManager mlayoutManager;
    protected AdapterCouponList mCouponAdapter;    // 优惠券列表
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;

    protected RecyclerView mRecyclerView;

    // 查询优惠券
    private final int QUERY_COUPON = 100;
    /**
     * Page size sent as maxCount; a page shorter than this is taken as the last one.
     */
    private final int MAX_COUNT = 10;
    // 分页查询的起始位置
    private int mStartPosition = 0;
    /**
     * queryType sent for unused coupons; the invalid-coupon screen sends 1 instead.
     */
    private final int COUPON_UN_USED = 0;

    public final String COUPON_RULE_TITLE ="优惠券使用规则";
    public final String COUPON_RULE_PAGE_HTML ="coupons_rule.html";

    public static final int  MY_WALLET_STATUS = 0; // 我的钱包页面传入
    public static final int  CONFIRM_PAYMENT_STATUS = 1; // 确认支付页面传入

    RelativeLayout mrlcoupon, mrlNoData, mrlTips;
    View mProgress, mRootView;

    /**
     * Total count from the last successful reply; -1 means none yet, which keeps back() from
     * adding the totalCount extra.
     */
    public int mCouponNumber = -1;

    Gson mGson = new Gson();

    List<Coupon> mlistdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_list);
        mlistdata = new ArrayList<>();

        // Root of activity_coupon_list, whose background showOrHideEmptyLayout switches.
        mRootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        mrlcoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        mrlNoData = (RelativeLayout) findViewById(R.id.rl_no_coupon);
        mrlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.list_view_coupon);
        // Only pulling from the end is enabled, so the one refresh gesture loads the next page via
        // onPullUpToRefresh.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mlayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlayoutManager);

        // The adapter holds mlistdata itself, so showCouponData only appends and calls
        // notifyDataSetChanged.
        mCouponAdapter = new AdapterCouponList(this, mlistdata);
        mRecyclerView.setAdapter(mCouponAdapter);

        mProgress = findViewById(R.id.progress_load);
        initData();
    }

    private void initData() {
        query_coupon();
    }

    /** 点击优惠券使用规则 */
    public void click_use_rule(View v) {
        Utils.load_web_page(this, COUPON_RULE_TITLE, COUPON_RULE_PAGE_HTML, null);
    }

    /** 查看已失效的优惠券 */
    public void onLookInvalidCoupon(View view) {
        Intent i = new Intent(this, ActivityCouponListInvalid.class);
        startActivity(i);
    }

    /** 返回 */
    public void onBack(View v) {
        back(false, null);
    }

    /**
     * When mCouponNumber is 0 or more it goes in a totalCount extra, creating an Intent if none
     * was passed; cancel picks RESULT_CANCELED over RESULT_OK. Every call here passes false and
     * null.
     */
    private void back(boolean cancel, Intent intent) {
        if (mCouponNumber >= 0) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("totalCount", mCouponNumber);
        }
        if (cancel) {
            this.setResult(RESULT_CANCELED, intent);
        } else {
            this.setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through back() so the caller gets the count; super still runs
        // after finish() is requested.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 查询优惠券
    private void query_coupon() {
        String s = "{\n" +
                "    \"interface\": \"query_coupon\",\n" +
                "    \"userBillId\": %d,\n" +
                "    \"startPos\": %d,\n" +
                "    \"maxCount\": %d,\n" +
                "    \"queryType\": %d\n" +
                "}";
        // E.g. after one full page mStartPosition is 10, giving startPos 10, maxCount 10,
        // queryType 0, userBillId 0.
        String jsonHead = String.format(s, 0, mStartPosition, MAX_COUNT, COUPON_UN_USED);
        // The QUERY_COUPON tag comes back as msg.what and selects the branch in dealWithResult.
        TaskHttpPost mTask = new TaskHttpPost(this, jsonHead, null,null, new PostCallBackImpl(QUERY_COUPON));
        mTask.execute();
    }

    private void dealWithResult(int what, String result) {
        mPullRefreshRecyclerView.onRefreshComplete();
        // what -1 or a missing body counts as a failed request; a toast is shown and no list state
        // changes.
        if (what == -1 || result == null) {
            Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jb = null;
        try {
            jb = new JSONObject(result);
            if (jb.getInt("returnCode") != 0) {
                Toast.makeText(this, "获取优惠券信息失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if (what == QUERY_COUPON) {
                showCouponData(jb);
                // Read after the list is shown, so a reply without totalCount still displays
                // coupons; the JSONException is only logged and mCouponNumber keeps its old value.
                mCouponNumber = jb.getInt("totalCount");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCouponData(JSONObject jb) {
        try {
            JSONArray jaList = jb.getJSONArray("list");
            // Only an empty first page shows the empty-state layout; an empty later page just
            // means the end was reached.
            if (jaList.length() == 0 && mStartPosition == 0) {
                showOrHideEmptyLayout(true);
                return;
            }
            showOrHideEmptyLayout(false);

            for (int i = 0; i < jaList.length(); ++i) {
                JSONObject item = jaList.getJSONObject(i);
                Coupon coupon = mGson.fromJson(item.toString(), Coupon.class);
                mlistdata.add(coupon);
            }

            // Advance by the count actually received, e.g. 10 then 7 gives 17 for the next
            // startPos.
            mStartPosition += jaList.length();

            // A page of fewer than 10 is the last, so the adapter shows its invalid-coupon block;
            // an empty later page also takes this path.
            if (jaList.length() < MAX_COUNT) {
                mCouponAdapter.show_invalid_coupon_block();
            }
            mCouponAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showOrHideEmptyLayout(boolean show) {
        if (show) {
            mRootView.setBackgroundResource(R.color.white);
            mrlNoData.setVisibility(View.VISIBLE);
            mrlTips.setVisibility(View.VISIBLE);
        } else {
            mRootView.setBackgroundResource(R.color.main_bg_color);
            mrlNoData.setVisibility(View.GONE);
            mrlTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        query_coupon();
    }

    /**
     * Handler created without a Looper binds to the creating thread, here the one running
     * query_coupon. onSuccess stores the body in result and sends an empty message whose what is
     * the constructor's type; handleMessage then passes both to dealWithResult.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {

        String result = null;
        int type = -1;

        public PostCallBackImpl(int type) {
            this.type = type;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, result);
        }

        @Override
        public void onSuccess(String message) {
            result = message;
            sendEmptyMessage(type);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
