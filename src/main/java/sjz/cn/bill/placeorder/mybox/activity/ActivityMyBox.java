/*
 * Lists the user's boxes page by page and shows a row of per-spec totals above the list. initData
 * binds the adapter to mListData and starts the first load. Pull gestures also go through
 * queryData, which throttles to one request per 2 seconds after the last reply and posts
 * query_buy_box_list. On success, dealwithresult replaces mTotalData with the optional buy_list,
 * rebuilds the totals row, and refreshes or appends the box list. initTotalData adds one child
 * view per total and spaces the children with left margins so they spread across the row's inner
 * width. The row is measured after its first layout, and that width is cached.
 */
package sjz.cn.bill.placeorder.mybox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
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
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox.adapter.MyBoxListAdapter;
import sjz.cn.bill.placeorder.mybox.model.BoxSpecsNumberBean;
import sjz.cn.bill.placeorder.mybox.model.MyBoxBean;
import sjz.cn.bill.placeorder.ui.MySpecsNumberView;

public class ActivityMyBox extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    public static final int QUERY_TYPE_REFRESH = 0;             //下拉刷新
    public static final int QUERY_TYPE_LOADMORE = 1;

    PullToRefreshRecyclerView mPtrBoxList;
    RecyclerView mRecyclerView;
    RelativeLayout mRlEmpty;
    View progressView;
    LinearLayout mParentView;

    MyBoxListAdapter myBoxAdapter;
    List<MyBoxBean> mListData;
    /**
     * Created eagerly, so checkViewShowType can read it before any reply. It is replaced wholesale
     * on every successful reply, including load-more.
     */
    List<BoxSpecsNumberBean> mTotalData=new ArrayList<>();
    int MAX_COUNT = 8;
    int mStartPos = 0;
    private long mLastRefreshTime = 0; //上次刷新的时间
    /**
     * Inner width of the totals row, which is the measured width minus the horizontal padding. It
     * is 0 until the first global layout and then cached for later rebuilds.
     */
    private int mParentWidth;
    /**
     * Sum of the children's unconstrained measured widths. It is reset and rebuilt in each
     * initTotalData pass.
     */
    private int mChildsWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_box);
        initView();
        initData();
    }

    private void initView() {
        mPtrBoxList = (PullToRefreshRecyclerView) findViewById(R.id.ptr_list);
        mPtrBoxList.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrBoxList.setOnRefreshListener(this);
        mRecyclerView = mPtrBoxList.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mParentView = (LinearLayout) findViewById(R.id.in_title);
        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        progressView = findViewById(R.id.pg_list);


    }

    private void initData() {
        mListData = new ArrayList<>();
        myBoxAdapter = new MyBoxListAdapter(this, mListData);
        mRecyclerView.setAdapter(myBoxAdapter);
        checkViewShowType();
        // Only the initial load passes progressView; pull-triggered loads use the overload that
        // passes null.
        queryData(QUERY_TYPE_REFRESH,progressView);
    }


    private void queryData(final int queryType, View progressView) {
        //避免下拉刷新过于频繁
        long curTime = System.currentTimeMillis();
        long timeDiff = curTime - mLastRefreshTime;
        // mLastRefreshTime starts at 0, so the first call always passes. A later call within 2000
        // ms of the last reply only stops the pull indicator.
        boolean allowRefresh = timeDiff > 2000;
        if (!allowRefresh) {
            if (mPtrBoxList != null) mPtrBoxList.onRefreshComplete();
            return;
        }

        if (queryType == QUERY_TYPE_REFRESH) {
            mStartPos = 0;
        }

        // Unlike the detail query, this one carries only paging parameters.
        String param = new RequestBody()
                .addParams("interface", "query_buy_box_list")
                .addParams("startPos", mStartPos)
                .addParams("maxCount", MAX_COUNT)
                .getDataString();

        TaskHttpPost task = new TaskHttpPost(this, param, null, progressView, new PostCallBack() {
            @Override
            public void onSuccess(String result) {

                dealwithresult(result, queryType);
            }
        });
        task.execute();

    }

    private void queryData(final int queryType) {
        queryData(queryType, null);
    }


    private void dealwithresult(String result, int queryType) {
        // Stamped before checking the reply, so failed replies also start the throttle window.
        mLastRefreshTime = System.currentTimeMillis();
        if (mPtrBoxList != null) mPtrBoxList.onRefreshComplete();
        if (mListData == null) mListData = new ArrayList<>();
        checkViewShowType();
        // A null or empty reply shows a network error and leaves both lists unchanged.
        if (result == null || result.equals("")) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            if (object.has("returnCode") && object.getInt("returnCode") == 0) {
                List<MyBoxBean> resultListItems = new ArrayList<>();
                JSONArray listArray = object.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    MyBoxBean bean = new Gson().fromJson(
                            listArray.get(i).toString(),
                            MyBoxBean.class);
                    resultListItems.add(bean);
                }
                List<BoxSpecsNumberBean>  resultListTotals = new ArrayList<>();
                // buy_list is optional. When it is absent, the totals become empty and
                // checkViewShowType hides the row.
                if(object.has("buy_list")) {
                    JSONArray totalArray = object.getJSONArray("buy_list");
                    for (int i = 0; i < totalArray.length(); i++) {
                        BoxSpecsNumberBean bean = new Gson().fromJson(
                                totalArray.get(i).toString(),
                                BoxSpecsNumberBean.class);
                        resultListTotals.add(bean);

                    }
                }

                // Totals are cleared and refilled on every successful reply, so the row reflects
                // the latest response even on load-more.
                mTotalData.clear();
                mTotalData.addAll(resultListTotals);
                initTotalData();

                if (queryType == QUERY_TYPE_REFRESH) {
                    mListData.clear();
                    mListData.addAll(resultListItems);
                } else {
                    mListData.addAll(resultListItems);
                }

                // Offset advances by the number of boxes received, for example from 8 to 16 after
                // a full second page.
                mStartPos = mStartPos + resultListItems.size();
                myBoxAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
            }
            checkViewShowType();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty layout and the totals row are toggled independently, so the totals can show above
     * an empty list.
     */
    private void checkViewShowType() {

        /*
          * 检查显示类型，1.列表显示，2.空列表显示
         */
        if (mListData != null && mListData.size() > 0) {
            mRlEmpty.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }
        if (mTotalData != null && mTotalData.size() > 0) {
            mParentView.setVisibility(View.VISIBLE);
        } else {
            mParentView.setVisibility(View.GONE);
        }

    }

    private void initTotalData(){
        // Old children are removed and the width sum is reset so a rebuild counts only the new
        // children.
        mParentView.removeAllViews();
        mChildsWidth=0;


        for (int i = 0; i < mTotalData.size(); i++) {
            generateView(mParentView, mTotalData.get(i));
        }
        // Before the first layout the width is 0, so spacing waits for a global layout. The
        // listener removes itself so it runs once, and later rebuilds use the cached width at
        // once.
        if(mParentWidth==0){
            ViewTreeObserver vto = mParentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (vto.isAlive()) {
                        vto.removeGlobalOnLayoutListener(this);
                    }
                    mParentWidth=mParentView.getMeasuredWidth()-mParentView.getPaddingLeft()-mParentView.getPaddingRight();
                    setLayout(mParentView, mParentWidth, mChildsWidth);
                }
            });
        }else{
            setLayout(mParentView, mParentWidth, mChildsWidth);
        }


    }

    private void generateView (LinearLayout parent, BoxSpecsNumberBean bean) {
        MySpecsNumberView numberView = new MySpecsNumberView(this, bean);
        View childView = numberView.getView();
        // measure(0, 0) passes UNSPECIFIED specs, giving each child its natural width for the sum.
        childView.measure(0, 0);
        mChildsWidth+=childView.getMeasuredWidth();
        parent.addView(childView);
    }

    private void setLayout(LinearLayout parent, int w, int childW) {
        if (parent.getChildCount() > 1) {
            // The leftover width is split evenly into the gaps between children, with the first
            // child left unchanged. For example, w 1000, childW 700 and 4 children give a gap of
            // (1000 - 700) / 3 = 100; integer division drops any remainder. With one child or
            // none, no margins are set.
            int mItemWidth = (w - childW) / (parent.getChildCount() -1 );
            for (int i = 1; i < parent.getChildCount(); i++) {
                View v = parent.getChildAt(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                layoutParams.leftMargin = mItemWidth;
                v.setLayoutParams(layoutParams);
            }
        }
    }


    /*-----------------------------------以下是控件的点击事件------------------------------------*/

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from offset 0 without the progress view.
        queryData(QUERY_TYPE_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the next page from mStartPos.
        queryData(QUERY_TYPE_LOADMORE);
    }

}
