/*
 * Owns one app-wide WebSocket to the notification server, created on the first getInstance call,
 * and keeps it subscribed to the "business" channel. The constructor registers a
 * NotificationSocketListener whose status callbacks drive the lifecycle. On open, a Timer resends
 * the subscribe message periodically. On failure or close, a new socket is opened with the same
 * request and listener. Extending Thread lets startConnect send the first subscribe from a
 * separate thread.
 */
package sjz.cn.bill.placeorder.network.websocket;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;

public class WebSocketUtils extends Thread{

    /**
     * Set by getInstance. If getInstance was called before startConnect, startConnect does
     * nothing, and the first subscribe then comes only from the timer after the socket opens.
     */
    static WebSocketUtils INSTANCE;
    Request request;
    OkHttpClient httpClient;
    /**
     * Replaced on every reconnect, so subscribeChanel and disSubscribeChanel always send on the
     * newest socket.
     */
    WebSocket webSocket;

    NotificationSocketListener webSocketListener;

    //默认超时时间
    private static final int DEFAULT_TIME_OUT = 3 ;
    private static final int DEFAULT_READ_TIME_OUT = 3 ;

    boolean isConnected = false;
    private Context context;
    private Timer subscribeTimer;

    private WebSocketUtils(Context context){
        super();
        this.context = context;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        request = new Request.Builder()
                .get()  //GET方法请求
                .url(LocalConfig.getWSServerAddress())  //设置请求地址
                .build();    //创建请求对象
        //创建webscoket监听事件
        webSocketListener = new NotificationSocketListener(context);
        webSocketListener.setSocketConnectListener(new SocketConnectListener() {
            @Override
            public void onStatusChanged(int status) {
                if(status == NotificationSocketListener.SOCKECT_STATUS_OPEN){
                    // Each open replaces any previous timer with one that re-sends the subscribe
                    // after 5 s and then every 45 s, e.g. at 5 s, 50 s, 95 s.
                    if (subscribeTimer != null) {
                        subscribeTimer.cancel();
                    }
                    Timer timer =new Timer();
                    subscribeTimer = timer;
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            subscribeChanel();
                        }
                    },5*1000,45*1000);
                }else {
                    //重新连接
                    webSocket = httpClient.newWebSocket(request,webSocketListener);
                }
            }

            @Override
            public void onReSubscribe() {
                subscribeChanel();
            }
        });

        // httpClient must be built before the first newWebSocket call and before any status
        // callback arrives, because the reconnect branch uses it.
        httpClient = builder.build();
        webSocket = httpClient.newWebSocket(request, webSocketListener);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static WebSocketUtils getInstance(Context context){
        if(INSTANCE == null){
            synchronized(WebSocketUtils.class) {
                INSTANCE = new WebSocketUtils(context);
            }
        }
        return INSTANCE;
    }

    public static void startConnect(Context context){
        if(INSTANCE == null) {
            WebSocketUtils webSocketUtils = getInstance(context);
            webSocketUtils.start();
        }
    }

    @Override
    public void run() {
        subscribeChanel();
    }

    /**
     * Sends the subscribe request (actionType 1) after passing it through Utils.newJson.
     * NotificationSocketListener handles the reply as actionType 1.
     */
    private void subscribeChanel(){
        String subscribeJson = "{\n" +
                "\t\"actionType\": 1,\n" +
                "\t\"channel\": \"business\"\n" +
                "}";
        webSocket.send(Utils.newJson(subscribeJson));
    }

    /**
     * Sends the same message with actionType 2. It does not cancel subscribeTimer, so the next
     * timer tick sends a subscribe again.
     */
    public void disSubscribeChanel(){
        String subscribeJson = "{\n" +
                "\t\"actionType\": 2,\n" +
                "\t\"channel\": \"business\"\n" +
                "}";
        webSocket.send(Utils.newJson(subscribeJson));
    }
}
