package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sjz.cn.bill.placeorder.common.LocalConfig;
import stubserver.State;
import stubserver.StubServer;

/** Opens one screen the way the app's callers start it, and lets its first work run. */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) intent.putExtras(extras);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return c.get();
    }

    /** Starts the stand-in server on the port of placeorder.server and stores its login of the phone's user, as the app does. */
    public static StubServer serverWithUser(String phone, int realNameStatus) throws Exception {
        int port = java.net.URI.create(System.getProperty("placeorder.server", "http://127.0.0.1:18080")).getPort();
        StubServer server = new StubServer().start(port);
        State.User u = server.state.login(phone);
        LocalConfig.saveUserInfo(phone, new JSONObject().put("userId", u.userId).put("sessionId", u.sessionId)
                .put("realNameStatus", realNameStatus).put("https_fileServer", server.address() + "/file/upload")
                .put("roles", new JSONArray()));
        return server;
    }

    /** The texts of the screen's shown views, each followed by a line break. */
    public static String shownText(Activity a) {
        return texts(a.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Fails when the screen finished (crashed or closed itself) or does not show each of the texts
     * within 5 s, while the stand-in's answers arrive.
     */
    public static void assertShows(Activity a, String... expected) {
        long end = System.currentTimeMillis() + 5000;
        while (!showsAll(a, expected) && !a.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertFalse(a.getClass().getSimpleName() + " finished", a.isFinishing());
        String shown = shownText(a);
        for (String e : expected) assertTrue(a.getClass().getSimpleName() + " shows " + shown, shown.contains(e));
    }

    private static boolean showsAll(Activity a, String... expected) {
        String shown = shownText(a);
        for (String e : expected) if (!shown.contains(e)) return false;
        return true;
    }
}
