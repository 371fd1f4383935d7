/*
 * Thin wrapper over android.util.Log with one process-wide switch: isEnable is a mutable static,
 * so turning it off silences every tag. A null message is logged as an empty string.
 */
package sjz.cn.bill.placeorder.jpush;

import android.util.Log;

/**
 * 日志工具: 统一输出到 logcat, 可通过 isEnable 关闭
 */
public class Logger {

    // 设为false关闭日志
    public static boolean isEnable = true;

    public static void d(String tag, String msg) {
        if (isEnable) Log.d(tag, msg == null ? "" : msg);
    }

    public static void i(String tag, String msg) {
        if (isEnable) Log.i(tag, msg == null ? "" : msg);
    }

    public static void w(String tag, String msg) {
        if (isEnable) Log.w(tag, msg == null ? "" : msg);
    }

    public static void e(String tag, String msg) {
        if (isEnable) Log.e(tag, msg == null ? "" : msg);
    }
}
