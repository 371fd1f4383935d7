/*
 * Provides a base list screen that finds its views by id, binds the rest through ButterKnife and
 * routes every list request through query_list to the subclass's queryLoader. Pull-down, pull-up
 * and the retry callback of the result view all call query_list with query type 0 for refresh or 1
 * for load more. A refresh clears startPos before loading, and is dropped while fewer than 1000 ms
 * have passed since mLastRefreshTime. Subclasses attach their adapter in setData and may load data
 * in initData.
 */
package sjz.cn.bill.placeorder.activity_vp;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.LoadingResultView;

public abstract class ActivityBaseList extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    //title
    protected TextView mtvTitle;
    //右侧按钮
    protected TextView mtvRight;
    //根布局
    protected RelativeLayout mvRoot;
    //预留位置
    protected FrameLayout mFlReservePlace;
    //加载界面
    protected View mvPg;
    //动态界面
    protected LoadingResultView mvResult;

    protected PullToRefreshRecyclerView mptr;
    protected RecyclerView mrcv;

    /**
     * startPos is set to 0 here on every refresh that gets through.
     */
    protected int startPos = 0;
    protected int maxCount = 20;
    protected long mLastRefreshTime = 0; // 防止重复刷新，短时间内允许刷新1次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        // Binding runs after setContentView, since the binder looks the fields up in the content
        // view just set.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        mvResult = (LoadingResultView) findViewById(R.id.lrv_result);
        mvResult.setResult(1);
        mvResult.setCallBack(new LoadingResultView.CallBack() {
            @Override
            public void onCallBack() {
                query_list(0,true);
            }
        });

        mptr = (PullToRefreshRecyclerView)findViewById(R.id.ptr_list);
        mptr.setMode(PullToRefreshBase.Mode.BOTH);
        mptr.setOnRefreshListener(this);
        mrcv = mptr.getRefreshableView();
        mrcv.setLayoutManager(new LinearLayoutManager(mBaseContext));
        // setData runs after the layout manager is set, so a subclass can attach its adapter at
        // this point.
        setData();
    }

    protected abstract void setData();

    public void onBack(View view) {
        finish();
    }

    public void OnClickRight(View view) {

    }

    protected void initData() {

    }

    /**
     * The arguments come in the reverse order of query_list: the show flag first, then the query
     * type.
     */
    protected abstract void queryLoader(boolean show, int queryType); // 0 刷新  1 加载更多

    protected void query_list(int queryType, boolean isShowLoading){
        // 防止重复刷新，短时间内允许刷新1次
        boolean isRepeat = System.currentTimeMillis() - mLastRefreshTime > 1000;
        if (!isRepeat && queryType == FragmentViewPager.QUERY_TYPE_REFRESH){
            if (mptr != null){
                // The pull animation is ended even for a dropped refresh, so the list does not
                // stay in its refreshing state.
                mptr.onRefreshComplete();
            }
            return;
        }

        if (queryType == FragmentViewPager.QUERY_TYPE_REFRESH){
            startPos = 0;
        }
        queryLoader(isShowLoading, queryType);
    }

    //刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        query_list(0,false);
    }

    //加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        query_list(1,false);
    }
}
