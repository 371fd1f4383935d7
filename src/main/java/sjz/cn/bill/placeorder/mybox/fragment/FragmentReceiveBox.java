/*
 * Shows a paged list of received boxes on a FragmentViewPager page, with a row of per-spec totals
 * above it. initData and queryData both go through query_box_list, which throttles requests and
 * posts query_receive_box_list with mStartPos and MAX_COUNT. dealwithresult parses the reply,
 * refills mTotalData from receive_list, rebuilds the totals row via initTotalData, generateView
 * and setLayout, and replaces or appends mListData. mParentView comes from addViewInReservePlace
 * and myBoxAdapter from setModeAndAdapter, so both must run before a reply is handled.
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
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox.adapter.ReceiveBoxListAdapter;
import sjz.cn.bill.placeorder.mybox.model.BoxSpecsNumberBean;
import sjz.cn.bill.placeorder.mybox.model.ReceiveBoxBean;
import sjz.cn.bill.placeorder.ui.MySpecsNumberView;

public class FragmentReceiveBox extends FragmentViewPager
{
    /**
     * Rows of the paged list. The adapter keeps this same list, so it is changed only in place.
     */
    List<ReceiveBoxBean> mListData = new ArrayList<>();
    /**
     * Per-spec totals from receive_list, replaced on every successful reply.
     */
    List<BoxSpecsNumberBean> mTotalData = new ArrayList<>();
    LinearLayout mParentView;
    /**
     * Cached inner width of mParentView, excluding padding. 0 means it has not been measured yet.
     */
    private int mParentWidth;
    /**
     * Sum of the natural widths of the current totals views, restarted at 0 on each rebuild.
     */
    private int mChildsWidth;

    ReceiveBoxListAdapter myBoxAdapter;

    /**
     * Page size, sent as maxCount.
     */
    int MAX_COUNT = 8;
    /**
     * Offset sent as startPos. It is reset for queryType 0 and grows by the rows received, so two
     * full pages of 8 leave it at 16.
     */
    int mStartPos = 0;
    /**
     * Time of the last handled reply in ms. 0 lets the first query through.
     */
    private long mLastRefreshTime = 0;

    @Override
    protected void addViewInReservePlace() {
        super.addViewInReservePlace();

        // The horizontal host row whose children setLayout spaces evenly.
        mParentView = new LinearLayout(mContext);
        mParentView.setBackgroundResource(R.drawable.bg_with_shadow_type_2_4_6);
        mParentView.setPadding(Utils.dip2px(28.0F), Utils.dip2px(24.0F), Utils.dip2px(28.0F), Utils.dip2px(29.0F));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(10.0F);
        params.leftMargin = Utils.dip2px(8.0F);
        params.rightMargin = Utils.dip2px(8.0F);
        mFlReservePlace.addView(mParentView, params);
    }

    @Override
    public void queryData(final int queryType, boolean isShowProgress) {
        query_box_list(queryType, isShowProgress);
    }

    private void query_box_list(final int queryType, boolean isShowProgress){
        // A query less than 2000 ms after the last reply is dropped, and the spinner is closed so
        // it does not stay open.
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

        // For any queryType other than 0, the current offset continues after the loaded rows.
        String postData = new RequestBody()
                .addParams("interface", "query_receive_box_list")
                .addParams("startPos", mStartPos)
                .addParams("maxCount", MAX_COUNT)
                .getDataString();
        View progressView = null;
        // The progress view is used only when asked for.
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
        // Stamped on every reply, including failures, so each reply restarts the 2-second window.
        mLastRefreshTime = System.currentTimeMillis();
        if(mPullRefreshRecyclerView != null){
            mPullRefreshRecyclerView.onRefreshComplete();
        }
        if(mListData == null){
            mListData = new ArrayList<>();
        }

        // Syncs the empty view and totals frame first, so they stay correct if parsing fails.
        checkViewShowType();

        if (result!=null && !result.equals("")){//请求成功
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws when returnCode is missing. The catch then skips the second view
                // check.
                int returnCode = jsonObject.getInt("returnCode");
                if(returnCode == 0){
                    List<ReceiveBoxBean> tempList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ReceiveBoxBean info = gson.fromJson(jsonArray.get(i).toString(), ReceiveBoxBean.class);
                        tempList.add(info);
                    }

                    //这是领取的盲盒
                    List<BoxSpecsNumberBean> tempBuyBoxList = new ArrayList<>();
                    // receive_list is optional. Without it the totals are emptied and the frame is
                    // hidden.
                    if(jsonObject.has("receive_list")){
                        JSONArray buyList = jsonObject.getJSONArray("receive_list");
                        for (int i = 0; i < buyList.length(); i++) {
                            BoxSpecsNumberBean bean = gson.fromJson(buyList.get(i).toString(), BoxSpecsNumberBean.class);
                            tempBuyBoxList.add(bean);
                        }
                    }
                    mTotalData.clear();
                    mTotalData.addAll(tempBuyBoxList);
                    // mTotalData must be refilled before this call, since the rebuild reads it.
                    initTotalData();

                    // queryType 0 replaces the rows; any other value appends them.
                    if (queryType == 0){
                        mListData.clear();
                        mListData.addAll(tempList);
                    }else {
                        mListData.addAll(tempList);
                    }
                    mStartPos += tempList.size();
                    myBoxAdapter.notifyDataSetChanged();
                }else if(returnCode != 1004){
                    MyToast.showToast(mContext, "请求失败", 0);
                }

                // Reflects the parsed data. It is not reached after a JSONException.
                checkViewShowType();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void checkViewShowType(){
        // The empty view shows with no rows, and the totals frame shows only with at least one
        // total.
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
        // Clears old views and the width sum so repeated replies rebuild from scratch.
        mParentView.removeAllViews();
        mChildsWidth = 0;
        for (int i = 0; i < mTotalData.size(); i++) {
            generateView(mParentView, mTotalData.get(i));
        }
        // The first time through, a one-shot layout listener waits for a real width before spacing
        // the children. Later calls use the cached width at once.
        if(mParentWidth == 0){
            final ViewTreeObserver vto = mParentView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
                @Override
                public void onGlobalLayout() {
                    // Removed after its first call. A non-positive width caches nothing, so the
                    // next rebuild installs a new listener.
                    if (vto.isAlive()) {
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
        // An unspecified spec of size 0 on both axes gives the view's natural width before it is
        // attached.
        view.measure(0, 0);
        mChildsWidth += view.getMeasuredWidth();
        parentView.addView(view);
    }


    /**
     * Gap = (inner width − children width) / (count − 1), applied as the left margin of every
     * child but the first. An inner width of 900 with three children totalling 600 gives 300/2 =
     * 150, and integer division drops any remainder. Fewer than two children returns early, and
     * children wider than the row give a negative gap.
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
        // The first load starts at offset 0 and shows the progress view.
        query_box_list(0, true);
    }

    @Override
    public void setModeAndAdapter(PullToRefreshRecyclerView mPullRefreshRecyclerView, RecyclerView mRecyclerView) {
        // Mode BOTH enables pull-down and pull-up. The adapter goes on the inherited mRecyclerView
        // field, not the parameter of the same name.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        myBoxAdapter = new ReceiveBoxListAdapter(mContext, mListData);
        this.mRecyclerView.setAdapter(myBoxAdapter);
    }
}
