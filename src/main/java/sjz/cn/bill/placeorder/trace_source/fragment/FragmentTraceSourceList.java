/*
 * A paged list of trace-source records: queryData runs query_trace_source_list, and dealwithresult
 * merges each response into mListData, which the adapter renders. checkViewShowType then switches
 * between the empty view and the list and moves the apply button to match. Tapping a row or its
 * second button fetches that single record and opens the package, detail or create screen, chosen
 * by status and button; the first button shows a grant QR popup. A local broadcast receiver,
 * registered in initData and removed in onDestroy, reloads the list when a grant notification
 * arrives. mStartPos and mLastRefreshTime are the paging and throttle state shared by every query.
 */
package sjz.cn.bill.placeorder.trace_source.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityCreateTraceSource;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceDetail;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourcePackage;
import sjz.cn.bill.placeorder.trace_source.adapter.TraceSourceListAdapter;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceListBean;
import sjz.cn.bill.placeorder.trace_source.util.PopupWindowGrantCode;

public class FragmentTraceSourceList extends FragmentViewPager {

    private MessageReceiver mMessageReceiver;
    TextView tvNewTrace;
    private List<TraceSourceListBean> mListData = new ArrayList<>();
    private TraceSourceListAdapter mAdapter;
    /**
     * Page size sent as maxCount on every list request.
     */
    int MAX_COUNT = 8;
    /**
     * Reset to 0 on a refresh and advanced by the number of rows actually received, so after two
     * full pages it is 16.
     */
    int mStartPos = 0; //每页从该位置开始拿数据
    /**
     * Request codes passed to startActivityForResult, one per target screen.
     */
    private final int TRACE_SOURCE_DETAIL = 333;
    private final int CREATE_TRACE_SOURCE = 444;
    private final int TRACE_SOURCE_PACKAGE = 555;
    /**
     * Time the last list response was handled; starting at 0 means the first query is never
     * throttled.
     */
    private long mLastRefreshTime = 0;
    /**
     * Filled from the "trace_source_status" argument in initData.
     */
    int currentStatus = 0;

    @Override
    public void queryData(final int queryType,boolean hasProgress) {
        query_trace_source_list(queryType,hasProgress);
    }

    /**
     * A queryType of 0 reloads from the first row and replaces the list; any other value fetches
     * the next page after the rows already loaded.
     */
    private void query_trace_source_list(final int queryType, boolean hasProgress) {
        // Requests within 2000 ms of the last handled response only stop the pull spinner and
        // return; e.g. a response at 10,000 ms and a pull at 11,500 ms gives 1,500, which is
        // ignored.
        long subTime = System.currentTimeMillis() - mLastRefreshTime;
        boolean isRefreshFrequently = subTime <= 2000;
        if (isRefreshFrequently) {
            if (mPullRefreshRecyclerView != null)
                mPullRefreshRecyclerView.onRefreshComplete();
            return;
        }
        if (queryType == 0) {
            mStartPos = 0;
        }
        String body = new RequestBody().addParams("interface", "query_trace_source_list")
                .addParams("startPos", mStartPos)
                .addParams("maxCount", MAX_COUNT)
                .getDataString();

        // With hasProgress false, no progress view is passed, so the request runs without the
        // overlay.
        View progress = hasProgress ? mProgressView : null;
        new TaskHttpPost(mContext, body, null, progress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                dealwithresult(json, queryType);
            }
        }).execute();
    }

    private void dealwithresult(String json, int queryType) {
        // Stamped before parsing, so failed or empty responses also start the 2-second throttle
        // window.
        mLastRefreshTime = System.currentTimeMillis();
        if (mPullRefreshRecyclerView != null)
            mPullRefreshRecyclerView.onRefreshComplete();
        if (mListData == null)
            mListData = new ArrayList<>();
        // Run before parsing so the empty state is updated even when the response fails; it runs
        // again after a successful merge.
        checkViewShowType();
        if (json != null && !json.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing or non-zero returnCode shows a failure toast and leaves the current
                // rows untouched.
                if (jsonObject.has("returnCode") && jsonObject.getInt("returnCode") == 0) {
                    List<TraceSourceListBean> list = new ArrayList<>();
                    JSONArray loginList = jsonObject.getJSONArray("list");
                    Gson gson = new Gson();
                    for (int i = 0; i < loginList.length(); i++) {
                        TraceSourceListBean item = gson.fromJson(loginList.get(i).toString(), TraceSourceListBean.class);
                        list.add(item);
                    }
                    // A refresh clears the old rows first, while a page load appends; mStartPos
                    // grows by the received count, so an empty page leaves it unchanged.
                    if (queryType == 0) {
                        mListData.clear();
                    }
                    mListData.addAll(list);
                    mStartPos += list.size();
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                }
                checkViewShowType();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty body is reported as a network error.
            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With rows, the apply button is pinned to the bottom with 20 dp margins; with none, it sits
     * below rl_empty with 68 dp margins.
     */
    private void checkViewShowType() {
        if (mListData != null && mListData.size() > 0) {
            setNewBtnParams(false);
            hideOrShowEmptyView(true);
        } else {
            setNewBtnParams(true);
            hideOrShowEmptyView(false);
        }
    }

    @Override
    public void onClick(int position) {
        // The adapter position indexes mListData directly, so it must match the list the adapter
        // shows.
        query_trace_source_detail(mListData.get(position).traceSourceId, 0);
    }

    /**
     * A clickType of 0 opens a viewing screen chosen by status; any other value opens the create
     * screen filled with the fetched record.
     */
    private void query_trace_source_detail(int id, final int clickType) {
        String body = new RequestBody().addParams("interface", "query_trace_source_item")
                .addParams("traceSourceId", id)
                .getDataString();
        new TaskHttpPost(getActivity(), body, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    MyToast.showToast(getActivity(), getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Unlike the list query, returnCode is read without a has() check; if it is
                    // absent, a JSONException is thrown and only printed.
                    if (jsonObject.getInt("returnCode") == 0) {
                        TraceSourceDetailBean data = new Gson().fromJson(json, TraceSourceDetailBean.class);
                        if (clickType == 0/*点击item*/) {
                            // Status 2 opens the package screen with the id and a flag that is
                            // true only when the record's currentUserId equals the logged-in user;
                            // other statuses pass the whole bean to the detail screen.
                            if (data.currentStatus == 2) {
                                Intent intent = new Intent(getActivity(), ActivityTraceSourcePackage.class);
                                intent.putExtra("key_able_operation", data.currentUserId == LocalConfig.getUserInfo().userId);
                                intent.putExtra("key_tracesource_id",data.traceSourceId);
                                startActivityForResult(intent, TRACE_SOURCE_PACKAGE);
                            } else {
                                Intent intent = new Intent(getActivity(), ActivityTraceSourceDetail.class);
                                intent.putExtra("data", data);
                                startActivityForResult(intent, TRACE_SOURCE_DETAIL);
                            }
                        } else {
                            // The create screen receives the fetched record, so it opens prefilled
                            // for editing.
                            Intent intent = new Intent(getActivity(), ActivityCreateTraceSource.class);
                            intent.putExtra("data", data);
                            startActivityForResult(intent, CREATE_TRACE_SOURCE);
                        }
                    } else {
                        MyToast.showToast(getActivity(), "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        currentStatus = arguments.getInt("trace_source_status");
        // The first load shows the progress overlay; the receiver is registered only after that
        // request is started.
        queryData(0, true);
        registerMessageReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so that no broadcast reaches a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    protected void addViewInReservePlace() {
        super.addViewInReservePlace();
        // The apply button is built in code and first placed as in the empty state;
        // setNewBtnParams moves it after each load.
        tvNewTrace = new TextView(getActivity());
        tvNewTrace.setText("申请物联网编码");
        tvNewTrace.setGravity(Gravity.CENTER);
        tvNewTrace.setTextSize(15);
        tvNewTrace.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tvNewTrace.setPadding(0, Utils.dip2px(12), 0, Utils.dip2px(12));
        tvNewTrace.setBackgroundResource(R.drawable.btn_red_selector_shadow);

        RelativeLayout.LayoutParams rlOneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlOneParams.addRule(RelativeLayout.BELOW,R.id.rl_empty);
        rlOneParams.leftMargin = rlOneParams.rightMargin = Utils.dip2px(68);
        tvNewTrace.setLayoutParams(rlOneParams);

        mRootView.addView(tvNewTrace);

        tvNewTrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "data" extra, the create screen starts a new record instead of editing
                // one.
                Intent intent = new Intent(getActivity(), ActivityCreateTraceSource.class);
                startActivityForResult(intent, CREATE_TRACE_SOURCE);
            }
        });
    }

    private void setNewBtnParams(boolean isEmpty) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvNewTrace.getLayoutParams();
        if (isEmpty) {
            // Passing 0 clears the opposite rule, so switching states never leaves both BELOW and
            // ALIGN_PARENT_BOTTOM set.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.rl_empty);
            layoutParams.leftMargin = layoutParams.rightMargin = Utils.dip2px(68);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW,0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = layoutParams.rightMargin = Utils.dip2px(20);
        }
        tvNewTrace.setLayoutParams(layoutParams);
    }

    @Override
    public void setModeAndAdapter(PullToRefreshRecyclerView recyclerView, RecyclerView contentRecyclerView) {
        // mListData is handed to the adapter, and dealwithresult changes that list in place, then
        // calls notifyDataSetChanged.
        mAdapter = new TraceSourceListAdapter(getActivity(), mListData, this);
        mAdapter.setOnBtnClickCallBack(new TraceSourceListAdapter.OnBtnClickCallBack() {
            @Override
            public void onBtnOneCallBack(int position) {
                TraceSourceListBean entity = mListData.get(position);
                // The QR content is the row's code followed by a fixed grant suffix.
                showQRCode(entity.code + "/sjz_tracesource_grant");
            }

            @Override
            public void onBtnTwoCallBack(int position) {
                TraceSourceListBean entity = mListData.get(position);
                // Status 3 reopens the create screen for editing; any other status behaves like
                // tapping the row.
                if (entity.currentStatus == 3) {
                    query_trace_source_detail(entity.traceSourceId, 1);
                } else {
                    query_trace_source_detail(entity.traceSourceId, 0);
                }
            }
        });
        // BOTH enables both pull-down and pull-up gestures on the list.
        recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        contentRecyclerView.setAdapter(mAdapter);
    }

    PopupWindowGrantCode popupWindowGrantCode;

    /**
     * Kept in a field so the broadcast receiver can dismiss it once the grant succeeds.
     */
    private void showQRCode(String dataString) {
        popupWindowGrantCode = new PopupWindowGrantCode(getActivity());
        popupWindowGrantCode.setBillCode(dataString);
        popupWindowGrantCode.showAtLocation(mFlReservePlace, 0, 0, 10);
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        // Only this action is accepted, and onReceive checks it again before acting.
        filter.addAction("sjz.cn.bill.placeorder.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("sjz.cn.bill.placeorder.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    GrabNotification notification = (GrabNotification) intent.getSerializableExtra("extras");
                    // If the detail screen is on top, the list reloads silently; otherwise the QR
                    // popup is closed and a one-button dialog naming the order appears, and the
                    // list reloads from its callback.
                    if (ActivityManager.getInstance().currentActivity() instanceof ActivityTraceSourceDetail) {
                        // This reload still goes through the 2-second throttle, so it is dropped
                        // if a response was handled just before.
                        query_trace_source_list(0,true);
                    } else {
                        if (popupWindowGrantCode != null && popupWindowGrantCode.isShowing()) {
                            popupWindowGrantCode.dismiss();
                        }
                        new DialogUtils(getActivity(), 1)
                                .setDialogParams(true, false)
                                .setHint("订单" + getLastZipCode(notification) + "授权成功！")
                                .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                                    @Override
                                    public void onCallback() {
                                        query_trace_source_list(0,true);
                                    }
                                })
                                .show();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the lastZipCode of the loaded row whose traceSourceId matches the notification, or
     * the notification's own zipCode when that record is not among the loaded pages.
     */
    private String getLastZipCode(GrabNotification notification) {
        for (TraceSourceListBean bean : mListData) {
            if (bean.traceSourceId == notification.traceSourceId) {
                return bean.lastZipCode;
            }
        }
        return notification.zipCode;
    }
}
