/*
 * Tracks whether any activity of the app is in front by watching resume and pause events, and
 * reports changes to registered listeners and to the activity itself when it implements Listener.
 * A resume cancels any pending check and, if the app was in the background, reports foreground at
 * once; a pause schedules a check CHECK_DELAY later that reports background only if no resume came
 * in between. init must run before get returns an instance.
 */
package sjz.cn.bill.placeorder.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用的前后台切换. 由MApplication注册; 切换时通知已添加的监听者,
 * 以及当前实现了Listener的界面(BaseActivity)
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    // 界面切换时会先pause再resume, 延迟判断是否真的进入后台
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;
    /**
     * The app starts out as background, so the first resume reports foreground.
     */
    private boolean foreground = false, paused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Runnable check;

    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
        if (wasBackground) {
            for (Listener l : listeners) {
                l.onBecameForeground();
            }
            // An activity that is also a registered listener was already called in the loop above,
            // so it is skipped here.
            if (activity instanceof Listener && !listeners.contains(activity)) {
                ((Listener) activity).onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Replacing the earlier check means only the last pause within the delay counts. Example:
        // a pause at 0 ms and a resume at 200 ms cancel the check, so switching between activities
        // reports nothing.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                check = null;
                // The activity informed below is the one that was paused, captured when the check
                // was scheduled.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener l : listeners) {
                        l.onBecameBackground();
                    }
                    if (activity instanceof Listener && !listeners.contains(activity)) {
                        ((Listener) activity).onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
