/*
 * Shows a pull-to-refresh list of cooperation contracts of one query type, fetched page by page
 * from the server. queryCooperationRecord builds a query_contract JSON request with queryType,
 * startPos and MAX_COUNT and posts it through TaskHttpPost. Its callback replaces or appends
 * parsed CooperationBill items in mlistData, advances mStartPos, updates mTotalCount and refreshes
 * the adapter. Pull-down restarts from the first page, pull-up continues from mStartPos, and
 * coming back from the detail screen reloads from the start. Tapping an item either asks the host
 * ActivitySpecialCooperate to show a confirmation or opens the detail screen.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityCooperateDetail;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.mybox_cooperation.adapter.AdapterCooperationAll;
import sjz.cn.bill.placeorder.mybox_cooperation.model.CooperationBill;

/**
 *  显示合作信息
 * @description
 * <p>
 * 根据传进来的 queryType， 显示查询到的结果
 *
 */
public class FragmentAllCooperation extends BaseFragmentCooperate
    implements PullToRefreshBase.OnRefreshListener2 {

    private final static String TAG = "FragmentAllCooperation";

    private View mRootView;
    /**
     * Time of the last server callback; refreshes that come within 2000 ms of it are skipped.
     */
    private long mLastRefreshTime = 0;                                              //上次刷新的时间
    private int mQueryType;                                                         //查询的合作类型

    //合作相关联的变量
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter myAdapter;
    protected List<CooperationBill> mlistData = new ArrayList<>();                   //数据源
    protected RecyclerView.LayoutManager mlayoutManager;

    /**
     * Offset of the next page, equal to the number of records loaded so far; it is reset to 0 when
     * a refresh succeeds.
     */
    private  int mStartPos = 0;
    View mProgressView;                                                             //刷新的进度条

    @Override
    public int getContractCount() {
        return mTotalCount;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment's view is recreated, so the
        // list, adapter and paging state are kept; the setup below runs only the first time.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.viewpager_special_cooperation_layout, container, false);

            //进度条
            mProgressView = mRootView.findViewById(R.id.pg_list);
            //空页面相关信息
            mrl_empty = (RelativeLayout) mRootView.findViewById(R.id.rl_empty);
            mtv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
            initEmptyView();
            // The empty page starts visible until a response fills the list.
            hideOrShowEmptyView(false);

            //关联组件
            mPullRefreshRecyclerView = mRootView.findViewById(R.id.refresh_list_contianer);
            // BOTH turns on pull-down and pull-up, which arrive in onPullDownToRefresh and
            // onPullUpToRefresh.
            mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshRecyclerView.setOnRefreshListener(this);
            mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
            mlayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mlayoutManager);
            // init Adapter and set it to RecyclerView
            myAdapter = new AdapterCooperationAll(this, mContext, mlistData);
            ((AdapterCooperationAll)myAdapter).setListener(new AdapterCooperationAll.OnClickItem() {
                @Override
                public void OnClick(int position) {
                    Intent intent;
                    CooperationBill cb = mlistData.get(position);
                    // A contract waiting for confirmation is passed to the host only when it is an
                    // ActivitySpecialCooperate, otherwise the tap does nothing. Other contracts
                    // open the detail screen with their id, and its result triggers a reload in
                    // onActivityResult.
                    if (cb.isWaitConfirm()) {
                        if (mContext instanceof ActivitySpecialCooperate)
                            ((ActivitySpecialCooperate)mContext).showConfirmBook(cb);
                    } else {
                        intent  = new Intent(getActivity(), ActivityCooperateDetail.class);
                        intent.putExtra("page_data", cb.contractId);
                        startActivityForResult(intent, 55);
                    }
                }
            });
            mRecyclerView.setAdapter(myAdapter);

            initData();
        }

        Log.i(TAG, "onCreateView: ");

        return mRootView;
    }

    private void initData() {
        //只有样所有订单查询的时候才需要更新数据
        if (mQueryType == CONTRACT_QUERY_TYPE_ALL) {
            // Only the ALL type loads when the view is created; other types load only when
            // queryCooperationRecord is called later or the user pulls.
            queryCooperationRecord(REFRESHING_BOX_LIST, true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        queryCooperationRecord(REFRESHING_BOX_LIST, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        queryCooperationRecord(LOADING_BOX_LIST, false);
    }

    @Override
    public void setQueryType(Context context, int queryType) {
        // Also stores the context, so requests, toasts and the layout manager have one even when
        // this is called before onAttach.
        mContext = context;
        mQueryType = queryType;
    }

    @Override
    public void queryCooperationRecord(int loadType, boolean needProcess) {
        // mLastRefreshTime starts at 0, so the first refresh always runs. Example: a pull-down
        // 1500 ms after the last callback is dropped and its spinner stopped. Pull-up is never
        // throttled.
        boolean needRefresh = (System.currentTimeMillis() - mLastRefreshTime) > 2000;
        if (!needRefresh && loadType == REFRESHING_BOX_LIST) {
            if (mPullRefreshRecyclerView != null)  mPullRefreshRecyclerView.onRefreshComplete();
            return;         //小于2秒钟，不要刷新
        }

        //如果是刷新，从头开始刷新
        int position = 0;
        // Refresh asks from offset 0, while load-more asks from mStartPos; for example, after two
        // full pages of 5 it sends startPos 10.
        if (loadType == REFRESHING_BOX_LIST) {
            position = 0;
        } else if (loadType == LOADING_BOX_LIST) {
            position = mStartPos;
        }

        String strParam = String.format("{\n" +
                "\t\"interface\": \"query_contract\",\n" +
                "\t\"queryType\": %d,\n" +
                "\t\"startPos\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}",
                mQueryType,
                position,
                MAX_COUNT);

        View processView = needProcess ? mProgressView : null;      //需要时才显示进度条

        TaskHttpPost taskHttpPost = new TaskHttpPost(mContext, strParam, null, processView, new PostCallBack() {
            @Override
            public void onSuccess(String returnStr) {
                // Set before the null and error checks, so even a failed request holds back the
                // next refresh for 2 s.
                mLastRefreshTime = System.currentTimeMillis();      //刷新的最后时间
                if (mPullRefreshRecyclerView != null)  mPullRefreshRecyclerView.onRefreshComplete();
                if (mlistData == null) {
                    mlistData = new ArrayList<CooperationBill>();
                }

                // With no context, no toast or string lookup can be made, so the callback stops
                // here.
                if (mContext == null)
                    return;

                //检查一下是否需要将例表显示为空还是有值
                checkViewShowType();

                if (returnStr == null) {        //访问出现异常
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                initEmptyView();            //更新空页面的提示

                JSONObject jbData = null;
                try {
                    jbData = new JSONObject(returnStr);
                    // A nonzero returnCode shows the server's errorMsg and leaves the list and
                    // offset unchanged.
                    if (jbData.getInt("returnCode") != 0) {
                        Toast.makeText(mContext, "查询失败：" + jbData.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        //首先清除一下数据
                        if (loadType == REFRESHING_BOX_LIST) {
                            // Clearing happens only after a successful response, so a failed
                            // refresh keeps the old list on screen.
                            mlistData.clear();
                            mStartPos = 0;
                        }

                        JSONArray jArray = jbData.getJSONArray("list");

                        for (int i = 0; i < jArray.length(); i++) {
                            CooperationBill cb = mGson.fromJson(jArray.get(i).toString(), CooperationBill.class);
                            mlistData.add(cb);
                        }
                        // Advances by the number of items actually returned, not by MAX_COUNT, so
                        // a short last page keeps the offset exact.
                        mStartPos += jArray.length();
                        mTotalCount = jbData.getInt("totalCount");

                        // The adapter shares mlistData, so this notify is enough to show the new
                        // items.
                        if (myAdapter != null)  myAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; items parsed before the error stay in the
                    // list, but mStartPos and mTotalCount are not updated.
                    e.printStackTrace();
                }

                // Checked again after parsing so the empty page matches the updated list.
                checkViewShowType();
            }
        });

        taskHttpPost.execute();
    }

    private void showWarnDlg(CooperationBill cb) {
        if (cb == null) return;

        //只在 ActivitySpecialCooperate 中显示
        if (mContext instanceof ActivitySpecialCooperate) {
            ((ActivitySpecialCooperate)mContext).showConfirmBook(cb);
        }
    }

    //检查一下是否需要显示为空页面
    private void checkViewShowType() {
        // The empty page is shown when the list is null or has no items.
        if (mlistData != null && mlistData.size() > 0)
            hideOrShowEmptyView(true);
        else
            hideOrShowEmptyView(false);
    }

    protected void initEmptyView() {
        if (mQueryType == CONTRACT_QUERY_TYPE_ALL) {
            mtv_no_data.setText(getString(R.string.special_cooperation_no_data));
        } else {
            mtv_no_data.setText(getString(R.string.special_cooperation_no_data));
        }
    }

    protected void hideOrShowEmptyView(boolean isDataExist) {
        if (mrl_empty != null) {
            if (isDataExist)  mrl_empty.setVisibility(View.GONE);           //数据存在，不显示
            else  mrl_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach: ");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen, whatever the request or result code, reloads from the
        // start, subject to the 2 s throttle.
        queryCooperationRecord(REFRESHING_BOX_LIST, true);
    }
}
