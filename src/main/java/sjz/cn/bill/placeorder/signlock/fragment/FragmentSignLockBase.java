/*
 * Subclasses choose the list type; the shared adapter is built over mListData. Loads post
 * query_sign_lock_list with an offset and MAX_COUNT. A refresh starts at 0, while loading more
 * continues at mStartPos. Each answer ends the pull animation and records its time. A refresh
 * replaces the rows and a load-more appends them. Pulls that come too soon after an answer are
 * skipped. A tapped row goes to the host activity's query_lock_info. Returning from the detail
 * screen reloads the list.
 */
package sjz.cn.bill.placeorder.signlock.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLock;
import sjz.cn.bill.placeorder.signlock.adapter.SignLockListAdapter;
import sjz.cn.bill.placeorder.signlock.model.SignLockListBean;

/**
 * One tab of the sign lock screen: the locks of the user (listType 0) or the locks shared with
 * the user (listType 1), paged from query_sign_lock_list. A row opens the lock detail.
 */
public abstract class FragmentSignLockBase extends FragmentViewPager {

    /**
     * Request code ActivitySignLock uses for the detail screen.
     */
    protected static final int GO_DETAIL = 535;

    /**
     * The adapter holds this same list, so changing it and calling notify updates the rows.
     */
    protected List<SignLockListBean> mListData = new ArrayList<>();
    protected SignLockListAdapter mAdapter;
    /**
     * Offset for the next page, equal to the number of rows loaded. Reset to 0 on refresh.
     */
    int mStartPos = 0;
    /**
     * Time of the last answer, not the last request. Starting at 0 lets the first pull through.
     */
    private long mLastRefreshTime = 0;

    /**
     * 0 我的，1 共享的
     */
    protected abstract int getListType();

    @Override
    public void setModeAndAdapter(PullToRefreshRecyclerView pullRefreshRecyclerView, RecyclerView recyclerView) {
        // Both pull directions are enabled, for refresh and for load-more.
        pullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        // Only listType 0 gets the own-lock info line.
        mAdapter = new SignLockListAdapter(mContext, mListData, this, getListType() == 0);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // show=true bypasses the 2 s throttle, so the first load always runs.
        queryData(QUERY_TYPE_REFRESH, true);
    }

    @Override
    public void queryData(final int queryType, boolean show) {
        // A forced load (with progress) always runs; pulls within 2 s of the last answer are dropped.
        if (!show && System.currentTimeMillis() - mLastRefreshTime <= 2000) {
            // Ends the spinner so a skipped pull does not keep spinning. Example: an answer at t
            // ms makes a pull at t+1500 skip, while one at t+2500 runs.
            if (mPullRefreshRecyclerView != null) mPullRefreshRecyclerView.onRefreshComplete();
            return;
        }
        final int startPos = queryType == QUERY_TYPE_REFRESH ? 0 : mStartPos;
        String body = new RequestBody().addParams("interface", "query_sign_lock_list")
                .addParams("listType", getListType())
                .addParams("startPos", startPos)
                .addParams("maxCount", MAX_COUNT)
                .getDataString();
        // The progress view is passed only for forced loads, so pulls rely on the pull animation.
        new TaskHttpPost(mContext, body, null, show ? mProgressView : null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                dealwithresult(result, queryType);
            }
        }).execute();
    }

    private void dealwithresult(String result, int queryType) {
        // Set on every answer, even empty or failed ones, so the throttle counts from the last
        // response.
        mLastRefreshTime = System.currentTimeMillis();
        if (mPullRefreshRecyclerView != null) mPullRefreshRecyclerView.onRefreshComplete();
        // An empty or null body is treated as a network error. The rows stay, and the empty-state
        // label is rechecked.
        if (result == null || result.equals("")) {
            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            checkEmpty();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing returnCode throws JSONException, which leaves the rows as they were;
            // checkEmpty still runs.
            int returnCode = jsonObject.getInt("returnCode");
            if (returnCode == 0) {
                List<SignLockListBean> list = new ArrayList<>();
                if (jsonObject.has("list")) {
                    JSONArray array = jsonObject.getJSONArray("list");
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into text and parsed into a SignLockListBean
                        // by Gson.
                        list.add(gson.fromJson(array.get(i).toString(), SignLockListBean.class));
                    }
                }
                // Old rows are cleared only when the answer arrives, so they stay visible while
                // the refresh loads.
                if (queryType == QUERY_TYPE_REFRESH) {
                    mListData.clear();
                    mStartPos = 0;
                }
                mListData.addAll(list);
                // Example: a refresh that returns 10 rows sets mStartPos to 10. A load-more of 5
                // makes it 15, the next startPos.
                mStartPos += list.size();
                mAdapter.notifyDataSetChanged();
            } else if (returnCode == 1004) {
                // 没有数据
                if (queryType == QUERY_TYPE_REFRESH) {
                    mListData.clear();
                    mStartPos = 0;
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after success, 1004, any other code and a parse failure alike.
        checkEmpty();
    }

    private void checkEmpty() {
        // The label text is set on every check, and the view is null-checked first.
        if (mTvNoData != null) mTvNoData.setText("暂无签收锁");
        hideOrShowEmptyView(mListData.size() > 0);
    }

    @Override
    public void onClick(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mListData.size()) return;
        // Does nothing unless hosted by ActivitySignLock.
        if (getActivity() instanceof ActivitySignLock) {
            ((ActivitySignLock) getActivity()).query_lock_info(this, mListData.get(position));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen may have unbound, shielded or changed the lock.
        if (requestCode == GO_DETAIL) {
            // Reloads with progress whatever the result code, including after a cancelled detail
            // screen.
            queryData(QUERY_TYPE_REFRESH, true);
        }
    }
}
