/*
 * Base Activity that listens on LocalBroadcastManager for MESSAGE_RECEIVED_ACTION only while
 * resumed. When such a broadcast carries a GrabNotification under KEY_EXTRAS, it passes it to
 * localMsgCallBack, which subclasses override. Because registration happens in onResume and
 * removal in onPause, broadcasts sent while the screen is paused or stopped never reach it.
 */
package sjz.cn.bill.placeorder.heartbeat_msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.common.GrabNotification;

/**
 * 需要接收推送消息的界面: 在前台时接收NotificationSocketListener发出的本地广播,
 * 以及TaskQueryMessage查询到的本地消息, 交给localMsgCallBack处理
 */
public class NotifyActivity extends BaseActivity {
    public static final String MESSAGE_RECEIVED_ACTION = "sjz.cn.bill.placeorder.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_EXTRAS = "extras";

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                Object extras = intent.getSerializableExtra(KEY_EXTRAS);
                // Missing extras, or extras of any other type, are dropped silently.
                if (extras instanceof GrabNotification) {
                    localMsgCallBack((GrabNotification) extras);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause matches each onResume registration with exactly one
        // removal.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * 收到推送消息, 子类处理
     */
    public void localMsgCallBack(GrabNotification notification) {
    }
}
