package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefUtils;
import stubserver.State;
import stubserver.StubServer;

/** Bills (issue 8, jobs 20-31) through the app's screens against the stand-in and its courier console. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    private static final String ME = "13812345678", FRIEND = "13900000001";
    private StubServer server;
    private State state;
    private State.User me;
    private final Host host = new Host();

    @Before
    public void logIn() throws Exception {
        PrefUtils.preferences = null;
        server = new StubServer().start(java.net.URI.create(System.getProperty("placeorder.server")).getPort());
        state = server.state;
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
        me = state.login(ME);
        LocalConfig.saveUserInfo(ME, new JSONObject().put("userId", me.userId).put("sessionId", me.sessionId)
                .put("realNameStatus", 2).put("https_fileServer", server.address() + "/file/upload")
                .put("servicePhoneNumber", state.servicePhoneNumber).put("roles", new org.json.JSONArray()));
    }

    @After
    public void stop() throws Exception {
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    /** A console line; its bill id when it made or named one. */
    private int console(String line) {
        String out = server.command(line);
        assertTrue(out, out.startsWith("bill ") || out.startsWith("post bill ") || out.startsWith("courier "));
        return Integer.parseInt(out.replaceAll("^(post )?bill (\\d+).*", "$2").replaceAll("^courier of bill (\\d+).*", "$1"));
    }

    private JSONObject bill(int id) {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) if (b.optInt("userBillId") == id) return b;
        }
        return null;
    }

    private void open(String screen, String... extras) {
        assertTrue(host.open(screen, extras));
    }

    private void shows(String... texts) {
        for (String t : texts) assertTrue(t + " in " + host.screenText(), host.waitFor(t, 5000));
    }

    private boolean waitForScreen(Class<?> screen) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && (host.current() == null || host.current().getClass() != screen)) host.settle(100);
        return host.current() != null && host.current().getClass() == screen;
    }

    private int rows(int page) {
        android.view.ViewGroup pager = host.current().findViewById(R.id.view_pager);
        RecyclerView rv = ((android.view.View) pager.getChildAt(page)).findViewById(android.R.id.list);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void listShowsSentAndReceivedTabsPagesOnAndRefreshes() {
        for (int i = 0; i < 12; i++) console("order " + ME + " 1390000010" + (i % 10) + " 收件人" + i);
        console("order " + FRIEND + " " + ME + " 小明");
        open("bill_new.ActivityBillList");
        shows("我寄的", "我收的", "收件人11");
        assertEquals(10, rows(0));
        assertTrue(host.pull(true));
        long end = System.currentTimeMillis() + 3000;
        while (rows(0) < 12 && System.currentTimeMillis() < end) host.settle(100);
        assertEquals(12, rows(0));
        assertTrue(host.swipe());
        shows("小明");
        console("order " + FRIEND + " " + ME + " 小红");
        assertTrue(host.pull(false));
        shows("小红");
        assertEquals(2, rows(1));
    }

    @Test
    public void detailShowsStatusMaskedPhonesAndCopiesTheCode() {
        int id = console("order " + ME + " 13900000002 老张");
        console("grab " + id);
        open("bill_new.ActivityBillList");
        shows("老张");
        assertTrue(host.tap("老张"));
        assertTrue(waitForScreen(ActivityBillDetail.class));
        shows("已接单", "139****0002", "138****5678", "SJZ" + id, "王师傅");
        assertTrue(host.tap("iv_eye_tar"));
        shows("老张 13900000002");
        assertTrue(host.tap("tv_bill_code"));
        ClipboardManager cb = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(cb.getPrimaryClip());
        assertEquals("SJZ" + id, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
