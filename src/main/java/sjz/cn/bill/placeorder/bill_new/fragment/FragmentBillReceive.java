/*
 * Paged list of bills the user has received. queryData picks one of two interfaces by billType,
 * posts the request, parses the JSON list with Gson, and then either replaces or appends to
 * mListData, setting startPos to the new size for the next page. mListData is the same list
 * instance given to the adapter, so it is changed in place and followed by notifyDataSetChanged. A
 * MAIN-thread EventBus message switches billType and the adapter page type and reloads from the
 * top, but only after setModeAndAdapter has created mAdapter. Adapter callbacks open the detail or
 * logistics screens, show the comment popup, or confirm receipt through billLoader, and confirming
 * or commenting reloads from offset 0.
 */
package sjz.cn.bill.placeorder.bill_new.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.ActivityBillLogistcs;
import sjz.cn.bill.placeorder.bill_new.adapter.MyAdapterBillSend;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowComments;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;

/**
 * 我收到的快递
 */
public class FragmentBillReceive extends FragmentViewPager {

    /**
     * Created in initData, and query_signed depends on it being set first.
     */
    BillLoader billLoader;
    /**
     * Shared by reference with mAdapter, so reassigning it would leave the adapter showing the old
     * list.
     */
    List<BillInfo> mListData = new ArrayList<>();
    MyAdapterBillSend mAdapter;

    /**
     * Set to the current time on every callback that reaches onSuccess, including empty results.
     */
    long mlastRefreshTime = 0;
    /**
     * Paging offset that is reset to 0 on a refresh and set to the list size after each successful
     * page. For example, two pages of 10 leave it at 20, so the next load asks for items from 20.
     */
    int startPos = 0;
    int maxCount = 10;
    /**
     * Chooses the request interface, where 1 means query_bills_user and any other value means
     * query_boxes_post.
     */
    int billType = 1;//1 按物品 2 按快盒

    @Override
    public void queryData(final int queryType, boolean showProgress) {

        // queryType 0 is a reload from the top, and any other value appends the next page from the
        // current startPos.
        if (queryType == 0) {
            startPos = 0;
        }

        String dataString;
        if (billType == 1) {
            dataString = new RequestBody()
                    .addParams("interface", "query_bills_user")
                    .addParams("queryType", 2)
                    .addParams("startPos", startPos)
                    .addParams("maxCount", maxCount)
                    .getDataString();
        } else {
            dataString = new RequestBody()
                    .addParams("interface", "query_boxes_post")
                    .addParams("queryType", 2)
                    .addParams("startPos", startPos)
                    .addParams("maxCount", maxCount)
                    .getDataString();
        }
        // The progress view is passed only when asked for or when nothing is shown yet, so paging
        // through a filled list runs without the overlay.
        View view = null;
        if (showProgress || mListData == null || mListData.size() == 0) {
            view = mProgressView;
        }
        TaskHttpPost taskHttpPost = new TaskHttpPost(getActivity(), dataString, null, view, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                mlastRefreshTime = System.currentTimeMillis();
                // The pull indicator is stopped before the result is checked, so it also stops on
                // an empty or failed response.
                mPullRefreshRecyclerView.onRefreshComplete();
                // An empty result returns early, so the list, adapter and empty view all stay as
                // they were.
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(getActivity(), getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int returnCode = json.getInt("returnCode");
                    if (returnCode == 0) {
                        JSONArray array = json.getJSONArray("list");
                        List<BillInfo> newDatas = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            //解析数据
                            BillInfo resData = gson.fromJson(array.get(i).toString(), BillInfo.class);
                            newDatas.add(resData);
                        }
                        // The clear happens only after the whole array has parsed, so a
                        // JSONException thrown earlier leaves the old items in place.
                        if (queryType == 0) {
                            mListData.clear();
                        }
                        mListData.addAll(newDatas);
                        startPos = mListData.size();
                    } else if (returnCode == 1004) {
                        if (queryType == 0) {
                            mListData.clear();
                            startPos = mListData.size();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the empty view is updated even after a
                // JSONException.
                checkEmpty();
            }
        });
        taskHttpPost.execute();
    }

    /**
     * Passes true exactly when the list holds at least one bill.
     */
    private void checkEmpty() {//如果列表长度为0 显示空布局
        if (mListData.size() > 0) {
            hideOrShowEmptyView(true);
        } else {
            hideOrShowEmptyView(false);
        }
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        billLoader = new BillLoader(getActivity(), mProgressView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //EventBus 接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event) {
        // Events that arrive before setModeAndAdapter has run are dropped, and billType keeps its
        // old value.
        if (mAdapter == null) {
            return;
        }
        switch (event.messageType) {
            case MessageEvent.MSG_EVENT_TYPE_BILL_TYPE_CHANGE:
                // The message must be an Integer. Value 1 pairs billType 1 with adapter page type
                // 2, and any other value pairs billType 2 with page type 4, after which a full
                // reload with progress runs.
                int billTypeT = (int) event.message;
                if (billTypeT == 1) {
                    billType = 1;
                    mAdapter.setPageType(2);
                } else {
                    billType = 2;
                    mAdapter.setPageType(4);
                }
                queryData(0, true);
                break;
        }
    }

    @Override
    public void setModeAndAdapter(PullToRefreshRecyclerView pullRefreshRecyclerView, RecyclerView recyclerView) {
        pullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        // Page type 2 here matches the default billType of 1, the same pairing the bill type event
        // uses.
        mAdapter = new MyAdapterBillSend(getActivity(), mListData, 2,
                new MyAdapterBillSend.OnOperationListener() {
                    @Override
                    public void onDel(int position) {
                    }

                    @Override
                    public void onEnter(int position) {//进入订单详情
                        Intent intent = new Intent(getActivity(), ActivityBillDetail.class);
                        // The detail screen receives only userBillId, under request code 16.
                        intent.putExtra("page_data", mListData.get(position).userBillId);
                        startActivityForResult(intent, 16);
                    }

                    @Override
                    public void onComment(int position) {//点评
                        PopupWindowComments comments = new PopupWindowComments(getActivity());
                        comments.setBillId(mListData.get(position).userBillId);
                        comments.setListener(new PopupWindowComments.CommentResultListener() {
                            @Override
                            public void onSuccess() {
                                queryData(0, true);
                            }
                        });
                        // The popup is anchored to the fragment root at offset (0, 10). A
                        // successful comment reloads from offset 0 so the bill's new state shows.
                        comments.showAtLocation(mRootView, Gravity.NO_GRAVITY, 0, 10);
                    }

                    @Override
                    public void onLogistcs(int position) {//物流信息
                        Intent intent = new Intent(getActivity(), ActivityBillLogistcs.class);
                        intent.putExtra("page_data", mListData.get(position).userBillId);
                        // The logistics screen gets both the id and the whole BillInfo object as
                        // extras.
                        intent.putExtra("page_data_2", mListData.get(position));
                        startActivityForResult(intent, REQUEST_CODE_LOGISTCS);
                    }

                    @Override
                    public void onConfirm(int position) {//确认收货
                        new DialogUtils(getActivity(), 2).setDialogParams(true, false)
                                .setCloseBtnVisible(true)
                                .setHint("您的物品已送达，若有快盒，请将快盒归还给快递小哥，感谢您的配合")
                                .setBtnLeftText("取消")
                                .setBtnRightText("确认收件")
                                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                                    @Override
                                    public void onClickLeft() {

                                    }

                                    @Override
                                    public void onClickRight() {
                                        // The bill is looked up by position when the right button
                                        // is pressed, not when the dialog opened.
                                        query_signed(mListData.get(position));
                                    }
                                }).show();
                    }

                    @Override
                    public void onNotice(int position) {

                    }

                    @Override
                    public void onCancel(int position) {

                    }

                    @Override
                    public void onCancelPost(int posotion) {

                    }

                    @Override
                    public void onQrcode(int position) {

                    }

                    @Override
                    public void onPay(int position) {

                    }

                    @Override
                    public void onOrder(int position) {

                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
    }

    //已收货
    private void query_signed(BillInfo data) {
        int userBillId = data.userBillId;
        // On success the list reloads from the top to show the signed state. On failure only a
        // toast appears and the list is left unchanged.
        billLoader.querySigned(userBillId, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MyToast.showToast(getActivity(), "确认收件成功");
                queryData(0, true);
            }

            @Override
            public void onFailed(BaseResponse baseResponse) {
                MyToast.showToast(getActivity(), "确认收件失败，可能已收货，请下拉更新数据");
            }

        });
    }

    /**
     * Used only for the logistics screen, and onActivityResult only calls super, so returning from
     * either screen does not reload the list here.
     */
    private final int REQUEST_CODE_LOGISTCS = 777;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int id) {

    }

}
