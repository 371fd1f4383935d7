/*
 * Shows a paged list of purchased boxes on a FragmentViewPager page, with a row of per-spec totals
 * above the list. initData and queryData both go through query_box_list, which throttles requests
 * and posts query_buy_box_list with mStartPos and MAX_COUNT. The response goes to dealwithresult,
 * which refills mTotalData, rebuilds the totals row through initTotalData, generateView and
 * setLayout, and then replaces or appends mListData. addViewInReservePlace must run before any
 * response is handled, because it creates mParentView. setModeAndAdapter must also run first,
 * because it creates myBoxAdapter.
 */
package sjz.cn.bill.placeorder.mybox.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox.adapter.MyBoxListAdapter;
import sjz.cn.bill.placeorder.mybox.model.BoxSpecsNumberBean;
import sjz.cn.bill.placeorder.mybox.model.MyBoxBean;
import sjz.cn.bill.placeorder.ui.MySpecsNumberView;

public class FragmentBuyBox extends FragmentViewPager
{
    /**
     * Rows of the paged list. The adapter made in setModeAndAdapter holds this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    List<MyBoxBean> mListData = new ArrayList<>();
    /**
     * Per-spec totals from the response's buy_list. Each successful response replaces them
     * wholesale, whether it is the first page or a later one.
     */
    List<BoxSpecsNumberBean> mTotalData = new ArrayList<>();
    LinearLayout mParentView;
    /**
     * Inner width of mParentView, which is its measured width minus left and right padding. It is
     * cached after the first positive measurement, and 0 means not yet measured.
     */
    private int mParentWidth;
    /**
     * Sum of the natural widths of the current totals views. initTotalData rebuilds it from 0.
     */
    private int mChildsWidth;

    MyBoxListAdapter myBoxAdapter;

    /**
     * Page size, sent as maxCount.
     */
    int MAX_COUNT = 8;
    /**
     * Offset sent as startPos. It is reset to 0 for queryType 0 and grows by the rows each
     * successful response returns, so two full pages leave it at 16.
     */
    int mStartPos = 0;
    /**
     * Time of the last handled response in ms. The starting value of 0 lets the first query
     * through.
     */
    private long mLastRefreshTime = 0;

    @Override
    protected void addViewInReservePlace() {
        super.addViewInReservePlace();

        // Host row for the totals views. LinearLayout defaults to horizontal, so the left margins
        // set in setLayout space the views across the row.
        mParentView = new LinearLayout(mContext);
        mParentView.setBackgroundResource(R.drawable.bg_with_shadow_type_2_4_6);
        mParentView.setPadding(Utils.dip2px(28.0F), Utils.dip2px(24.0F), Utils.dip2px(28.0F), Utils.dip2px(29.0F));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(10.0F);
        params.leftMargin = Utils.dip2px(8.0F);
        params.rightMargin = Utils.dip2px(8.0F);
        // Added to the base class's reserved frame, whose visibility checkViewShowType toggles.
        mFlReservePlace.addView(mParentView, params);
    }

    @Override
    public void queryData(final int queryType, boolean isShowProgress) {
        query_box_list(queryType, isShowProgress);
    }

    private void query_box_list(final int queryType, boolean isShowProgress){
        // A query less than 2000 ms after the last response (for example 1500 ms) is dropped. The
        // pull spinner is still closed so it does not stay open.
        boolean canRefresh = System.currentTimeMillis()-mLastRefreshTime>2*1000;
        if (!canRefresh){
            if(mPullRefreshRecyclerView != null){
                mPullRefreshRecyclerView.onRefreshComplete();
            }
            return;
        }
        //重头开始
        if (queryType == 0){
            mStartPos = 0;
        }

        // For any queryType other than 0, the current mStartPos is kept, so the page continues
        // after the rows already loaded.
        String postData = new RequestBody()
                .addParams("interface", "query_buy_box_list")
                .addParams("startPos", mStartPos)
                .addParams("maxCount", MAX_COUNT)
                .getDataString();
        View progressView = null;
        // The progress view is passed only when asked for; otherwise null is passed.
        if (isShowProgress){
            progressView = mProgressView;
        }
        new TaskHttpPost(mContext, postData, null, progressView, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                dealwithresult(result, queryType);

            }
        }).execute();
    }

    private void dealwithresult(String result, int queryType){
        // Stamped when any reply arrives, even a failed one, so every reply starts a new 2-second
        // window.
        mLastRefreshTime = System.currentTimeMillis();
        if(mPullRefreshRecyclerView != null){
            mPullRefreshRecyclerView.onRefreshComplete();
        }
        if(mListData == null){
            mListData = new ArrayList<>();
        }

        // Runs before parsing so the empty view and totals frame match the current data even if
        // the request or the parsing fails.
        checkViewShowType();

        if (result!=null && !result.equals("")){//请求成功
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing returnCode is handled like a nonzero code and shows the failure toast.
                if(jsonObject.has("returnCode") && jsonObject.getInt("returnCode") == 0){
                    List<MyBoxBean> tempList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyBoxBean info = gson.fromJson(jsonArray.get(i).toString(), MyBoxBean.class);
                        tempList.add(info);
                    }

                    //这是购买的盲盒
                    List<BoxSpecsNumberBean> tempBuyBoxList = new ArrayList<>();
                    // buy_list is optional. When it is absent the totals list is emptied, and the
                    // later check hides the frame.
                    if(jsonObject.has("buy_list")){
                        JSONArray buyList = jsonObject.getJSONArray("buy_list");
                        for (int i = 0; i < buyList.length(); i++) {
                            BoxSpecsNumberBean bean = gson.fromJson(buyList.get(i).toString(), BoxSpecsNumberBean.class);
                            tempBuyBoxList.add(bean);
                        }
                    }
                    mTotalData.clear();
                    mTotalData.addAll(tempBuyBoxList);
                    // mTotalData must be filled before this call because initTotalData reads it.
                    initTotalData();

                    // queryType 0 replaces the rows; any other value appends the page.
                    if (queryType == 0){
                        mListData.clear();
                        mListData.addAll(tempList);
                    }else {
                        mListData.addAll(tempList);
                    }
                    // Grows by the rows received, so an empty page leaves the offset unchanged.
                    mStartPos += tempList.size();
                    myBoxAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                }

                // Reflects the newly parsed data. It is skipped when JSON parsing throws.
                checkViewShowType();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void checkViewShowType(){
        // The empty view shows when there are no rows. The totals frame shows only when there is
        // at least one total.
        if (mListData != null && mListData.size()>0){
            mRlEmpty.setVisibility(View.GONE);
        }else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }

        if (mTotalData != null && mTotalData.size()>0){
            mFlReservePlace.setVisibility(View.VISIBLE);
        }else {
            mFlReservePlace.setVisibility(View.GONE);
        }
    }

    private void initTotalData() {
        // Views and the width sum start over so repeated responses do not stack old totals.
        mParentView.removeAllViews();
        mChildsWidth = 0;
        for (int i = 0; i < mTotalData.size(); i++) {
            generateView(mParentView, mTotalData.get(i));
        }
        // The width is unknown until the row has been laid out once. A global layout listener
        // measures it and then spaces the children, and later calls reuse the cached width.
        if(mParentWidth == 0){
            final ViewTreeObserver vto = mParentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    if (vto.isAlive()) {
                        // The listener removes itself on its first call. If the measured width is
                        // not positive, nothing is cached and no spacing is applied, so the next
                        // initTotalData installs a new listener.
                        vto.removeGlobalOnLayoutListener(this);
                    }
                    int width = mParentView.getMeasuredWidth()- mParentView.getPaddingLeft()-mParentView.getPaddingRight();
                    if (width > 0) {
                        mParentWidth = width;
                        setLayout(mParentView, mParentWidth, mChildsWidth);
                    }
                }
            });
        }else {
            setLayout(mParentView, mParentWidth, mChildsWidth);
        }
    }


    private void generateView(LinearLayout parentView, BoxSpecsNumberBean bean){
        View view = new MySpecsNumberView(mContext, bean).getView();
        // measure(0, 0) passes an unspecified spec of size 0 on both axes, which yields the view's
        // natural width before it is attached.
        view.measure(0, 0);
        mChildsWidth += view.getMeasuredWidth();
        parentView.addView(view);
    }


    /**
     * Splits the leftover width into count-1 equal gaps, each set as the left margin of every
     * child except the first. For an inner width of 1000 and four children totalling 700, m =
     * 300/3 = 100. Integer division drops the remainder, so 301/2 gives 150. Fewer than two
     * children returns early, which also avoids dividing by zero, and children wider than the row
     * give a negative gap.
     */
    private void setLayout(LinearLayout tagFlowLayout,int containMaxWidth, int childsWidth) {
        int count = tagFlowLayout.getChildCount();
        if (count<=1){
            return;
        }
        // 计算每个子view的排列间隔
        // 计算思路，如有两个子view，左右边距是0，那么父view宽度等于两个子View宽度相加和后，再相除
        // 设置子view间的x, nums个子view，就应该是nums-1个边距，即nums-1个边距等分(父view宽度-子view总宽度)
        int m = (containMaxWidth - childsWidth) / (count-1);
        for (int i = 1; i < tagFlowLayout.getChildCount(); i++) { // 左边 x增加间隔
            View childView = tagFlowLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            layoutParams.leftMargin = m;
            childView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void initData() {
        // The first load starts from offset 0 and shows the progress view.
        query_box_list(0, true);
    }

    @Override
    public void setModeAndAdapter(PullToRefreshRecyclerView mPullRefreshRecyclerView, RecyclerView mRecyclerView) {
        // Mode BOTH allows both pull-down and pull-up. The adapter is set on the inherited
        // mRecyclerView field, not on the parameter of the same name.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        myBoxAdapter = new MyBoxListAdapter(mContext, mListData);
        this.mRecyclerView.setAdapter(myBoxAdapter);
    }
}
