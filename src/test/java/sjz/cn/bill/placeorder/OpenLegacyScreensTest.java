package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingCancel;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingCollect;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingDelivery;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingFinish;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityBillDetailTransitingTransport;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityConfirmPayment;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_ActivityToDoorBillInfo;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder._beehive.activity.Beehive_NodalPointShowActivity;
import sjz.cn.bill.placeorder.bill.ActivityMainBill;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingCancel;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingCollect;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingDelivery;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingFinish;
import sjz.cn.bill.placeorder.bill.detail.ActivityBillDetailTransitingTransport;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.model.BillInfo;

/** Legacy screens (other app versions, not routed to) open with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class OpenLegacyScreensTest {
    private static final int DIRECT = 1, OTHER = 2, AUTO = sjz.cn.bill.placeorder.common.Constants.BILL_TYPE_AUTO;
    private static final String CODE = "SJZ0000007", TARGET = "河北省石家庄市桥西区北国商城";
    private stubserver.StubServer server;

    @Before
    public void setUp() throws Exception {
        int port = java.net.URI.create(System.getProperty("placeorder.server", "http://127.0.0.1:18080")).getPort();
        server = new stubserver.StubServer().start(port);
        stubserver.State.User u = server.state.login("13800000001");
        LocalConfig.saveUserInfo(u.phoneNumber, new JSONObject().put("userId", u.userId)
                .put("sessionId", u.sessionId).put("realNameStatus", u.realNameStatus).put("roles", new org.json.JSONArray()));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A bill as the legacy bill list hands it on (BaseFragment.enterBillDetail). */
    private static Bundle bill(int billType, int status, int face) {
        BillInfo b = new BillInfo();
        b.userBillId = b.billId = 7;
        b.billType = billType;
        b.currentStatus = status;
        b.price = b.payedPrice = b.estimatedPrice = 1200;
        b.billCode = CODE;
        b.creationTime = "2024-05-01 10:20:30";
        b.sourceContactName = "张三";
        b.sourceContactPhoneNumber = "13800000001";
        b.sourceAddress = "河北省石家庄市长安区";
        b.sourceAddressDetail = "中山东路1号";
        b.sourceAddressUserInput = "万达广场";
        b.sourceLocation = "[114.52,38.05]";
        b.targetContactName = "李四";
        b.targetContactPhoneNumber = "13800000002";
        b.targetAddress = "河北省石家庄市桥西区";
        b.targetAddressDetail = "中华北大街2号";
        b.targetAddressUserInput = "北国商城";
        b.targetLocation = "[114.47,38.04]";
        b.goodsType = java.util.Arrays.asList("文件");
        b.goodsTypeIds = java.util.Arrays.asList(1);
        b.estimatedPickupTime = "2024-05-01 11:00:00";
        b.specsType = "小箱";
        // the fields of the old interfaces, which these screens read
        b.senderName = b.sourceContactName;
        b.senderPhoneNumber = b.sourceContactPhoneNumber;
        b.receiverName = b.targetContactName;
        b.receiverPhoneNumber = b.targetContactPhoneNumber;
        b.sourceUserInputAddress = b.sourceAddressUserInput;
        b.targetUserInputAddress = b.targetAddressUserInput;
        b.objectWeight = 2000;
        b.rapidPickUpTime = b.estimatedPickupTime;
        if (status >= 128) {
            b.beginPickUpTime = "2024-05-01 10:40:00";
            b.completePickUpTime = "2024-05-01 10:55:00";
            b.deliverymanTrueName = "王五";
            b.deliverymanPhoneNumber = "13800000003";
        }
        Bundle e = new Bundle();
        e.putSerializable("key_bill_info", b);
        if (face >= 0) e.putInt(Beehive_AutoBillActivity.KEY_FACE_TAG, face);
        return e;
    }

    private static Bundle fromList(int billType, int status) {
        return bill(billType, status, Beehive_AutoBillActivity.face_billdetail);
    }

    private static Activity opens(Class<? extends Activity> cls, Bundle extras, String text) {
        Activity a = Screens.open(cls, extras);
        assertFalse(cls.getSimpleName() + " finished", a.isFinishing());
        String shown = texts(a.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(cls.getSimpleName() + " shows " + shown, shown.contains(text));
        return a;
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void mainBill() {
        opens(ActivityMainBill.class, null, "进行中");
    }

    @Test
    public void directCancel() {
        opens(ActivityBillDetailTransitingCancel.class, fromList(DIRECT, 2), CODE);
    }

    @Test
    public void directCollect() {
        opens(ActivityBillDetailTransitingCollect.class, fromList(DIRECT, 64 | 1), CODE);
    }

    @Test
    public void directTransport() {
        opens(ActivityBillDetailTransitingTransport.class, fromList(DIRECT, 128 | 1), CODE);
    }

    @Test
    public void directDelivery() {
        opens(ActivityBillDetailTransitingDelivery.class, fromList(DIRECT, 2048 | 1), CODE);
    }

    @Test
    public void directFinish() {
        opens(ActivityBillDetailTransitingFinish.class, fromList(DIRECT, 4096 | 1), CODE);
    }

    @Test
    public void directConfirmPayment() {
        opens(ActivityConfirmPayment.class, fromList(DIRECT, 16), CODE);
    }

    @Test
    public void directToDoorBillInfo() {
        opens(ActivityToDoorBillInfo.class, fromList(DIRECT, 32 | 1), CODE);
    }

    @Test
    public void toDoorConfirmBill() {
        opens(ActivityToDoorConfirmBill.class, bill(DIRECT, 16, Beehive_AutoBillActivity.face_framemain), TARGET);
    }

    @Test
    public void serviceComment() {
        opens(ActivityServiceComment.class, bill(DIRECT, 4096 | 1, -1), "服务态度好");
    }

    @Test
    public void serviceCommentOrderInfo() {
        opens(ActivityServiceCommentOrderInfo.class, bill(DIRECT, 4096 | 1, -1), CODE);
    }

    @Test
    public void beehiveCancel() {
        opens(Beehive_ActivityBillDetailTransitingCancel.class, fromList(OTHER, 2), CODE);
    }

    @Test
    public void beehiveCollect() {
        opens(Beehive_ActivityBillDetailTransitingCollect.class, fromList(OTHER, 64 | 1), CODE);
    }

    @Test
    public void beehiveTransport() {
        opens(Beehive_ActivityBillDetailTransitingTransport.class, fromList(OTHER, 128 | 1), CODE);
    }

    @Test
    public void beehiveDelivery() {
        opens(Beehive_ActivityBillDetailTransitingDelivery.class, fromList(OTHER, 2048 | 1), CODE);
    }

    @Test
    public void beehiveFinish() {
        opens(Beehive_ActivityBillDetailTransitingFinish.class, fromList(OTHER, 4096 | 1), CODE);
    }

    @Test
    public void beehiveConfirmPayment() {
        opens(Beehive_ActivityConfirmPayment.class, fromList(OTHER, 16), CODE);
    }

    @Test
    public void beehiveToDoorBillInfo() {
        opens(Beehive_ActivityToDoorBillInfo.class, fromList(OTHER, 32 | 1), CODE);
    }

    @Test
    public void beehiveAutoBill() {
        opens(Beehive_AutoBillActivity.class, fromList(AUTO, 32 | 1), TARGET);
    }

    @Test
    public void beehiveNodalPointShow() {
        Activity a = opens(Beehive_NodalPointShowActivity.class, null, "返回");
        assertTrue(a.findViewById(R.id.lv_point_list).isShown());
    }
}
