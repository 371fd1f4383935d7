/*
 * Message hub that shows an unread badge on two entries: system news and sign-lock messages.
 * System news are cached in a local database through DBUtils. If the cache already holds a new
 * message, the badge is shown with no request. Otherwise query_news pages are fetched from the
 * stored last news id, in pages of MAX_COUNT: items are added, ids in disableList are deleted, and
 * fetching repeats while pages come back full and no new message appears. The sign-lock badge
 * comes from newMsgCount in a one-item query_sign_lock_msg reply. Each sub-screen is opened for a
 * result, and only the returning screen's badge is re-evaluated.
 */
package sjz.cn.bill.placeorder.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DBUtils;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.UserActivityMessage;

/**
 * Message主界面, 点击两个条目后跳转到二级列表, 系统新闻和签收锁新闻
 */
public class ActivityMessage extends BaseActivity {

    View mivSysNews, mivSignLockMessages;
    /**
     * Page size for query_news; a page returning at least this many items triggers the next fetch.
     */
    public static final int MAX_COUNT = 20;
    DBUtils dbUtils;
    View mProgress;
    Gson mGson;

    /**
     * Request codes used by onActivityResult to tell which sub-screen has returned.
     */
    final int OPEN_SYSTEM_MESSAGE = 16;
    final int OPEN_SIGNLOCK_MESSAGE = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);

        dbUtils = new DBUtils(this);
        mGson = new Gson();

        mProgress = findViewById(R.id.progress_load);
        mivSysNews = findViewById(R.id.iv_sys_new);
        mivSignLockMessages = findViewById(R.id.iv_sign_lock_message);

        initData();
    }

    private void initData() {
        dealWithSystemNews();
        dealWithSignLockMessages();
    }

    private void dealWithSystemNews() {
        // Hidden first so the badge ends up visible only if the cache or a later fetch finds a new
        // message.
        mivSysNews.setVisibility(View.GONE);
        if (dbUtils.exist_new_activity_message()) {
            mivSysNews.setVisibility(View.VISIBLE);
            return;
        }
        querySystemNews();
    }

    private void dealWithSignLockMessages() {
        // start 0, max 1
        String request = String.format("{\n" +
                "  \"interface\" : \"query_sign_lock_msg\",\n" +
                "  \"startPos\" : 0,\n" +
                "  \"maxCount\" : 1\n" +
                "}\n");

        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {

                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        int newMsgCount = jsonObject.getInt("newMsgCount");
                        // The badge shows only for a positive count; a null reply, non-zero code
                        // or parse error leaves its visibility unchanged.
                        mivSignLockMessages.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }).execute();
    }

    private void querySystemNews() {
        String request = String.format("{\n" +
                "\t\"interface\": \"query_news\",\n" +
                "\t\"lastNewsId\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}",
                dbUtils.getLastNewsId(),MAX_COUNT);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {

                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    if(returnCode == 0){
                        // The raw page length is kept before the deletions so paging depends on
                        // how many items came back, not on what remains stored.
                        int len = addSystemNews(jsonObject);
                        deleteSystemNews(jsonObject);
                        if (dbUtils.exist_new_activity_message()) {
                            mivSysNews.setVisibility(View.VISIBLE);
                        } else if(len >= MAX_COUNT){
                            querySystemNews();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).execute();
    }

    private int addSystemNews(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        List<UserActivityMessage> messages = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            UserActivityMessage userActivityMessage = mGson.fromJson(jsonObject1.toString(), UserActivityMessage.class);
            messages.add(userActivityMessage);
        }
        // An empty page skips the database insert, but its length of 0 is still returned and stops
        // paging.
        if (messages.size() > 0) {
            dbUtils.addUserActivityMessage(messages);
        }
        return jsonArray.length();
    }

    private void deleteSystemNews(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("disableList");
        // Builds a comma-separated id string, e.g. disableList [5, 9, 12] becomes "5,9,12".
        String disableListStr = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            if (i == 0) {
                disableListStr += jsonArray.getInt(i);
            } else {
                disableListStr += "," + jsonArray.getInt(i);
            }
        }
        // No delete call is made when disableList is empty.
        if (!disableListStr.equals("")) {
            dbUtils.deleteMessage(disableListStr);
        }
    }

    /**
     * 返回键处理.
     * @param v
     */
    public void clickBack(View v) {
        finish();
    }

    /**
     * 点击系统消息条目, 跳转到ActivityMessageSystem
     * @param view
     */
    public void onClickSystemMessage(final View view) {
        Intent intent = new Intent(this, ActivityMessageSystem.class);
        startActivityForResult(intent, OPEN_SYSTEM_MESSAGE);
    }

    /**
     * 点击签收锁分享消息条目, 跳转到ActivityMessageSignLock
     * @param view
     */
    public void onClickSignLockMessage(final View view) {
        Intent intent = new Intent(this, ActivityMessageSignLock.class);
        startActivityForResult(intent, OPEN_SIGNLOCK_MESSAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; returning from a sub-screen simply re-runs that badge's
        // check.
        if (requestCode == OPEN_SYSTEM_MESSAGE) {
            dealWithSystemNews();
        } else if (requestCode == OPEN_SIGNLOCK_MESSAGE) {
            dealWithSignLockMessages();
        }
    }

}
