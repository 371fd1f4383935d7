package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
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

/** Placing orders (issue 7, jobs 8-19) through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePlaces.class)
public class OrdersTest {
    private static final String PHONE = "13812345678";
    private StubServer server;
    private State state;
    private State.User user;
    private final Host host = new Host();

    @Before
    public void logIn() throws Exception {
        PrefUtils.preferences = null;
        server = Screens.serverWithUser(PHONE, 0);
        state = server.state;
        user = state.usersByPhone.get(PHONE);
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(114.514);
        l.setLatitude(38.042);
        l.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @After
    public void stop() throws Exception {
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    private void shows(String text) {
        assertTrue(host.current() + " " + host.screenText(), host.waitFor(text, 5000));
    }

    /** From the launcher to the main page (share popup closed), then the entry that opens the form. */
    private void openForm(String entry) {
        host.launch();
        shows(entry);
        host.tap("取消");
        assertTrue(host.tap(entry));
        shows("提交订单");
        assertTrue(host.current() instanceof ActivityPlaceOrder);
    }

    private static File photo() throws Exception {
        File f = File.createTempFile("goods", ".jpg");
        java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(im, "jpg", f);
        return f;
    }

    private void takePhoto() throws Exception {
        assertTrue(host.tap("ll_goods_image_empty"));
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
        shows(name + " " + phone);
    }

    /** The receiver: the form's address row, a name and phone, the place found by the map detail's search. */
    private void receiver(String name, String phone, String place) {
        assertTrue(host.tap("rl_address_target"));
        shows("新收件地址");
        host.type("et_name", name);
        host.type("et_phone", phone);
        assertTrue(host.tap("tv_address"));
        host.type("et_search", place);
        host.settle(300);
        assertTrue(host.screenText(), host.tap(place));
        host.type("et_address_input", "2号楼");
        assertTrue(host.tap("确定"));
    }

    private JSONObject onlyBill() {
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
        shows("+￥6.00");
        host.back();
        assertTrue(host.tap("rl_agree_fstoken_protocol"));
        assertTrue(host.tap("提交订单"));
        shows("下单成功");
        JSONObject b = onlyBill();
        assertEquals(1700, b.getInt("price"));
        assertEquals(1000, b.getInt("goodsWeight"));
        assertEquals("李四", b.getString("targetContactName"));
        assertEquals("南二环东路20号", b.getString("targetAddressDetail"));
        assertTrue(state.files.containsKey(b.getString("goodsImageURL")));
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的订单"));
        shows("李四");
    }
}
