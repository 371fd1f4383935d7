/*
 * Robolectric tests that start each box, cooperation and wallet screen with the extras its callers
 * pass, against a StubServer seeded for one user, and check that an expected text appears. Shared
 * helpers build the extras: bill fills a BillInfo with addresses and coordinates, scannedBox wraps
 * it in a ScanBoxInfoNew, ints packs key and value pairs, and withdraw adds the two wallet keys.
 * Tests call Screens.open directly with no extra waiting. The exception is buyBoxRecordDetail,
 * which pumps the main looper itself until rows arrive and then pages once. boxRoutePlan sets a
 * static location fix before opening its screen.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sjz.cn.bill.placeorder.Screens.assertShows;

import android.os.Bundle;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.mybox.ActivityBillDetail;
import sjz.cn.bill.placeorder.mybox.ActivityBox;
import sjz.cn.bill.placeorder.mybox.ActivityBoxPoints;
import sjz.cn.bill.placeorder.mybox.ActivityBoxRoutePlan;
import sjz.cn.bill.placeorder.mybox.ActivityBoxUsingInfo;
import sjz.cn.bill.placeorder.mybox.ActivityBuyBoxRecordDetail;
import sjz.cn.bill.placeorder.mybox.ActivityLogisticsInfo;
import sjz.cn.bill.placeorder.mybox.activity.ActivityBoxList;
import sjz.cn.bill.placeorder.mybox.activity.ActivityBoxProfit;
import sjz.cn.bill.placeorder.mybox.activity.ActivityMyBox;
import sjz.cn.bill.placeorder.mybox.model.MyBoxBean;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityContractBox;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityCooperateDetail;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityLookBookImage;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityNewSpecialCooperation;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityOperationSuccess;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.mywallet.ActivityAddAccountAlipay;
import sjz.cn.bill.placeorder.mywallet.ActivityAddRequestCashAccount;
import sjz.cn.bill.placeorder.mywallet.ActivityApplyForCash;
import sjz.cn.bill.placeorder.mywallet.ActivityMyBalance;
import sjz.cn.bill.placeorder.mywallet.ActivityMyBalanceDealDetail;
import sjz.cn.bill.placeorder.mywallet.ActivityMyWallet;
import sjz.cn.bill.placeorder.mywallet.ActivityShareMoney;
import stubserver.StubServer;

/** Opens each box, cooperation and wallet screen as its caller does, logged in, and checks it is shown. */
@RunWith(RobolectricTestRunner.class)
public class OpenBoxWalletScreensTest {
    /**
     * The phone number logIn creates the user under; buyBoxRecordDetail also gives the box to this
     * number.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = Screens.serverWithUser(PHONE, 2);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    /**
     * The bill shared by boxUsingInfo, logisticsInfo and boxBillDetail. boxBillDetail checks that
     * userBillId 7 comes back out of the intent the screen starts.
     */
    private static BillInfo bill() {
        BillInfo b = new BillInfo();
        b.userBillId = 7;
        b.senderId = 1;
        b.sourceAddress = "石家庄市长安区";
        b.targetAddress = "石家庄市桥西区";
        // Coordinates go in the same order as the AddressInfo arguments in boxRoutePlan: 38.05
        // first, then 114.52.
        b.setSourceLatAndLng(38.05f, 114.52f);
        b.setTargetLatAndLng(38.03f, 114.47f);
        return b;
    }

    private static Bundle scannedBox() {
        ScanBoxInfoNew info = new ScanBoxInfoNew();
        info.billInfo = bill();
        info.boxInfo = new ScanBoxInfoNew.BoxInfo();
        // lastZipCode is the text that boxUsingInfo expects on screen.
        info.boxInfo.lastZipCode = "KH0001";
        Bundle b = new Bundle();
        b.putSerializable(ActivityBoxUsingInfo.SCAN_BOX_INFO, info);
        return b;
    }

    private static Bundle ints(Object... kv) {
        Bundle b = new Bundle();
        // Keys sit at even indexes, each followed by its value. For example, ints("page_data", 5)
        // gives one int extra. An odd-length array makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a value that is not an Integer throws
        // ClassCastException.
        for (int i = 0; i < kv.length; i += 2) b.putInt((String) kv[i], (Integer) kv[i + 1]);
        return b;
    }

    private static Bundle withdraw(int faceType) {
        // The withdraw amount is always 1000; only the face type differs between the wallet tests.
        return ints("mywallet_face_type", faceType, "mywallet_withdraw_money", 1000);
    }

    @Test public void boxUsingInfo() { assertShows(Screens.open(ActivityBoxUsingInfo.class, scannedBox()), "KH0001"); }

    @Test public void logisticsInfo() { assertShows(Screens.open(ActivityLogisticsInfo.class, scannedBox()), "物流信息"); }

    @Test public void boxRoutePlan() {
        Bundle b = new Bundle();
        b.putSerializable(ActivityBoxRoutePlan.KEY_START_ADDRESS, new AddressInfo("长安区", "", "", 38.05f, 114.52f));
        b.putSerializable(ActivityBoxRoutePlan.KEY_END_ADDRESS, new AddressInfo("桥西区", "", "", 38.03f, 114.47f));
        // the app's location client holds a fix by the time a route is planned
        GDLocationClient.mCurrentAmapLocation = new AMapLocation("gps");
        // This fix, 38.04 and 114.50, lies between the two addresses' coordinates (38.03 to 38.05
        // and 114.47 to 114.52).
        GDLocationClient.mCurrentAmapLocation.setLatitude(38.04);
        GDLocationClient.mCurrentAmapLocation.setLongitude(114.50);
        assertShows(Screens.open(ActivityBoxRoutePlan.class, b), "路线规划");
    }

    @Test public void boxBillDetail() {
        Bundle b = new Bundle();
        b.putSerializable(ActivityBillDetail.KEY_BILL_DETAIL_INFO, bill());
        ActivityBillDetail detail = Screens.open(ActivityBillDetail.class, b);
        assertShows(detail, "订单详情");
        detail.click_logistics(null); // 物流信息 hands the bill on
        // getNextStartedActivity gives the intent the click started, or null if nothing was
        // started. A null makes this line throw before the assertion.
        ScanBoxInfoNew handed = (ScanBoxInfoNew) shadowOf(detail).getNextStartedActivity().getSerializableExtra("key_scan_box_info");
        // The value 7 is the userBillId set in bill(), so the screen passed the same bill along
        // instead of a fresh one.
        assertEquals(7, handed.billInfo.userBillId);
    }

    @Test public void boxProfit() {
        Bundle b = new Bundle();
        MyBoxBean box = new MyBoxBean();
        box.labelId = 3;
        box.zipCode = "KH0003";
        box.buyTime = "2024-05-01 10:00:00";
        b.putSerializable("data", box);
        assertShows(Screens.open(ActivityBoxProfit.class, b), "快盒收益");
    }

    @Test public void boxList() { assertShows(Screens.open(ActivityBoxList.class, null), "购买的快盒"); }

    @Test public void myBox() { assertShows(Screens.open(ActivityMyBox.class, null), "我的快盒"); }

    @Test public void box() { assertShows(Screens.open(ActivityBox.class, null), "购买快盒"); }

    @Test public void boxPoints() { assertShows(Screens.open(ActivityBoxPoints.class, null), "购买点"); }

    @Test public void buyBoxRecordDetail() throws Exception {
        // The user gets one box, and eleven uses are recorded on it. The first assertion expects
        // ten rows, so ten arrive on the first load, and the pull-up has to bring the eleventh.
        server.command("box give " + PHONE + " 860101000000001");
        for (int i = 0; i < 11; i++) server.command("box use 860101000000001 100");
        ActivityBuyBoxRecordDetail detail = Screens.open(ActivityBuyBoxRecordDetail.class, ints("labelId", 9001));
        assertShows(detail, "收益明细");
        RecyclerView list = ((PullToRefreshRecyclerView) detail.findViewById(R.id.refresh_list_contianer)).getRefreshableView();
        // This waits until the adapter holds more than nine rows, then expects exactly ten, so a
        // first load of all eleven would fail here.
        assertEquals(10, rowsOnceMoreThan(list, 9));
        Thread.sleep(2100); // the screen drops a pull within 2 s of the last reply
        detail.onPullUpToRefresh(null);
        assertEquals(11, rowsOnceMoreThan(list, 10)); // the next page, not the first one again
    }

    private static int rowsOnceMoreThan(RecyclerView list, int rows) throws InterruptedException {
        // Polls for up to 5 s of wall time. Each round sleeps 50 ms and runs due main-looper
        // tasks, and the loop returns as soon as the adapter holds more than rows items. On
        // timeout it returns the current count, so the caller's assertEquals reports the
        // shortfall.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() <= rows && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter().getItemCount();
    }

    @Test public void specialCooperate() { assertShows(Screens.open(ActivitySpecialCooperate.class, null), "特约合作"); }

    @Test public void newSpecialCooperation() { assertShows(Screens.open(ActivityNewSpecialCooperation.class, null), "新建特约合作"); }

    @Test public void operationSuccess() { assertShows(Screens.open(ActivityOperationSuccess.class, null), "操作成功"); }

    @Test public void cooperateDetail() { assertShows(Screens.open(ActivityCooperateDetail.class, ints("page_data", 5)), "合作详情"); }

    @Test public void contractBox() { assertShows(Screens.open(ActivityContractBox.class, ints("contractId", 5)), "快盒信息"); }

    @Test public void lookBookImage() {
        Bundle b = new Bundle();
        // The URL is the placeorder.server system property plus a file path. If that property is
        // unset, getProperty returns null and the string starts with "null".
        b.putString("url", System.getProperty("placeorder.server") + "/file/book.jpg");
        assertShows(Screens.open(ActivityLookBookImage.class, b), "查看合同");
    }

    @Test public void myWallet() { assertShows(Screens.open(ActivityMyWallet.class, null), "我的钱包"); }

    /**
     * Both balance screens receive the balance as an int extra of 1000.
     */
    @Test public void myBalance() { assertShows(Screens.open(ActivityMyBalance.class, ints("balance", 1000)), "我的余额"); }

    @Test public void balanceDealDetail() { assertShows(Screens.open(ActivityMyBalanceDealDetail.class, ints("balance", 1000)), "余额明细"); }

    @Test public void shareMoney() { assertShows(Screens.open(ActivityShareMoney.class, null), "分享金"); }

    @Test public void requestCashAccount() {
        // The two account-setup screens get the BALANCE_MONEY face type, while applyForCash below
        // gets SHARE_MONEY.
        assertShows(Screens.open(ActivityAddRequestCashAccount.class, withdraw(ActivityMyBalance.BALANCE_MONEY)), "提现设置");
    }

    @Test public void addAccountAlipay() {
        assertShows(Screens.open(ActivityAddAccountAlipay.class, withdraw(ActivityMyBalance.BALANCE_MONEY)), "添加支付宝账户");
    }

    @Test public void applyForCash() {
        assertShows(Screens.open(ActivityApplyForCash.class, withdraw(ActivityShareMoney.SHARE_MONEY)), "提现到");
    }
}
