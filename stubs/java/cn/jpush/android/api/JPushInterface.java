// Stand-in for JPush's JPushInterface (cn.jpush.android.api), a push service that Maven Central does
// not serve. Plain stand-in: no push connection; the alias and tags are kept in this
// process, alias callbacks answer 0 (done) on the main thread, and shown notifications are cleared
// through NotificationManager.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String sAlias = "";
    private static final Set<String> sTags = new LinkedHashSet<>();

    public static synchronized void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        sAlias = alias == null ? "" : alias;
        if (callback != null) {
            final Set<String> tags = Collections.unmodifiableSet(new LinkedHashSet<>(sTags));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        sAlias = alias == null ? "" : alias;
    }

    public static synchronized void getAlias(Context context, int sequence) {
        // The answer would come through JPush's message receiver, which this app does not have.
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        sAlias = "";
    }

    public static synchronized void setMobileNumber(Context context, int sequence, String mobileNumber) {
        // The number would be bound on the push server, which this stand-in does not have.
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> tags) {
        if (tags != null) {
            sTags.addAll(tags);
        }
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        sTags.clear();
        addTags(context, sequence, tags);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> tags) {
        if (tags != null) {
            sTags.removeAll(tags);
        }
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        sTags.clear();
    }

    public static synchronized void getAllTags(Context context, int sequence) {
        // The answer would come through JPush's message receiver, which this app does not have.
    }

    public static synchronized void checkTagBindState(Context context, int sequence, String tag) {
        // The answer would come through JPush's message receiver, which this app does not have.
    }

    public static synchronized void resumePush(Context context) {
        // There is no push connection to resume.
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
