/*
 * Robolectric tests that open each order-placing, login, address, camera and box-purchase screen
 * with the extras its callers pass, against a StubServer user, and check that a label or value
 * appears. logIn seeds the user and then calls PrefBill.init_cache_keys with that user's id. That
 * call has to come after serverWithUser, because it needs the user id the server assigned. The
 * extras helper wraps one Serializable under one key, and tests add ints where a screen reads a
 * second key. The camera test registers an image-capture handler with the package manager shadow
 * before it opens its screen.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static sjz.cn.bill.placeorder.Screens.assertShows;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sjz.cn.bill.placeorder.ccamera.CameraLogoActivity;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityAddressPick;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyBox;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyBoxBillDetail;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyboxBills;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivitySendBack;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityCoupon;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityExchangeScoreChoose;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillAddress;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillAddressDetail;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillSenderInfo;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityNodePoint;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPackgingOptions;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPlaceOrder;
import sjz.cn.bill.placeorder.placeorder.activity.GoodsInfoActivity;
import sjz.cn.bill.placeorder.placeorder.model.PackgingInfo;
import sjz.cn.bill.placeorder.placeorder_member.ActivityBoxTypeNew;
import sjz.cn.bill.placeorder.placeorder_old.ActivityBoxType;
import sjz.cn.bill.placeorder.placeorder_old.ActivityLoginInputPhoneNumber;
import sjz.cn.bill.placeorder.placeorder_old.ActivityLoginInputVerificationCode;
import sjz.cn.bill.placeorder.placeorder_old.CommonAddressActivity;
import sjz.cn.bill.placeorder.placeorder_old.SenderAddressDetailActivity;
import stubserver.StubServer;

/** Opens each order-placing screen the way its callers start it, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OpenOrderScreensTest {
    /**
     * This server is created fresh in logIn and stopped in stop for every test.
     */
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = Screens.serverWithUser("13800000001", 1);
        PrefBill.init_cache_keys(server.state.usersByPhone.get("13800000001").userId, "mainpage_member"); // as ActivityMain does after login
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private static Bundle extras(String key, java.io.Serializable value) {
        // An int passed here is boxed to Integer and stored through putSerializable. Bundle keeps
        // every value in one map, so a getInt on that key still reads it back.
        Bundle b = new Bundle();
        b.putSerializable(key, value);
        return b;
    }

    private static UserAddressInfo newAddress(int type) {
        UserAddressInfo a = new UserAddressInfo();
        // Only addressType is set; the tests pass 0, and every other field keeps its default.
        a.addressType = type;
        return a;
    }

    @Test
    public void placeOrderFast() {
        // The same activity is opened with page_type_data 1 here and 6 below, and each value is
        // expected to produce a different title.
        assertShows(Screens.open(ActivityPlaceOrder.class, extras("page_type_data", 1)), "同城急送");
    }

    @Test
    public void placeOrderNormal() {
        assertShows(Screens.open(ActivityPlaceOrder.class, extras("page_type_data", 6)), "普通寄件");
    }

    @Test
    public void placeOrderAgain() {
        BillInfo bill = new BillInfo();
        bill.billId = 1001;
        bill.deliveryType = 1;
        bill.sourceContactName = "张三";
        bill.targetContactName = "李四";
        bill.sourceLocation = "114.51,38.04";
        bill.targetLocation = "114.52,38.05";
        // List.of results are copied into ArrayLists, so the bill holds mutable lists.
        bill.goodsType = new java.util.ArrayList<>(java.util.List.of("文件"));
        bill.goodsTypeIds = new java.util.ArrayList<>(java.util.List.of(1));
        bill.goodsWeight = 1000;
        bill.packageType = 1;
        // The earlier bill travels under page_data next to page_type_data 1, and the source
        // contact name is expected to be filled in from it.
        Bundle b = extras("page_data", bill);
        b.putInt("page_type_data", 1);
        assertShows(Screens.open(ActivityPlaceOrder.class, b), "张三");
    }

    @Test
    public void fillAddress() {
        assertShows(Screens.open(ActivityFillAddress.class, extras("address_type", newAddress(0))), "寄件地址");
    }

    @Test
    public void fillAddressDetail() {
        City city = new City(130100, "石家庄市");
        city.centerLatitude = 38.04;
        city.centerLongitude = 114.51;
        // The city gets center coordinates and travels as a Serializable, while address_type goes
        // in as a plain int.
        Bundle b = extras("current_city_data", city);
        b.putInt("address_type", 0);
        assertShows(Screens.open(ActivityFillAddressDetail.class, b), "附近地址");
    }

    @Test
    public void goodsInfo() {
        assertShows(Screens.open(GoodsInfoActivity.class, null), "生活用品");
    }

    @Test
    public void coupon() {
        // The predicted price 1200 goes in boxed through putSerializable, and coupon_type as a
        // plain int.
        Bundle b = extras("price_predict", 1200);
        b.putInt("coupon_type", 1);
        assertShows(Screens.open(ActivityCoupon.class, b), "优惠券");
    }

    @Test
    public void exchangeScore() {
        assertShows(Screens.open(ActivityExchangeScoreChoose.class, extras("useScore", 0)), "使用积分抵扣");
    }

    @Test
    public void fillSenderInfo() {
        assertShows(Screens.open(ActivityFillSenderInfo.class, extras("address_type", newAddress(0))), "寄件人信息");
    }

    @Test
    public void nodePoint() {
        assertShows(Screens.open(ActivityNodePoint.class, null), "附近网点");
    }

    @Test
    public void packgingOptions() {
        assertShows(Screens.open(ActivityPackgingOptions.class, extras("packing_info_data", new PackgingInfo())), "包装方式");
    }

    @Test
    public void boxTypeNew() {
        assertShows(Screens.open(ActivityBoxTypeNew.class, extras("box_type", new SjzBoxSpecs())), "选择箱型");
    }

    @Test
    public void boxType() {
        assertShows(Screens.open(ActivityBoxType.class, extras("box_type", new SjzBoxSpecs())), "选择箱型");
    }

    @Test
    public void loginInputPhoneNumber() {
        assertShows(Screens.open(ActivityLoginInputPhoneNumber.class, null), "输入手机号");
    }

    @Test
    public void loginInputVerificationCode() {
        Bundle b = extras("phoneNumber", "13800000001");
        b.putString("vertificationCode", "");
        assertShows(Screens.open(ActivityLoginInputVerificationCode.class, b), "重新发送验证码");
    }

    @Test
    public void commonAddress() {
        // The three old address and sender screens all receive the same face_tag string.
        assertShows(Screens.open(CommonAddressActivity.class, extras("face_tag", "sender_address")), "新增地址");
    }

    @Test
    public void senderAddressDetail() {
        assertShows(Screens.open(SenderAddressDetailActivity.class, extras("face_tag", "sender_address")), "选择地址");
    }

    @Test
    public void fillSenderInfoOld() {
        assertShows(Screens.open(FillSenderInfoActivity.class, extras("face_tag", "sender_address")), "寄件信息");
    }

    @Test
    public void goodsTypeInfo() {
        assertShows(Screens.open(GoodsTypeInfoActivity.class, null), "生活用品");
    }

    @Test
    public void camera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registering a ResolveInfo for ACTION_IMAGE_CAPTURE gives the package manager a handler
        // for that intent, with a package and class name set on its ActivityInfo. The test then
        // expects the screen to stay open and start a capture intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        Activity a = Screens.open(CameraLogoActivity.class, null);
        assertFalse(a.isFinishing());
        // getNextStartedActivity returns null if nothing was started, and the chained getAction
        // call then throws.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void addressPick() {
        assertShows(Screens.open(ActivityAddressPick.class, null), "选择地区");
    }

    @Test
    public void buyBox() {
        assertShows(Screens.open(ActivityBuyBox.class, null), "购买快盒");
    }

    @Test
    public void buyBoxBills() {
        assertShows(Screens.open(ActivityBuyboxBills.class, null), "未完成");
    }

    @Test
    public void buyBoxBillDetail() {
        // Only the fields shown are filled. The receiver name is what the detail screen is
        // expected to show.
        BoxBillInfo info = new BoxBillInfo();
        info.billId = 2001;
        info.specsType = "中号";
        info.buyCount = 2;
        info.price = 16000;
        info.receiverName = "李四";
        info.receiverPhoneNumber = "13800000002";
        info.targetProvinceRegion = "河北省";
        info.targetCityRegion = "石家庄市";
        info.targetAreaRegion = "长安区";
        info.targetAddress = "中山东路1号";
        assertShows(Screens.open(ActivityBuyBoxBillDetail.class, extras("key_boxbills_info", info)), "李四");
    }

    @Test
    public void sendBack() {
        // billId 2001 matches the id used in buyBoxBillDetail. It is stored through
        // putSerializable as a boxed Integer.
        assertShows(Screens.open(ActivitySendBack.class, extras("billId", 2001)), "回寄快盒");
    }
}
