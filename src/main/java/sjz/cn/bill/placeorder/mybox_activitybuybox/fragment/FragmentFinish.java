/*
 * Shows the bills queried with status 1 in a pull-to-refresh RecyclerView, fetched MAX_COUNT (8)
 * rows at a time. Pulling down reloads from position 0 and replaces the list. Pulling up asks from
 * mStartPos and appends; mStartPos grows by each page's size and shrinks by one for each local
 * delete. Row buttons act by currentStatus: 4 offers deletion through a confirm dialog, and 3
 * opens the send-back screen. Tapping a row fetches its detail through the base class and opens
 * the detail screen, and RESULT_OK from detail or send-back triggers a reload. mLastRefreshTime,
 * stamped on every list response, limits reloads to one per two seconds.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyBoxBillDetail;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivitySendBack;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.AdapterActivityBill;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BuyBoxBill;

/**
 * 交易完成
 */
public class FragmentFinish extends BaseFragmentBoxBill implements
        PullToRefreshBase.OnRefreshListener2,
        AdapterActivityBill.OnBtnClickListener {
    private static final String TAG = "FragmentFinish";
    private View mRootView;
    View mProgressView;  //等待进度控件
    protected RecyclerView mRecyclerView;
    /**
     * 展示objectLIST用的容器控件
     */
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView.LayoutManager mlayoutManager;

    /**
     * 列表的数据
     */
    protected List<BuyBoxBill> mlistData = new ArrayList<>();
    /**
     * 适配器对象
     */
    protected AdapterActivityBill myAdapter;
    /**
     * Time of the last list response in milliseconds; the initial zero lets the first reload
     * through.
     */
    private long mLastRefreshTime = 0;
    /**
     * Offset of the next page: rows received from the server so far, minus rows deleted here.
     */
    private int mStartPos = 0;

    public FragmentFinish() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so setup and the
        // first query run only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.viewpager_activty_buybox_bill, container, false);
            mProgressView = mRootView.findViewById(R.id.pg_list);
            mrl_empty = mRootView.findViewById(R.id.rl_empty);
            mtv_no_data = mRootView.findViewById(R.id.tv_no_data);
            // The empty hint starts visible until the first response decides.
            hideOrShowEmptyView(false);
            mPullRefreshRecyclerView = mRootView.findViewById(R.id.refresh_list_contianer);

            // BOTH enables pull-down, routed to onPullDownToRefresh as a reload, and pull-up,
            // routed to onPullUpToRefresh as the next page.
            mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshRecyclerView.setOnRefreshListener(this);
            mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();


            mlayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mlayoutManager);
            myAdapter = new AdapterActivityBill(this,mContext, mlistData);
            myAdapter.setOnBtnClickListener(this);
            mRecyclerView.setAdapter(myAdapter);
            initData();
        }
        Log.i(TAG, "onCreateView: ");
        return mRootView;
    }

    private void initData() {
        // Passes true so the progress view is shown during the first load.
        queryBuyBillRecord(REFRESHING_BOX_LIST, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        queryBuyBillRecord(REFRESHING_BOX_LIST, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        queryBuyBillRecord(LOADING_BOX_LIST, false);
    }

    /**
     * 查询拆箱订单
     *
     * @param loadingType 标示刷新的状态（重新拉去数据还是接着上次拉去数据） 400是刷新数据  401是接着上次拉去数据
     */
    @Override
    public void queryBuyBillRecord(int loadingType, boolean showProgress) {
        // 两秒内不重复刷新
        boolean isContinue;
        // Example: a response at 10000 ms and a pull-down at 11500 ms give 1500, which is not over
        // 2000, so the reload is dropped. Next-page loads are never throttled.
        isContinue = System.currentTimeMillis() - mLastRefreshTime > 2000;
        if (!isContinue && loadingType == REFRESHING_BOX_LIST) {
            // The pull-down spinner must still be stopped here, or it would stay shown after the
            // dropped reload.
            if (mPullRefreshRecyclerView != null) {
                mPullRefreshRecyclerView.onRefreshComplete();
            }
            return;
        }
        // A reload always starts at 0; a next-page load continues from mStartPos, for example 16
        // after two full pages.
        int startPos = 0;
        if (loadingType == REFRESHING_BOX_LIST) {
            startPos = 0;
        } else if (loadingType == LOADING_BOX_LIST) {
            startPos = mStartPos;
        }
        String content = String.format("{\n" +
                "\t\"interface\": \"query_buy_box_bill\",\n" +
                "\t\"status\": %d,\n" +
                "\t\"startPos\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}", 1, startPos, MAX_COUNT);

        View waitView;
        if (showProgress) {
            waitView = mProgressView;
        } else {
            waitView = null;
        }
        new TaskHttpPost(mContext, content, null, waitView, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // Stamped on every reply, including failures and page loads, so any response
                // restarts the two-second window.
                mLastRefreshTime = System.currentTimeMillis();
                if (mPullRefreshRecyclerView != null) {
                    mPullRefreshRecyclerView.onRefreshComplete();
                }
                if (mlistData == null) {
                    mlistData = new ArrayList<>();
                }
                // The callback may run after detachment, and the context is needed for the toasts
                // below.
                if (mContext == null) return;
                // Checked before parsing so that a null or failed reply still leaves the empty
                // hint matching the current list.
                checkViewShowType();

                if (response == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int returnCode = jsonObj.getInt("returnCode");
                    if (returnCode == 0) {
                        // Old rows are cleared only after a successful reload reply, so a failed
                        // reload keeps the previous list on screen.
                        if (loadingType == REFRESHING_BOX_LIST) {
                            mlistData.clear();
                            mStartPos = 0;
                        }
                        JSONArray jsonArray = jsonObj.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BuyBoxBill data = mGson.fromJson(jsonArray.get(i).toString(), BuyBoxBill.class);
                            mlistData.add(data);
                        }
                        // Advances by the count actually received, so a short last page of 3 rows
                        // moves the offset by 3, not 8.
                        mStartPos += jsonArray.length();
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Returns before the final empty-view check, which was already made above.
                        Toast.makeText(mContext, "查询失败：" + jsonObj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the empty view is still rechecked below.
                    e.printStackTrace();
                }
                checkViewShowType();
            }
        }).execute();
    }

    /**
     * 检查页面上该显示哪些数据
     */
    private void checkViewShowType() {
        if (mlistData != null && mlistData.size() > 0) {
            hideOrShowEmptyView(true);
        } else {
            hideOrShowEmptyView(false);
        }
    }

    /**
     * 隐藏或显示列表无数据的提示
     */
    protected void hideOrShowEmptyView(boolean isHide) {
        if (mrl_empty != null) {
            if (isHide) {
                mrl_empty.setVisibility(View.GONE);
            } else {
                mrl_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void multiOperation(BuyBoxBill data) {
        // Only status 4 has an action here; the other statuses do nothing.
        switch (data.currentStatus) {
            case 1://待发货
                break;
            case 2:// 待付款
                break;
            case 3://待寄回
                break;
            case 4://已寄回
                showDeleteDlg(data);
                break;
            case 5://拆箱中
                break;
            case 6://拆箱完成
                break;
        }
    }

    /**
     * 显示删除的对话框
     */
    private void showDeleteDlg(BuyBoxBill boxBill) {
        // Deletion runs only from the right button; the left button's callback does nothing.
        new DialogUtils(getActivity(), 2)
                .setHint("确定删除订单")
                .setDialogParams(true, false)
                .setBtnLeftText("取消")
                .setBtnRightText("确定")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        deleteBill(boxBill);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show();

    }


    /**
     * 删除拆箱订单
     */
    private void deleteBill(BuyBoxBill boxBill) {
        // Same %d formatting rule for billId as the detail query.
        String content = String.format("{\n" +
                "\t\"interface\": \"delete_buy_box_bill\",\n" +
                "\t\"billId\": %d\n" +
                "}", boxBill.billId);
        // The list's progress view serves as the wait view while the delete request runs.
        new TaskHttpPost(getActivity(), content, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // getActivity() is null once the fragment is detached, so the reply is ignored
                // then.
                if (getActivity() == null) return;
                if (response == null) {
                    MyToast.showToast(getActivity(), getActivity().getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int returnCode = jsonObj.getInt("returnCode");
                    // Only a zero returnCode removes the row, and it is removed locally; the list
                    // is not reloaded.
                    if (returnCode == 0) {
                        MyToast.showToast(getActivity(), "删除成功");
                        removeData(boxBill);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Removes the row locally and moves mStartPos back by one.
     */
    private void removeData(BuyBoxBill bill) {
        // remove(Object) matches by BuyBoxBill equality, and the offset drops only if a row was
        // actually removed. For example, 16 loaded minus one deleted makes the next pull-up ask
        // from 15.
        if (mlistData.remove(bill)) {
            mStartPos--;
        }
        // Notifies the adapter whether or not a row was removed.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void goPayment(BuyBoxBill data) {
        // Only status 3 acts. It opens the send-back screen with the bill id, and that screen's
        // RESULT_OK reloads the list in onActivityResult.
        switch (data.currentStatus) {
            case 1://待发货
                break;
            case 2:// 待付款
                break;
            case 3://待寄回
                Intent intent = new Intent(getActivity(), ActivitySendBack.class);
                intent.putExtra("billId", data.billId);
                startActivityForResult(intent, REQUEST_CODE_TO_SEND_BACK);
                break;
            case 4://已寄回
                break;
            case 5://拆箱中
                break;
            case 6://拆箱完成
                break;
        }
    }

    /**
     * 点击列表选项
     */
    @Override
    public void onItemClick(BuyBoxBill data) {
        if (getActivity() == null) return;
        // The detail is fetched first so the detail screen receives a full BoxBillInfo under
        // KEY_BOX_BILLS_INFO rather than the row's BuyBoxBill.
        queryBillDetail(getActivity(), data, mProgressView, new QueryResultCallback() {
            @Override
            public void onCallback(BoxBillInfo data) {
                // Checked again because the fragment may detach while the detail request is in
                // flight.
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), ActivityBuyBoxBillDetail.class);
                intent.putExtra(KEY_BOX_BILLS_INFO, data);
                startActivityForResult(intent, REQUEST_CODE_TO_DETAIL);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results reload from position 0 with the progress view. A reload within two seconds
        // of the last response is still dropped by the throttle in queryBuyBillRecord.
        if (requestCode == REQUEST_CODE_TO_DETAIL && resultCode == Activity.RESULT_OK) {
            queryBuyBillRecord(REFRESHING_BOX_LIST, true);
        } else if (requestCode == REQUEST_CODE_TO_SEND_BACK && resultCode == Activity.RESULT_OK) {
            queryBuyBillRecord(REFRESHING_BOX_LIST, true);
        }
    }

    /**
     * These lifecycle overrides only add logging on top of the superclass behaviour.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach: ");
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
}
