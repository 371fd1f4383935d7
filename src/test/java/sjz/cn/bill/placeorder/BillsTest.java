/*
 * Drives the bill screens end to end under Robolectric against a StubServer whose shared State
 * holds users, bills, balances and records. Each test seeds bills through console commands or by
 * editing bill JSON in the state, opens screens through the Host helper, waits for text, and taps
 * views by text or id. It then checks both the screen and the bill JSON held in the state. logIn
 * starts a fresh server on the port from the placeorder.server system property and stores a
 * logged-in session before each test; stop shuts the location client and the server down
 * afterwards.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Bills through the app's screens against the stand-in and its courier console. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * ME is the logged-in user; FRIEND is the other party on bills this user sends or receives.
     */
    private static final String ME = "13812345678", FRIEND = "13900000001";
    private StubServer server;
    private State state;
    private State.User me;
    private final Host host = new Host();

    @Before
    public void logIn() throws Exception {
        // Clearing the cached preferences keeps values saved in one test out of the next.
        PrefUtils.preferences = null;
        server = new StubServer().start(java.net.URI.create(System.getProperty("placeorder.server")).getPort());
        state = server.state;
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
        me = state.login(ME);
        // Granting the phone permissions up front lets the call and phone-state paths run without
        // a permission prompt.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        // Saves the session from state.login and points file uploads at this server's upload path,
        // so the app's requests run as this user against the running server.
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
        // The console answers with a line starting "bill", "post bill" or "courier"; any other
        // reply fails the assertion, with the reply as its message.
        String out = server.command(line);
        assertTrue(out, out.startsWith("bill ") || out.startsWith("post bill ") || out.startsWith("courier "));
        // Two regex passes pull out the id: "bill 12 …" and "post bill 12 …" become "12" through
        // group 2, and "courier of bill 12 …" becomes "12" through the second pattern. A reply
        // that has no id makes parseInt throw.
        return Integer.parseInt(out.replaceAll("^(post )?bill (\\d+).*", "$2").replaceAll("^courier of bill (\\d+).*", "$1"));
    }

    private JSONObject bill(int id) {
        // Scans the list under its lock, as the post-station test does when adding to it. The
        // returned JSONObject is the one held in state, so put calls on it change that bill
        // directly, which the tests use to set a status.
        synchronized (state.bills) {
            for (JSONObject b : state.bills) if (b.optInt("userBillId") == id) return b;
        }
        return null;
    }

    private void open(String screen, String... extras) {
        assertTrue(host.open(screen, extras));
    }

    private void shows(String... texts) {
        // Each text gets its own 5 s wait, and a failure message includes the whole screen text.
        for (String t : texts) assertTrue(t + " in " + host.screenText(), host.waitFor(t, 5000));
    }

    private boolean waitForScreen(Class<?> screen) {
        // Polls every 100 ms for up to 5 s until the front activity's class is exactly the given
        // one; a subclass does not count.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && (host.current() == null || host.current().getClass() != screen)) host.settle(100);
        return host.current() != null && host.current().getClass() == screen;
    }

    private int rows(int page) {
        // The page index picks a child of the view pager, and the count is that page's
        // RecyclerView adapter item count.
        android.view.ViewGroup pager = host.current().findViewById(R.id.view_pager);
        RecyclerView rv = ((android.view.View) pager.getChildAt(page)).findViewById(android.R.id.list);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void listShowsSentAndReceivedTabsPagesOnAndRefreshes() {
        // Twelve sent bills whose receivers cycle through ten numbers; the list first shows 10,
        // and the pull with true brings in the last 2.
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
        // Refreshes the received page so the bill added after it loaded shows, giving 2 rows
        // there.
        assertTrue(host.pull(false));
        shows("小红");
        assertEquals(2, rows(1));
    }

    @Test
    public void detailShowsStatusMaskedPhonesAndCopiesTheCode() throws Exception {
        int id = console("order " + ME + " 13900000002 老张");
        console("grab " + id);
        open("bill_new.ActivityBillList");
        shows("老张");
        assertTrue(host.tap("老张"));
        assertTrue(waitForScreen(ActivityBillDetail.class));
        // Both phone numbers appear masked as the first three digits, four stars and the last
        // four; tapping the eye icon then shows the receiver's full number.
        shows("已接单", "139****0002", "138****5678", bill(id).getString("billCode"), "王师傅");
        assertTrue(host.tap("iv_eye_tar"));
        shows("老张 13900000002");
        // Tapping the bill code copies it; the clipboard's primary clip must then hold exactly the
        // bill's code.
        assertTrue(host.tap("tv_bill_code"));
        ClipboardManager cb = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(cb.getPrimaryClip());
        assertEquals(bill(id).getString("billCode"), cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** My bill to FRIEND grabbed and picked up: awaiting its payment (status 4). */
    private int billToPay() {
        // The pickup's 2500 is the weight, 2.5 kg, that the price check below relies on.
        int id = console("order " + ME + " " + FRIEND + " 老王");
        console("grab " + id);
        console("pickup " + id + " 2500");
        return id;
    }

    private void openDetail(int id) {
        // Extras use the form name=type:value, here an int named page_data carrying the bill id.
        open("bill_new.ActivityBillDetail", "page_data=int:" + id);
        shows(bill(id).optString("billCode"));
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
        // The QR code shows in a popup; its content tree is walked depth-first to find an
        // ImageView holding a BitmapDrawable.
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ImageView iv = null;
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(java.util.List.of(p.getContentView()));
        while (!views.isEmpty()) {
            android.view.View v = views.pop();
            // If several views match, the last one visited is kept.
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) iv = (android.widget.ImageView) v;
            if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        // Pixels are copied row by row into ARGB ints, the form RGBLuminanceSource takes, and
        // ZXing decodes them as a QR code whose text must equal the bill's billQRcode field.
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
        assertFalse(host.tap("确认取消")); // no reason picked yet
        assertTrue(host.tap("信息填写错误"));
        assertTrue(host.tap("确认取消"));
        shows("确认取消订单?");
        assertTrue(host.tap("确定取消"));
        assertTrue(waitForScreen(ActivityBillDetail.class));
        shows("已取消");
        // Status 9 goes with the cancelled label shown just above.
        assertEquals(9, bill(id).getInt("currentStatus"));
    }

    @Test
    public void payFromTheWalletThenCancelGivesTheMoneyBackLessTheFee() throws Exception {
        me.balance = 5000;
        int id = console("order " + ME + " " + FRIEND + " 老王");
        bill(id).put("packageType", 1); // with a box
        console("grab " + id);
        console("pickup " + id + " 2500");
        int price = bill(id).getInt("price");
        // the quote's rule with the weighed 2.5 kg: 8.00, 2.00 a km past 3, 2.00 a kg past 1, the box 3.00
        assertEquals(800 + 200 * Math.max(0, (bill(id).getInt("distance") + 999) / 1000 - 3) + 400 + 300, price);
        openDetail(id);
        shows("待支付", "去付款");
        payWith("rl_pay_balance");
        shows("付款成功");
        // Paying from the wallet takes the whole price, moves the bill to status 5 and adds a
        // record of minus the price.
        assertEquals(5000 - price, me.balance);
        assertEquals(5, bill(id).getInt("currentStatus"));
        assertEquals(-price, me.records.get(me.records.size() - 1).getInt("amount"));
        assertTrue(host.tap("知道了"));
        shows("待派送");
        open("bill_new.ActivityCancelBill", "billId=int:" + id); // as the old bill screens' cancel opens it
        assertTrue(host.waitFor("不想寄了", 5000));
        assertTrue(host.tap("不想寄了"));
        assertTrue(host.tap("确认取消"));
        shows("快递员已取件，取消订单将扣除运费的10%，确定要取消吗？");
        assertTrue(host.tap("确定取消"));
        // Waits a second for the cancel request to finish before the bill is read.
        host.settle(1000);
        assertEquals(9, bill(id).getInt("currentStatus"));
        // After pickup a tenth of the price is kept, by integer division: with a price of 1900 the
        // balance becomes 5000 - 190 = 4810, and the refund record is 1710.
        assertEquals(5000 - price / 10, me.balance); // back to the wallet, less the fee
        assertEquals(price - price / 10, me.records.get(me.records.size() - 1).getInt("amount"));
        host.back();
        open("bill_new.ActivityBillList");
        shows("已取消");
    }

    @Test
    public void alipayAndWeChatStandInsLeaveTheBillUnpaid() throws Exception {
        int id = billToPay();
        openDetail(id);
        payWith("rl_pay_ali");
        shows("支付失败");
        payWith("rl_pay_wx"); // WeChat answers through the app's callback screen, WXPayEntryActivity
        shows("支付失败");
        // Both failed payments leave the bill at status 4, still awaiting payment.
        assertEquals(4, bill(id).getInt("currentStatus"));
    }

    @Test
    public void tooLittleBalanceIsRefused() throws Exception {
        me.balance = 100;
        int id = billToPay();
        openDetail(id);
        payWith("rl_pay_balance");
        shows("余额不足");
        // A balance of 100 is below any price from the quote rule, so the refusal leaves balance
        // and status unchanged.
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
        // The int extra 1 opens the list on the page that shows bills this user receives.
        open("bill_new.ActivityBillList", "page_type_data=int:1");
        shows("已送达", "确认收件");
        assertTrue(host.tap("tv_confirm"));
        shows("您的物品已送达，若有快盒，请将快盒归还给快递小哥，感谢您的配合");
        assertTrue(host.tap("确认收件"));
        shows("已签收");
        // Signing moves the bill to status 16, matching the signed label.
        assertEquals(16, bill(id).getInt("currentStatus"));
    }

    @Test
    public void trackingShowsTheCourierPathAndTraceAndCallsTheCourier() throws Exception {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        console("grab " + id);
        console("move " + id + " 114.515,38.046 114.520,38.045");
        open("bill_new.ActivityBillList");
        shows("老王");
        assertTrue(host.tap("tv_logistics"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.bill_new.ActivityBillLogistcs.class));
        shows("已接单", "赶往取件", "王师傅");
        com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) host.current().findViewById(R.id.v_map)).getMap();
        java.util.List<?> markers = org.robolectric.util.ReflectionHelpers.getField(map, "markers");
        // The markers list is read from the map object by reflection; the courier's path must have
        // put at least two markers on it.
        assertTrue(markers.size() >= 2);
        assertTrue(host.tap("联系骑手"));
        long end = System.currentTimeMillis() + 5000;
        while (host.handedOn.isEmpty() && System.currentTimeMillis() < end) host.settle(100);
        assertEquals("tel", host.handedOn.get(0).getData().getScheme());
        assertTrue(host.handedOn.get(0).getData().toString().startsWith("tel:170"));
    }

    @Test
    public void expressTraceOfTheNumberTheCourierEntered() throws Exception {
        me.balance = 5000;
        int id = console("order " + ME + " " + FRIEND + " 老王");
        console("grab " + id);
        // The pickup carries a weight of 1000 and an express number, which both the detail and the
        // trace screen must show.
        console("pickup " + id + " 1000 SL123456");
        openDetail(id);
        shows("SL123456");
        assertTrue(host.tap("查看物流追踪"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.bill_new.expresstrace.ActivityExpressTrace.class));
        shows("SL123456", "示例快递", "已取件");
    }

    @Test
    public void rateASignedBillAndItsCourier() throws Exception {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        console("grab " + id);
        console("pickup " + id);
        bill(id).put("currentStatus", 5);
        console("deliver " + id);
        bill(id).put("currentStatus", 16);
        open("bill_new.ActivityBillList");
        shows("已签收", "评价");
        assertTrue(host.tap("tv_comment"));
        shows("服务态度好", "送货快");
        assertTrue(host.tap("送货快"));
        assertTrue(host.tap("提交评价"));
        shows("已评价");
        // Rating moves the bill to status 12 and stores the chosen tag first in rateTypes.
        assertEquals(12, bill(id).getInt("currentStatus"));
        assertEquals("送货快", bill(id).getJSONArray("rateTypes").getString(0));
    }

    @Test
    public void pushesOfTheCourierAndOperatorReachTheScreenInFront() throws Exception {
        host.launch();
        long end = System.currentTimeMillis() + 12000; // the socket subscribes 5 s after it opens
        while (!server.sockets.containsKey(me.userId) && System.currentTimeMillis() < end) host.settle(200);
        assertTrue(server.sockets.containsKey(me.userId));
        host.tap("取消"); // the first-login share popup
        int id = console("order " + ME + " " + FRIEND + " 老王");
        console("grab " + id);
        console("pickup " + id); // 61: the sender is asked to pay
        shows("存在待付款订单，现在去付款？");
        assertTrue(host.tap("暂不付款"));
        // A tips push must show its text on whatever screen is in front.
        server.command("tips " + ME + " 今日降温，请注意保暖");
        shows("今日降温，请注意保暖");
        host.back();
        int other = console("order " + ME + " " + FRIEND + " 小李");
        console("cancel " + other); // 8: the courier gave a bill up
        shows("您的订单已被取消");
        assertTrue(host.tap("我知道了"));
        bill(id).put("currentStatus", 5);
        openDetail(id);
        shows("待派送");
        console("deliver " + id); // 1: the detail refreshes itself
        shows("已送达");
        server.command("freeze " + ME); // 4: the account is frozen
        shows("您的账号已被冻结，如有疑问请联系客服：" + state.servicePhoneNumber);
    }

    @Test
    public void postStationBillsFromTheMenuReceiveABoxAndSetItsRecycleWay() throws Exception {
        // The post-station bill is built by hand and added to state.bills under its lock, with
        // billType 2, FRIEND as sender and this user as receiver.
        int id = state.nextId();
        synchronized (state.bills) {
            state.bills.add(new JSONObject().put("userBillId", id).put("billId", id).put("billType", 2).put("billCode", "SJZP" + id)
                    .put("currentStatus", 1).put("creationTime", State.now()).put("senderId", state.login(FRIEND).userId).put("deliveryType", 2)
                    .put("nodalpointName", "长安区中山东路集散点").put("renterName", "小明").put("renterPhoneNumber", FRIEND)
                    .put("targetContactName", "我").put("targetContactPhoneNumber", ME).put("targetAddress", "石家庄站").put("targetAddressUserInput", "北广场")
                    .put("priceRealPay", 600).put("price", 600).put("labels", new org.json.JSONArray()));
        }
        bill(id).put("currentStatus", 2);
        console("pickup " + id + " SL778899");
        console("arrive " + id);
        // The int extra 3 opens the list on the page that shows this post-station bill.
        open("bill_new.ActivityBillList", "page_type_data=int:3");
        shows("长安区中山东路集散点", "设置回收时间");
        assertTrue(host.tap("tv_set_time"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.bill_new.post.ActivityReceiveBoxPost.class));
        assertTrue(host.tap("选择网点"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.placeorder.activity.ActivityNodePoint.class));
        shows("长安区中山东路集散点");
        assertTrue(host.tap("ll_map"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.map.ActivityNavi.class));
        host.back();
        // The two backs leave the navigation screen and the node list, returning to the box
        // screen.
        host.back();
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.bill_new.post.ActivityReceiveBoxPost.class));
        assertTrue(host.tap("iv_select_point"));
        assertTrue(host.tap("确定"));
        shows("设置回收时间成功");
        // Picking the point and confirming stores recycleType 2 and keeps the express number from
        // pickup.
        assertEquals(2, bill(id).getInt("recycleType"));
        assertEquals("SL778899", bill(id).getString("expressCode"));
        assertTrue(waitForScreen(ActivityBillList.class));
        assertTrue(host.tap("长安区中山东路集散点"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.bill_new.post.ActivityPostBill.class));
        shows("SJZP" + id, "SL778899");
        host.back();
        // Reopens the receive screen directly, with a bill bean parsed from JSON that holds only
        // the bill id; confirming marks the box received, status 7.
        open("bill_new.post.ActivityReceiveBoxPost", "bill_data=json:sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean:{\"billId\":" + id + "}");
        assertTrue(host.tap("确定"));
        shows("收取成功");
        assertEquals(7, bill(id).getInt("currentStatus"));
    }

    @Test
    public void emptyListShowsNoData() {
        open("bill_new.ActivityBillList");
        // With no bills seeded, the list shows its empty-data text.
        shows("暂无数据");
    }

    @Test
    public void cancellingABillOnItsWayIsRefused() throws Exception {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        openDetail(id);
        assertTrue(host.tap("取消订单"));
        shows("不想寄了");
        console("grab " + id);
        console("pickup " + id);
        // The bill changes after the cancel screen opened, so the screen still offers cancelling;
        // the refusal and the unchanged status show that the bill's state at submit time decides.
        bill(id).put("currentStatus", 7); // on its way to the receiver meanwhile
        assertTrue(host.tap("不想寄了"));
        assertTrue(host.tap("确认取消"));
        assertTrue(host.tap("确定取消"));
        shows("订单配送中,无法取消");
        assertEquals(7, bill(id).getInt("currentStatus"));
    }

    @Test
    public void expiredSessionInALoaderLeadsToLogin() throws Exception {
        int id = console("order " + ME + " " + FRIEND + " 老王");
        // A session that expired one millisecond ago makes the detail's first load report an
        // invalid identity, and confirming that leads to the login screen.
        me.sessionExpires = System.currentTimeMillis() - 1;
        open("bill_new.ActivityBillDetail", "page_data=int:" + id);
        shows("您的身份已失效请重新登录");
        assertTrue(host.tap("确定"));
        assertTrue(waitForScreen(ActivityLogin.class));
    }

    @Test
    public void pointsAndACouponLowerWhatTheWalletPays() throws Exception {
        me.balance = 5000;
        me.points = 300; // 3 yuan at the seed's 100 points a yuan
        int id = billToPay();
        int price = bill(id).getInt("price");
        openDetail(id);
        assertTrue(host.tap("去付款"));
        shows("确定");
        assertTrue(host.tap("ll_score"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.placeorder.activity.ActivityExchangeScoreChoose.class));
        assertTrue(host.tap("使用积分抵扣"));
        assertTrue(waitForScreen(ActivityBillDetail.class));
        assertTrue(host.tap("ll_coupon"));
        assertTrue(waitForScreen(sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon.class));
        shows("新人立减券");
        assertTrue(host.tap("新人立减券"));
        assertTrue(waitForScreen(ActivityBillDetail.class));
        // The amount due is the price less 600: 300 from the points and the other 300 from the
        // coupon; a price of 1900 shows 13.00.
        shows(String.format("%.2f", (price - 600) / 100.0));
        assertTrue(host.tap("rl_pay_balance"));
        assertTrue(host.tap("确定"));
        shows("付款成功");
        assertEquals(5000 - (price - 600), me.balance);
        // Paying this way uses up all 300 points.
        assertEquals(0, me.points);
    }
}
