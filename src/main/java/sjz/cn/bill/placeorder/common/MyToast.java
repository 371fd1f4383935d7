/*
 * Shows messages through one shared Toast, created from the context of the first call and reused
 * afterwards, and drops any message that arrives within 2000 ms of the last one shown.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.widget.Toast;

import sjz.cn.bill.placeorder.MApplication;

/**
 * Toast for UI show, check repeat
 */

public class MyToast {
    private static Toast mToast;

    public static void showToast(Context context, String toastMsg) {
        showToast(context, toastMsg, 2000);
    }

    public static void showToast(Context context, String toastMsg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }


        // After a toast at time t, a call at t+1500 is dropped, not queued, and one at t+2001
        // shows.
        if (System.currentTimeMillis() - mLastToastTime > 2000) {
            mLastToastTime = System.currentTimeMillis();
            mToast.setText(toastMsg);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    public static void showToast(String toastMsg) {
        Context context = MApplication.getAppContext();
        int duration = 2000;
        showToast(context, toastMsg, duration);
    }

    /**
     * Volatile so the time written by one thread is seen by others.
     */
    static volatile long mLastToastTime;
}
