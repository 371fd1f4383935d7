/*
 * Shows a paged list of nearby node points with pull-to-refresh at both ends. Pulling down (type
 * 0) restarts from position 0 and replaces the list; pulling up (type 1) requests the next page
 * from the current list size and appends it. Both go through query_node_point, which calls
 * CommonHttpLoader.queryAroundNodalPoints and, in onFinished, ends the pull animation and shows
 * the empty view when no rows are held. Selecting an item closes the screen, while the map action
 * copies the row into a NodalPointBean and opens ActivityNavi.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.map.ActivityNavi;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.NodalPointBean;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.placeorder.adapter.NodePointAdapter;
import sjz.cn.bill.placeorder.placeorder.model.NodePointBean;

public class ActivityNodePoint extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    PullToRefreshRecyclerView mptr;
    RecyclerView mrcv;
    List<NodePointBean> mListData = new ArrayList<>();

    View mvEmpty;
    View mvProgress;

    NodePointAdapter mAdapter;
    CommonHttpLoader mCHttpLoader;
    /**
     * Time of the last successful load of either type. A refresh within 2000 ms of it sends no
     * request.
     */
    private long mlastRefreshTime;
    /**
     * Offset for the next request. It is reset to 0 by a refresh and set to the list size after
     * each successful load.
     */
    private int mstartPos = 0;
    /**
     * Page size passed with every request.
     */
    private int maxCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_point);

        mptr = (PullToRefreshRecyclerView) findViewById(R.id.ptr_list);
        mvProgress = findViewById(R.id.v_pg);
        mvEmpty = findViewById(R.id.rl_empty);

        // Mode.BOTH enables pulling down and pulling up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        mptr.setMode(PullToRefreshBase.Mode.BOTH);
        mptr.setOnRefreshListener(this);

        mrcv = mptr.getRefreshableView();
        mCHttpLoader = new CommonHttpLoader(this, mvProgress);

        mAdapter = new NodePointAdapter(this, mListData, new NodePointAdapter.OnSelectedListener() {
            @Override
            public void onSelected() {
                ActivityNodePoint.this.finish();
            }

            @Override
            public void onClickMap(int selectPosition) {
                // selectPosition indexes mListData, the same list handed to the adapter.
                Intent it = new Intent(mBaseContext, ActivityNavi.class);
                NodePointBean nodePointBean = mListData.get(selectPosition);
                NodalPointBean nodalPointBean = new NodalPointBean();
                nodalPointBean.name = nodePointBean.nodalpointName;
                nodalPointBean.capabilityName = nodePointBean.nodalpointName;
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.latitude = nodePointBean.latitude;
                addressInfo.longitude = nodePointBean.longitude;
                addressInfo.userInputAddress = nodePointBean.addressUserInput;
                addressInfo.location = nodePointBean.address;
                addressInfo.locationDetail = nodePointBean.addressDetail;
                // The row's coordinates and address fields are copied into an AddressInfo and
                // attached as usedAddress.
                nodalPointBean.usedAddress = addressInfo;
                it.putExtra("targetAddressInfo",nodalPointBean);
                startActivity(it);
            }
        });
        mrcv.setLayoutManager(new LinearLayoutManager(this));
        mrcv.setAdapter(mAdapter);
        // The first load is a refresh with progress shown; mlastRefreshTime starts at 0, so the
        // 2000 ms guard lets it through.
        query_node_point(0,true);
    }

    private void query_node_point(final int queryDataType, boolean showProgress){
        if(queryDataType == 0){//数据刷新时间限制，防止两遍刷新
            // Example: a pull-down 1500 ms after a successful load only ends the pull animation,
            // while one after 2500 ms resets mstartPos and fetches page one. A load-more success
            // also updates mlastRefreshTime, so a refresh right after one is skipped too.
            long time = System.currentTimeMillis() - mlastRefreshTime;
            if(time <= 2000){
                mptr.onRefreshComplete();
                return;
            }
            mstartPos = 0;
        }
        // Load-more (type 1) skips the throttle and reuses mstartPos as it stands.
        mCHttpLoader.queryAroundNodalPoints(mstartPos, maxCount, showProgress, new BaseHttpLoader.CallBack2<BaseListResponse<NodePointBean>>(){
            @Override
            public void onSuccess(BaseListResponse<NodePointBean> response) {
                mlastRefreshTime = System.currentTimeMillis();
                if(queryDataType == 0){
                    // Rows are cleared only once a refresh succeeds, so a failed refresh keeps the
                    // old list.
                    mListData.clear();
                }
                if(response.list!=null && response.list.size()>0){
                    mListData.addAll(response.list);
                }
                // Example: after 10 rows, the next pull-up asks from offset 10. An empty page
                // leaves the size and offset unchanged, so the same offset is requested again.
                mstartPos = mListData.size();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseListResponse<NodePointBean> response) {
                // Refresh and load-more failures alike leave the list and offset unchanged and
                // only show this toast.
                MyToast.showToast(mBaseContext, "附近没有可用的网点");
            }

            @Override
            public void onFinished() {
                // The pull animation is ended here rather than in onSuccess, so a failed request
                // also ends it.
                mptr.onRefreshComplete();
                checkEmpty();
            }
        });
    }

    private void checkEmpty() {
        if (mListData.size() > 0)
            mvEmpty.setVisibility(View.GONE);
        else
            mvEmpty.setVisibility(View.VISIBLE);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh without the progress view, since the pull header already shows activity.
        query_node_point(0, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Appends the next maxCount rows starting at mstartPos.
        query_node_point(1, false);
    }
}
