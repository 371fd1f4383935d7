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

    /** My bill to FRIEND grabbed and picked up: awaiting its payment (status 4). */
    private int billToPay() {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        console("grab " + id);
        console("pickup " + id + " 2500");
        return id;
    }

    private void openDetail(int id) {
        open("bill_new.ActivityBillDetail", "page_data=int:" + id);
        shows("SJZ" + id);
    }

    private void payWith(String way) {
        assertTrue(host.tap("去付款"));
        shows("确定");
        assertTrue(host.tap(way));
        assertTrue(host.tap("确定"));
    }

    @Test
    public void qrCodeOfTheBillDecodesToItsCode() throws Exception {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        bill(id).put("pickupType", 2);
        console("grab " + id);
        openDetail(id);
        assertTrue(host.tap("iv_bill_qrcode"));
        shows("订单二维码");
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ImageView iv = null;
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.List.of(p.getContentView()));
        while (!views.isEmpty()) {
            android.view.View v = views.pop();
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) iv = (android.widget.ImageView) v;
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        com.google.zxing.Result r = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))));
        assertEquals(bill(id).getString("billQRcode"), r.getText());
    }

    @Test
    public void cancelBeforeTheCourierGrabsIsFreeAndShowsCancelled() throws Exception {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        openDetail(id);
        assertTrue(host.tap("取消订单"));
        shows("不想寄了", "信息填写错误");
        assertTrue(host.tap("信息填写错误"));
        assertTrue(host.tap("确认取消"));
        shows("确认取消订单?");
        assertTrue(host.tap("确定取消"));
        assertTrue(waitForScreen(ActivityBillDetail.class));
        shows("已取消");
        assertEquals(9, bill(id).getInt("currentStatus"));
    }

    @Test
    public void payFromTheWalletThenCancelGivesTheMoneyBackLessTheFee() throws Exception {
        me.balance = 5000;
        int id = billToPay();
        int price = bill(id).getInt("price");
        openDetail(id);
        shows("待支付", "去付款");
        payWith("rl_pay_balance");
        shows("付款成功");
        assertEquals(5000 - price, me.balance);
        assertEquals(5, bill(id).getInt("currentStatus"));
        assertEquals(-price, me.records.get(me.records.size() - 1).getInt("amount"));
        assertTrue(host.tap("知道了"));
        shows("待派送");
        console("cancel " + id); // the courier gives the paid bill up: the money goes back to the wallet
        assertEquals(5000, me.balance);
        assertEquals(price, me.records.get(me.records.size() - 1).getInt("amount"));
        host.back();
        open("bill_new.ActivityBillList");
        shows("已取消");
    }

    @Test
    public void alipayStandInLeavesTheBillUnpaid() throws Exception {
        int id = billToPay();
        openDetail(id);
        payWith("rl_pay_ali");
        shows("支付失败");
        assertEquals(4, bill(id).getInt("currentStatus"));
    }

    @Test
    public void tooLittleBalanceIsRefused() throws Exception {
        me.balance = 100;
        int id = billToPay();
        openDetail(id);
        payWith("rl_pay_balance");
        shows("余额不足");
        assertEquals(100, me.balance);
        assertEquals(4, bill(id).getInt("currentStatus"));
    }

    @Test
    public void receiverSignsADeliveredBillFromTheList() throws Exception {
        int id = console("order " + FRIEND + " " + ME + " 小明");
        console("grab " + id);
        console("pickup " + id);
        bill(id).put("currentStatus", 5);
        console("deliver " + id);
        open("bill_new.ActivityBillList", "page_type_data=int:1");
        shows("已送达", "确认收件");
        assertTrue(host.tap("tv_confirm"));
        shows("您的物品已送达，若有快盒，请将快盒归还给快递小哥，感谢您的配合");
        assertTrue(host.tap("确认收件"));
        shows("已签收");
        assertEquals(16, bill(id).getInt("currentStatus"));
    }
}
