/*
 * Lists the user's share-reward payment records in a pull-to-refresh list and shows the total
 * invited amount above it. Both come from ShareMoneyLoader. query_list with type 0 reloads from
 * the start, and type 1 appends the next page of up to 20 records at startPos. queryAmount fills
 * the sum text. The list, adapter and startPos are shared by the callbacks, and an empty list
 * shows the result view, whose retry callback reloads.
 */
package sjz.cn.bill.placeorder.shareaward;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mywallet.adapter.ShareMoneyAdapter;
import sjz.cn.bill.placeorder.mywallet.model.DealDetailBean;
import sjz.cn.bill.placeorder.mywallet.model.ShareMoneyBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.ui.LoadingResultView;

public class ActivityShareRecord extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2{


    LoadingResultView mvResult;
    PullToRefreshRecyclerView mptr;
    RecyclerView mrcv;
    ShareMoneyAdapter mAdapter;
    @BindView(R.id.v_pg)
    View mvPg;

    @BindView(R.id.tv_sum_price)
    TextView mtvSum;

    ShareMoneyLoader mLoader;

    /**
     * Backing list handed to the adapter; it is cleared or extended in place, never replaced, so
     * the adapter always sees the current data.
     */
    List<DealDetailBean> mList = new ArrayList<DealDetailBean>();

    /**
     * Offset of the next page; reset to 0 on reloads and set to the list size after each
     * successful load.
     */
    int startPos = 0;
    int maxCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_record_list);
        // Binding must come before initData, because the loader is given the bound mvPg as its
        // progress view.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView(){
        mvResult = findViewById(R.id.lrv_result);
        mvResult.setResult(1);
        mvResult.setCallBack(new LoadingResultView.CallBack() {

            @Override
            public void onCallBack() {
                query_list(0,true);
            }
        });

        mptr =  findViewById(R.id.ptr_list);
        // BOTH enables pull-down to reload and pull-up to load more; they arrive at
        // onPullDownToRefresh and onPullUpToRefresh.
        mptr.setMode(PullToRefreshBase.Mode.BOTH);
        mptr.setOnRefreshListener(this);

        mAdapter = new ShareMoneyAdapter(mBaseContext,mList);
        mrcv = mptr.getRefreshableView();
        mrcv.setLayoutManager(new LinearLayoutManager(mBaseContext));
        mrcv.setAdapter(mAdapter);

    }

    private void initData(){
        mLoader = new ShareMoneyLoader(mBaseContext,mvPg);
        query_list(0,true);
        queryAmount();
    }

    public void onBack(View view) {
        this.finish();
    }
    /**
     * 查赠送金额
     */
    private void queryAmount() {
        // A failure only shows a toast; the sum text keeps its previous value.
        mLoader.queryAmount(true,new BaseHttpLoader.CallBack<ShareMoneyBean>() {

            @Override
            public void onSuccess(ShareMoneyBean bean) {
                mtvSum.setText(String.format("总金额(元)：%s",Utils.formatMoney(bean.totalAmount)));
            }

            @Override
            public void onFailed(ShareMoneyBean bean) {
                MyToast.showToast(mBaseContext,"请求失败");
            }
        });
    }

    long mLastRefreshTime = 0;//上次刷新的时间
    /**
     * 查询支付记录
     */
    private void query_list(final int queryType, boolean isNeedLoading){
        // Reloads are throttled: a type-0 request within 1000 ms of the last finished request is
        // dropped, and only the pull animation is stopped. Load-more requests always go through.
        // For example, a pull-down 600 ms after the previous finish does nothing.
        if((System.currentTimeMillis() - mLastRefreshTime > 1000) || queryType != 0 ) {

            if(queryType==0) {
                startPos = 0;
            }
            mLoader.queryList(startPos, maxCount, isNeedLoading, new BaseHttpLoader.CallBack2<ShareMoneyListBean>() {

                @Override
                public void onSuccess(ShareMoneyListBean bean) {
                    if(queryType==0){
                        mList.clear();
                    }
                    mList.addAll(bean.list);
                    // The next page starts after everything held; for example, a reload of 20 then
                    // a load-more of 20 gives startPos 20, then 40.
                    startPos = mList.size();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailed(ShareMoneyListBean bean) {
                    // Return code 1004 is handled as an empty result: on a reload the list is
                    // cleared and paging is reset, and no toast is shown.
                    if(bean.returnCode == 1004){
                        if(queryType==0){
                            mList.clear();
                            startPos = 0;
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
                        MyToast.showToast(mBaseContext,"请求失败");
                    }
                }

                @Override
                public void onFinished() {
                    // Runs after success or failure: records the time used by the throttle above,
                    // ends the pull animation, and shows the empty view only when the list holds
                    // nothing.
                    mLastRefreshTime = System.currentTimeMillis();
                    mptr.onRefreshComplete();
                    if (mList.size() == 0) {
                        mvResult.setVisibility(View.VISIBLE);
                    } else {
                        mvResult.setVisibility(View.GONE);
                    }
                }
            });
        }else{
            if(mptr != null){
                mptr.onRefreshComplete();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        query_list(0,false);
    }

    /**
     * 上拉刷新“加载更多”
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        query_list(1,false);
    }




}
