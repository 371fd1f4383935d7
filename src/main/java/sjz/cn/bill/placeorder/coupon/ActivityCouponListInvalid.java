/*
 * Shows the user's used or expired coupons, fetched page by page with queryType 1 and appended on
 * each pull-up. query_coupon posts the request, PostCallBackImpl relays the reply through a
 * Handler message to dealWithResult, and showCouponData fills mlistdata. That list is shared with
 * AdapterCouponListInvalid, and the same step advances mStartPosition. The screen reuses the
 * unused-coupon layout, retitling it and keeping the tips panel hidden. Leaving returns RESULT_OK
 * with no extras.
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
import android.widget.TextView;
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
import sjz.cn.bill.placeorder.coupon.adapter.AdapterCouponListInvalid;
import sjz.cn.bill.placeorder.coupon.model.Coupon;

/** 失效的优惠券页面 */
public class ActivityCouponListInvalid extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>
{
    protected RecyclerView.LayoutManager mlayoutManager;
    protected AdapterCouponListInvalid mCouponAdapter;    // 优惠券列表
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;

    // 查询优惠券
    private final int QUERY_COUPON = 100;
    private final int MAX_COUNT = 10;
    // 分页查询的起始位置
    private int mStartPosition = 0;
    /**
     * queryType sent for this list; the unused-coupon screen sends 0.
     */
    private final int COUPON_HAS_USED = 1;

    public final String COUPON_RULE_TITLE ="优惠券使用规则";
    public final String COUPON_RULE_PAGE_HTML ="coupons_rule.html";

    RelativeLayout mrlcoupon, mrlNoData, mrlTips;
    View mProgress, mRootView;
    TextView mtvTitle;

    Gson mGson = new Gson();

    List<Coupon> mlistdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same layout as ActivityCouponList; initData replaces the title and the tips panel is
        // hidden just below.
        setContentView(R.layout.activity_coupon_list);
        mlistdata = new ArrayList<>();

        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mRootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        mrlcoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        mrlNoData = (RelativeLayout) findViewById(R.id.rl_no_coupon);
        mrlTips = (RelativeLayout) findViewById(R.id.rl_tips);
        mrlTips.setVisibility(View.GONE); // 失效列表没有优惠券说明
        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.list_view_coupon);
        // Only pull-from-end is enabled, so each gesture requests the next page.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mlayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlayoutManager);
        // The adapter keeps mlistdata, so later pages are appended to it in place before
        // notifyDataSetChanged.
        mCouponAdapter = new AdapterCouponListInvalid(this, mlistdata);
        mRecyclerView.setAdapter(mCouponAdapter);

        mProgress = findViewById(R.id.progress_load);
        initData();
    }

    private void initData() {
        mtvTitle.setText("已失效的优惠券");
        query_coupon();
    }

    /** 点击优惠券使用规则 */
    public void click_use_rule(View v) {
        Utils.load_web_page(this, COUPON_RULE_TITLE, COUPON_RULE_PAGE_HTML, null);
    }

    public void onLookInvalidCoupon(View view) {}

    /** 返回 */
    public void onBack(View v) {
        back(false, null);
    }

    /**
     * No count is tracked here, so the OK result carries no Intent; only the cancel path forwards
     * the given one, and every call passes false.
     */
    private void back(boolean cancel, Intent intent) {
        if (cancel) {
            this.setResult(RESULT_CANCELED, intent);
        } else {
            this.setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through back() so RESULT_OK is set before finish(); super still
        // handles the key afterwards.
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
        // E.g. second page: startPos 10, maxCount 10, queryType 1, userBillId 0.
        String jsonHead = String.format(s, 0, mStartPosition, MAX_COUNT, COUPON_HAS_USED);
        TaskHttpPost mTask = new TaskHttpPost(this, jsonHead, null,null, new PostCallBackImpl(QUERY_COUPON));
        mTask.execute();
    }

    private void dealWithResult(int what, String result) {
        // Stops the pull indicator first so it clears on every outcome, errors included.
        mPullRefreshRecyclerView.onRefreshComplete();
        // what -1 or a null body is reported as a network error without touching the list.
        if (what == -1 || result == null) {
            Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jb = null;
        try {
            jb = new JSONObject(result);
            // A non-zero returnCode shows a failure toast and leaves the list unchanged.
            if (jb.getInt("returnCode") != 0) {
                Toast.makeText(this, "获取优惠券信息失败",Toast.LENGTH_SHORT).show();
                return;
            }
            if (what == QUERY_COUPON) {
                showCouponData(jb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCouponData(JSONObject jb) {
        try {
            JSONArray jaList = jb.getJSONArray("list");
            // Only an empty first page shows the no-data view; an empty later page only marks the
            // end.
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

            // Next startPos is the running total received, e.g. 10 then 4 gives 14.
            mStartPosition += jaList.length();

            // Fewer than MAX_COUNT items marks the last page, so the adapter shows its end block;
            // an empty later page also lands here.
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
            // Unlike the unused-coupon screen, the window's decor view is turned white as well.
            getWindow().getDecorView().setBackgroundResource(R.color.white);
            mrlNoData.setVisibility(View.VISIBLE);
        } else {
            mRootView.setBackgroundResource(R.color.main_bg_color);
            mrlNoData.setVisibility(View.GONE);
            // Tips stay hidden in both branches here, matching onCreate.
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
     * Handler bound to the Looper of the thread that builds it, the one calling query_coupon, so
     * dealWithResult runs there. onSuccess keeps the body in result and sends an empty message
     * tagged with the constructor's type, which arrives as msg.what.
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
