package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.HttpUtil;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.placeorder_old.ActivityLoginInputVerificationCode;
import stubserver.State;
import stubserver.StubServer;

/** Legacy screens: opened as their callers open them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
    private static final String PHONE = "13812345678";
    private StubServer server;
    private State state;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        PrefUtils.preferences = null;
        server = Screens.serverWithUser(PHONE, 0);
        state = server.state;
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
    }

    @After
    public void tearDown() throws Exception {
        GDLocationClient.stopLocationServer();
        ActivityLoginInputVerificationCode.clearStaticNumber();
        server.stop();
    }

    private State.User me() {
        return state.usersByPhone.get(PHONE);
    }

    private void open(String cls, String... extras) {
        assertTrue(cls, host.open(cls, extras));
    }

    private void waitShown(String text) {
        assertTrue(host.screenText(), host.waitFor(text, 5000));
    }

    /** The device's GPS fix, which the location stand-in reports. */
    private static void fix(double lng, double lat) {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, l);
        GDLocationClient.startLocationServer();
    }

    /** The two-step login's first step for that phone; the code the stand-in sent by SMS. */
    private String askCode(String phone) {
        open("placeorder_old.ActivityLoginInputPhoneNumber");
        assertTrue(host.type("et_input_phonenumber", phone));
        assertTrue(host.tap("iv_next"));
        waitShown("重新获取");
        return state.codes.get(phone).code;
    }

    /** Types the four digits of a code, one a box, as the two-step login's boxes take them. */
    private void typeCode(String code) {
        for (int i = 0; i < 4; i++) assertTrue(host.type("et_vc" + (i + 1), code.substring(i, i + 1)));
        host.settle(500);
    }

    // ---- 71: the two-step login, the old address picker

    @Test
    public void twoStepLoginWithTheSmsCodeReachesTheMainPage() {
        typeCode(askCode("13900000071"));
        waitShown("同意"); // a new user: the privacy panel first
        assertTrue(host.tap("同意"));
        long end = System.currentTimeMillis() + 5000;
        while (!(host.current() instanceof ActivityMain) && System.currentTimeMillis() < end) host.settle(100);
        assertTrue(host.screenText(), host.current() instanceof ActivityMain);
        State.User u = state.usersByPhone.get("13900000071");
        assertEquals(u.userId, LocalConfig.getUserInfo().userId);
        assertEquals(u.sessionId, LocalConfig.getUserInfo().sessionId);
    }

    @Test
    public void twoStepLoginWithAWrongCodeStaysAndSaysSo() {
        String code = askCode("13900000072");
        typeCode(code.equals("1234") ? "4321" : "1234");
        waitShown("请输入正确的验证码");
        assertTrue(host.current() instanceof ActivityLoginInputVerificationCode);
    }

    /** An address an old order form reported before (report_used_address, as FrameMain sends it on submit). */
    private static void reported(String place, String lngLat) throws Exception {
        reported(place, lngLat, 0, "张三", "13800000001");
    }

    private static void reported(String place, String lngLat, int type, String name, String phone) throws Exception {
        JSONObject a = new JSONObject().put("name", name).put("phoneNumber", phone).put("addressType", type)
                .put("lngAndLat", lngLat).put("address", place).put("addressDetail", "石家庄市长安区中山东路")
                .put("userInputAddress", "1号楼").put("province", "河北省").put("city", "石家庄市").put("area", "长安区");
        String r = HttpUtil.httpPost(new JSONObject().put("interface", "report_used_address")
                .put("list", new org.json.JSONArray().put(a)).toString(), false, "sjz_business_api");
        assertEquals(0, new JSONObject(r).getInt("returnCode"));
    }

    @Test
    public void addressPickedFromHistoryIsSavedAsUsualAddress() throws Exception {
        reported("万达广场", "114.515,38.043");
        open("FillSenderInfoActivity", "face_tag=add_address", "operation_address_type=int:0");
        assertTrue(host.tap("rl_select_address"));
        assertTrue(host.tap("历史地址"));
        waitShown("万达广场");
        assertTrue(host.tap("万达广场"));
        waitShown("添加常用地址");
        waitShown("万达广场");
        assertTrue(host.type("et_fill_sendername", "李四"));
        assertTrue(host.type("et_fill_senderphone", "13800000002"));
        assertTrue(host.type("et_fill_door_number", "3号楼"));
        assertTrue(host.tap("rl_finish"));
        long end = System.currentTimeMillis() + 5000;
        while (host.current() instanceof FillSenderInfoActivity && System.currentTimeMillis() < end) host.settle(100);
        assertTrue(host.screenText(), !(host.current() instanceof FillSenderInfoActivity));
        open("placeorder_old.SenderAddressDetailActivity", "face_tag=sender_address");
        assertTrue(host.tap("历史地址"));
        waitShown("万达广场");
        assertEquals(2, ((android.widget.ListView) host.current().findViewById(R.id.list_view_address)).getCount());
    }

    @Test
    public void addressFormWithoutPhoneSaysSo() throws Exception {
        open("FillSenderInfoActivity", "face_tag=add_address", "operation_address_type=int:0");
        assertTrue(host.type("et_fill_sendername", "李四"));
        assertTrue(host.tap("rl_finish"));
        waitShown("手机号为空");
    }

    // ---- 66: the direct-mode order form (FrameMain) with the old address and goods screens

    /** The logged-in user's main page, its content fragment switched to the given legacy one (as its mode did). */
    private android.app.Fragment mainWith(android.app.Fragment frame) {
        host.launch();
        long end = System.currentTimeMillis() + 8000;
        while (!(host.current() instanceof ActivityMain) && System.currentTimeMillis() < end) host.settle(100);
        ActivityMain main = (ActivityMain) host.current();
        assertNotNull(host.screenText(), main);
        host.tap("取消"); // the first-login share popup
        main.getFragmentManager().beginTransaction().hide(main.getmCurrentFrameMain()).add(R.id.content_layout, frame).commit();
        host.settle(1000);
        return frame;
    }

    /** Picks the address of that history entry for a FrameMain side (its FillSenderInfoActivity, then the picker's history). */
    private void pickAddress(String row, String place, String name, String phone) {
        assertTrue(host.tap(row));
        assertTrue(host.tap("rl_select_address"));
        assertTrue(host.tap("历史地址"));
        waitShown(place);
        assertTrue(host.tap(place));
        waitShown(place);
        assertTrue(host.type("et_fill_sendername", name));
        assertTrue(host.type("et_fill_senderphone", phone));
        assertTrue(host.tap("rl_finish"));
        host.settle(500);
    }

    /** A legacy order form in the main page with both addresses (from the history) and 3 kg of 文件 filled in. */
    private void formFilled(android.app.Fragment form) throws Exception {
        fix(114.514, 38.042);
        reported("万达广场", "114.515,38.043", 0, "张三", "13800000001");
        reported("北国商城", "114.470,38.040", 1, "李四", "13800000002");
        mainWith(form);
        pickAddress("rl_address_source", "万达广场", "张三", "13800000001");
        pickAddress("rl_address_target", "北国商城", "李四", "13800000002");
        assertTrue(host.tap("rl_choose_type"));
        waitShown("文件");
        assertTrue(host.tap("文件"));
        assertTrue(host.type("et_fill_weight", "3"));
        assertTrue(host.tap("完成"));
        waitShown("北国商城");
    }

    /** Submits the filled form; the bill it made. */
    private JSONObject submitted() {
        if (!host.current().findViewById(R.id.btn_submit_bill).isEnabled()) assertTrue(host.tap("vw_read"));
        int before = state.bills.size();
        assertTrue(host.tap("btn_submit_bill"));
        long end = System.currentTimeMillis() + 5000;
        while (state.bills.size() == before && System.currentTimeMillis() < end) host.settle(100);
        assertTrue(host.screenText(), state.bills.size() > before);
        return state.bills.get(state.bills.size() - 1);
    }

    @Test
    public void directFormPricesFromDistanceAndWeightAndSubmits() throws Exception {
        formFilled(new FrameMain());
        waitShown("14"); // 8 yuan up to 3 km and 1 kg, 2 more for the 4th km, 4 for the 2 kg more
        JSONObject bill = submitted();
        assertEquals(me().userId, bill.getInt("senderId"));
        assertEquals(bill.getInt("userBillId"), bill.getInt("billId"));
        assertEquals(1400, bill.getInt("price"));
        assertEquals(4, bill.getInt("currentStatus")); // awaiting payment, as 我的订单 shows it
        assertEquals("李四", bill.getString("targetContactName"));
        assertEquals(3000, bill.getInt("goodsWeight"));
    }

    // ---- 67: the member-mode order form (FrameMemberMain), its box type and coupon screens

    @Test
    public void memberFormWithoutBoxShowsTheCouponsAndSubmits() throws Exception {
        server.command("coupon " + PHONE + " 新人券 500 2000 30");
        formFilled(new sjz.cn.bill.placeorder.placeorder_member.FrameMemberMain());
        assertTrue(host.tap("rl_box_value"));
        assertTrue(host.tap("iv_no_basin")); // 无需快盆
        waitShown("14");
        assertTrue(host.tap("ll_coupon"));
        waitShown("可使用优惠券");
        scrollToEnd();
        waitShown("满20元可用"); // the operator's coupon, listed after the user's others
        assertTrue(host.tap("返回"));
        long end = System.currentTimeMillis() + 3000;
        while (!(host.current() instanceof ActivityMain) && System.currentTimeMillis() < end) host.settle(100);
        JSONObject bill = submitted();
        assertEquals(1400, bill.getInt("price"));
        assertEquals(me().userId, bill.getInt("senderId"));
    }

    @Test
    public void memberFormWithAFengchaoBoxPaysAfterSubmittingAndAlipayLeavesItUnpaid() throws Exception {
        allowAll();
        state.login("13800000002").realNameStatus = 2; // the receiver is a member
        formFilled(new sjz.cn.bill.placeorder.placeorder_member.FrameMemberMain());
        assertTrue(host.tap("rl_box_value"));
        scanBox("扫码", "860000000000005"); // a box of express platform 2 (the seed's FC0001)
        waitShown("去付款");
        JSONObject bill = submitted();
        waitShown("快盆费用");
        assertTrue(host.tap("btn_confirm_payment")); // Alipay, the first way: its stand-in never pays
        waitShown("支付失败，到\"我的订单\"中查看订单信息");
        assertEquals(4, bill(bill.getInt("userBillId")).getInt("currentStatus"));
    }

    // ---- 69: the old bill list and its detail, pay and courier screens

    /** A 同城急送 bill of mine to 李四, made, grabbed and weighed through the stand-in's console (another party's part): awaiting payment. */
    private int billAwaitingPayment() {
        String id = server.command("order " + PHONE + " 13800000002 李四").replaceAll("\\D+", " ").trim().split(" ")[0];
        server.command("grab " + id);
        server.command("pickup " + id + " 2000");
        return Integer.parseInt(id);
    }

    /** Scrolls the coupon list to its last row, as a finger would. */
    private void scrollToEnd() {
        androidx.recyclerview.widget.RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                host.current().findViewById(R.id.list_view_coupon)).getRefreshableView();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(300);
    }

    private JSONObject bill(int id) {
        for (JSONObject b : state.bills) if (b.optInt("userBillId") == id) return b;
        return null;
    }

    @Test
    public void oldBillListShowsTheBillToPayAndItsPaymentGoesUnpaidThroughAlipay() throws Exception {
        int id = billAwaitingPayment();
        JSONObject b = bill(id);
        open("bill.ActivityMainBill");
        waitShown("待支付");
        waitShown(b.getString("targetAddress"));
        assertTrue(host.tap("tv_receiver_address"));
        paysUnpaid(id, ActivityConfirmPayment.class);
    }

    /** On the bill's pay screen (that class): 去支付, 支付宝 (the first way offered); the Alipay stand-in never pays. */
    private void paysUnpaid(int id, Class<?> screen) throws Exception {
        waitShown(bill(id).getString("billCode"));
        assertEquals(screen, host.current().getClass());
        assertTrue(host.tap("btn_go_payment"));
        assertTrue(host.tap("btn_confirm_payment"));
        waitShown("支付失败");
        assertEquals(4, bill(id).getInt("currentStatus"));
    }

    @Test
    public void doorBillConfirmedSubmitsAndShowsItsDetail() throws Exception {
        String bill = new JSONObject().put("senderName", "张三").put("senderPhoneNumber", PHONE).put("receiverName", "李四")
                .put("receiverPhoneNumber", "13800000002").put("sourceAddress", "北国商城").put("sourceAddressDetail", "中山东路188号")
                .put("sourceProvince", "河北省").put("sourceCity", "石家庄市").put("sourceArea", "长安区")
                .put("sourceLongitude", 114.514).put("sourceLatitude", 38.042).put("targetAddress", "石家庄站").put("targetAddressDetail", "中华南大街")
                .put("targetProvince", "河北省").put("targetCity", "石家庄市").put("targetArea", "桥西区")
                .put("sourceUserInputAddress", "1层").put("targetUserInputAddress", "北广场").put("targetLongitude", 114.4879).put("targetLatitude", 38.0104).put("goodsTypeIds", new org.json.JSONArray().put(1))
                .put("objectWeight", 2000).put("distance", 4200).put("billType", 1).toString(); // the form FrameMain filled in
        open("ActivityToDoorConfirmBill", "key_bill_info=json:sjz.cn.bill.placeorder.model.BillInfo:" + bill);
        int before = state.bills.size();
        assertTrue(host.tap("btn_confirm_bill"));
        long end = System.currentTimeMillis() + 5000;
        while (!(host.current() instanceof ActivityToDoorBillInfo) && System.currentTimeMillis() < end) host.settle(100);
        assertEquals(before + 1, state.bills.size());
        JSONObject made = state.bills.get(before);
        assertEquals(1400, made.getInt("price")); // 8 yuan, 2 km more (4), 1 kg more (2)
        waitShown("¥14元");
        waitShown("石家庄站北广场");
    }

    /** The bill of billAwaitingPayment, paid in 我的订单 from the credited wallet. */
    private int paidBill() throws Exception {
        int id = billAwaitingPayment();
        server.command("credit " + PHONE + " 100");
        String r = HttpUtil.httpPost(new JSONObject().put("interface", "pay_for_bill").put("userBillId", id).put("payType", 3)
                .put("userCouponId", -1).put("useScore", 0).put("deliveryType", 1).toString(), false, "sjz_business_api");
        assertEquals(0, new JSONObject(r).getInt("returnCode"));
        return id;
    }

    /** Opens the old bill list on its tab (0 unfinished, 1 on its way, 2 done) and the first bill's detail. */
    private void openFromOldList(int tab, JSONObject b) throws Exception {
        open("bill.ActivityMainBill");
        for (int i = 0; i < tab; i++) assertTrue(host.swipe());
        waitShown(b.getString("targetAddress"));
        if (tab > 0) waitShown("收件码：" + b.getString("signCode")); // on its way or done: the receiver's code
        assertTrue(host.tap("tv_receiver_address"));
    }

    @Test
    public void deliveredBillIsRatedFromTheOldDetail() throws Exception {
        int id = paidBill();
        server.command("deliver " + id);
        openFromOldList(2, bill(id));
        waitShown(bill(id).getString("billCode"));
        assertTrue(host.tap("btn_evaluate"));
        waitShown("服务态度好");
        assertTrue(host.tap("star3")); // 4 of 5
        assertTrue(host.tap("btn_finish"));
        host.settle(1000);
        assertEquals(12, bill(id).getInt("currentStatus"));
        assertEquals(4, bill(id).getInt("rateStar"));
    }

    @Test
    public void paidBillOnItsWayShowsTheCouriersPositionFromTheConsole() throws Exception {
        int id = paidBill();
        server.command("move " + id + " 114.500,38.045");
        openFromOldList(1, bill(id));
        waitShown("查看位置");
        assertTrue(host.tap("查看位置"));
        waitShown("王师傅");
    }

    @Test
    public void anotherCourierTakingTheBillOverShowsOnItsOldDetail() throws Exception {
        int id = paidBill();
        server.command("move " + id + " 114.500,38.045");
        host.launch(); // the app's websocket subscribes 5 s after it opens
        long end = System.currentTimeMillis() + 12000;
        while (!server.sockets.containsKey(state.usersByPhone.get(PHONE).userId) && System.currentTimeMillis() < end) host.settle(200);
        openFromOldList(1, bill(id));
        waitShown("王师傅");
        assertTrue(host.current() instanceof sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity);
        server.command("grab " + id + " 13700000002"); // push 3
        waitShown("李师傅");
    }

    // ---- 68: beehive mode's bills (door pickup, billType 41) in the old screens

    @Test
    public void beehiveFormPricesByRegionsAndSubmitsADoorPickup() throws Exception {
        formFilled(new sjz.cn.bill.placeorder._beehive.activity.Beehive_FrameMain());
        assertTrue(host.tap("rl_box_value"));
        waitShown("中号快盆"); // the box specs of the seed
        assertTrue(host.screenText(), host.tap("中号快盆"));
        waitShown("12"); // both areas in 石家庄市: 8 yuan, and 4 for the 2 kg more
        assertTrue(host.tap("rb_type2")); // 上门取件
        int before = state.bills.size();
        assertTrue(host.tap("btn_submit_sender"));
        long end = System.currentTimeMillis() + 5000;
        while (state.bills.size() == before && System.currentTimeMillis() < end) host.settle(100);
        JSONObject made = state.bills.get(state.bills.size() - 1);
        assertEquals(41, made.getInt("billType"));
        assertEquals(1200, made.getInt("price"));
        waitShown(made.getString("billCode")); // its pay page
        assertEquals(sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityConfirmPayment.class, host.current().getClass());
    }

    @Test
    public void beehiveBillToPayGoesUnpaidThroughAlipay() throws Exception {
        int id = billAwaitingPayment();
        bill(id).put("billType", 41); // made by the beehive form's door pickup
        openFromOldList(0, bill(id));
        paysUnpaid(id, sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityConfirmPayment.class);
    }

    @Test
    public void beehiveBillOnItsWayNotifiesTheReceiver() throws Exception {
        int id = paidBill();
        bill(id).put("billType", 41);
        server.command("move " + id + " 114.500,38.045");
        openFromOldList(1, bill(id));
        waitShown(bill(id).getString("billCode"));
        assertTrue(host.current() instanceof sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingDelivery); // delivering
        assertTrue(host.tap("btn_notify"));
        waitShown("成功通知收件人！");
    }

    // ---- 70: old box management

    /** A picture of the code's QR, as the gallery would give it. */
    private static java.io.File qr(String code) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        java.io.File f = java.io.File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        javax.imageio.ImageIO.write(img, "png", f);
        return f;
    }

    @Test
    public void boxBoughtInTheOldBoxScreenAwaitsAlipayAndIsNotSoldTwice() throws Exception {
        LocalConfig.saveUserInfo(PHONE, new JSONObject().put("userId", me().userId).put("sessionId", me().sessionId)
                .put("realNameStatus", 2).put("https_fileServer", server.address() + "/file/upload").put("roles", new org.json.JSONArray()));
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        open("mybox.ActivityBox");
        assertTrue(host.tap("购买快盒"));
        assertTrue(host.tap("购买"));
        assertTrue(host.tap("相册"));
        assertTrue(host.pick(qr("860000000000001"))); // a free box of the seed
        waitShown("KP0001");
        assertTrue(host.tap("btn_buy_box"));
        assertTrue(host.tap("btn_confirm_payment")); // 支付宝支付
        waitShown("购买失败"); // the Alipay stand-in never pays
        State.User other = state.login("13900000070"); // another user on another phone
        LocalConfig.saveUserInfo(other.phoneNumber, new JSONObject().put("userId", other.userId).put("sessionId", other.sessionId)
                .put("realNameStatus", 2).put("roles", new org.json.JSONArray()));
        String r = HttpUtil.httpPost(new JSONObject().put("interface", "buy_box").put("boxCode", "860000000000001").put("payType", 1)
                .toString(), false, "sjz_business_api");
        assertEquals(54, new JSONObject(r).getInt("returnCode")); // another user: the box awaits the first buyer's payment
    }

    @Test
    public void boxHandoverSendsTheCodeEncryptedWithTheHandedOutKey() throws Exception {
        int id = billAwaitingPayment();
        bill(id).put("boxCode", "860000000000002"); // the bill travels in that box
        server.command("credit " + PHONE + " 300");
        String r = HttpUtil.httpPost(new JSONObject().put("interface", "recharge_deposit").put("amount", 20000).put("payType", 3).toString(),
                true, "sjz_business_api"); // the deposit, paid from the balance (the first answer hands out the key)
        assertEquals(0, new JSONObject(r).getInt("returnCode"));
        assertNotNull(HttpUtil.getRSAPubKey());
        open("mybox.ActivityBox");
        new sjz.cn.bill.placeorder.mybox.util.BoxUtils(host.current()).scan_transit_bill_result("860000000000002"); // BoxUtils' transit scan
        host.settle(300);
        assertTrue(host.tap("rl_receiver_transit"));
        waitShown("订单转接成功");
        assertEquals(me().userId, bill(id).getInt("handedOverTo"));
    }

    // ---- 72: the other orphans

    @Test
    public void couponListShowsTheOperatorsCouponAndOpensTheInvalidList() throws Exception {
        server.command("coupon " + PHONE + " 新人券 500 2000 30");
        server.command("coupon " + PHONE + " 过期券 300 3000 -1");
        open("coupon.ActivityCouponList");
        waitShown("有效期");
        scrollToEnd();
        waitShown("满20元可用");
        assertTrue(host.pull(true)); // the end of the list: an empty next page
        assertFalse(host.screenText(), host.screenText().contains("满30元可用") || host.screenText().contains("获取优惠券信息失败"));
        assertTrue(host.tap("查看已失效的优惠券"));
        waitShown("已失效的优惠券");
        waitShown("满30元可用"); // the expired one
        assertTrue(host.current() instanceof sjz.cn.bill.placeorder.coupon.ActivityCouponListInvalid);
    }

    @Test
    public void receiverSignsTheBillOfAScannedBoxPack() throws Exception {
        String id = server.command("order 13900000073 " + PHONE + " 我").replaceAll("\\D+", " ").trim().split(" ")[0];
        server.command("grab " + id);
        bill(Integer.parseInt(id)).put("currentStatus", 8); // picked up, paid and delivered (the sender's and courier's part)
        String bill = HttpUtil.httpPost(new JSONObject().put("interface", "query_bill").put("billId", Integer.parseInt(id)).toString(), false, "sjz_business_api");
        bill = new JSONObject(bill).put("currentStatus", 8).toString(); // the pack's list carries the current status
        open("bill_new.ActivityBillDetailScanBox", "page_data=json:sjz.cn.bill.placeorder.model.ScanBoxPackInfo:{\"list\":[" + bill + "]}");
        assertTrue(host.tap("btn_confirm_sign"));
        assertTrue(host.tap("确认收件"));
        waitShown("确认收件成功");
        assertEquals(16, bill(Integer.parseInt(id)).getInt("currentStatus"));
    }

    @Test
    public void recommendedAwardListsTheInvitedFriendAndTheShareMoney() throws Exception {
        server.command("invite " + PHONE + " 13900000074"); // the friend registers through the user's shared link
        open("shareaward.ActivityRecommendedAward");
        waitShown("139****0074");
        assertTrue(host.screenText(), host.screenText().contains(sjz.cn.bill.placeorder.common.Utils.formatMoney(me().sharedAmount)));
    }

    @Test
    public void addressPickGoesDownTheSeedRegionsToAnArea() {
        open("mybox_activitybuybox.ActivityAddressPick");
        android.app.Activity pick = host.current();
        assertTrue(host.screenText(), host.tapInTurn("河北省", "石家庄市", "长安区"));
        host.settle(300);
        assertTrue(pick.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pick).getResultCode());
    }

    @Test
    public void packagingOptionTakesAScannedFreeBoxAndRefusesASignLock() throws Exception {
        allowAll();
        open("placeorder.activity.ActivityPackgingOptions", "packing_info_data=json:sjz.cn.bill.placeorder.placeorder.model.PackgingInfo:{}");
        android.app.Activity options = host.current();
        scanBox("890000000000001"); // a sign lock of the seed
        waitShown("该二维码为签收锁，请扫描快盆二维码");
        scanBox("860000000000003"); // a free box
        host.settle(500);
        assertTrue(options.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(options).getResultCode());
    }

    /** The device's user allowed the permissions the manifest asks for (camera, storage...). */
    private static void allowAll() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void memberBoxTypeTakesAScannedBoxWithItsExpressPlatform() throws Exception {
        allowAll();
        open("placeorder_member.ActivityBoxTypeNew");
        android.app.Activity boxType = host.current();
        scanBox("扫码", "999999999999999"); // no box of the seed
        waitShown("快盆异常，请使用其他快盆");
        scanBox("扫码", "860000000000004");
        host.settle(500);
        assertTrue(boxType.isFinishing());
        android.content.Intent result = org.robolectric.Shadows.shadowOf(boxType).getResultIntent();
        assertEquals("KP0004", result.getStringExtra("lastZipCode"));
        assertEquals(1, result.getIntExtra("platform", 0));
    }

    /** The screen's scan button, the scanner's album button, and the code's picture. */
    private void scanBox(String code) throws Exception {
        scanBox("rl_scan_box", code);
    }

    private void scanBox(String button, String code) throws Exception {
        assertTrue(host.tap(button));
        host.settle(2100); // the album button drops taps within 2 s of the last one
        assertTrue(host.current() + host.screenText(), host.tap("iv_local_pic"));
        assertTrue(host.pick(qr(code)));
        host.settle(500);
    }

    /** Taps the photo view, 相册 in its panel, and answers the gallery, then the crop, with the picture. */
    private void photo(String view, java.io.File picture) throws Exception {
        assertTrue(host.tap(view));
        assertTrue(host.tap("layout_from_local"));
        assertTrue(host.pick(picture));
        assertTrue(host.pick(picture)); // the crop writes into its output
    }

    @Test
    public void idCardPageRefusesAWrongIdNumber() {
        open("personal_center.ActivityInputIDCard");
        assertTrue(host.type("et_name", "张三"));
        assertTrue(host.type("et_id_number", "130102199001011230"));
        assertTrue(host.tap("rl_next_step"));
        waitShown("身份证号码错误");
    }

    @Test
    public void idCardPagesSubmitTheRealNameWithThreePhotos() throws Exception {
        java.io.File card = qr("身份证"); // any picture
        open("personal_center.ActivityInputIDCard");
        assertTrue(host.type("et_name", "张三"));
        assertTrue(host.type("et_id_number", "130102199001011237"));
        photo("iv_id_card_face", card);
        photo("iv_id_card_back", card);
        assertTrue(host.tap("rl_next_step"));
        assertTrue(host.screenText(), host.current() instanceof sjz.cn.bill.placeorder.personal_center.ActivitySubmitIDCardInfo);
        photo("ll_take_photo", card);
        assertTrue(host.tap("rl_submit_info"));
        long end = System.currentTimeMillis() + 8000;
        while (me().realNameStatus == 0 && System.currentTimeMillis() < end) host.settle(200);
        assertTrue(host.screenText(), me().realNameStatus > 0);
    }

    @Test
    public void shareAwardWantsWeChatAndOpensTheRewardRecord() {
        open("shareaward.ActivityShareAward");
        waitShown("面对面扫码邀请");
        assertTrue(host.tap("rl_share_to_wechat"));
        waitShown("请先安装微信应用"); // this device has no WeChat
        assertTrue(host.tap("rl_check_award"));
        long end = System.currentTimeMillis() + 3000;
        while (!(host.current() instanceof sjz.cn.bill.placeorder.shareaward.ActivityShareRecord) && System.currentTimeMillis() < end) host.settle(100);
        assertEquals(sjz.cn.bill.placeorder.shareaward.ActivityShareRecord.class, host.current().getClass()); // 查看奖励
    }
}
