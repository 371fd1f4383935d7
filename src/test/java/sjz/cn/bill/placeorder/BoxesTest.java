package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import stubserver.State;
import stubserver.StubServer;

/** My boxes, buying boxes, buy-box orders and special cooperation, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BoxesTest {
    private static final String PHONE = "13800000010";
    private StubServer server;
    private State.User user;
    private final Host host = new Host();

    @Before
    public void logIn() throws Exception {
        server = Screens.serverWithUser(PHONE, 2);
        user = server.state.usersByPhone.get(PHONE);
        sjz.cn.bill.placeorder.common.PrefUtils.setString("protocol_version_all", server.state.privacyVersion); // agreed on an earlier run
    }

    @After
    public void stop() throws Exception {
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    /** The user's own call of a stand-in interface, as the app makes it (for what the test needs beforehand and for what the stand-in keeps). */
    private JSONObject call(JSONObject body) throws Exception {
        body.put("userId", user.userId).put("sessionId", user.sessionId);
        Request r = new Request.Builder().url(server.address() + "/sjz_business_api/")
                .post(okhttp3.RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(r).execute()) {
            return new JSONObject(res.body().string());
        }
    }

    /** A buy-box bill of count boxes of spec 2 (中号) to 河北省石家庄市长安区, unpaid; its billId. */
    private int newBuyBill(int count) throws Exception {
        return call(new JSONObject().put("interface", "submit_buy_box_bill").put("receiverName", "张三").put("receiverPhoneNumber", PHONE)
                .put("targetProvince", 13).put("targetCity", 1301).put("targetArea", 130102).put("targetAddress", "中山路8号")
                .put("specsId", 2).put("buyCount", count).put("goodsRemarks", "")).getInt("billId");
    }

    /** The test's own payment of an unpaid buy-box bill from the balance (the Alipay/WeChat stand-ins never pay). */
    private void payFromBalance(int billId) throws Exception {
        JSONObject bill = buyBill(billId);
        user.balance += bill.getInt("price") * bill.getInt("buyCount");
        assertEquals(0, call(new JSONObject().put("interface", "pay_for_buy_box_bill").put("billId", billId).put("payType", 3)).getInt("needPay"));
    }

    private JSONObject buyBill(int billId) throws Exception {
        return call(new JSONObject().put("interface", "query_buy_box_bill_details").put("billId", billId)).getJSONObject("billInfo");
    }

    private void waitShows(String text) {
        assertTrue(text + " in " + host.screenText(), host.waitFor(text, 5000));
    }

    private void waitScreen(Class<?> screen) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end && (host.current() == null || host.current().getClass() != screen)) host.settle(100);
        assertEquals(host.screenText(), screen, host.current().getClass());
    }

    private void open(String cls, String... extras) {
        assertTrue(cls, host.open(cls, extras));
    }

    @Test
    public void myBoxesListBoughtAndReceivedBoxesAndProfitRecords() throws Exception {
        int bill = newBuyBill(1);
        payFromBalance(bill);
        String shipped = server.command("buybox ship " + bill);
        String bought = shipped.substring(shipped.lastIndexOf(' ') + 1);
        server.command("box give " + PHONE + " 860101000000001");
        server.command("box use " + bought + " 120");
        server.command("box use " + bought + " 80");
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox.activity.ActivityBoxList");
        waitShows("KB0009"); // the bought 中号 box (the first of its spec in the warehouse)
        waitShows("￥2\n");
        waitShows("KB0001"); // the received 小号 box
        assertTrue(host.tap("KB0009"));
        waitShows("快盒收益");
        waitShows("+0.8"); // the newest record first
        JSONObject records = call(new JSONObject().put("interface", "query_buy_box_detail").put("labelId", 9009).put("startPos", 0).put("maxCount", 8));
        assertEquals(2, records.getJSONArray("list").length());
        assertEquals(200, records.getInt("totalProfit"));
        assertEquals(200, user.balance); // each use's profit went to the owner's balance
    }

    @Test
    public void myBoxesEmptyListsShowTheAppsText() {
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox.activity.ActivityBoxList");
        host.settle(1000);
        String shown = host.screenText();
        assertTrue(shown, shown.contains("购买的快盒") && shown.indexOf("暂无数据") != shown.lastIndexOf("暂无数据"));
    }

    /** A small photo file, as the gallery would hand it over. */
    private java.io.File photo() throws Exception {
        java.io.File f = java.io.File.createTempFile("photo", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void buyBoxesFromThePageThenPayingByAlipayLeavesTheBillUnpaid() throws Exception {
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("ActivityWebview", "info=json:sjz.cn.bill.placeorder.model.SysConfigInfo:{\"link\":\"" + server.address()
                + "/web/place_order/recommend_reward.html\"}");
        assertTrue(host.js("buyBox", null));
        waitShows("小号(30*20*15cm)");
        assertTrue(host.tap("小号(30*20*15cm)")); // PopupwindowBoxPick
        assertTrue(host.tap("中号快盆"));
        assertTrue(host.type("et_box_count", "2"));
        waitShows("￥298.00");
        assertTrue(host.type("et_name", "张三"));
        assertTrue(host.tap("tv_city")); // PopupwindowAddressPick, from the seed's regions
        assertTrue(host.screenText(), host.tapInTurn("河北省", "石家庄市", "长安区"));
        waitShows("河北省石家庄市长安区");
        assertTrue(host.type("[详细地址]", "中山路8号"));
        assertTrue(host.tap("确定"));
        waitShows("去支付");
        JSONArray bills = call(new JSONObject().put("interface", "query_buy_box_bill").put("status", 0)).getJSONArray("list");
        assertEquals(1, bills.length());
        JSONObject bill = buyBill(bills.getJSONObject(0).getInt("billId"));
        assertEquals("长安区", bill.getString("targetAreaRegion"));
        assertEquals(14900, bill.getInt("price"));
        assertTrue(host.tap("去支付"));
        assertTrue(host.tap("确认支付")); // Alipay, the default: its stand-in never pays
        waitShows("支付失败");
        assertEquals(0, buyBill(bill.getInt("billId")).getInt("currentStatus"));
    }

    @Test
    public void buyingZeroBoxesIsRefused() throws Exception {
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox_activitybuybox.ActivityBuyBox");
        waitShows("小号(30*20*15cm)");
        assertTrue(host.type("et_box_count", "0"));
        assertEquals("请输入1~99的购买数量", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(host.screenText().contains("[请输入1~99的数量]")); // the count was cleared
        assertEquals(0, call(new JSONObject().put("interface", "query_buy_box_bill").put("status", 0)).getJSONArray("list").length());
    }

    @Test
    public void buyBoxOrdersSignSendBackAndDelete() throws Exception {
        int unpaid = newBuyBill(2), expired = newBuyBill(1), shipped = newBuyBill(1);
        server.command("buybox expire " + expired);
        payFromBalance(shipped);
        server.command("buybox ship " + shipped);
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox_activitybuybox.ActivityBuyboxBills"); // as the drawer's id 7 opens it
        waitShows("待付款");
        assertTrue(host.tap("确认收件"));
        assertTrue(host.tap("确认"));
        waitShows("加入共享快盆"); // signed: the offer to send the boxes back
        assertEquals(3, buyBill(shipped).getInt("currentStatus"));
        assertTrue(host.tap("回寄"));
        waitShows("回寄快盒");
        assertTrue(host.tap("rl_btn_photo"));
        assertTrue(host.tap("从相册选择"));
        java.io.File photo = photo();
        assertTrue(host.pick(photo)); // the gallery
        assertTrue(host.pick(photo)); // the crop
        assertTrue(host.tap("确定"));
        waitShows("提交成功");
        waitScreen(sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyboxBills.class); // the notice closes itself
        JSONObject back = buyBill(shipped);
        assertEquals(5, back.getInt("currentStatus"));
        assertTrue(server.state.files.containsKey(back.getString("sendBackImageURL")));
        assertTrue(host.tap("已完成")); // the bill sent back and the cancelled one
        waitShows("删除");
        assertTrue(host.tap("删除"));
        assertTrue(host.tap("确定"));
        host.settle(1000);
        assertEquals(11, call(new JSONObject().put("interface", "query_buy_box_bill_details").put("billId", expired)).getInt("returnCode"));
        assertEquals(0, buyBill(unpaid).getInt("currentStatus"));
    }

    @Test
    public void buyBoxBillDetail() throws Exception {
        int bill = newBuyBill(2);
        payFromBalance(bill);
        server.command("buybox ship " + bill);
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox_activitybuybox.ActivityBuyboxBills");
        waitShows("确认收件");
        assertTrue(host.tap("(中号/2个)"));
        waitShows("快盆物流");
        waitShows("中山路8号");
        assertTrue(host.tap("确认收件"));
        assertTrue(host.tap("确认"));
        host.settle(500);
        assertEquals(3, buyBill(bill).getInt("currentStatus"));
    }

    /** The contract the stand-in keeps for the user (any status), the latest. */
    private JSONObject latestContract() throws Exception {
        JSONArray list = call(new JSONObject().put("interface", "query_contract").put("queryType", 0).put("startPos", 0).put("maxCount", 5)).getJSONArray("list");
        return list.length() == 0 ? null : list.getJSONObject(0);
    }

    @Test
    public void specialCooperationCreateReviewConfirmAndEarn() throws Exception {
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox_cooperation.ActivitySpecialCooperate"); // as ActivityMain.onSpecialCooperate opens it
        waitShows("暂无合作记录");
        assertTrue(host.tap("新建合作"));
        assertTrue(host.tap("请选择快盒类型")); // placeorder_old.ActivityBoxType
        waitShows("中号快盆");
        assertTrue(host.tap("中号快盆"));
        waitShows("\u00a5149.00");
        assertTrue(host.type("et_input_buy_number", "3"));
        assertTrue(host.tap("我已阅读并同意"));
        assertTrue(host.tap("去支付"));
        assertTrue(host.tap("确认支付"));
        waitShows("支付失败"); // Alipay's stand-in never pays: no contract yet
        assertEquals(null, latestContract());
        user.balance = 44700; // the test pays the same contract from the balance instead
        String[] ids = {String.valueOf(call(new JSONObject().put("interface", "create_contract").put("goodsRemarks", "")
                .put("specsId", 2).put("count", 3).put("payType", 3)).getInt("contractId"))};
        host.settle(2500); // the notice closes itself
        host.back();
        if (!(host.current() instanceof sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate)) host.back(); // the pay dialog first
        waitScreen(sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate.class);
        assertTrue(host.tap("有盈利"));
        assertTrue(host.tap("全部")); // each tab reloads when chosen
        waitShows("待审核");
        assertEquals(44700, latestContract().getInt("price"));
        server.command("contract pass " + ids[0]);
        server.command("contract boxes " + ids[0]);
        host.relaunch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class);
        open("mybox_cooperation.ActivitySpecialCooperate");
        waitShows("确认快盒"); // the contract waiting for the user's confirmation
        assertTrue(host.tap("确定"));
        waitScreen(ActivityWebview.class); // delivery_contract.html
        assertTrue(host.js("setEnableConfirmationBook", "1"));
        assertTrue(host.screenText(), host.tap("tv_screenshot")); // the page's screenshot is uploaded with ensure_sharebox
        host.settle(2000);
        JSONObject c = latestContract();
        assertEquals(6, c.getInt("currentStatus"));
        assertTrue(server.state.files.containsKey(c.getString("ensureBoxImageURL")));
        server.command("box use 860101000000009 300");
        open("mybox_cooperation.ActivityCooperateDetail", "page_data=int:" + ids[0]);
        waitShows("运营收益中");
        waitShows("￥3.00");
        assertTrue(host.tap("查看"));
        waitShows(""); // ActivityLookBookImage shows the uploaded picture
        assertTrue(host.current() instanceof sjz.cn.bill.placeorder.mybox_cooperation.ActivityLookBookImage);
        host.back();
        open("mybox_cooperation.ActivityContractBox", "contractId=int:" + ids[0]);
        waitShows("KB0009");
    }

    @Test
    public void contractRejectedIsResubmittedAndOneApprovedCannotBeCancelled() throws Exception {
        user.balance = 100000;
        int id = call(new JSONObject().put("interface", "create_contract").put("goodsRemarks", "").put("specsId", 1).put("count", 2)
                .put("payType", 3)).getInt("contractId"); // paid from the balance
        assertEquals(100000 - 19800, user.balance);
        server.command("contract reject " + id + " 资料不全");
        host.launch();
        waitScreen(sjz.cn.bill.placeorder.ActivityMain.class); // the stored session's login is answered first
        open("mybox_cooperation.ActivityCooperateDetail", "page_data=int:" + id);
        waitShows("未通过");
        waitShows("资料不全");
        assertTrue(host.tap("重新申请"));
        assertTrue(host.tap("确定"));
        host.settle(500);
        assertEquals(0, latestContract().getInt("currentStatus"));
        open("mybox_cooperation.ActivityCooperateDetail", "page_data=int:" + id);
        waitShows("取消申请");
        server.command("contract pass " + id); // approved meanwhile
        assertTrue(host.tap("取消申请"));
        assertTrue(host.tap("确定取消"));
        waitShows("取消失败");
        assertEquals(2, latestContract().getInt("currentStatus"));
        assertEquals(100000 - 19800, user.balance);
    }
}
