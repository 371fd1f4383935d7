/*
 * Receives OkHttp WebSocket callbacks for the notification channel, reports connection status to a
 * single SocketConnectListener, and routes each text message by its actionType. Replies with
 * actionType 1 or 2 report subscribe and unsubscribe results, and a failed subscribe asks the
 * listener to subscribe again. Any other actionType that carries a pushType is parsed into
 * GrabNotification and dispatched by pushType to whatever activity ActivityManager reports as
 * current. Dispatch either calls a method on that activity, mostly through runOnUiThread, or sends
 * a local broadcast to the screens that handle that push. Binary messages are ignored.
 */
package sjz.cn.bill.placeorder.network.websocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.ActivityBillLogistcs;
import sjz.cn.bill.placeorder.bill_new.ActivityCancelBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.model.UserActivityMessage;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceDetail;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceList;

public class NotificationSocketListener extends WebSocketListener {

    /**
     * Used only to get the package name and the LocalBroadcastManager when a push is forwarded as
     * a broadcast.
     */
    private  Context context;

    /**
     * Status codes passed to SocketConnectListener.onStatusChanged: 1 after the handshake opens, 2
     * on failure, and 3 once the connection has fully closed.
     */
    public static final int SOCKECT_STATUS_OPEN = 1;
    public static final int SOCKECT_STATUS_FAIED = 2;
    public static final int SOCKECT_STATUS_CLOSED = 3;
    /**
     * Only one listener is held, and a later setSocketConnectListener call replaces it. Every
     * callback checks it for null, so the socket still runs when no listener is set.
     */
    private SocketConnectListener socketConnectListener;
    public NotificationSocketListener(Context context){
        super();
        this.context = context;
    }

    public void setSocketConnectListener(SocketConnectListener socketConnectListener){
        this.socketConnectListener =  socketConnectListener;
    }

    /**
     * Runs after both sides have exchanged close frames. WebSocketUtils treats any status other
     * than OPEN as a signal to open a new socket.
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if (socketConnectListener != null) {
            socketConnectListener.onStatusChanged(SOCKECT_STATUS_CLOSED);
        }
    }

    /**
     * Closing only answers the peer's close frame so the handshake completes; the CLOSED status
     * is reported once, from onClosed.
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        webSocket.close(1000, null);
    }

    /**
     * Reported as status 2, which WebSocketUtils answers by opening a new socket with the same
     * request and listener.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        if (socketConnectListener != null) {
            socketConnectListener.onStatusChanged(SOCKECT_STATUS_FAIED);
        }
    }

    /**
     * Messages without actionType are dropped silently, and malformed JSON is only printed, so a
     * bad frame does not stop the socket. Example: {"actionType":1,"returnCode":0} only logs
     * success, while {"actionType":1,"returnCode":5} or {"actionType":1} triggers onReSubscribe.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Log.e("onMessage WebSocket:",text);
        try {
            JSONObject jsonObject = new JSONObject(text);
            //接收消息
            if (jsonObject.has("actionType")) {
                int actionType = jsonObject.getInt("actionType");
                switch (actionType) {
                    case 1:
                        // 订阅
                        if (jsonObject.has("returnCode") && jsonObject.getInt("returnCode") == 0){
                            Log.d("notificationMsgResult:","订阅成功");
                        }else {

                            Log.d("notificationMsgResult:","订阅失败");
                            // A failed subscribe is resent at once through the listener,
                            // separately from the periodic timer that WebSocketUtils runs.
                            if (socketConnectListener != null) {
                                socketConnectListener.onReSubscribe();
                            }
                        }
                        break;

                    case 2:
                        // 取消订阅
                        if (jsonObject.has("returnCode") && jsonObject.getInt("returnCode") == 0){
                            Log.d("notificationMsgResult:","取消订阅成功");
                        }else{
                            Log.d("notificationMsgResult:","取消订阅失败");
                        }
                        break;

                    // Any actionType other than 1 or 2 counts as a push. Only a push that also has
                    // pushType reaches processRecNotification, which parses the raw text again
                    // rather than reusing this JSONObject.
                    default:
                        //消息推送

                        if (jsonObject.has("pushType")) {
                            //处理后台推送的信息
                            processRecNotification(context,text);
                        }

                        break;
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    /**
     * Status 1 lets WebSocketUtils start its periodic resubscribe timer.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        System.out.println("连接到了");
        if (socketConnectListener != null) {
            socketConnectListener.onStatusChanged(SOCKECT_STATUS_OPEN);
        }
    }

    /**
     * Gson maps the whole raw message onto GrabNotification, so the field names in the push must
     * match that class. Nothing happens when no activity is current. A pushType not listed here,
     * or a push whose target screen is not in front, is dropped without feedback.
     */
    private void processRecNotification(Context context, String msg) {
        Activity currentActivity = ActivityManager.getInstance().currentActivity();
        if (msg == null || currentActivity == null){
            return;
        }

        // The same Gson instance parses the message a second time for pushTypes 15 and 16.
        Gson gson = new Gson();
        final GrabNotification grabNotification = gson.fromJson(msg, GrabNotification.class);

        if(grabNotification != null && currentActivity != null) {
            // The dialog is shown on whatever screen is current, using the service phone number
            // from the locally stored user info.
            if(grabNotification.pushType == 4) {
                //账户冻结消息 (dialogs are made on the UI thread; this runs on the socket's thread)
                currentActivity.runOnUiThread(() -> Utils.dlg_user_forbidden(currentActivity, LocalConfig.getUserInfo().servicePhoneNumber, false));
            }
            else if(grabNotification.pushType == 1) {
                //特定页面收到通知，刷新
                if(currentActivity instanceof ActivityBillLogistcs || currentActivity instanceof ActivityBillDetail) {
                    // bilStatusChanged is called through a BaseActivity cast, so both detail
                    // screens must extend BaseActivity for this cast to succeed.
                    currentActivity.runOnUiThread(() -> ((BaseActivity)currentActivity).bilStatusChanged());
                }
            }else if (grabNotification.pushType == 61){
                //跳转到代付页面
                Activity activity =ActivityManager.getInstance().currentActivity();
                // The push's userBillId is passed to payForBill on any BaseActivity that is in
                // front.
                if (activity instanceof BaseActivity){
                    ((BaseActivity) activity).payForBill(grabNotification.userBillId);
                }
            }
            else if(grabNotification.pushType == 8){
                //监听取消订单的回调
                if(currentActivity instanceof ActivityCancelBill || currentActivity instanceof ActivityDeliveryLocation) {
                    //收到在ActivityCancelBill，ActivityDeliveryLocation中取消订单询问的回调
                    //将消息发送到对应的页面处理取消订单
                    Intent intent = new Intent("sjz.cn.bill.placeorder.MESSAGE_RECEIVED_ACTION");
                    // All three broadcast branches use the same action and put the whole
                    // GrabNotification under "extras", so the receiving screen tells pushes apart
                    // by pushType. This putExtra overload requires GrabNotification to be
                    // Serializable or Parcelable.
                    intent.putExtra("extras", grabNotification);
                    // Limits matching to receivers in this app's own package.
                    intent.setPackage(context.getPackageName());
                    //发送广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }else{
                    // When neither cancel screen is open, a generic cancellation notice is shown
                    // on the current screen instead.
                    currentActivity.runOnUiThread(() -> Utils.cancelBillNotify(currentActivity));
                }
            }
            else if(grabNotification.pushType == 3) {
                //客服沟通
                if (currentActivity instanceof NotifyActivity
                        || currentActivity instanceof ActivityCancelBill
                        || currentActivity instanceof ActivityDeliveryLocation) {
                    // A customer-service push is forwarded only while one of these three screens
                    // is in front; otherwise it is dropped.
                    Intent intent = new Intent("sjz.cn.bill.placeorder.MESSAGE_RECEIVED_ACTION");
                    intent.putExtra("extras", grabNotification);
                    intent.setPackage(context.getPackageName());
                    //发送广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            else if(grabNotification.pushType == 13) {
                //在阳光监管页面，通知刷新阳光监管列表
                if (currentActivity instanceof ActivityTraceSourceDetail || currentActivity instanceof ActivityTraceSourceList) {
                    // Only the two trace-source screens receive this push, so they can refresh
                    // their data.
                    Intent intent = new Intent("sjz.cn.bill.placeorder.MESSAGE_RECEIVED_ACTION");
                    intent.putExtra("extras", grabNotification);
                    intent.setPackage(context.getPackageName());
                    //发送广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
            else if(grabNotification.pushType == 15) {
                //推送授权认证
                UserActivityMessage activityMessage = gson.fromJson(msg, UserActivityMessage.class);
                // The message is parsed again as UserActivityMessage to get the fields that
                // dealSignLockAuth takes.
                Activity activity =ActivityManager.getInstance().currentActivity();
                if (activity instanceof BaseActivity && activityMessage!=null){
                    // OkHttp calls listener methods on its own thread, so the dialog is posted to
                    // the UI thread.
                    activity.runOnUiThread(() -> ((BaseActivity) activity).dealSignLockAuth(activityMessage));
                }
            }else if(grabNotification.pushType == 16){
                //推送消息
                UserActivityMessage activityMessage = gson.fromJson(msg, UserActivityMessage.class);
                Activity activity = ActivityManager.getInstance().currentActivity();
                if (activity instanceof BaseActivity  && activityMessage!=null){
                    // Same second parse as pushType 15, but the message is shown through
                    // showDealSignLockInfo instead.
                    activity.runOnUiThread(() -> ((BaseActivity) activity).showDealSignLockInfo(activityMessage));
                }
            }else if(grabNotification.pushType == 26){
                Activity activity = ActivityManager.getInstance().currentActivity();
                // The push's content text is shown as a tip on any BaseActivity that is in front.
                if (activity instanceof BaseActivity){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) activity).showTips(grabNotification.content);
                        }
                    });
                }
            }else if(grabNotification.pushType == 51){
                Activity activity = ActivityManager.getInstance().currentActivity();
                // This is the mybox ActivityBillDetail, a different class from the bill_new
                // ActivityBillDetail checked for pushType 1, which is why the name is fully
                // qualified.
                if (activity instanceof  sjz.cn.bill.placeorder.mybox.ActivityBillDetail){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((sjz.cn.bill.placeorder.mybox.ActivityBillDetail) activity).upDate(grabNotification);
                        }
                    });
                }
            }
        }
    }


}
