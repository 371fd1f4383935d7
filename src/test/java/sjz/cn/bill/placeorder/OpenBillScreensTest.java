/*
 * Robolectric tests that start each bill and coupon screen with the extras its callers pass, while
 * a StubServer seeded with one logged-in user answers the screens' requests. Each test builds a
 * Bundle and hands it to the local open helper. That helper starts the screen through
 * Screens.open, runs the main looper for a while so replies to the first requests get handled, and
 * then rejects a screen that has closed itself. The test then checks for a text or a view. Tests
 * read server and user, so logIn must run first, and stop shuts the server after every test.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sjz.cn.bill.placeorder.Screens.assertShows;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.ActivityBillDetailScanBox;
import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.bill_new.ActivityBillLogistcs;
import sjz.cn.bill.placeorder.bill_new.ActivityCancelBill;
import sjz.cn.bill.placeorder.bill_new.expresstrace.ActivityExpressTrace;
import sjz.cn.bill.placeorder.bill_new.model.MemberPostBillBean;
import sjz.cn.bill.placeorder.bill_new.post.ActivityPostBill;
import sjz.cn.bill.placeorder.bill_new.post.ActivityPostBoxList;
import sjz.cn.bill.placeorder.bill_new.post.ActivityReceiveBoxPost;
import sjz.cn.bill.placeorder.coupon.ActivityCouponBill;
import sjz.cn.bill.placeorder.coupon.ActivityCouponList;
import sjz.cn.bill.placeorder.coupon.ActivityCouponListInvalid;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.ScanBoxPackInfo;
import stubserver.StubServer;

/** Opens each bill and coupon screen the way its callers start it, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class OpenBillScreensTest {
    /**
     * The phone number the server user is created under; logIn also uses it as the key into
     * usersByPhone to fetch that user back.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * The seeded user record, kept so billList can set its bill's senderId to this user's id.
     */
    private stubserver.State.User user;

    @Before
    public void logIn() throws Exception {
        server = Screens.serverWithUser(PHONE, 1);
        user = server.state.usersByPhone.get(PHONE);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /** Opens the screen, then lets the stand-in server's answers to its first requests arrive and run. */
    private static <T extends Activity> T open(Class<T> cls, Bundle extras) throws InterruptedException {
        T a = Screens.open(cls, extras);
        // Thirty rounds of a 50 ms real sleep plus 100 ms of looper time give about 1.5 s of wall
        // time and 3 s of looper time. The sleep lets work off the main thread progress, and
        // idleFor runs whatever that work posted, plus any delayed main-thread tasks falling due
        // in the window.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // This check runs after the waiting, so a screen that finishes itself in reaction to a
        // reply, and not only in onCreate, still fails the test.
        assertFalse(cls.getSimpleName() + " finished", a.isFinishing());
        return a;
    }

    private static void assertShown(Activity a, int id) {
        // isShown is true only if the view and every ancestor are visible and attached, so a view
        // hidden by its parent fails. An id with no view makes findViewById return null, which
        // ends the test with a NullPointerException rather than this message.
        assertTrue(a.getResources().getResourceEntryName(id) + " not shown", a.findViewById(id).isShown());
    }

    @Test
    public void billList() throws Exception {
        // The bill goes into server state before the screen opens, so the list request can return
        // it. senderId ties it to the logged-in user, and the check looks for the target contact
        // name.
        server.state.bills.add(new JSONObject().put("userBillId", 1001).put("senderId", user.userId).put("currentStatus", 1)
                .put("deliveryType", 1).put("sourceContactName", "张三").put("targetContactName", "李四")
                .put("creationTime", "2024-05-01 10:00:00"));
        assertShows(open(ActivityBillList.class, null), "李四");
    }

    @Test
    public void billDetail() throws Exception {
        Bundle b = new Bundle();
        // This screen reads the bill id as an int under page_data, while other screens here read
        // that same key as a Serializable.
        b.putInt("page_data", 1001);
        assertShown(open(ActivityBillDetail.class, b), R.id.pull_refresh_scrollview);
    }

    @Test
    public void billDetailScanBox() throws Exception {
        ScanBoxPackInfo info = new ScanBoxPackInfo();
        info.list = new ArrayList<>();
        // Two bills go into the list, and the expected header carries the count (2), matching this
        // list's size.
        for (int id : new int[] {1001, 1002}) {
            BillInfo bill = new BillInfo();
            bill.billId = id;
            info.list.add(bill);
        }
        Bundle b = new Bundle();
        b.putSerializable("page_data", info);
        assertShows(open(ActivityBillDetailScanBox.class, b), "物品信息(2)");
    }

    @Test
    public void billLogistcs() throws Exception {
        BillInfo bill = new BillInfo();
        bill.userBillId = 1001;
        bill.sourceLocation = "114.51,38.04";
        bill.targetLocation = "114.48,38.03";
        Bundle b = new Bundle();
        // The screen gets the id as an int under page_data and the bill itself under page_data_2,
        // and the check is that the map view is visible.
        b.putInt("page_data", 1001);
        b.putSerializable("page_data_2", bill);
        assertShown(open(ActivityBillLogistcs.class, b), R.id.v_map);
    }

    @Test
    public void cancelBill() throws Exception {
        Bundle b = new Bundle();
        // Cancelling reads the id under billId, not page_data.
        b.putInt("billId", 1001);
        assertShown(open(ActivityCancelBill.class, b), R.id.btn_confirm_cancel);
    }

    @Test
    public void expressTrace() throws Exception {
        Bundle b = new Bundle();
        b.putString("expressCode", "SF1234567890");
        // The express code passed in is expected back in the screen's text.
        assertShows(open(ActivityExpressTrace.class, b), "SF1234567890");
    }

    /** The extra the bill list's post-station items pass: a bean holding only the bill id. */
    private static Bundle postBillExtras() {
        MemberPostBillBean bean = new MemberPostBillBean();
        bean.billId = 1001;
        Bundle b = new Bundle();
        b.putSerializable("bill_data", bean);
        return b;
    }

    @Test
    public void postBill() throws Exception {
        assertShown(open(ActivityPostBill.class, postBillExtras()), R.id.lv_list_time);
    }

    @Test
    public void receiveBoxPost() throws Exception {
        Bundle b = postBillExtras();
        // These are the same bean extras as postBill, with page_type_data set to true on top.
        b.putBoolean("page_type_data", true);
        assertShows(open(ActivityReceiveBoxPost.class, b), "选择网点");
    }

    @Test
    public void postBoxList() throws Exception {
        MemberPostBillBean bean = new MemberPostBillBean();
        bean.billId = 1001;
        // Two labels are added, each with its own zipCode. Finding the second zip shows that the
        // list drew more than its first row.
        bean.labels = new ArrayList<>();
        for (String zip : new String[] {"A0001", "A0002"}) {
            MemberPostBillBean label = new MemberPostBillBean();
            label.zipCode = zip;
            label.specsType = "小号";
            bean.labels.add(label);
        }
        Bundle b = new Bundle();
        b.putSerializable("page_data", bean);
        assertShows(open(ActivityPostBoxList.class, b), "快盒列表", "A0002");
    }

    @Test
    public void couponBill() throws Exception {
        Bundle b = new Bundle();
        // Only this coupon screen takes a bill id. The two coupon-list tests below open with no
        // extras.
        b.putInt("bill_id", 1001);
        assertShows(open(ActivityCouponBill.class, b), "查看已失效的优惠券");
    }

    @Test
    public void couponList() throws Exception {
        assertShows(open(ActivityCouponList.class, null), "查看已失效的优惠券");
    }

    @Test
    public void couponListInvalid() throws Exception {
        assertShows(open(ActivityCouponListInvalid.class, null), "已失效的优惠券");
    }
}
