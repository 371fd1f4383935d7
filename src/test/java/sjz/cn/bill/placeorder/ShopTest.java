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
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySearch;
import sjz.cn.bill.placeorder.shop.activity.ShopActivityShopSpecificType;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShop;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShopPay;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import stubserver.State;
import stubserver.StubServer;

/** The shop (issue 13, jobs 56-59) through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = DevicePlaces.class)
public class ShopTest {
    private static final String PHONE = "13800000013";
    private StubServer server;
    private State.User user;
    private final Host host = new Host();

    @Before
    public void shopMainPage() throws Exception {
        PrefUtils.preferences = null; // each run's app has fresh preferences
        server = Screens.serverWithUser(PHONE, 2);
        user = server.state.usersByPhone.get(PHONE);
        PrefUtils.setString("protocol_version_all", server.state.privacyVersion);
        PrefUtils.setBoolean("isFirstLogin", false);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the device stands in 石家庄
        fix.setLongitude(114.514);
        fix.setLatitude(38.042);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        host.launch();
        assertTrue(host.screenText(), waitForScreen(ActivityMain.class, 10000));
        assertTrue(host.menuItem(9)); // ActivityMain.changeMode's shop case, as the drawer item would run it
        assertTrue(host.screenText(), host.waitFor("推荐商家", 5000));
    }

    @After
    public void stop() throws Exception {
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    private boolean waitForScreen(Class<?> screen, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && (host.current() == null || host.current().getClass() != screen)) host.settle(100);
        return host.current() != null && host.current().getClass() == screen;
    }

    private void tapTo(String what, Class<?> screen) {
        assertTrue(what + " in " + host.screenText(), host.tap(what));
        assertTrue(host.screenText(), waitForScreen(screen, 5000));
    }

    /** The shops a screen's list holds (shown or scrolled off), in order. */
    private String shops(String listId) {
        ListView list = (ListView) host.find(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof ShopInfo) sb.append(((ShopInfo) o).shopName).append(' ');
        }
        return sb.toString().trim();
    }

    /** Calls the stand-in as the user (what it keeps). */
    private JSONObject call(String json) throws Exception {
        JSONObject req = new JSONObject(json).put("userId", user.userId).put("sessionId", user.sessionId);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.address() + "/sjz_business_api/").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(req.toString().getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void browseByTypeNearbyShopsSearchAndSort() throws Exception {
        String main = host.screenText();
        assertTrue(main, main.contains("超市便利") && main.contains("水果") && main.contains("药店"));
        assertTrue(main, main.contains("便民小店") && main.contains("622米") && main.contains("预计配送费：3"));
        // nearest first, the shop in 北京 delivers no farther than its range
        assertEquals("便民小店 鲜果园 老街面馆 花语花店", shops("lv_shop_main"));

        tapTo("水果", ShopActivityShopSpecificType.class);
        assertTrue(host.screenText(), host.waitFor("鲜果园", 5000));
        assertEquals("鲜果园", shops("lv_shop_search_list"));
        host.back();

        tapTo("搜索商家", ShopActivitySearch.class);
        assertTrue(host.type("et_shop_searchshop", "矿泉水"));
        assertTrue(host.tap("搜索"));
        assertTrue(host.screenText(), host.waitFor("距离最近", 5000));
        assertTrue(host.waitFor("老街面馆", 3000) || shops("lv_shop_search_list").contains("老街面馆"));
        assertEquals("便民小店 老街面馆", shops("lv_shop_search_list")); // 综合排序: most praised first
        assertTrue(host.tap("销量最高"));
        host.settle(1000);
        assertEquals("老街面馆 便民小店", shops("lv_shop_search_list"));
        assertTrue(host.tap("距离最近"));
        host.settle(1000);
        assertEquals("便民小店 老街面馆", shops("lv_shop_search_list"));
        assertTrue(host.tap("综合排序")); // PopWinChooseSort's one choice
        assertTrue(host.tap("综合排序"));
        host.settle(1000);
        assertEquals("便民小店 老街面馆", shops("lv_shop_search_list"));
        assertTrue(PrefUtils.getString("local_key_history_search_" + user.userId, "").contains("矿泉水"));
    }

    @Test
    public void searchWithNoMatchSaysSo() {
        tapTo("搜索商家", ShopActivitySearch.class);
        assertTrue(host.type("et_shop_searchshop", "火锅"));
        assertTrue(host.tap("搜索"));
        assertTrue(host.screenText(), host.waitFor("没有查询到相关数据", 3000));
        assertFalse(host.screenText().contains("距离最近"));
    }

    @Test
    public void shopPageGoodsCommentsAndCart() throws Exception {
        tapTo("便民小店", ShopActivitySpecificShop.class);
        assertTrue(host.screenText(), host.waitFor("矿泉水", 5000));
        String page = host.screenText();
        assertTrue(page, page.contains("饮料") && page.contains("零食") && page.contains("￥2") && page.contains("月售80"));

        assertTrue(host.tap("矿泉水")); // the good's detail with its comments
        assertTrue(host.screenText(), host.waitFor("全部3", 5000));
        String detail = host.screenText();
        assertTrue(detail, detail.contains("瓶子压瘪了") && detail.contains("送得很快"));
        assertTrue(host.tap("差评"));
        host.settle(800);
        assertFalse(host.screenText(), host.screenText().contains("送得很快"));
        assertTrue(host.screenText(), host.waitFor("瓶子压瘪了", 3000));
        assertTrue(host.tap("+"));
        assertTrue(host.tap("+"));
        assertTrue(host.screenText(), host.waitFor("x2", 2000));
        assertTrue(host.tap("关闭"));

        assertTrue(host.tap("零食"));
        assertTrue(host.screenText(), host.waitFor("薯片", 5000));
        assertTrue(host.tap("iv_specificshop_add")); // 薯片, the first of 零食
        assertTrue(host.screenText(), host.waitFor("x3", 2000));
        assertTrue(host.screenText().contains("￥10.5"));

        tapTo("去结算", ShopActivitySpecificShopPay.class);
        assertTrue(host.screenText(), host.waitFor("￥10.5", 3000));
        JSONObject cart = call("{\"interface\":\"query_my_shopping_cart\",\"supplierId\":0}");
        assertEquals(cart.toString(), 0, cart.getInt("returnCode"));
        assertEquals("便民小店", cart.getJSONArray("listSupplier").getJSONObject(0).getString("shopName"));
        assertEquals(2, cart.getJSONArray("listSupplier").getJSONObject(0).getJSONArray("listGoods").getJSONObject(0).getInt("count"));
        assertEquals("薯片", cart.getJSONArray("listSupplier").getJSONObject(0).getJSONArray("listGoods").getJSONObject(1).getString("name"));
    }
}
