/*
 * Runs a background thread that posts a send_heart_beat request every 8 seconds until it is
 * interrupted. Each request carries the stored location, plus province, city and district when a
 * map location fix exists. One instance lives in a static field. heartBeatStart launches it, or
 * replaces it with a new thread once the old one is interrupted or has ended.
 */
package sjz.cn.bill.placeorder.heartbeat_msg;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.HttpUtil;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.network.BaseRequestBody;

/**
 * 发送心跳包
 */
public class TaskHeartBeat extends Thread {
    final int TIME_INTERVAL_SEND_HEARTBEAT = 8000;
    private static TaskHeartBeat gHeartBeat;
    private static int TIMEOUT_SEND_HEARTBEAT = 60000;
    String mTempLocation = "";
    int mWaitTime = 0;
    int mTempUserId = 0;

    private TaskHeartBeat() {
    }

    /**
     * Creates the instance lazily but does not start it. The instance getInstance creates is not
     * started, so a later heartBeatStart sees it not alive and replaces it.
     */
    public static TaskHeartBeat getInstance() {
        if (gHeartBeat == null) {
            synchronized (TaskHeartBeat.class) {
                if (gHeartBeat == null) {
                    gHeartBeat = new TaskHeartBeat();
                }
            }
        }
        return gHeartBeat;
    }

    /**
     * A Thread object can be started only once, so an ended or interrupted heartbeat is replaced,
     * never restarted. A live thread is left untouched, so repeated calls do not spawn duplicates.
     */
    public static void heartBeatStart() {
        if (gHeartBeat == null) {
            getInstance().start();
        } else if (gHeartBeat.isInterrupted() || !gHeartBeat.isAlive()) {
            // A logout interrupts the thread, and a thread cannot start twice, so the next login
            // starts a fresh one.
            gHeartBeat = new TaskHeartBeat();
            gHeartBeat.start();
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            String cur_loc = LocalConfig.get_location();
            // With no stored location the request is skipped, but the loop still sleeps and
            // retries.
            if (cur_loc == null || cur_loc.isEmpty()) {
                MyLog.toLog("Current location is empty.", 3);
            } else {
                BaseRequestBody rb = new BaseRequestBody().addParams("interface", "send_heart_beat")
                        .addParams("location", cur_loc);

                if (GDLocationClient.mCurrentAmapLocation != null) {
                    rb.addParams("province", GDLocationClient.mCurrentAmapLocation.getProvince())
                            .addParams("city", GDLocationClient.mCurrentAmapLocation.getCity())
                            .addParams("area", GDLocationClient.mCurrentAmapLocation.getDistrict());
                }

                String data = rb.addBaseInfo();
                mTempUserId = LocalConfig.getUserInfo().userId;
                mTempLocation = cur_loc;
                mWaitTime = 0;
                // A null body from addBaseInfo skips the post for this round only.
                if (data != null)
                    HttpUtil.httpPost(data, false);
            }

            try {
                Thread.sleep(TIME_INTERVAL_SEND_HEARTBEAT);
            } catch (InterruptedException e) {
                MyLog.toLog("Exception triggered when sleep,error message: " + e.getMessage(), 3);
                // Thread.sleep clears the interrupt flag when it throws. Setting it again lets the
                // while condition see the interrupt and end the thread.
                Thread.currentThread().interrupt();
            }
        }
    }
}
