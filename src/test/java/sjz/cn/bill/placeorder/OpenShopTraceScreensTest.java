/*
 * Robolectric tests that open each shop, sign-lock, trace-source and vector-mark screen with the
 * extras its callers pass, and require one given text to be shown as a whole line. A new stub
 * server with one user is started in setUp and stopped in tearDown; userId is read from its state
 * because one bean must carry it. Small builders fill a few fields of each bean, and extras turns
 * alternating key/value arguments into a Bundle for the one-line tests at the end.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import sjz.cn.bill.placeorder.shop.activity.*;
import sjz.cn.bill.placeorder.shop.map.ShopActivityChooseAddress;
import sjz.cn.bill.placeorder.shop.map.ShopActivityChooseCity;
import sjz.cn.bill.placeorder.shop.model.*;
import sjz.cn.bill.placeorder.signlock.activity.*;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;
import sjz.cn.bill.placeorder.trace_source.activity.*;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.ActivityVectorDetail;
import sjz.cn.bill.placeorder.vectormark.vectorlist.ActivityVectorList;
import stubserver.StubServer;

/** Opens each shop, sign-lock, trace-source and vector-mark screen the way its callers start it, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OpenShopTraceScreensTest {
    private StubServer server;
    private int userId;

    @Before
    public void logIn() throws Exception {
        server = Screens.serverWithUser("13800000002", 2);
        // The server assigns the id, so it is looked up by the phone registered in the line above.
        userId = server.state.usersByPhone.get("13800000002").userId;
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Opens the screen; fails when it crashed, closed itself or has no view whose whole text is the given one. */
    private static void open(Class<? extends Activity> cls, Bundle extras, String shown) {
        Activity a = Screens.open(cls, extras);
        Screens.assertShows(a, shown);
        // A line break is put in front of shownText so that the check for newline + shown +
        // newline also matches the first line; a text that appears only inside a longer line fails
        // here, even though assertShows may accept it.
        String texts = "\n" + Screens.shownText(a);
        assertTrue(cls.getSimpleName() + " shows " + texts, texts.contains("\n" + shown + "\n"));
    }

    /**
     * Arguments alternate key and value, with keys at even indexes cast to String; an odd count
     * throws ArrayIndexOutOfBoundsException at kv[i + 1], and a value that is neither Integer,
     * Boolean nor Serializable throws ClassCastException. For example, extras("a", 1, "b", true)
     * calls putInt("a", 1) and putBoolean("b", true).
     */
    private static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            // Integer and Boolean values are tested first and stored with the typed puts; every
            // other value, including null and lists, goes through putSerializable.
            if (v instanceof Integer) b.putInt((String) kv[i], (Integer) v);
            else if (v instanceof Boolean) b.putBoolean((String) kv[i], (Boolean) v);
            else b.putSerializable((String) kv[i], (java.io.Serializable) v);
        }
        return b;
    }

    private static ShopInfo shop() {
        ShopInfo s = new ShopInfo();
        s.supplierId = 3;
        s.shopName = "便民小店";
        return s;
    }

    private static ArrayList<SpecificShopCommodityInfoBean> selected() {
        SpecificShopCommodityInfoBean c = new SpecificShopCommodityInfoBean();
        c.goodsId = 5;
        c.name = "矿泉水";
        // salePrice 200 times userSelectedCount 2 gives 400, which the pay screen test expects as
        // the total ￥4.
        c.salePrice = 200;
        c.userSelectedCount = 2;
        ArrayList<SpecificShopCommodityInfoBean> list = new ArrayList<>();
        list.add(c);
        return list;
    }

    private static ShopBillInfo shopBill() {
        ShopBillInfo b = new ShopBillInfo();
        b.supplier = new ShopBillInfo.Supplier();
        b.supplier.shopName = "便民小店";
        // An empty goods list instead of null, so the comment screen can lay out the bill with
        // only the shop name.
        b.goodsList = new ArrayList<>();
        return b;
    }

    private static TraceSourceDetailBean traceSource(int userId) {
        TraceSourceDetailBean t = new TraceSourceDetailBean();
        // An empty image list instead of null, for the detail screen's record list.
        t.imageInfo_list = new ArrayList<>();
        t.traceSourceId = 9;
        t.currentStatus = 1;
        // userId is only known after setUp, so it is passed in rather than read by this static
        // builder.
        t.currentUserId = userId;
        t.code = "TS0009";
        t.productName = "苹果";
        return t;
    }

    private static SignLockInfoBean lock() {
        SignLockInfoBean l = new SignLockInfoBean();
        l.code = "SL0001";
        l.hostName = "张三";
        l.hostPhoneNumber = "13800000002";
        return l;
    }

    @Test public void specificShop() { open(ShopActivitySpecificShop.class, extras("key_specific_shopinfo", shop()), "便民小店"); }
    @Test public void shopBillDetail() { open(ShopActivityBillDetail.class, extras(ShopActivityBillDetail.SHOPBILL_KEY_BILLID, 11), "订单详情"); }
    /**
     * The third constructor argument is the caption this test expects the screen to show.
     */
    @Test public void shopSpecificType() { open(ShopActivityShopSpecificType.class, extras("type_shop_type", new ShopTypeResult.ShopType(2, "", "水果")), "水果"); }
    @Test public void shopComment() { open(ShopActivityComment.class, extras("shop_from_type", 1, "shop_comment_key_billinfo", shopBill(), "shop_comment_key_billId", 11), "便民小店"); }
    @Test public void shopCart() { open(ShopActivityCart.class, null, "购物车"); }
    @Test public void shopFillAddress() { open(ShopActivityFillAddressInfo.class, extras("shop_key_add_edit", 0), "新增地址"); }
    @Test public void shopSearch() { open(ShopActivitySearch.class, null, "搜索"); }
    @Test public void shopReceiveAddress() { open(ShopActivityReceiveAddress.class, extras("operation_address_type", true), "收货地址"); }
    /**
     * 2 items at 200 each make 400, expected as ￥4 on the pay screen.
     */
    @Test public void shopPay() { open(ShopActivitySpecificShopPay.class, extras("key_specific_shopinfo", shop(), "key_specific_selected_commodityinfo", selected()), "￥4"); }
    @Test public void shopChooseCity() { open(ShopActivityChooseCity.class, null, "选择城市"); }
    @Test public void shopChooseAddress() { open(ShopActivityChooseAddress.class, extras("shop_key_receive_address", new ShopReceiveAddressInfo()), "选择地址"); }
    @Test public void setLockPwd() { open(ActivitySetLockPwd.class, extras("lock_info", lock()), "设置密码"); }
    @Test public void signLockDetail() { open(ActivitySignLockDetail.class, extras("lock_info", lock(), "sign_lock_type", 1), "签收锁详情"); }
    @Test public void signLock() { open(ActivitySignLock.class, null, "签收锁"); }
    @Test public void traceSourceList() { open(ActivityTraceSourceList.class, null, "产品溯源"); }
    /**
     * The trace-source bean carries the logged-in user's id as its current user.
     */
    @Test public void traceSourceDetail() { open(ActivityTraceSourceDetail.class, extras("data", traceSource(userId)), "拍摄记录"); }
    @Test public void createTraceSource() { open(ActivityCreateTraceSource.class, null, "申请物联网编码"); }
    /**
     * Mixes a Boolean and an Integer value, so both typed branches of extras are used.
     */
    @Test public void traceSourcePackage() { open(ActivityTraceSourcePackage.class, extras("key_able_operation", true, "key_tracesource_id", 9), "包装快盒"); }
    @Test public void vectorDetail() { open(ActivityVectorDetail.class, extras("page_type_data", 1), "新建物联对象"); }
    @Test public void vectorList() { open(ActivityVectorList.class, null, "向量打标"); }
}
