/*
 * Shows one box's summary header above a paged list of its profit records. initData reads the
 * MyBoxBean passed as the "data" intent extra, fills the header, binds the adapter to mListData
 * and starts the first load. Pull-down and pull-up both go through queryData, which throttles
 * requests, posts query_buy_box_detail with labelId, startPos and maxCount, and hands the reply to
 * dealwithresult. dealwithresult merges the parsed records into mListData and may add a type-2
 * header row or a type-1 tail row. It then advances mStartPos and updates the empty view.
 */
package sjz.cn.bill.placeorder.mybox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox.adapter.BoxProfitListAdapter;
import sjz.cn.bill.placeorder.mybox.model.BoxProfitItemBean;
import sjz.cn.bill.placeorder.mybox.model.MyBoxBean;

public class ActivityBoxProfit extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    /**
     * The query type decides whether mStartPos is reset and whether mListData is replaced or
     * appended to.
     */
    public static final int QUERY_TYPE_REFRESH = 0;             //下拉刷新
    public static final int QUERY_TYPE_LOADMORE = 1;


    PullToRefreshRecyclerView mPtrItemList;
    RecyclerView mRecyclerView;
    LinearLayout mLlTitile;
    RelativeLayout mRlEmpty;
    TextView tvBoxCode;
    TextView tvTime;
    TextView tvBoxType;
    TextView tvBoxIncome;
    TextView tvBoxUsedCountAndMax;
    TextView tvBoxStatus;
    View progressView;

    BoxProfitListAdapter myBoxAdapter;
    List<BoxProfitItemBean> mListData;

    /**
     * MAX_COUNT is the page size sent as maxCount. mStartPos is the server offset of the next page
     * and grows only by the number of records received.
     */
    int MAX_COUNT = 8;
    int mStartPos = 0;
    /**
     * This is set when a reply is handled, not when a request is sent, so the 2-second throttle
     * counts from the last reply.
     */
    private long mLastRefreshTime = 0; //上次刷新的时间
    MyBoxBean myBoxBean=new MyBoxBean();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_profit_list);
        initView();
        initData();
    }


    private void initView() {
        mPtrItemList = (PullToRefreshRecyclerView) findViewById(R.id.ptr_list);
        mPtrItemList.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrItemList.setOnRefreshListener(this);
        mRecyclerView = mPtrItemList.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLlTitile=findViewById(R.id.inlcude_title);
        mRlEmpty=findViewById(R.id.rl_empty);
        tvBoxCode=findViewById(R.id.tv_boxcode);
        tvTime=findViewById(R.id.tv_time);
        tvBoxType=findViewById(R.id.tv_boxtype);
        tvBoxIncome=findViewById(R.id.tv_box_income);
        tvBoxUsedCountAndMax=findViewById(R.id.tv_box_used_count_max);
        tvBoxStatus=findViewById(R.id.tv_boxstatus);
        progressView=findViewById(R.id.pg_list);
    }

    private void initData() {
        // If the extra is absent, the bean becomes null and nothing below runs, so no adapter is
        // set and no query is made.
        myBoxBean=(MyBoxBean)getIntent().getSerializableExtra("data");
        if(myBoxBean!=null){
            mLlTitile.setVisibility(View.VISIBLE);
            tvBoxCode.setText(myBoxBean.lastZipCode);
            tvTime.setText(myBoxBean.getTimeString());
            tvBoxType.setText(myBoxBean.specsType);
            tvBoxStatus.setText(myBoxBean.getCurrentStatusDescribe());
            // Shows usage as used over limit, for example usedCount 3 and maxUsedCount 10 give
            // "3/10".
            tvBoxUsedCountAndMax.setText(myBoxBean.usedCount+"/"+myBoxBean.maxUsedCount);
            tvBoxIncome.setText("￥"+Utils.changeF2Y(myBoxBean.profit));
            mListData = new ArrayList<>();
            myBoxAdapter = new BoxProfitListAdapter(this, mListData);
            mRecyclerView.setAdapter(myBoxAdapter);
            // Called before the first query so the empty layout matches the still-empty list, or
            // stays hidden when currentStatus is 0.
            checkViewShowType();
            // Only this initial load passes progressView; pull-triggered loads use the
            // one-argument overload, which passes null.
            queryData(QUERY_TYPE_REFRESH,progressView);

        }

    }


    private void queryData(final int label) {
        queryData(label, null);
    }


    /**
     * 查询数据
     *
     * @param queryType
     */
    private void queryData(final int queryType, View progressView) {
        //避免下拉刷新过于频繁
        long curTime = System.currentTimeMillis();
        long timeDiff = curTime - mLastRefreshTime;
        // mLastRefreshTime starts at 0, so the first call always passes. A pull 1500 ms after the
        // last reply is dropped, and only onRefreshComplete is called so the pull indicator stops.
        boolean allowRefresh = timeDiff > 2000;
        if (!allowRefresh) {
            if (mPtrItemList != null) mPtrItemList.onRefreshComplete();
            return;
        }

        if (queryType == QUERY_TYPE_REFRESH) {
            // A refresh restarts paging at offset 0, while load-more keeps the current offset.
            mStartPos = 0;
        }

        String param = new RequestBody()
                .addParams("interface", "query_buy_box_detail")
                .addParams("labelId", myBoxBean.labelId)
                .addParams("startPos", mStartPos)
                .addParams("maxCount", MAX_COUNT)
                .getDataString();

        // The callback captures queryType so the reply is merged the way the request was made.
        TaskHttpPost task = new TaskHttpPost(this, param, null, progressView, new PostCallBack() {
            @Override
            public void onSuccess(String result) {

                dealwithresult(result, queryType);
            }
        });
        task.execute();

    }


    private void dealwithresult(String result, int queryType) {
        // The timestamp is set before any check, so empty, failed or unparsable replies also start
        // the 2-second window.
        mLastRefreshTime = System.currentTimeMillis();
        if (mPtrItemList != null) mPtrItemList.onRefreshComplete();
        if (mListData == null) mListData = new ArrayList<>();
        checkViewShowType();
        // A null or empty reply is treated as a network error and leaves the list unchanged.
        if (result == null || result.equals("")) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            // Only returnCode 0 counts as success. A missing "list" key throws JSONException,
            // which is caught below.
            if (object.has("returnCode") && object.getInt("returnCode") == 0) {
                List<BoxProfitItemBean> listItems = new ArrayList<>();
                JSONArray listArray = object.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    BoxProfitItemBean bean = new Gson().fromJson(
                            listArray.get(i).toString(),
                            BoxProfitItemBean.class);
                    listItems.add(bean);
                }

                if (queryType == QUERY_TYPE_REFRESH) {
                    mListData.clear();
                    // On refresh, a box at its usage limit gets a leading type-2 row carrying
                    // maxUsedCount and the time of the first record in this page, if there is one.
                    if(myBoxBean.isMaxUsed()){
                        String date="";
                        if(listItems.size()>0){
                            date=listItems.get(0).getTime();
                        }
                        BoxProfitItemBean labelBean = new BoxProfitItemBean(date, myBoxBean.maxUsedCount, 2);
                        mListData.add(labelBean);
                    }
                    mListData.addAll(listItems);
                } else {
                    mListData.addAll(listItems);
                }

                // Header and tail rows are left out of this count, so the offset stays aligned
                // with the server's record numbering.
                mStartPos = mStartPos + listItems.size();
                // A type-1 tail row with the buy time is added once every record is shown. That is
                // when the size equals usedCount for a box not at its limit, or, for a maxed box,
                // maxUsedCount + 1 because the header row is counted. For example, maxUsedCount 5
                // means 1 header + 5 records = 6.
                if ((!myBoxBean.isMaxUsed()&&mListData.size() == myBoxBean.usedCount)||(myBoxBean.isMaxUsed()&&mListData.size()==myBoxBean.maxUsedCount+1&&mListData.size()>0)) {
                    // Once the tail is added the size is one above the target. For example, with
                    // usedCount 4, a later empty load-more leaves size 5, which is not 4, so no
                    // second tail row is added.
                    BoxProfitItemBean tailBean = new BoxProfitItemBean(myBoxBean.buyTime, myBoxBean.maxUsedCount, 1);
                    mListData.add(tailBean);
                }


                myBoxAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
            }
            // Runs again after the data change; a failed returnCode leaves the list as it was.
            checkViewShowType();


        } catch (JSONException e) {
            // Parse errors are only logged, and the pull indicator was already completed above.
            e.printStackTrace();
        }
    }



    /**
     * When currentStatus is 0 the empty layout stays hidden whatever the list holds. Otherwise it
     * shows only when mListData is null or empty.
     */
    private void checkViewShowType() {

        /*
          * 检查显示类型，1.列表显示，2.空列表显示
         */
        if(myBoxBean.currentStatus==0){
            mRlEmpty.setVisibility(View.GONE);
        }else{
            if (mListData != null && mListData.size() > 0) {
                mRlEmpty.setVisibility(View.GONE);
            } else {
                mRlEmpty.setVisibility(View.VISIBLE);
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
        // Pull-up appends the next page from mStartPos.
        queryData(QUERY_TYPE_LOADMORE);
    }

}
