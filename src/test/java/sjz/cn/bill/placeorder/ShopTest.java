/*
 * Drives the shop part of the app through its real screens under Robolectric, with a StubServer as
 * backend and the device's last known GPS location set in 石家庄. The setup brings every test to the
 * shop's main page: a logged-in user, the stored privacy version, the launch, then drawer item 9.
 * Tests steer the screens through a Host (tap, type, waitFor, waitForScreen) and check two things:
 * the shown text, and what the server kept, read back through call() or the server's console
 * command(). That server-side data covers cart contents, receiver addresses, bill status and goods
 * comments.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityBillDetail;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityCart;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityComment;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityFillAddressInfo;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityReceiveAddress;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySearch;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityShopSpecificType;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShop;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShopPay;
import sjz.cn.bill.placeorder.shop.map.ShopActivityChooseAddress;
import sjz.cn.bill.placeorder.shop.map.ShopActivityChooseCity;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import stubserver.State;
import stubserver.StubServer;

/** The shop through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = DevicePlaces.class)
public class ShopTest {
    /**
     * Phone under which Screens.serverWithUser logs the user in; the setup looks that user up
     * again by this key in server.state.usersByPhone.
     */
    private static final String PHONE = "13800000013";
    private StubServer server;
    /**
     * The server's own record for PHONE: its userId and sessionId sign every call(), and tests
     * change its fields, such as balance, directly.
     */
    private State.User user;
    private final Host host = new Host();

    /**
     * Order matters here: preferences and the server's login must exist before host.launch(), and
     * the location must be set before it too, so the app's first location read already finds it.
     */
    @Before
    public void shopMainPage() throws Exception {
        PrefUtils.preferences = null; // each run's app has fresh preferences
        // Starts the server on the placeorder.server port (18080 when unset) and saves the login
        // with realNameStatus 2 and the server's upload address as file server.
        server = Screens.serverWithUser(PHONE, 2);
        user = server.state.usersByPhone.get(PHONE);
        // Marks the server's current privacy version as accepted and the login as not the first;
        // in that state the launch is expected to reach ActivityMain, as asserted below.
        PrefUtils.setString("protocol_version_all", server.state.privacyVersion);
        PrefUtils.setBoolean("isFirstLogin", false);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the device stands in 石家庄
        fix.setLongitude(114.514);
        fix.setLatitude(38.042);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's location manager returns this as the GPS provider's last known location;
        // 114.514, 38.042 is also the sourceLngAndLat that placeOrder sends.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        host.launch();
        // Fails with the shown text as message when ActivityMain is not current within 10 s.
        assertTrue(host.screenText(), host.waitForScreen(ActivityMain.class, 10000));
        assertTrue(host.menuItem(9)); // ActivityMain.changeMode's shop case, as the drawer item would run it
        // Setup ends only once 推荐商家 shows, so each test starts from the shop page with its lists
        // loaded.
        assertTrue(host.screenText(), host.waitFor("推荐商家", 5000));
    }

    @After
    public void stop() throws Exception {
        // Runs after each test, passed or failed; the server must stop so the next test's setup
        // can start one again on the same port.
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    /**
     * Taps a view by its text or id, then requires the given activity to be current within 5 s;
     * both assertions carry the screen text, so a failure shows where the app stopped.
     */
    private void tapTo(String what, Class<?> screen) {
        assertTrue(what + " in " + host.screenText(), host.tap(what));
        assertTrue(host.screenText(), host.waitForScreen(screen, 5000));
    }

    /** The shops a screen's list holds (shown or scrolled off), in order. */
    private String shops(String listId) {
        // The id is a resource name looked up through host.find; a view that is not a ListView
        // ends in ClassCastException.
        ListView list = (ListView) host.find(listId);
        StringBuilder sb = new StringBuilder();
        // Reading the adapter rather than the shown rows also covers rows scrolled off screen;
        // items other than ShopInfo are skipped and names are joined by single spaces, e.g. "便民小店
        // 老街面馆".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ShopInfo) sb.append(((ShopInfo) o).shopName).append(' ');
        }
        return sb.toString().trim();
    }

    /** Calls the stand-in as the user (what it keeps). */
    private JSONObject call(String json) throws Exception {
        // The body is the given JSON plus the user's userId and sessionId, so callers pass only
        // the interface name and its parameters.
        JSONObject req = new JSONObject(json).put("userId", user.userId).put("sessionId", user.sessionId);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.address() + "/sjz_business_api/").openConnection();
        // Enabling output and writing the body makes this a POST; the body goes out as UTF-8 and
        // the whole reply is parsed as one JSON object, so a reply that is not JSON throws
        // JSONException.
        c.setDoOutput(true);
        c.getOutputStream().write(req.toString().getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void browseByTypeNearbyShopsSearchAndSort() throws Exception {
        // The main page must show the three type entries and the nearest shop's row with its
        // distance (622米) and delivery fee.
        String main = host.screenText();
        assertTrue(main, main.contains("超市便利") && main.contains("水果") && main.contains("药店"));
        assertTrue(main, main.contains("便民小店") && main.contains("622米") && main.contains("预计配送费：3"));
        // nearest first, the shop in 北京 delivers no farther than its range
        assertEquals("便民小店 鲜果园 老街面馆 花语花店", shops("lv_shop_main"));

        // The 水果 type opens a list that holds only 鲜果园.
        tapTo("水果", ShopActivityShopSpecificType.class);
        assertTrue(host.screenText(), host.waitFor("鲜果园", 5000));
        assertEquals("鲜果园", shops("lv_shop_search_list"));
        // Back on the main page, where 搜索商家 is tapped next.
        host.back();

        tapTo("搜索商家", ShopActivitySearch.class);
        assertTrue(host.type("et_shop_searchshop", "矿泉水"));
        assertTrue(host.tap("搜索"));
        // The sort bar with 距离最近 shows only once results exist; searchWithNoMatchSaysSo checks
        // that it stays hidden without them.
        assertTrue(host.screenText(), host.waitFor("距离最近", 5000));
        // 老街面馆 may lie below the shown rows, so its presence in the adapter counts as well as the
        // screen text.
        assertTrue(host.waitFor("老街面馆", 3000) || shops("lv_shop_search_list").contains("老街面馆"));
        assertEquals("便民小店 老街面馆", shops("lv_shop_search_list")); // 综合排序: most praised first
        // 销量最高 reverses the order; settle gives the re-sorted answer 1 s to arrive before the
        // adapter is read.
        assertTrue(host.tap("销量最高"));
        host.settle(1000);
        assertEquals("老街面馆 便民小店", shops("lv_shop_search_list"));
        assertTrue(host.tap("综合排序")); // PopWinChooseSort's one choice
        // The first 综合排序 opens the popup, the second picks its choice, and the praise order from
        // before comes back.
        assertTrue(host.tap("综合排序"));
        host.settle(1000);
        assertEquals("便民小店 老街面馆", shops("lv_shop_search_list"));
        // Sorting by distance keeps 便民小店 first, as on the main page.
        assertTrue(host.tap("距离最近"));
        host.settle(1000);
        assertEquals("便民小店 老街面馆", shops("lv_shop_search_list"));
        // The search word is kept in preferences under a key ending with the user's id, so each
        // user has a separate history.
        assertTrue(PrefUtils.getString("local_key_history_search_" + user.userId, "").contains("矿泉水"));
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        tapTo("搜索商家", ShopActivitySearch.class);
        assertTrue(host.type("et_shop_searchshop", "火锅"));
        assertTrue(host.tap("搜索"));
        assertTrue(host.screenText(), host.waitFor("没有查询到相关数据", 3000));
        // With no result, the screen shows only the no-data text and no sort bar.
        assertFalse(host.screenText().contains("距离最近"));
    }

    @Test
    public void shopPageGoodsCommentsAndCart() throws Exception {
        tapTo("便民小店", ShopActivitySpecificShop.class);
        assertTrue(host.screenText(), host.waitFor("矿泉水", 5000));
        String page = host.screenText();
        // The shop page lists its goods types with each good's price and monthly sales.
        assertTrue(page, page.contains("饮料") && page.contains("零食") && page.contains("￥2") && page.contains("月售80"));

        assertTrue(host.tap("矿泉水")); // the good's detail with its comments
        // 全部3 is the all-comments tab with its count; both comments show there before any filter.
        assertTrue(host.screenText(), host.waitFor("全部3", 5000));
        String detail = host.screenText();
        assertTrue(detail, detail.contains("瓶子压瘪了") && detail.contains("送得很快"));
        // 差评 filters the comments: 送得很快 goes while 瓶子压瘪了 stays.
        assertTrue(host.tap("差评"));
        host.settle(800);
        assertFalse(host.screenText(), host.screenText().contains("送得很快"));
        assertTrue(host.screenText(), host.waitFor("瓶子压瘪了", 3000));
        // Two taps on + in the detail select two 矿泉水, shown as x2; 关闭 returns to the goods list.
        assertTrue(host.tap("+"));
        assertTrue(host.tap("+"));
        assertTrue(host.screenText(), host.waitFor("x2", 2000));
        assertTrue(host.tap("关闭"));

        assertTrue(host.tap("零食"));
        assertTrue(host.screenText(), host.waitFor("薯片", 5000));
        // The add button found by id is the first in the list, which after switching to 零食 is 薯片;
        // the total count goes from 2 to 3.
        assertTrue(host.tap("iv_specificshop_add")); // 薯片, the first of 零食
        assertTrue(host.screenText(), host.waitFor("x3", 2000));
        assertTrue(host.screenText().contains("￥10.5"));
        // Returning to 饮料 must show its goods again, with 矿泉水's 月售80.
        assertTrue(host.tap("饮料")); // a type chosen before shows its goods again
        assertTrue(host.screenText(), host.waitFor("月售80", 5000));

        // On the pay screen the selection has reached the server as the user's cart; supplierId 0
        // queries it, with 矿泉水 (count 2) first and 薯片 second.
        tapTo("去结算", ShopActivitySpecificShopPay.class);
        assertTrue(host.screenText(), host.waitFor("￥10.5", 3000));
        JSONObject cart = call("{\"interface\":\"query_my_shopping_cart\",\"supplierId\":0}");
        assertEquals(cart.toString(), 0, cart.getInt("returnCode"));
        assertEquals("便民小店", cart.getJSONArray("listSupplier").getJSONObject(0).getString("shopName"));
        assertEquals(2, cart.getJSONArray("listSupplier").getJSONObject(0).getJSONArray("listGoods").getJSONObject(0).getInt("count"));
        assertEquals("薯片", cart.getJSONArray("listSupplier").getJSONObject(0).getJSONArray("listGoods").getJSONObject(1).getString("name"));
    }

    /** On the receiver-address list: 新增收货地址, the form, 先生 or 女士, a place searched on the device's map (its street line tapped), 保存. */
    private void addAddress(String name, String sex, String phone, String place, String street) {
        // Each call adds one address and ends on the address list; callers must already be on
        // ShopActivityReceiveAddress.
        tapTo("新增收货地址", ShopActivityFillAddressInfo.class);
        assertTrue(host.tap(sex));
        assertTrue(host.type("et_fill_sendername", name));
        assertTrue(host.type("et_fill_senderphone", phone));
        assertTrue(host.type("et_fill_door_number", "3号楼201"));
        // The form's 收货地址： row opens the map screen; the typed place is searched, and the result
        // line with the street is tapped to return with it.
        tapTo("收货地址：", ShopActivityChooseAddress.class);
        assertTrue(host.type("et_search", place));
        assertTrue(host.screenText(), host.waitFor(street, 5000));
        tapTo(street, ShopActivityFillAddressInfo.class);
        // Back on the form, the chosen place's name shows in the address field.
        assertTrue(host.screenText(), host.waitFor(place, 2000));
        tapTo("保存", ShopActivityReceiveAddress.class);
        // Each list row shows the name followed by the sex in parentheses, e.g. 张三(先生).
        assertTrue(host.screenText(), host.waitFor(name + "(" + sex + ")", 5000));
    }

    @Test
    public void checkoutWithReceiverAddressesAndPayment() throws Exception {
        tapTo("便民小店", ShopActivitySpecificShop.class);
        assertTrue(host.screenText(), host.waitFor("矿泉水", 5000));
        // The first add button twice selects two 矿泉水 at ￥2 each, so goods come to ￥4.
        assertTrue(host.tap("iv_specificshop_add"));
        assertTrue(host.tap("iv_specificshop_add"));
        tapTo("去结算", ShopActivitySpecificShopPay.class);
        assertTrue(host.screenText(), host.waitFor("x 2", 3000)); // 矿泉水 x 2
        assertTrue(host.screenText().contains("￥4"));
        // Paying without a receiver only prompts for an address and stays on the pay screen.
        assertTrue(host.tap("去支付")); // no receiver yet
        assertTrue(host.screenText(), host.waitFor("请填写收件地址", 2000));

        tapTo("选择收货地址", ShopActivityReceiveAddress.class);
        // The new user starts with no receiver addresses.
        assertTrue(host.screenText(), host.waitFor("暂无收货地址", 3000));
        addAddress("张三", "先生", "13912345678", "河北师范大学", "石家庄市裕华区南二环东路20号");
        addAddress("李四", "女士", "13912345679", "北国商城", "石家庄市长安区中山东路188号");
        // Both saved addresses are on the server.
        assertEquals(2, call("{\"interface\":\"query_receiver_info\"}").getJSONArray("list").length());
        tapTo("张三(先生)", ShopActivitySpecificShopPay.class); // 5.3 km from the shop: the fee follows each address chosen
        // The fee is worked out anew for each address picked from the list: ￥6 for 张三 here and ￥3
        // for 李四 below.
        assertTrue(host.screenText(), host.waitFor("配送费\n￥6", 5000));
        tapTo("tv_shoppay_choose_address", ShopActivityReceiveAddress.class);
        tapTo("李四(女士)", ShopActivitySpecificShopPay.class);
        assertTrue(host.screenText(), host.waitFor("配送费\n￥3", 5000));
        tapTo("tv_shoppay_choose_address", ShopActivityReceiveAddress.class);
        assertTrue(host.tap("删除")); // the first: 张三
        assertTrue(host.tap("确定"));
        assertTrue(host.screenText(), host.waitFor("李四(女士)", 3000));
        host.settle(500);
        // settle lets the list reload, so the check sees no leftover 张三 row.
        assertFalse(host.screenText(), host.screenText().contains("张三"));
        // 编辑 opens the form with the remaining address's data; only the name changes.
        tapTo("编辑", ShopActivityFillAddressInfo.class);
        assertTrue(host.type("et_fill_sendername", "李小四"));
        tapTo("保存", ShopActivityReceiveAddress.class);
        assertTrue(host.screenText(), host.waitFor("李小四(女士)", 3000));
        // The remaining address is read once and the list is checked to hold only it.
        JSONObject kept = call("{\"interface\":\"query_receiver_info\"}").getJSONArray("list").getJSONObject(0);
        assertEquals(1, call("{\"interface\":\"query_receiver_info\"}").getJSONArray("list").length());
        assertEquals("李小四", kept.getString("receiverName"));
        assertEquals(0, kept.getInt("sex")); // 女士 stays 女士 after 编辑 → 保存
        assertEquals("北国商城", kept.getString("address"));

        tapTo("李小四(女士)", ShopActivitySpecificShopPay.class); // picked: the fee from the shop's distance to it
        // Total ￥7 is goods ￥4 plus the ￥3 fee for 北国商城; the address line joins the place with the
        // door number typed in addAddress.
        assertTrue(host.screenText(), host.waitFor("￥7", 5000));
        assertTrue(host.screenText().contains("北国商城3号楼201"));
        assertTrue(host.screenText(), host.screenText().contains("配送费\n￥3"));
        assertTrue(host.tap("去支付"));
        assertTrue(host.screenText(), host.waitFor("确认支付", 5000));
        assertTrue(host.tap("确认支付")); // 支付宝: the billing stand-in leaves it unpaid
        assertTrue(host.screenText(), host.waitFor("支付失败", 5000));
        // The bill is looked up by the id the console lists last; amounts are in fen, so pricePay
        // 700 is the ￥7 total and priceCourier 300 the ￥3 fee, and currentStatus is expected to
        // stay 1 after the failed payment.
        JSONObject bill = call("{\"interface\":\"query_buyer_bill_detail\",\"billId\":" + orderId() + "}");
        assertEquals(bill.toString(), 1, bill.getInt("currentStatus"));
        assertEquals(700, bill.getInt("pricePay"));
        assertEquals(300, bill.getInt("priceCourier"));
        assertEquals("李小四", bill.getJSONObject("receiverInfo").getString("name"));
        assertEquals(2, bill.getJSONArray("goodsList").getJSONObject(0).getInt("count"));
    }

    /** The latest shop order's id, as the shops see it (console). */
    private int orderId() throws Exception {
        // Takes the console's last line and parses its first space-separated token; an empty
        // output yields an empty token and parseInt throws NumberFormatException.
        String[] lines = server.command("shop orders").split("\n");
        return Integer.parseInt(lines[lines.length - 1].split(" ")[0]);
    }

    /** An order placed through the stand-in's interfaces: 矿泉水 x2 from 便民小店 to 张三 at 河北博物院. */
    private int placeOrder() throws Exception {
        // The receiver is created first because new_bill refers to it through receiverAddressId.
        int address = call("{\"interface\":\"new_receiver_info\",\"receiverName\":\"张三\",\"sex\":1,\"receiverPhoneNumber\":\"13912345678\","
                + "\"location\":\"114.5238,38.0448\",\"address\":\"河北博物院\",\"addressDetail\":\"石家庄市长安区东大街4号\",\"addressUserInput\":\"3号楼\","
                + "\"regionProvince\":\"河北省\",\"regionCity\":\"石家庄市\",\"regionArea\":\"长安区\"}").getInt("addressId");
        // price 700 fen matches two 矿泉水 at ￥2 plus the ￥3 fee seen in checkout; deliveryTime is
        // the server's current time.
        JSONObject bill = call("{\"interface\":\"new_bill\",\"supplierId\":3,\"sourceLngAndLat\":\"114.514,38.042\",\"receiverAddressId\":" + address
                + ",\"deliveryTime\":\"" + State.now() + "\",\"distance\":500,\"price\":700,\"description\":\"\",\"deliveryType\":0,"
                + "\"goodsItems\":[{\"goodsId\":301,\"count\":2}]}");
        // A non-zero returnCode fails with the whole answer as message.
        assertEquals(bill.toString(), 0, bill.getInt("returnCode"));
        return bill.getInt("billId");
    }

    @Test
    public void cartChangedAndRemoved() throws Exception {
        // Seeds the cart through the interface: goods 301 x2 and 303 x1 from supplier 3, three
        // items in all, which the shop page then shows as x3.
        call("{\"interface\":\"add_2_shopping_cart\",\"supplierId\":3,\"goodsItems\":[{\"goodsId\":301,\"count\":2},{\"goodsId\":303,\"count\":1}]}");
        // Opens the cart activity by its class name under the app package, with no extras.
        assertTrue(host.open("shop.activity.ShopActivityCart", new String[0]));
        assertTrue(host.screenText(), host.waitFor("便民小店", 5000));
        assertTrue(host.screenText(), host.screenText().contains("矿泉水") && host.screenText().contains("x 2"));

        tapTo("便民小店", ShopActivitySpecificShop.class); // the shop with the cart's counts
        assertTrue(host.screenText(), host.waitFor("x3", 5000));
        // The minus button takes one 矿泉水 away, so the count goes from 3 to 2.
        assertTrue(host.tap("iv_specificshop_div")); // one 矿泉水 less
        assertTrue(host.screenText(), host.waitFor("x2", 2000));
        tapTo("返回", ShopActivityCart.class); // leaving puts the selection into the cart
        host.settle(1000);
        JSONObject cart = call("{\"interface\":\"query_my_shopping_cart\",\"supplierId\":0}");
        // The server's cart now holds 矿泉水 with count 1, two less one.
        assertEquals(1, cart.getJSONArray("listSupplier").getJSONObject(0).getJSONArray("listGoods").getJSONObject(0).getInt("count"));
        assertTrue(host.screenText(), host.waitFor("x 1", 3000));

        // The first 删除 is the shop row's button, which asks; the second is the dialog's confirm.
        assertTrue(host.tap("删除"));
        assertTrue(host.screenText(), host.waitFor("确认删除该商家的所有物品?", 2000));
        assertTrue(host.tap("删除"));
        host.settle(1000);
        assertFalse(host.screenText(), host.screenText().contains("矿泉水"));
        // After deleting, the cart query answers 1004 instead of 0.
        assertEquals(1004, call("{\"interface\":\"query_my_shopping_cart\",\"supplierId\":0}").getInt("returnCode"));
    }

    @Test
    public void emptyCartSaysSo() {
        // Nothing is seeded, so the cart screen shows 购物车是空的.
        assertTrue(host.open("shop.activity.ShopActivityCart", new String[0]));
        assertTrue(host.screenText(), host.waitFor("购物车是空的", 5000));
    }

    @Test
    public void orderDetailThenCommentAfterDelivery() throws Exception {
        int id = placeOrder();
        // The detail screen gets the bill id as an int extra under key_shopbill_billid, written
        // key=type:value for host.open.
        assertTrue(host.open("shop.activity.ShopActivityBillDetail", new String[]{"key_shopbill_billid=int:" + id}));
        assertTrue(host.screenText(), host.waitFor("张三", 5000));
        String detail = host.screenText();
        // Before payment the detail shows 待支付, the ￥7 total and the place joined with the 3号楼
        // given in placeOrder, and offers 去支付 but not 去评价.
        assertTrue(detail, detail.contains("便民小店") && detail.contains("矿泉水\nx 2") && detail.contains("应付\n￥7") && detail.contains("待支付")
                && detail.contains("河北博物院3号楼") && detail.contains("去支付"));
        assertFalse(detail, detail.contains("去评价"));
        server.command("shop close 3"); // the shop stops taking orders: paying answers 8009
        assertTrue(host.tap("去支付"));
        assertTrue(host.screenText(), host.waitFor("确认支付", 3000));
        assertTrue(host.tap("确认支付"));
        // The refused payment shows 商家未营业; the shop is then reopened so the balance payment below
        // goes through.
        assertTrue(host.screenText(), host.waitFor("商家未营业", 5000));
        server.command("shop open 3");
        host.back();

        user.balance = 700; // the test pays from the balance (the Alipay/WeChat stand-ins never pay), then the shop delivers it
        // payType 3 with a balance of exactly the bill's 700 fen is expected to leave needPay at
        // 0.
        assertEquals(0, call("{\"interface\":\"pay_for_bill\",\"userCouponId\":0,\"deliveryType\":2,\"payType\":3,\"userBillId\":" + id + "}").getInt("needPay"));
        // The console marks the bill delivered; the detail is opened afresh so it reads the new
        // state and offers 去评价.
        server.command("shop deliver " + id);
        assertTrue(host.open("shop.activity.ShopActivityBillDetail", new String[]{"key_shopbill_billid=int:" + id}));
        assertTrue(host.screenText(), host.waitFor("去评价", 5000));
        tapTo("去评价", ShopActivityComment.class);
        assertTrue(host.screenText(), host.waitFor("矿泉水", 3000));
        assertTrue(host.type("et_shop_comment_shop", "送货快"));
        assertTrue(host.type("et_shop_comment_cmd", "水很好"));
        // Submitting returns to the detail, which then no longer offers 去评价.
        tapTo("提交评价", ShopActivityBillDetail.class);
        host.settle(500);
        assertFalse(host.screenText(), host.screenText().contains("去评价"));
        // After the comment the bill's currentStatus is expected to be 11.
        assertEquals(11, call("{\"interface\":\"query_buyer_bill_detail\",\"billId\":" + id + "}").getInt("currentStatus"));
        JSONObject comments = call("{\"interface\":\"query_goods_comments\",\"goodsId\":301,\"showType\":0,\"startPos\":0,\"maxCount\":20}");
        // countAll 4 is the three comments goods 301 showed as 全部3 plus this one, and the newest,
        // 水很好, comes first.
        assertEquals(4, comments.getInt("countAll"));
        assertEquals("水很好", comments.getJSONArray("list").getJSONObject(0).getString("description"));
    }

    @Test
    public void chooseCityForTheReceiverAddress() {
        // The form is opened directly, with shop_key_add_edit as int 0, skipping the address list.
        assertTrue(host.open("shop.activity.ShopActivityFillAddressInfo", new String[]{"shop_key_add_edit=int:0"}));
        tapTo("收货地址：", ShopActivityChooseAddress.class);
        // The map screen first lists places around the device's location in 石家庄, among them 北国商城.
        assertTrue(host.screenText(), host.waitFor("北国商城", 5000));
        // Tapping the current city's name opens the city choice, which lists hot cities such as
        // 保定.
        tapTo("石家庄市", ShopActivityChooseCity.class);
        assertTrue(host.screenText(), host.waitFor("保定", 5000)); // a hot city
        String cities = host.screenText();
        assertTrue(cities, cities.contains("北京") && cities.contains("石家庄"));
        assertTrue(host.tap("北京"));
        assertTrue(host.screenText(), host.waitForScreen(ShopActivityChooseAddress.class, 3000));
        assertTrue(host.screenText(), host.waitFor("天安门", 5000));
        // After choosing 北京 the results show places there and none from 石家庄.
        assertFalse(host.screenText().contains("北国商城"));
        tapTo("天安门", ShopActivityFillAddressInfo.class);
        // The chosen place is carried back to the form.
        assertTrue(host.screenText(), host.waitFor("天安门", 2000));
    }
}
