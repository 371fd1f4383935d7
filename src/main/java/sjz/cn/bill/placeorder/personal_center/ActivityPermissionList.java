/*
 * Shows the permissions the current user has granted to others, and lets them revoke or add
 * grants. onCreate binds views, builds the adapter in initView, creates the loader and then loads
 * the first page. Every later reload goes through query_list, which either restarts from offset 0
 * or appends from startPos, and keeps mList, startPos and the adapter in step. Revoking goes
 * through a confirm dialog to query_del. Adding opens ActivityPermissionSet, and its RESULT_OK
 * triggers a reload.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.personal_center.adapter.PermissionListAdapter;
import sjz.cn.bill.placeorder.personal_center.model.PermissionListBean;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;
import sjz.cn.bill.placeorder.ui.LoadingResultView;

/**
 * Description: 已授权列表
 */
public class ActivityPermissionList extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.v_pg)
    View mvPg;
    PullToRefreshRecyclerView mptr;
    RecyclerView mrcv;
    LoadingResultView mvResult;

    /**
     * Backing list shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<PermissionListBean.PermissionItemBean> mList = new ArrayList<>();
    PermissionListAdapter mAdapter;
    PcenterLoader mLoader;
    DialogUtils dialogUtils;
    // 当前待取消的授权记录
    PermissionListBean.PermissionItemBean delBean;
    long lastRefreshTime = 0;

    /**
     * Offset for the next page, set to mList.size() after each successful load: after a 20-item
     * page and then a 15-item page it is 35. maxCount is the page size sent with every query.
     */
    int startPos = 0;
    int maxCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list);
        // Views are bound before initView and before the loader takes mvPg; the first query runs
        // only once mLoader exists, because query_list calls it directly.
        ButterKnife.bind(this);
        initView();

        mLoader = new PcenterLoader(mBaseContext, mvPg);
        query_list(0, true);
    }


    private void initView() {
        mvResult = (LoadingResultView) findViewById(R.id.lrv_result);
        mvResult.setResult(1);
        mvResult.setCallBack(new LoadingResultView.CallBack() {
            @Override
            public void onCallBack() {
                query_list(0, true);
            }
        });

        mptr = findViewById(R.id.ptr_list);
        mptr.setMode(PullToRefreshBase.Mode.DISABLED);
        mrcv = mptr.getRefreshableView();
        mptr.setOnRefreshListener(this);

        mAdapter = new PermissionListAdapter(mBaseContext, mList, new PermissionListAdapter.OnClickListener() {
            @Override
            public void onClickDel(int position) {
                PermissionListBean.PermissionItemBean bean = mList.get(position);
                // Kept in a field because the dialog and its callback are built only once: the
                // right-button handler reads delBean when it is clicked, so it targets the row
                // clicked last, while the hint is reset on every click.
                delBean = bean;
                if (dialogUtils == null){
                    dialogUtils = new DialogUtils(mBaseContext, 2)
                            .setDialogParams(true, true)
                            .setBtnLeftText("再想想")
                            .setCloseBtnVisible(true)
                            .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                                @Override
                                public void onClickRight() {
                                    query_del(delBean.authedHistoryId);
                                }

                                @Override
                                public void onClickLeft() {

                                }
                            });
                }
                dialogUtils.setHint(String.format("确定取消 %s %s的%s权限？", bean.userName, Utils.setPhoneSecret(bean.phoneNumber), bean.actionName));
                dialogUtils.show();
            }
        });
        mrcv.setLayoutManager(new LinearLayoutManager(mBaseContext));
        mrcv.setAdapter(mAdapter);


    }


    private void query_del(int authedHistoryId) {
        mLoader.queryDel(authedHistoryId, 0, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                MyToast.showToast(mBaseContext, "取消成功");
                // A successful revoke reloads from offset 0, so the removed grant disappears and
                // startPos is recomputed.
                query_list(0, true);
            }

            @Override
            public void onFailed(BaseResponse data) {
                MyToast.showToast(mBaseContext, "请求失败");
            }
        });
    }


    /**
     * queryDataType 0 restarts from offset 0 and replaces mList on success; any other value
     * requests from startPos and appends. showLoading goes to the loader: true for full reloads,
     * false for pull actions.
     */
    private void query_list(final int queryDataType, boolean showLoading) {
        // 刷新时从头开始查询
        mLoader.queryList(queryDataType == 0 ? 0 : startPos, maxCount, showLoading, new BaseHttpLoader.CallBack2<PermissionListBean>() {
            @Override
            public void onSuccess(PermissionListBean data) {
                if (queryDataType == 0) {
                    mList.clear();
                    lastRefreshTime = System.currentTimeMillis();
                }
                mList.addAll(data.list);
                startPos = mList.size();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(PermissionListBean data) {
                // Return code 1004 is handled as an empty result: on a restart it empties the list
                // and resets startPos, and on a load-more it only reports that nothing more is
                // available.
                if (data.returnCode == 1004){
                    if (queryDataType == 0){
                        mList.clear();
                        startPos = 0;
                        mAdapter.notifyDataSetChanged();
                    }else {
                        MyToast.showToast(mBaseContext, "没有更多了");
                    }
                }else {
                    MyToast.showToast(mBaseContext, "请求失败");
                }
            }

            @Override
            public void onFinished() {
                // Ends the pull animation and shows the LoadingResultView only while mList is
                // empty, for example after a 1004 restart or a failed first load.
                mptr.onRefreshComplete();
                if (mList.size() == 0) {
                    mvResult.setVisibility(View.VISIBLE);
                } else {
                    mvResult.setVisibility(View.GONE);
                }
            }
        });
    }



    public void onClickAdd(View v) {
        Intent intent = new Intent(this, ActivityPermissionSet.class);
        // page_type_data 0 puts ActivityPermissionSet into phone-entry mode; request code 555 is
        // not checked in onActivityResult, which reloads on any RESULT_OK.
        intent.putExtra("page_type_data", 0);
        startActivityForResult(intent, 555);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            query_list(0, true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        query_list(0, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        query_list(1, false);
    }





    public void onBack(View view) {
        finish();
    }
}
