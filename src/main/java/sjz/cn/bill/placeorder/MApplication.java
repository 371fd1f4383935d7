/*
 * Keeps the application Context in a static field at start-up, calls Utils.initCacheFolder and
 * ForegroundCallbacks.init, and installs a crash-logging handler when LocalConfig asks for it. The
 * static getters serve code that has no Context of its own; getAppContext returns null until
 * onCreate has run. The OCR flag is a plain static that setORCToken writes and isOCRInitSuccess
 * reads.
 */
package sjz.cn.bill.placeorder;

import android.app.Application;
import android.content.Context;

import sjz.cn.bill.placeorder.common.ForegroundCallbacks;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.common.Utils;

/**
 * 应用入口: 保存全局Context, 初始化缓存目录, 注册前后台切换监听, 记录崩溃日志
 */
public class MApplication extends Application {
    private static Context mAppContext;
    // 百度OCR是否已获取到Token
    private static boolean mIsOCRInitSuccess = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        Utils.initCacheFolder(this);
        ForegroundCallbacks.init(this);
        if (LocalConfig.isNeedCatchAllException()) {
            catchAllException();
        }
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static boolean isOCRInitSuccess() {
        return mIsOCRInitSuccess;
    }

    public static void setORCToken(boolean isSuccess) {
        mIsOCRInitSuccess = isSuccess;
    }

    /**
     * 未捕获的异常先写入崩溃日志, 再交给系统原来的处理器
     */
    private void catchAllException() {
        // The earlier handler is captured before it is replaced, so every crash still goes on to
        // it after logging.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                StringBuilder sb = new StringBuilder();
                // The log line is the thread name and the exception, then one "at" line per stack
                // frame, in the usual stack-trace layout.
                sb.append(t.getName()).append(": ").append(e.toString());
                for (StackTraceElement element : e.getStackTrace()) {
                    sb.append("\r\n\tat ").append(element.toString());
                }
                try {
                    // Any error while logging is swallowed, so the earlier handler is still
                    // reached.
                    MyLog.toLog(sb.toString(), MyLog.CRASH);
                } catch (Exception ignored) {
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        });
    }
}
