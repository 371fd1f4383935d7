/*
 * Paged list of sign-lock sharing messages. Pull-down reloads from position 0 and pull-up appends
 * the next 10 from query_sign_lock_msg. Tapping an item posts a read update and opens a dialog
 * chosen from the message. Messages whose authedUserId is the logged-in user, and messages already
 * decided, only show text. A pending message from another user offers agree and disagree buttons.
 * A choice posts confirm_sign_lock_auth and, on success, writes the new authStatus into the same
 * list object and redraws. mListData is shared by the adapter and every callback, and all of them
 * change it in place.
 */
package sjz.cn.bill.placeorder.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterMessage;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.UserActivityMessage;

public class ActivityMessageSignLock extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<RecyclerView>, AdapterMessage.OnItemClickListener {

    /**
     * Query modes: REFRESE_LIST restarts at position 0 and clears the list on success,
     * LOADING_LIST appends from the current list size.
     */
    private final int REFRESE_LIST = 0, LOADING_LIST = 1;
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mMessageAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handed to AdapterMessage at creation and then only cleared and refilled, never reassigned,
     * so notifyDataSetChanged is enough to redraw.
     */
    List<UserActivityMessage>    mListData;
    View mProgress;
    Gson mGson;
    TextView mtvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mGson = new Gson();

        mtvTitle = (TextView) findViewById(R.id.tv_title);

        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.list_view_message);
        // BOTH enables pull-down and pull-up, which arrive as onPullDownToRefresh and
        // onPullUpToRefresh.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecyclerView.setOnRefreshListener(this);

        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();

        mListData = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mMessageAdapter = new AdapterMessage(this, mListData, this, 1);
        mRecyclerView.setAdapter(mMessageAdapter);

        mProgress = findViewById(R.id.progress_load);
        initData();
    }

    private void initData() {
        mtvTitle.setText("签收锁分享消息");
        queryMessage(REFRESE_LIST);
    }

    private void queryMessage(final int queryType) {
        String request = String.format("{\n" +
                "  \"interface\" : \"query_sign_lock_msg\",\n" +
                "  \"startPos\" : %d,\n" +
                "  \"maxCount\" : %d\n" +
                "}\n",
                queryType == REFRESE_LIST ? 0 : mListData.size(),
                10);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {

                // The refresh indicator is stopped before the null check, so it also stops when
                // the request fails.
                if (mPullRefreshRecyclerView != null) {
                    mPullRefreshRecyclerView.onRefreshComplete();
                }

                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The clear happens only after a successful reply, so a failed refresh
                        // keeps the old items on screen.
                        if (queryType == REFRESE_LIST) {
                            mListData.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a JSON string and mapped by
                            // Gson onto UserActivityMessage.
                            UserActivityMessage userActivityMessage = mGson.fromJson(jsonArray.get(i).toString(), UserActivityMessage.class);
                            mListData.add(userActivityMessage);
                        }
                        mMessageAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).execute();
    }

    /**
     * 点击列表条目
     * @param position
     */
    @Override
    public void onClick(int position) {
        // position indexes mListData directly, the same list the adapter draws.
        final UserActivityMessage msg = mListData.get(position);
        // The read update is sent for every tap, independent of which dialog opens next and
        // without waiting for its reply.
        updateReadStatus(msg);
        // Example: the logged-in user is 7 and msg.authedUserId is 7; the info dialog opens even
        // when authStatus is still 0, so only pending messages with another authedUserId get the
        // choice dialog.
        if(msg.authedUserId == LocalConfig.getUserInfo().userId){
            // 对方同意或拒绝后的提示信息，界面无控件
            showDialogAuthInfoMsg(msg);
        } else if(msg.authStatus == 0){
            // 有处理按钮 -- 同意和不同意
            showDialogDealAuthMsg(msg);
        } else{
            // 已经有最终结果，无更多操作
            showDialogAuthInfoMsg(msg);
        }
    }

    private void showDialogAuthInfoMsg(UserActivityMessage msg) {
        String sHint = "";
        // Wording depends on both branch and authStatus; a status outside 0 to 3 leaves sHint
        // empty and an empty dialog is shown.
        if (msg.authedUserId == LocalConfig.getUserInfo().userId) {
            switch (msg.authStatus) {
                case 0:
                    sHint = String.format("向快盆用户%s %s申请签收锁 %s的共享,暂未处理", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
                case 1:
                    sHint = String.format("快盆用户%s %s已同意签收锁 %s共享申请", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
                case 2:
                    sHint = String.format("快盆用户%s %s不同意 签收锁 %s共享申请", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
                case 3:
                    sHint = String.format("快盆用户%s %s取消了您的 签收锁 %s的共享权限", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
            }
        } else {
            switch (msg.authStatus) {
                case 1:
                    sHint = String.format("同意快盆用户%s %s申请签收锁 %s的共享", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
                case 2://本人不同意快盆用户%s %s申请签收锁 %s的共享
                    sHint = String.format("不同意快盆用户%s %s申请签收锁 %s的共享", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
                case 3://我取消了快盆用户%s %s 签收锁 %s的共享权限
                    sHint = String.format("您取消了快盆用户%s %s 签收锁 %s的共享权限", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
                case 0:
                    sHint = String.format("不同意快盆用户%s %s申请签收锁 %s的共享", msg.userName, msg.getSecretPhone(), msg.zipCode);
                    break;
            }
        }
        new DialogUtils(this, 1).setDialogParams(true, true).setHint(sHint).show();
    }

    private void showDialogDealAuthMsg(final UserActivityMessage msg) {
        String sHint = String.format("快盆用户%s %s申请签收锁 %s的共享,是否同意？", msg.userName, msg.getSecretPhone(), msg.zipCode);
        // The dialog only sends the choice; the list item changes only after query_deal_auth gets
        // a success code.
        new DialogUtils(this, 2).setDialogParams(true, true)
                .setHint(sHint)
                .setBtnRightText("同意").setBtnLeftText("不同意")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                        // 不同意传2
                        query_deal_auth(msg, 2);
                    }

                    @Override
                    public void onClickRight() {
                        // 同意传1
                        query_deal_auth(msg, 1);
                    }
                })
                .show();
    }

    /**
     * Marks the message read on the server and, only after returnCode 0, sets read to 1 locally so
     * the item redraws without a refetch.
     */
    private void updateReadStatus(final UserActivityMessage userActivityMessage) {
        String request = String.format("{\n" +
                "\t\"interface\": \"update_sign_lock_msg\",\n" +
                "\t\"msgId\": %d,\n" +
                "\t\"read\": 1\n" +
                "}\n", userActivityMessage.msgId);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // TextUtils.isEmpty treats both a null and an empty reply as a network error.
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        userActivityMessage.read = 1;
                        mMessageAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).execute();
    }

    /***
     * 处理同意或不同意
     * @param msg
     */
    private void query_deal_auth(final UserActivityMessage msg, final int authStatus) {
        // The request carries the message's code and authedUserId with the chosen status, 1 for
        // agree and 2 for disagree.
        RequestBody requestBody = new RequestBody();
        requestBody.addParams("interface","confirm_sign_lock_auth")
                .addParams("code",msg.code)
                .addParams("authStatus", authStatus)
                .addParams("authedUserId",msg.authedUserId);

        String request = requestBody.getDataString();
        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        // Because msg is the object stored in mListData, the item updates in
                        // place; with authStatus no longer 0, the next tap opens the info dialog
                        // instead of the choice dialog.
                        msg.authStatus = authStatus;
                        mMessageAdapter.notifyDataSetChanged();
                    } else {
                        // authStatus stays unchanged, so tapping the item again offers the same
                        // choice.
                        MyToast.showToast(mBaseContext, "处理失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).execute();
    }

    /**
     * 返回键处理.
     * @param v
     */
    public void clickBack(View v) {
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down reloads from position 0, and the new page replaces the list only once a
        // success reply arrives.
        queryMessage(REFRESE_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull-up asks for the next 10 from the current list size and appends what comes back.
        queryMessage(LOADING_LIST);
    }
}
