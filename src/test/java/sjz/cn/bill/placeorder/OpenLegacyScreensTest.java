/*
 * Robolectric tests that open the legacy bill-detail, payment, comment and beehive screens with
 * the bill extras those screens read, and check that a bill code, address or label appears. The
 * bill helper fills one BillInfo under both the current field names and older ones, such as
 * senderName and receiverName. It stores the bill under key_bill_info and may add a face tag, and
 * fromList always adds the bill-detail tag. Each test picks a bill type and a status value suited
 * to its screen. setUp seeds the server user and tearDown stops it.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertTrue;
import static sjz.cn.bill.placeorder.Screens.assertShows;

import android.app.Activity;
import android.os.Bundle;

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
import sjz.cn.bill.placeorder.model.BillInfo;

/** Legacy screens (other app versions, not routed to) open with the extras their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class OpenLegacyScreensTest {
    /**
     * DIRECT and OTHER are plain ints passed as billType, while AUTO is read from Constants so it
     * follows the app's own value.
     */
    private static final int DIRECT = 1, OTHER = 2, AUTO = sjz.cn.bill.placeorder.common.Constants.BILL_TYPE_AUTO;
    /**
     * CODE is the bill code written into every bill and expected on most detail screens. TARGET
     * equals targetAddress followed by targetAddressUserInput, so tests that expect it need the
     * screen to show the two joined.
     */
    private static final String CODE = "SJZ0000007", TARGET = "河北省石家庄市桥西区北国商城";
    private stubserver.StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.serverWithUser("13800000001", 0);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A bill as the legacy bill list hands it on (BaseFragment.enterBillDetail). */
    private static Bundle bill(int billType, int status, int face) {
        BillInfo b = new BillInfo();
        // Chained assignments give userBillId and billId the same value 7, and below give price,
        // payedPrice and estimatedPrice all 1200.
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
        // Locations here are written as bracketed two-number arrays, unlike the bare comma form
        // the other test files pass.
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
        // Only statuses of 128 or more get pickup times and a deliveryman. Of the values used,
        // 129, 2049 and 4097 qualify, while 2, 16, 33 and 65 do not.
        if (status >= 128) {
            b.beginPickUpTime = "2024-05-01 10:40:00";
            b.completePickUpTime = "2024-05-01 10:55:00";
            b.deliverymanTrueName = "王五";
            b.deliverymanPhoneNumber = "13800000003";
        }
        Bundle e = new Bundle();
        e.putSerializable("key_bill_info", b);
        // A negative face leaves out the tag entirely; the two comment-screen tests pass -1.
        if (face >= 0) e.putInt(Beehive_AutoBillActivity.KEY_FACE_TAG, face);
        return e;
    }

    private static Bundle fromList(int billType, int status) {
        // Every list-started screen gets face_billdetail as its face tag.
        return bill(billType, status, Beehive_AutoBillActivity.face_billdetail);
    }

    @Test
    public void mainBill() {
        assertShows(Screens.open(ActivityMainBill.class, null), "进行中");
    }

    @Test
    public void directCancel() {
        assertShows(Screens.open(ActivityBillDetailTransitingCancel.class, fromList(DIRECT, 2)), CODE);
    }

    @Test
    public void directCollect() {
        // Status values are combined with OR: 64 | 1 is 65, still below 128, so this bill carries
        // no pickup or deliveryman fields. The transport case, 128 | 1 = 129, does carry them.
        assertShows(Screens.open(ActivityBillDetailTransitingCollect.class, fromList(DIRECT, 64 | 1)), CODE);
    }

    @Test
    public void directTransport() {
        assertShows(Screens.open(ActivityBillDetailTransitingTransport.class, fromList(DIRECT, 128 | 1)), CODE);
    }

    @Test
    public void directDelivery() {
        assertShows(Screens.open(ActivityBillDetailTransitingDelivery.class, fromList(DIRECT, 2048 | 1)), CODE);
    }

    @Test
    public void directFinish() {
        assertShows(Screens.open(ActivityBillDetailTransitingFinish.class, fromList(DIRECT, 4096 | 1)), CODE);
    }

    @Test
    public void directConfirmPayment() {
        assertShows(Screens.open(ActivityConfirmPayment.class, fromList(DIRECT, 16)), CODE);
    }

    @Test
    public void directToDoorBillInfo() {
        assertShows(Screens.open(ActivityToDoorBillInfo.class, fromList(DIRECT, 32 | 1)), CODE);
    }

    @Test
    public void toDoorConfirmBill() {
        // Unlike the fromList cases, this screen gets the face_framemain tag, and it is checked
        // for the joined target address rather than the code.
        assertShows(Screens.open(ActivityToDoorConfirmBill.class, bill(DIRECT, 16, Beehive_AutoBillActivity.face_framemain)), TARGET);
    }

    @Test
    public void serviceComment() {
        // This uses the finished status 4097 with no face tag, and the check looks for a fixed
        // label rather than bill data.
        assertShows(Screens.open(ActivityServiceComment.class, bill(DIRECT, 4096 | 1, -1)), "服务态度好");
    }

    @Test
    public void serviceCommentOrderInfo() {
        assertShows(Screens.open(ActivityServiceCommentOrderInfo.class, bill(DIRECT, 4096 | 1, -1)), CODE);
    }

    @Test
    public void beehiveCancel() {
        assertShows(Screens.open(Beehive_ActivityBillDetailTransitingCancel.class, fromList(OTHER, 2)), CODE);
    }

    @Test
    public void beehiveCollect() {
        assertShows(Screens.open(Beehive_ActivityBillDetailTransitingCollect.class, fromList(OTHER, 64 | 1)), CODE);
    }

    @Test
    public void beehiveTransport() {
        assertShows(Screens.open(Beehive_ActivityBillDetailTransitingTransport.class, fromList(OTHER, 128 | 1)), CODE);
    }

    @Test
    public void beehiveDelivery() {
        assertShows(Screens.open(Beehive_ActivityBillDetailTransitingDelivery.class, fromList(OTHER, 2048 | 1)), CODE);
    }

    @Test
    public void beehiveFinish() {
        assertShows(Screens.open(Beehive_ActivityBillDetailTransitingFinish.class, fromList(OTHER, 4096 | 1)), CODE);
    }

    @Test
    public void beehiveConfirmPayment() {
        assertShows(Screens.open(Beehive_ActivityConfirmPayment.class, fromList(OTHER, 16)), CODE);
    }

    @Test
    public void beehiveToDoorBillInfo() {
        assertShows(Screens.open(Beehive_ActivityToDoorBillInfo.class, fromList(OTHER, 32 | 1)), CODE);
    }

    @Test
    public void beehiveAutoBill() {
        // The AUTO bill type with status 33 is expected to show the joined target address.
        assertShows(Screens.open(Beehive_AutoBillActivity.class, fromList(AUTO, 32 | 1)), TARGET);
    }

    @Test
    public void beehiveNodalPointShow() {
        // This screen opens with no extras. Besides a label, its point list view must be visible.
        Activity a = Screens.open(Beehive_NodalPointShowActivity.class, null);
        assertShows(a, "返回");
        assertTrue(a.findViewById(R.id.lv_point_list).isShown());
    }
}
