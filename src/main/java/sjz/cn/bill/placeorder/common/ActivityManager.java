/*
 * Keeps a process-wide stack of open activities behind a lazily created singleton, with the newest
 * on top. Its methods add, remove, look up and finish activities under the instance lock, and the
 * finish methods also drop the activity from the stack.
 */
package sjz.cn.bill.placeorder.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开的界面: BaseActivity创建时加入, 销毁时移除. 栈顶为当前界面
 */
public class ActivityManager {
    /**
     * Static, so every caller of getInstance shares the same stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static ActivityManager instance;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到栈顶
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null)
            return;
        // Removing first means an activity is never held twice, and adding it again moves it to
        // the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity(不结束它)
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 当前Activity(栈顶), 没有时返回null
     */
    public synchronized Activity currentActivity() {
        if (activityStack.isEmpty())
            return null;
        return activityStack.lastElement();
    }

    /**
     * 获取栈中最近打开的指定类的Activity, 没有时返回null
     */
    public synchronized Activity getClsActivity(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // Matches the exact class only; an instance of a subclass does not match.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束指定的Activity
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Iterates a copy, since finishActivity(Activity) removes entries from the stack during
        // the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivity() {
        // Finishes from the top down, skipping activities already finishing, then empties the
        // stack in one step.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
