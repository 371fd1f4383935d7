/*
 * End-to-end Robolectric tests that drive the order form through a Host that launches the app,
 * taps views by text or id name, types, picks files and waits for texts, while a StubServer serves
 * the backend API and keeps the users, addresses, bills and files the checks read. setUp clears
 * the stored preferences, starts the server with one user and gives the device a GPS fix; tearDown
 * stops the location client before the server. Helpers reach the form from the launcher, fill the
 * sender and receiver, seed usual addresses by direct API calls and scan generated QR pictures.
 * The tests then assert on the shown prices and on the bills the server recorded.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPlaceOrder;
import stubserver.State;
import stubserver.StubServer;

/** Placing orders through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePlaces.class, qualifiers = "w360dp-h1600dp") // a tall screen: whole lists are shown
public class OrdersTest {
    /**
     * The user's phone: the key into usersByPhone and the phone half of the sender line the form
     * shows.
     */
    private static final String PHONE = "13812345678";
    private StubServer server;
    private State state;
    private State.User user;
    /**
     * JUnit makes a new instance for each test, so each test also gets a new Host.
     */
    private final Host host = new Host();

    @Before
    public void logIn() throws Exception {
        // PrefUtils holds its preferences in a static field that can outlive a single test, so it
        // is cleared before anything is stored here.
        PrefUtils.preferences = null;
        server = Screens.serverWithUser(PHONE, 0);
        state = server.state;
        user = state.usersByPhone.get(PHONE);
        // Stores the server's privacy version under the app's preference key, so the app's stored
        // value equals the server's.
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
        // A GPS fix at the same coordinates that the tests use for the default sender address; its
        // time is now, so the fix is current.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(114.514);
        l.setLatitude(38.042);
        l.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @After
    public void stop() throws Exception {
        // The location client is stopped first, then the server it may still be reporting to.
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    private void shows(String text) {
        // Waits up to 5 s; on failure the message holds the current activity and all of its shown
        // text.
        assertTrue(host.current() + " " + host.screenText(), host.waitFor(text, 5000));
    }

    /** From the launcher to the main page, its first-login share popup closed. */
    private void toMain() {
        host.launch();
        shows("同城急送");
        // The result of this tap is not asserted, so the flow goes on whether or not the popup
        // appeared.
        host.tap("取消");
    }

    /** The main page's entry that opens the form. */
    private void openForm(String entry) {
        toMain();
        assertTrue(host.tap(entry));
        shows("提交订单");
        // The visible title alone is not enough; the current activity must also be the order form.
        assertTrue(host.current() instanceof ActivityPlaceOrder);
    }

    private static File photo() throws Exception {
        // A new BufferedImage is all zero, so this writes a blank 80 by 60 picture to a new temp
        // file.
        File f = File.createTempFile("goods", ".jpg");
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(im, "jpg", f);
        return f;
    }

    private void takePhoto() throws Exception {
        assertTrue(host.tap("ll_goods_image_empty"));
        // The picked file is taken as the goods photo; the wait after it gives the form time to
        // take it in before the next step.
        assertTrue(host.pick(photo()));
        host.settle(500);
    }

    /** The sender: the form's address row, the fix's place, a name and phone, saved. */
    private void sender(String name, String phone) {
        assertTrue(host.tap("rl_address_source"));
        shows("寄件地址");
        host.type("et_name", name);
        host.type("et_phone", phone);
        assertTrue(host.tap("确定"));
        // The form's sender row shows the name, one space and then the phone.
        shows(name + " " + phone);
    }

    /** The receiver: the form's address row, a name and phone, the place found by the map detail's search. */
    private void receiver(String name, String phone, String place) {
        assertTrue(host.tap("rl_address_target"));
        shows("新收件地址");
        assertFalse(host.tap("确定")); // nothing filled in yet
        host.type("et_name", name);
        host.type("et_phone", phone);
        // tv_address opens the place search; the 300 ms wait lets results appear before the result
        // with the place's text is tapped.
        assertTrue(host.tap("tv_address"));
        host.type("et_search", place);
        host.settle(300);
        assertTrue(host.screenText(), host.tap(place));
        host.type("et_address_input", "2号楼");
        assertTrue(host.tap("确定"));
    }

    /** A call to the stand-in as the logged-in app makes it (to put addresses into its state). */
    private JSONObject call(JSONObject req) throws Exception {
        // Every request gets the user's id and session added in place, as the app sends them, so
        // the server accepts it as this user.
        req.put("userId", user.userId).put("sessionId", user.sessionId);
        // A single endpoint; the interface field in the JSON body selects the operation.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.address() + "/sjz_business_api/").openConnection();
        // Setting doOutput makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        c.getOutputStream().write(req.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The whole reply is read as UTF-8 JSON; an HTTP error status makes getInputStream throw,
        // so the test fails at the call.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Saves a usual address (type 0 sender, 1 receiver) at a place of the device's map; its id. */
    private int address(int type, String name, String phone, String area, String street, double lng, double lat) throws Exception {
        // street fills both address and addressDetail, and the user input part is left empty; the
        // reply's addressId is returned.
        return call(new JSONObject().put("interface", "add_usual_address").put("addressType", type).put("contactUserName", name)
                .put("contactPhoneNumber", phone).put("regionProvince", "河北省").put("regionCity", "石家庄市").put("regionArea", area)
                .put("address", street).put("addressDetail", street).put("addressUserInput", "").put("longitude", lng).put("latitude", lat))
                .getInt("addressId");
    }

    /** A form with a photo, the default sender filled in and the receiver picked from the usual addresses. */
    private void formWithAddresses(String entry) throws Exception {
        // The seeded sender address has the GPS fix's coordinates, and the form fills the sender
        // row from it without the sender row being tapped, as the check after takePhoto shows.
        address(0, "张三", PHONE, "长安区", "中山东路188号", 114.514, 38.042);
        address(1, "李四", "13900001111", "裕华区", "南二环东路20号", 114.5283, 37.9977);
        openForm(entry);
        takePhoto();
        shows("张三 " + PHONE);
        // The receiver is picked from the usual-address list, not typed in.
        assertTrue(host.tap("rl_common_address_target"));
        shows("李四");
        assertTrue(host.tap("李四"));
        shows("李四 13900001111");
    }

    /** Waits until the form closed (the bill was placed); true when it did. */
    private boolean waitForBill() {
        long end = System.currentTimeMillis() + 5000;
        while (host.current() instanceof ActivityPlaceOrder && System.currentTimeMillis() < end) host.settle(100);
        // The result comes from a last check, so a form that closes right at the deadline still
        // counts.
        return !(host.current() instanceof ActivityPlaceOrder);
    }

    private JSONObject onlyBill() {
        // Fails unless the server recorded exactly one bill.
        assertEquals(1, state.bills.size());
        return state.bills.get(0);
    }

    @Test
    public void sameCityOrderIsPricedFromWeightAndDistanceAndListed() throws Exception {
        openForm("同城急送");
        takePhoto();
        sender("张三", PHONE);
        receiver("李四", "13900001111", "河北师范大学");
        shows("李四 13900001111");
        // 5.1 km, 1 kg, a box: 8.00 + 3 km × 2.00 + 3.00
        shows("17.00");
        assertTrue(host.tap("rl_pay_bar"));
        // The pay bar opens the price breakdown, whose 6.00 line is the distance part of the
        // 17.00; back closes it before the protocol is agreed.
        shows("+￥6.00");
        host.back();
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        shows("下单成功");
        JSONObject b = onlyBill();
        // Prices are recorded in cents: 17.00 becomes 1700.
        assertEquals(1700, b.getInt("price"));
        // Weight is recorded in grams: 1 kg becomes 1000.
        assertEquals(1000, b.getInt("goodsWeight"));
        assertEquals("李四", b.getString("targetContactName"));
        assertEquals("南二环东路20号", b.getString("targetAddressDetail"));
        // The bill's image URL must be a key of the server's files, so the photo was stored there
        // before the bill.
        assertTrue(state.files.containsKey(b.getString("goodsImageURL")));
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的订单"));
        shows("李四");
    }

    /** Taps the view with that id in the index-th row of the list shown. */
    private void tapInRow(int index, int id) {
        // The list is found by id inside the pull-to-refresh wrapper, which holds the
        // RecyclerView.
        androidx.recyclerview.widget.RecyclerView list = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView)
                host.current().findViewById(R.id.refresh_list_contianer)).getRefreshableView();
        // getChildAt counts laid-out rows, not adapter positions; the tall screen in @Config keeps
        // every row of these short lists laid out, so index is the row's place from the top.
        list.getChildAt(index).findViewById(id).performClick();
        host.settle(500);
    }

    @Test
    public void addressIsFilledBySmartPasteContactsRegionAndMapThenSaved() throws Exception {
        openForm("同城急送");
        takePhoto();
        assertTrue(host.tap("rl_address_target"));
        shows("新收件地址");
        host.type("et_smart_address", "王五，13700002222，河北省石家庄市裕华区槐安东路136号");
        // The smart paste parses the pasted line; the region and phone it found must be shown.
        assertTrue(host.tap("btn_smart_address"));
        shows("河北省石家庄市裕华区");
        shows("13700002222");
        assertTrue(host.tap("通讯录"));
        // The contact's number is picked with dashes, and the form keeps only the digits:
        // 136-0000-3333 becomes 13600003333.
        assertTrue(host.contact("赵六", "136-0000-3333"));
        shows("13600003333");
        // Picking a region and place in another city makes saving fail with an unserved-area
        // message; a second smart paste brings the first region back, and then saving works.
        pickRegionAndPlace("保定市", "竞秀区", "保定站");
        assertTrue(host.tap("确定"));
        shows("该地址区域暂未开通服务");
        assertTrue(host.tap("btn_smart_address"));
        shows("河北省石家庄市裕华区");
        assertTrue(host.tap("确定"));
        shows("王五 13700002222");
        // The saved address is read back from the server with a direct query, not from the screen.
        JSONObject saved = call(new JSONObject().put("interface", "query_usual_address").put("addressType", 1).put("startPos", 0).put("maxCount", 10))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("王五", saved.getString("contactUserName"));
        assertEquals("裕华区", saved.getString("regionArea"));
        // The stored longitude is 114.5567, the value the other test seeds for the same street,
        // not the longitude of the place picked in the other city.
        assertEquals(114.5567, saved.getDouble("longitude"), 0.0001);
    }

    private void pickRegionAndPlace(String city, String area, String place) {
        assertTrue(host.tap("tv_city"));
        // Taps province, city and area in that order in the region picker; on failure the screen
        // text is the message.
        assertTrue(host.screenText(), host.tapInTurn("河北省", city, area));
        assertTrue(host.tap("tv_address"));
        host.type("et_search", place);
        host.settle(300);
        assertTrue(host.screenText(), host.tap(place));
        // The region line is province, city and area joined without spaces.
        shows("河北省" + city + area);
    }

    @Test
    public void commonAddressesAreSetDefaultEditedDeletedAndPicked() throws Exception {
        // Two sender addresses are seeded, and the form shows the first one as the sender, as the
        // check below confirms.
        address(0, "张三", PHONE, "长安区", "中山东路188号", 114.514, 38.042);
        address(0, "王五", "13700002222", "裕华区", "槐安东路136号", 114.5567, 38.0128);
        openForm("同城急送");
        takePhoto();
        shows("张三 " + PHONE);
        assertTrue(host.tap("rl_common_address_source"));
        shows("王五");
        // Makes row 1 the default; the query of a single address that follows returns it, so the
        // default comes first in the list.
        tapInRow(1, R.id.rl_def);
        JSONObject first = call(new JSONObject().put("interface", "query_usual_address").put("addressType", 0).put("startPos", 0).put("maxCount", 1))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("王五", first.getString("contactUserName"));
        // After the default changed, row 0 holds the new default, so its edit screen gets the
        // extra building line.
        tapInRow(0, R.id.rl_edit);
        shows("寄件地址");
        host.type("et_address_input", "8号楼");
        assertTrue(host.tap("确定"));
        shows("8号楼");
        // Row 1 now holds the other address; deleting it and confirming removes that contact from
        // the list, which the text check proves.
        tapInRow(1, R.id.rl_delete);
        assertTrue(host.tap("rl_confirm_delete_address"));
        host.settle(500);
        assertTrue(host.screenText(), !host.screenText().contains("张三"));
        assertTrue(host.tap("王五"));
        shows("王五 13700002222");
    }

    @Test
    public void goodsTypeWeightAndBoxChangeTheFormAndPrice() throws Exception {
        formWithAddresses("同城急送");
        shows("17.00");
        assertTrue(host.tap("ll_goods_info"));
        shows("数码");
        assertTrue(host.tap("数码"));
        // Weight starts at 1 kg, and two increments give 3KG.
        assertTrue(host.tap("btn_weight_add"));
        assertTrue(host.tap("btn_weight_add"));
        shows("3KG");
        assertTrue(host.tap("ll_box_no"));
        assertTrue(host.tap("btn_confirm"));
        shows("数码 3KG/无需快盆");
        // 8.00 + 3 km × 2.00 + 2 kg × 2.00, no box
        shows("18.00");
    }

    @Test
    public void couponsAndPointsLowerThePrice() throws Exception {
        server.command("coupon " + PHONE + " 过期券 500 0 -1");
        // Points are set straight on the server's user record before the form loads; 500 points
        // are offered as 5.00 off.
        user.points = 500;
        formWithAddresses("同城急送");
        shows("17.00");
        shows("可抵扣5.00元");
        assertTrue(host.tap("ll_coupon"));
        shows("已过有效期");
        // Tapping the expired coupon does not choose it, so the coupon list stays open, as the
        // activity check shows.
        assertTrue(host.tap("过期券"));
        assertTrue(host.current() instanceof sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon);
        assertTrue(host.tap("新人立减券"));
        shows("-￥3.00");
        // The 3.00 coupon takes 17.00 down to 14.00.
        shows("14.00");
        assertTrue(host.tap("ll_score"));
        assertTrue(host.tap("ll_use_score"));
        // Using the points then takes 5.00 more: 14.00 minus 5.00 is 9.00.
        shows("9.00");
    }

    @Test
    public void pickupTimeAndDropOffAtTheNearestPoint() throws Exception {
        formWithAddresses("同城急送");
        assertTrue(host.tap("ll_pick_up_type"));
        // door pickup: the three days and each day's slots; the slot picked becomes the form's pickup time
        shows("今天");
        assertTrue(host.tap("后天"));
        shows("08:00-09:00");
        assertTrue(host.tap("明天"));
        shows("08:00-09:00");
        assertTrue(host.tap("10:00-11:00"));
        assertTrue(host.tap("确定"));
        shows("上门取件/明天 10:00-11:00");
        // drop-off at a point: every point, nearest first
        assertTrue(host.tap("ll_pick_up_type"));
        assertTrue(host.tap("网点自寄"));
        shows("裕华区槐安路集散点");
        shows("长安区中山东路集散点");
        String points = host.screenText();
        // indexOf positions check the order of the three points on screen, nearest first, not just
        // that they are present.
        assertTrue(points, points.indexOf("长安区中山东路集散点") < points.indexOf("桥西区自强路集散点")
                && points.indexOf("桥西区自强路集散点") < points.indexOf("裕华区槐安路集散点"));
        assertTrue(host.tap("长安区中山东路集散点"));
        assertTrue(host.current() + "", host.current() instanceof sjz.cn.bill.placeorder.map.ActivityNavi);
        assertTrue(host.tap("btn_navi"));
        assertTrue(host.tap("高德地图"));
        // The last intent the Host handed to another app must target the package of the map app
        // picked in the popup.
        assertEquals("com.autonavi.minimap", host.handedOn.get(host.handedOn.size() - 1).getPackage());
        host.current().onBackPressed(); // the back key to the map (the popup below it stays)
        host.settle(300);
        assertTrue(host.tap("tv_confirm"));
        shows("网点自寄");
    }

    @Test
    public void normalOrderNeedsRealNameThenIsPlaced() throws Exception {
        formWithAddresses("普通寄件");
        // 1 kg within 10 km
        shows("10.00");
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        // Without real-name status the submit is refused on the form, and no bill reaches the
        // server.
        shows("未实名认证无法下单");
        assertEquals(0, state.bills.size());
        // The server command marks the user as passed; the same form is then submitted again
        // without being refilled.
        server.command("realname-pass " + PHONE);
        assertTrue(host.tap("提交订单"));
        assertTrue(host.screenText(), waitForBill());
        assertEquals(2, onlyBill().getInt("deliveryType"));
    }

    @Test
    public void missingGoodsPhotoOrReceiverStopsTheOrder() throws Exception {
        // Only a sender is seeded, so the second submit is refused for the missing receiver once
        // the photo is present.
        address(0, "张三", PHONE, "长安区", "中山东路188号", 114.514, 38.042);
        openForm("同城急送");
        assertTrue(host.tap("提交订单"));
        shows("请先拍摄物品图片");
        takePhoto();
        assertTrue(host.tap("提交订单"));
        shows("请先完善收件地址");
        assertEquals(0, state.bills.size());
    }

    @Test
    public void sentBillIsOrderedAgainFromMyBills() throws Exception {
        int from = address(0, "张三", PHONE, "长安区", "中山东路188号", 114.514, 38.042);
        int to = address(1, "李四", "13900001111", "裕华区", "南二环东路20号", 114.5283, 37.9977);
        // A bill is placed by a direct API call with address ids, goods type 2, 2000 g and
        // packageType 1; the re-order form must show these as the type, 2KG and a box.
        call(new JSONObject().put("interface", "submit_bill").put("senderAddressId", from).put("receiverAddressId", to)
                .put("pickupType", 2).put("goodsTypeIds", new org.json.JSONArray().put(2)).put("goodsWeight", 2000)
                .put("packageType", 1).put("deliveryType", 1));
        toMain();
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的订单"));
        shows("重新预约");
        assertTrue(host.tap("重新预约"));
        shows("提交订单");
        shows("李四 13900001111");
        shows("数码 2KG/使用快盆");
        // The photo is not carried over from the old bill, so it is taken again before pricing and
        // submitting.
        takePhoto();
        // 5.1 km, 2 kg, a box: 8.00 + 6.00 + 2.00 + 3.00
        shows("19.00");
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        assertTrue(host.screenText(), waitForBill());
        assertEquals(2, state.bills.size());
        // The new bill is the second one recorded; it must point at the same receiver address id
        // and cost 1900 cents, the 19.00 shown.
        assertEquals(to, state.bills.get(1).getInt("targetAddressId"));
        assertEquals(1900, state.bills.get(1).getInt("price"));
    }

    /** The scanner from that button: its album button, then the code's picture. */
    private void scan(String button, String code) throws Exception {
        assertTrue(host.screenText(), host.tap(button));
        host.settle(2100); // the album button drops taps within 2 s of the last one
        assertTrue(host.screenText(), host.tap("iv_local_pic"));
        File f = File.createTempFile("code", ".png");
        // The code is drawn as a 200 by 200 QR matrix; each set module is painted black (0) and
        // each clear one white (0xFFFFFF).
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        javax.imageio.ImageIO.write(img, "png", f);
        // The file is picked as the album picture; the 1 s wait gives the scanner time to read it.
        assertTrue(host.pick(f));
        host.settle(1000);
    }

    @Test
    public void airbagScannedOnTheMainPageGoesWithTheOrder() throws Exception {
        address(0, "张三", PHONE, "长安区", "中山东路188号", 114.514, 38.042);
        address(1, "李四", "13900001111", "裕华区", "南二环东路20号", 114.5283, 37.9977);
        toMain();
        // The code scanned on the main page opens the send-type choice, and picking the same-city
        // type carries it into the form.
        scan("rl_scan_code", "870000000000001");
        shows("欢迎使用快递气囊，请选择您的寄送类型？");
        assertTrue(host.tap("同城急送"));
        shows("QN0001");
        // The second scanned code is refused with a message, and the final checks show that the
        // bill keeps the first airbag code and the first label.
        scan("iv_scan_tkcode_title", "999999999999999");
        shows("请空闲的快递气囊");
        takePhoto();
        assertTrue(host.tap("rl_common_address_target"));
        assertTrue(host.tap("李四"));
        shows("17.00");
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        assertTrue(host.screenText(), waitForBill());
        assertEquals("870000000000001", onlyBill().getString("airbagCode"));
        assertEquals("QN0001", onlyBill().getJSONArray("labels").getJSONObject(0).getString("zipCode"));
    }

    @Test
    public void signLockIsScannedBoundAndChosenForTheOrder() throws Exception {
        formWithAddresses("同城急送");
        scan("ll_sign_lock", "890000000000001");
        shows("签收锁SL0001还未绑定用户");
        assertTrue(host.tap("绑定"));
        shows("签收锁绑定成功,初始密码为123");
        assertTrue(host.tap("是"));
        assertTrue(host.current() + "", host.current() instanceof sjz.cn.bill.placeorder.signlock.activity.ActivitySetLockPwd);
        // Finishing the password screen directly returns to the form, which is where the second
        // scan starts.
        host.current().finish();
        host.settle(300);
        // The lock is now bound, so the same code opens its detail screen instead of the bind
        // prompt.
        scan("ll_sign_lock", "890000000000001");
        assertTrue(host.current() + "", host.current() instanceof sjz.cn.bill.placeorder.signlock.activity.ActivitySignLockDetail);
        assertTrue(host.tap("完成"));
        shows("SL0001");
        assertTrue(host.current() instanceof ActivityPlaceOrder);
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        assertTrue(host.screenText(), waitForBill());
        // The lock code and its short code are read from the bill's detail query, since the
        // recorded bill is looked up by its userBillId.
        JSONObject detail = call(new JSONObject().put("interface", "query_bill_detail_user").put("userBillId", onlyBill().getInt("userBillId")));
        assertEquals("890000000000001", detail.getString("signLockCode"));
        assertEquals("SL0001", detail.getString("signLockZipCode"));
    }

    @Test
    public void batchOrderTileOpensTheFormThatPlacesABill() throws Exception {
        // The real-name status is set on the server's user record before the form opens, unlike
        // the command used in the normal-order test.
        user.realNameStatus = 2;
        address(0, "张三", PHONE, "长安区", "中山东路188号", 114.514, 38.042);
        address(1, "李四", "13900001111", "裕华区", "南二环东路20号", 114.5283, 37.9977);
        openForm("批量寄件");
        shows("批量寄件");
        takePhoto();
        assertTrue(host.tap("rl_common_address_target"));
        assertTrue(host.tap("李四"));
        shows("10.00");
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        assertTrue(host.screenText(), waitForBill());
        assertEquals(2, onlyBill().getInt("deliveryType"));
        // The sender name comes from the seeded default sender, which the batch form filled in by
        // itself.
        assertEquals("张三", onlyBill().getString("sourceContactName"));
    }

    @Test
    public void postStationOrderRentsScannedBoxesAndPaysFromTheWallet() throws Exception {
        // Credits 20.00 to the wallet through a server command before the app starts.
        server.command("credit " + PHONE + " 20");
        address(1, "李四", "13900001111", "裕华区", "南二环东路20号", 114.5283, 37.9977);
        toMain();
        // Opens the form directly with page_type_data set to the int 2, written in the Host's
        // name=type:value form.
        assertTrue(host.open("placeorder.activity.ActivityPlaceOrder", new String[]{"page_type_data=int:2"}));
        shows("网点寄件");
        // The 20-digit box code is scanned, and the message names the box by its last four digits,
        // 5011.
        scan("ll_packing_options", "10000000000000005011");
        shows("快盆5011添加成功");
        assertTrue(host.tap("添加完成"));
        // the box's use price 8.00 less the station's 2.00
        shows("6.00");
        assertTrue(host.tap("rl_common_address_target"));
        assertTrue(host.tap("李四"));
        shows("南二环东路20号");
        assertTrue(host.tap("提交订单"));
        shows("￥6");
        assertTrue(host.tap("rl_pay_balance"));
        assertTrue(host.tap("btn_confirm"));
        assertTrue(host.screenText(), waitForBill());
        JSONObject b = onlyBill();
        assertEquals(2, b.getInt("billType"));
        assertEquals(2, b.getInt("currentStatus"));
        // The balance is kept in cents: 20.00 credited minus the 6.00 paid is 14.00, so 1400.
        assertEquals(1400, user.balance);
    }
}
