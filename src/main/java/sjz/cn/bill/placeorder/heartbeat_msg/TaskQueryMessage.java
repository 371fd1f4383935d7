/*
 * Holds the message-polling pieces: a static poll interval, a parser for the server's message
 * list, and two routines that read new messages from the local database and act on them. reset
 * shortens the interval to 2 seconds and restore sets it back to 45. Forbidden-user messages open
 * a dialog on the current activity. Bill-grab and status-change messages go to the current
 * activity when it is a NotifyActivity.
 */
package sjz.cn.bill.placeorder.heartbeat_msg;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.DBUtils;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.ForbidNotification;
import sjz.cn.bill.placeorder.model.UserMessage;

/**
 * 查询消息
 */
public class TaskQueryMessage extends Thread {
    public static int DEFAULT_QUERY_MSG_TIME = 45000;
    /**
     * Public and static, so any caller can change the polling pace for every instance.
     */
    public static int time_interval_query_msg = DEFAULT_QUERY_MSG_TIME;     // 默认45秒查询一次
    private static final String TAG = "TaskQueryMessage";
    public final int IS_NEW = 1;
    /**
     * Static, so each new instance overwrites the context held by the last one.
     */
    private static Context gContext;
    /**
     * Message type used for forbidden-user notices in the local database query.
     */
    private final int msgForbidden = 4;
    private int start_index = 0;
    /**
     * Database queries fetch from offset 0, at most 5 rows per call.
     */
    private int max_count = 5;  //默认一次取5条
    DBUtils mdb;
    Gson mGson;
    public final int INFORMATION_BILL_GRAB = 11;            // 抢单通知
    public final int INFORMATION_CHANGE_STAUTS = 1;         // 订单状态改变，比如取消了订单

    /**
     * Status-change and bill-grab types, fetched together in one query.
     */
    int[] msgTypeArr = {INFORMATION_BILL_GRAB, INFORMATION_CHANGE_STAUTS};
    /**
     * Ordering flag passed to DBUtils for ascending results.
     */
    public final int ASC = 2; //递增查询

    public TaskQueryMessage(Context context) {
        mGson = new Gson();
        gContext = context;
    }

    public static void reset() {
        time_interval_query_msg = 2000;
    }

    public static void restore() {
        time_interval_query_msg = DEFAULT_QUERY_MSG_TIME;
    }

    /**
     * Returns null on null input, on a missing or non-zero returnCode, on a missing list, or on
     * any JSON error. Otherwise it returns a list, possibly empty. For
     * {"returnCode":0,"list":[{"msgId":7,"msgType":11,"creationTime":"t","content":{}}]} it yields
     * one message with messageId 7, msgType 11 and isNew 1.
     */
    private List<UserMessage> parse_message(String jsonMsg) {
        if (jsonMsg == null) {
            return null;
        }
        int messageId;
        int isNew;
        int msgType;
        String content;
        String creationTime;
        List<UserMessage> lst = new ArrayList<UserMessage>();
        try {
            JSONObject jsonObject = new JSONObject(jsonMsg);
            if (jsonObject.has("returnCode")) {
                int ret = jsonObject.getInt("returnCode");
                if (ret != 0) {
                    return null;
                }
            } else {
                return null;
            }
            if (jsonObject.has("list")) {
                JSONArray arrays = jsonObject.getJSONArray("list");
                for (int i = 0; i < arrays.length(); i++) {
                    UserMessage userMessage = new UserMessage();
                    JSONObject objectTmp = (JSONObject) arrays.get(i);
                    if (objectTmp.has("content")) {
                        // Content must be a JSON object. A string or number here throws, and the
                        // whole parse returns null.
                        content = objectTmp.getJSONObject("content").toString();
                        userMessage.content = content;
                    }
                    // Entries missing any of the three fields are skipped, even when their content
                    // was read.
                    if (objectTmp.has("msgId") && objectTmp.has("msgType")
                            && objectTmp.has("creationTime")) {
                        messageId = objectTmp.getInt("msgId");
                        // Every parsed message is marked new regardless of the server data.
                        isNew = 1;
                        msgType = objectTmp.getInt("msgType");
                        creationTime = objectTmp.getString("creationTime");
                        userMessage.messageId = messageId;
                        userMessage.isNew = isNew;
                        userMessage.msgType = msgType;
                        userMessage.creationTime = creationTime;
                        lst.add(userMessage);
                    }
                }
            } else {
                return null;
            }
            return lst;
        } catch (Exception e) {
            Log.i(TAG, "parse_message IOException：" + e.getMessage());
            MyLog.toLog("parse_message IOException：" + e.getMessage(), 2);
        }
        return null;
    }

    @Override
    public void run() {
    }

    /**
     * 查询用户禁止信息
     */
    private void queryUserForbiddenMsg() {
        Activity currentAct = ActivityManager.getInstance().currentActivity();
        if (mdb == null) {
            mdb = new DBUtils(currentAct);
        }
        // Reads at most five new forbidden-user messages, oldest first.
        List<UserMessage> userMessages = mdb.getUserMessage(msgForbidden, IS_NEW, start_index, max_count, ASC);
        for (int i = 0; i < userMessages.size(); i++) {
            UserMessage messageTmp = userMessages.get(i);
            ForbidNotification forbid_notify = mGson.fromJson(messageTmp.content, ForbidNotification.class);
            Log.i(TAG, "query_notify 本地: " + messageTmp.content);
            MyLog.toLog("查询本地数据库：" + messageTmp.content, 1);
            // Dialog work is posted to the UI thread because this method may run on a background
            // thread. Each message opens its own dialog.
            currentAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.dlg_user_forbidden(currentAct, forbid_notify.servicePhoneNumber, false);
                }
            });
        }
    }

    /**
     * 订单状态更改
     */
    private void queryBillStatusChangeMsg() {
        Activity curActInstance = ActivityManager.getInstance().currentActivity();
        // Only a NotifyActivity can take these callbacks, so otherwise the method returns before
        // touching the database.
        if (curActInstance == null || !(curActInstance instanceof NotifyActivity)) {
            return;
        }

        if (mdb == null) {
            mdb = new DBUtils(curActInstance);
        }

        List<UserMessage> userMessages = mdb.getUserMessage(msgTypeArr, IS_NEW, start_index, max_count, ASC);
        for (int i = 0; i < userMessages.size(); i++) {
            UserMessage messageTmp = userMessages.get(i);
            // Each stored content string is mapped to a GrabNotification. It is then passed
            // straight to localMsgCallBack on the calling thread, not posted to the UI thread.
            GrabNotification notification = mGson.fromJson(messageTmp.content, GrabNotification.class);
            Log.i(TAG, "query_notify : " + messageTmp.content);
            MyLog.toLog("查询本地数据库：" + messageTmp.content, 1);
            ((NotifyActivity) curActInstance).localMsgCallBack(notification);
        }
    }
}
