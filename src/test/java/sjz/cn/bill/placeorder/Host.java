package sjz.cn.bill.placeorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: starts the launch intent, follows the activities the app
 * starts and finishes, lets the main looper run while background calls answer, and reads, taps
 * and types on what the screen shows. Used by the start command and by the tests.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app handed on to other apps (no component here), e.g. the installer. */
    public final List<Intent> handedOn = new ArrayList<>();
    /** Handed-on requests still waiting for another app's answer (gallery, camera, crop), with the screen that asked. */
    private final List<Object[]> requests = new ArrayList<>();
    private long lastTap;

    public Host() {
        // a new app process: MyToast's shared toast and its 2 s drop window are statics of the last run's app
        org.robolectric.util.ReflectionHelpers.setStaticField(sjz.cn.bill.placeorder.common.MyToast.class, "mToast", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(sjz.cn.bill.placeorder.common.MyToast.class, "mLastToastTime", 0L);
        // and the FileProvider's paths, which name the last run's app's folders
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // and the last run's app's websocket, which would reconnect to this run's server with the last run's session
        Class<?> sockets = sjz.cn.bill.placeorder.network.websocket.WebSocketUtils.class;
        Object last = org.robolectric.util.ReflectionHelpers.getStaticField(sockets, "INSTANCE");
        if (last != null) {
            ((sjz.cn.bill.placeorder.network.websocket.NotificationSocketListener) org.robolectric.util.ReflectionHelpers.getField(last, "webSocketListener")).setSocketConnectListener(null);
            ((okhttp3.WebSocket) org.robolectric.util.ReflectionHelpers.getField(last, "webSocket")).cancel();
            org.robolectric.util.ReflectionHelpers.setStaticField(sockets, "INSTANCE", null);
        }
    }

    /** Starts the launch intent on a device where the user has allowed the permissions the manifest asks for. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        cameraApp(app);
        // the device's storage card is mounted (the app keeps its photos there)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle(500);
        return current();
    }

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) current().getWindow().getDecorView();
            if (!stack.isEmpty() && (boolean) org.robolectric.util.ReflectionHelpers.getField(current(), "mResumed")) stack.get(stack.size() - 1).pause();
            stack.add(c);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for about ms milliseconds of real time (its clock keeping pace), following started and finished activities. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            Intent next;
            Application app = RuntimeEnvironment.getApplication();
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    handedOn.add(next);
                    requests.add(new Object[]{next, current()});
                    continue;
                }
                Activity starter = current(), below = stack.size() > 1 ? stack.get(stack.size() - 2).get() : null;
                start(next);
                if (starter != null && (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) forward(starter, below, current());
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    Object[] request = forwards.remove(a);
                    if (request != null) giveResult((Intent) request[0], a, (Activity) request[1]);
                    else if (i > 0 && !forwarders.remove(a)) giveResult(stack.get(i).getIntent(), a, stack.get(i - 1).get());
                    ActivityController<? extends Activity> c = stack.remove(i);
                    if (!a.isDestroyed()) c.pause().stop().destroy();
                }
            }
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) keepOnDisplay(shown);
            if (!stack.isEmpty() && !current().isDestroyed()) {
                ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                // the screen below a finished one comes back to the front (its window may still hold focus)
                if (!(boolean) org.robolectric.util.ReflectionHelpers.getField(top.get(), "mResumed")) top.resume();
                draw(top.get().getWindow().getDecorView());
                windowFocus(top);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's window manager keeps a window on the display: a dialog placed below it (the app's bottom
     * dialogs set y to the screen's height) stands at its bottom edge, which Robolectric's layout leaves to us.
     */
    private static void keepOnDisplay(Dialog d) {
        android.view.WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        if (lp.y < d.getContext().getResources().getDisplayMetrics().heightPixels) return;
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        lp.y = 0;
        d.getWindow().setAttributes(lp);
    }

    /** Screens whose window was given focus once laid out. */
    private final java.util.Set<Activity> focused = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** A new screen's window gets focus after its first layout, as on a device (onWindowFocusChanged). */
    private void windowFocus(ActivityController<? extends Activity> top) {
        View decor = top.get().getWindow().getDecorView();
        if (decor.getHeight() > 0 && !decor.hasWindowFocus() && focused.add(top.get())) top.windowFocusChanged(true);
    }

    private android.graphics.Bitmap frame;

    /** Draws the screen as the display would, so that scrolling views (drawers, pagers) move on. */
    private void draw(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        }
        root.draw(new android.graphics.Canvas(frame));
    }

    /** Settles until that screen is in front or ms pass; true when it is. */
    public boolean waitForScreen(Class<?> screen, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && (current() == null || current().getClass() != screen)) settle(100);
        return current() != null && current().getClass() == screen;
    }

    /** Settles until the given text is shown or timeoutMs passes; true when shown. */
    /** Waits for each text in turn and taps it, as a picker's levels are chosen (河北省, 石家庄市, 长安区). */
    public boolean tapInTurn(String... texts) {
        for (String t : texts) if (!waitFor(t, 5000) || !tap(t)) return false;
        return true;
    }

    public boolean waitFor(String text, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (screenText().contains(text)) return true;
            settle(100);
        }
        return screenText().contains(text);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (current() != null) roots.add(current().getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (p != null && p.isShowing() && p.getContentView() != null) roots.add(p.getContentView().getRootView());
        return roots;
    }

    private void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private List<View> shown() {
        List<View> out = new ArrayList<>();
        for (View r : roots()) collect(r, out);
        return out;
    }

    private int toastsSeen;
    private long toastSince;

    /** The visible texts: the screen's, then its dialog's and popup's, and the latest toast while it lasts. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View v : shown()) {
            if (!(v instanceof TextView)) continue;
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if ((s == null || s.length() == 0) && t instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (s != null && s.toString().trim().length() > 0) sb.append(s.toString().trim()).append('\n');
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        boolean fresh = ShadowToast.shownToastCount() != toastsSeen; // a new toast is read at least once, however slow the reader
        if (fresh) {
            toastsSeen = ShadowToast.shownToastCount();
            toastSince = android.os.SystemClock.uptimeMillis();
        }
        long shownFor = toast == null ? 0 : toast.getDuration() == android.widget.Toast.LENGTH_LONG ? 3500 : 2000;
        if (fresh || android.os.SystemClock.uptimeMillis() - toastSince < shownFor) sb.append("(toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return sb.toString();
    }

    View find(String what) {
        Activity a = current();
        if (a == null) return null;
        int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
        View byText = null;
        List<View> topFirst = new ArrayList<>(); // what is on top (popup, dialog) takes the touch first
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), topFirst);
        for (View v : topFirst) {
            if (id != 0 && v.getId() == id) return v;
            if (byText == null && v instanceof TextView && what.equals(String.valueOf(((TextView) v).getText()).trim())) byText = v;
            if (byText == null && v instanceof EditText && ((EditText) v).getText().length() == 0 && what.equals("[" + ((EditText) v).getHint() + "]")) byText = v;
        }
        return byText;
    }

    /** Taps the view with that id name or text (or its clickable parent, or its list row); false when none is shown, it has no size (a finger can't hit it) or it is disabled. */
    public boolean tap(String what) {
        // a person taps at most about once a second (the app drops faster taps as double clicks)
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) settle(wait);
        lastTap = System.currentTimeMillis();
        View v = find(what);
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView && v.getWidth() > 0 && v.getHeight() > 0) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                settle(300);
                return true;
            }
            v = (View) v.getParent();
        }
        if (v == null || !v.isEnabled() || v.getWidth() == 0 || v.getHeight() == 0) return false;
        v.performClick();
        settle(300);
        return true;
    }

    public boolean type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof EditText)) return false;
        ((EditText) v).setText(text);
        settle(100);
        return true;
    }

    /** Swipes the first page pager shown on to its next page; false when there is none or it is on its last page. */
    public boolean swipe() {
        for (View v : shown()) {
            if (!(v instanceof androidx.viewpager.widget.ViewPager)) continue;
            androidx.viewpager.widget.ViewPager p = (androidx.viewpager.widget.ViewPager) v;
            if (p.getAdapter() == null || p.getCurrentItem() + 1 >= p.getAdapter().getCount()) return false;
            p.setCurrentItem(p.getCurrentItem() + 1);
            settle(300);
            return true;
        }
        return false;
    }

    /** Pulls the pull-to-refresh list on screen: down at its top (refresh) or, scrolled to its end, up (load more). */
    public boolean pull(boolean up) {
        for (View v : shown()) {
            if (!(v instanceof com.handmark.pulltorefresh.library.PullToRefreshBase) || !v.getGlobalVisibleRect(new android.graphics.Rect())) continue;
            View content = ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) v).getRefreshableView();
            if (content instanceof androidx.recyclerview.widget.RecyclerView && up) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) content;
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            } else if (content instanceof android.widget.ScrollView) {
                ((android.widget.ScrollView) content).fullScroll(up ? View.FOCUS_DOWN : View.FOCUS_UP);
            }
            settle(200);
            float x = v.getWidth() / 2f, y0 = v.getHeight() / 2f, y1 = y0 + (up ? -300 : 300);
            long t = android.os.SystemClock.uptimeMillis();
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y1, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, x, y1, 0));
            settle(500);
            return true;
        }
        return false;
    }

    /** Starts a screen as `am start` does: CLASS (full, or under the app's package: settings.ActivitySettings), extras key=value, key=int:N, key=long:N, key=bool:B, key=json:CLASS:{...} (a bean). */
    public boolean open(String cls, String[] extras) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, cls.startsWith(pkg) || cls.startsWith("com.") ? cls : pkg + "." + cls.replaceFirst("^\\.", ""));
        for (String kv : extras) {
            int eq = kv.indexOf('=');
            if (eq <= 0) return false;
            String key = kv.substring(0, eq), v = kv.substring(eq + 1);
            if (v.startsWith("int:")) intent.putExtra(key, Integer.parseInt(v.substring(4)));
            else if (v.startsWith("long:")) intent.putExtra(key, Long.parseLong(v.substring(5)));
            else if (v.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(v.substring(5)));
            else if (v.startsWith("json:")) {
                int colon = v.indexOf(':', 5);
                try {
                    intent.putExtra(key, (java.io.Serializable) new com.google.gson.Gson().fromJson(v.substring(colon + 1), Class.forName(v.substring(5, colon))));
                } catch (ClassNotFoundException e) {
                    return false;
                }
            } else intent.putExtra(key, v);
        }
        try {
            start(intent);
        } catch (IllegalStateException e) {
            return false;
        }
        settle(500);
        return true;
    }

    /**
     * Runs the main page's drawer item with that row id as a tap on its row would (ActivityMain's ID_
     * constants), also for the items the menu never lists: 9 is the shop. False when the screen has no drawer list.
     */
    public boolean menuItem(long id) {
        Activity a = current();
        View v = a == null ? null : a.findViewById(a.getResources().getIdentifier("left_listview", "id", a.getPackageName()));
        if (!(v instanceof android.widget.ListView) || ((android.widget.ListView) v).getOnItemClickListener() == null) return false;
        android.widget.ListView list = (android.widget.ListView) v;
        list.getOnItemClickListener().onItemClick(list, null, -1, id);
        settle(500);
        return true;
    }

    /** Answers the latest pending request to another app (gallery pick, camera capture into its EXTRA_OUTPUT, crop) with that picture. */
    public boolean pick(java.io.File picture) throws java.io.IOException {
        if (requests.isEmpty() || !picture.isFile()) return false;
        Object[] r = requests.remove(requests.size() - 1);
        Intent request = (Intent) r[0];
        Activity asker = (Activity) r[1];
        android.net.Uri out = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        byte[] data = java.nio.file.Files.readAllBytes(picture.toPath());
        java.io.File copy = new java.io.File(asker.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + picture.getName());
        java.nio.file.Files.write(copy.toPath(), data);
        if (out != null && "file".equals(out.getScheme())) {
            java.io.File target = new java.io.File(out.getPath());
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            java.nio.file.Files.write(target.toPath(), data);
        } else if (out != null) {
            try (java.io.OutputStream o = asker.getContentResolver().openOutputStream(out)) {
                o.write(data);
            }
        }
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(copy)));
        settle(500);
        return true;
    }

    /** Screens started with FLAG_ACTIVITY_FORWARD_RESULT: the request (intent, asker) they answer in their starter's place. */
    private final java.util.Map<Activity, Object[]> forwards = new java.util.HashMap<>();
    /** Starters that passed their request on: their own result goes nowhere. */
    private final java.util.Set<Activity> forwarders = new java.util.HashSet<>();

    private void forward(Activity starter, Activity below, Activity started) {
        Object[] request = forwards.remove(starter);
        forwards.put(started, request != null ? request : new Object[]{starter.getIntent(), below});
        forwarders.add(starter);
    }

    /** A finished screen's result goes to the screen that started it for a result (as the system does). */
    private void giveResult(Intent started, Activity done, Activity caller) {
        if (caller == null || caller.isDestroyed()) return;
        try {
            shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException e) {
            // not started for a result
        }
    }

    /** The device has a camera app (its answer is a pick): the app's resolveActivity check for a capture finds it; */
    private static void cameraApp(Application app) {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // and a map app (AMap), to which navigation is handed on
        android.content.pm.PackageInfo map = new android.content.pm.PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(map);
    }

    /** Answers the latest pending contacts pick with that contact, which the device's address book then holds. */
    public boolean contact(String name, String phone) {
        if (requests.isEmpty()) return false;
        Object[] r = requests.remove(requests.size() - 1);
        Robolectric.setupContentProvider(DeviceContacts.class, android.provider.ContactsContract.AUTHORITY);
        DeviceContacts.CONTACTS.add(new String[]{name, phone});
        android.net.Uri uri = android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, DeviceContacts.CONTACTS.size());
        shadowOf((Activity) r[1]).receiveResult((Intent) r[0], Activity.RESULT_OK, new Intent().setData(uri));
        settle(500);
        return true;
    }

    /** Calls the shown page's JS bridge method as the page's button would (WebView runs no script here). */
    public boolean js(String method, String arg) throws ReflectiveOperationException {
        for (View v : shown()) {
            if (!(v instanceof android.webkit.WebView)) continue;
            Object bridge = shadowOf((android.webkit.WebView) v).getJavascriptInterface("AndroidForJs");
            if (bridge == null) continue;
            for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                if (!m.getName().equals(method) || !m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) continue;
                if (m.getParameterCount() == 0) m.invoke(bridge);
                else m.invoke(bridge, m.getParameterTypes()[0] == int.class ? (Object) Integer.parseInt(arg) : arg);
                settle(500);
                return true;
            }
        }
        return false;
    }

    /** Leaves the app (every screen finished) and starts its launch intent again; stored data stays. */
    public Activity relaunch() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        requests.clear();
        return launch();
    }

    /** The back key: to the dialog or popup shown, else to the screen (its onKeyDown / onBackPressed). */
    public void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else if (p != null && p.isShowing()) {
            p.dismiss();
        } else if (current() != null) {
            current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
        settle(300);
    }
}
