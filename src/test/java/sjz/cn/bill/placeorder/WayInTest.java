/*
 * Runs the app's start-up and login paths under Robolectric against a StubServer, started fresh
 * for each test on the port taken from the placeorder.server system property. Each test seeds the
 * server's shared State (users, SMS codes, ads, bills, published app, privacy version) and the
 * app's preferences, then launches through Host and drives it by tapping visible texts. It asserts
 * on which activity is on top, the stored preferences and session, and what the server recorded.
 * Statics that outlive a test are cleared in stopServer so the next test starts clean.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.InitSDK;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.activity.ActivityBoxList;
import sjz.cn.bill.placeorder.mywallet.ActivityMyWallet;
import sjz.cn.bill.placeorder.security.ActivityAgreement;
import sjz.cn.bill.placeorder.settings.ActivitySettings;
import sjz.cn.bill.placeorder.ui.ScrollWebView;
import stubserver.State;
import stubserver.StubServer;

/** The way in through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WayInTest {
    /**
     * Owned by one test; state is the server's live data, which tests both seed before launching
     * and read afterwards.
     */
    private StubServer server;
    private State state;
    private final Host host = new Host();

    @Before
    public void startServer() throws Exception {
        PrefUtils.preferences = null; // each run's app has fresh preferences; drop the ones an earlier run's app cached
        // Only the port of the placeorder.server URI is used; if the property is unset, URI.create
        // gets null and throws, so no test runs.
        server = new StubServer().start(java.net.URI.create(System.getProperty("placeorder.server")).getPort());
        state = server.state;
    }

    @After
    public void stopServer() throws Exception {
        GDLocationClient.stopLocationServer(); // its client lives in a static; the next run's main page starts a new one
        ActivityLogin.clearStaticNumber(); // the 60 s wait for a new code is kept in a static too
        server.stop();
    }

    /** The agreement of the stand-in's version was accepted before (as after a first run). */
    private void agreed() {
        // Writes the server's privacyVersion under the key the agreement screen itself stores
        // (checked in newAgreementVersionIsStoredWhenAgreedThenLogin), so launch goes past the
        // agreement.
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
    }

    /** A stored session of a user who logged in before. */
    private State.User loggedInBefore(String phone) throws Exception {
        // Logging in on the server first makes the stored userId and sessionId ones the server
        // accepts; the file server address points uploads at the stub too.
        State.User u = state.login(phone);
        LocalConfig.saveUserInfo(phone, new JSONObject().put("userId", u.userId).put("sessionId", u.sessionId)
                .put("realNameStatus", 0).put("https_fileServer", server.address() + "/file/upload"));
        return u;
    }

    private void launchTo(Class<?> screen) {
        host.launch();
        // On a timeout the failure message names the current activity and its visible text.
        assertTrue(host.current() + ": " + host.screenText(), waitForScreen(screen, 10000));
    }

    private boolean waitForScreen(Class<?> screen, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && (host.current() == null || host.current().getClass() != screen)) host.settle(100);
        // Checked again after the loop so that running out of time gives false.
        return host.current() != null && host.current().getClass() == screen;
    }

    /** On the login screen: types the phone and asks for a code. */
    private void askCode(String phone) {
        assertTrue(host.type("et_phone_number", phone));
        assertTrue(host.tap("获取验证码"));
        host.settle(1000);
    }

    /** Types the code, reads the agreement popup to its end and agrees, and taps 登录. */
    private void logIn(String code) {
        assertTrue(host.type("et_verify_code", code));
        // Scrolling v_web stands in for reading the popup to its end, which comes before 同意 is
        // tapped.
        host.find("v_web").scrollTo(0, 1);
        host.settle(200);
        assertTrue(host.tap("同意"));
        assertTrue(host.tap("登录"));
        host.settle(1000);
    }

    @Test
    public void firstStartShowsGuidePagesThenGoesOn() {
        // Forces the guide pages, whatever an earlier run stored.
        PrefUtils.setBoolean("is_first_start", true);
        agreed();
        launchTo(InitializeActivity.class);
        // The start button is not on the first guide page; after the two swipes it must be there.
        assertNull(host.screenText(), host.find("立即体验"));
        assertTrue(host.swipe());
        assertTrue(host.swipe());
        assertTrue(host.tap("立即体验"));
        assertTrue(waitForScreen(ActivityLogin.class, 5000));
        // The default is true, so false here proves the app wrote the flag itself.
        assertFalse(PrefUtils.getBoolean("is_first_start", true));
    }

    @Test
    public void newerVersionOnServerOffersItsDownloadAndInstall() throws Exception {
        byte[] apk = "PK new app".getBytes();
        state.publishApp("9.9.9.99", apk);
        agreed();
        launchTo(InitializeActivity.class);
        assertTrue(host.screenText(), host.waitFor("发现新版本", 5000));
        assertTrue(host.tap("确定"));
        long end = System.currentTimeMillis() + 5000;
        while (host.handedOn.isEmpty() && System.currentTimeMillis() < end) host.settle(100);
        Intent install = host.handedOn.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly one .apk must be in the cache folder, holding byte for byte what was published.
        File[] files = new File(Utils.CACHE_FOLDER).listFiles((d, n) -> n.endsWith(".apk"));
        assertEquals(1, files.length);
        assertArrayEquals(apk, Files.readAllBytes(files[0].toPath()));
    }

    /** Reads both agreements to the end: the buttons show. */
    private void readAgreement() {
        assertTrue(host.current() instanceof ActivityAgreement);
        ViewPager pages = host.current().findViewById(R.id.view_pager);
        ((ScrollWebView) pages.getChildAt(0)).scrollTo(0, 1);
        host.settle(200);
    }

    @Test
    public void newAgreementVersionIsStoredWhenAgreedThenLogin() {
        // No agreed() here, so the launch must stop on the agreement screen.
        launchTo(ActivityAgreement.class);
        assertFalse(InitSDK.getInstance().is_user_agree());
        readAgreement();
        assertTrue(host.tap("同意"));
        assertTrue(waitForScreen(ActivityLogin.class, 5000));
        assertEquals(state.privacyVersion, PrefUtils.getString("protocol_version_all", ""));
        assertTrue(InitSDK.getInstance().is_user_agree());
    }

    @Test
    public void decliningTheAgreementLeavesTheApp() {
        launchTo(ActivityAgreement.class);
        readAgreement();
        assertTrue(host.tap("不同意"));
        host.settle(500);
        // No current activity means the app closed itself.
        assertNull(host.current());
    }

    @Test
    public void expiredStoredSessionLeadsToLogin() throws Exception {
        agreed();
        // The server session ends 1 ms in the past, so the stored session is stale on launch and
        // must lead to login.
        loggedInBefore("13900000004").sessionExpires = System.currentTimeMillis() - 1;
        launchTo(ActivityLogin.class);
    }

    @Test
    public void newPhoneLogsInWithTheSmsCodeAndBecomesAUser() {
        agreed();
        launchTo(ActivityLogin.class);
        askCode("13900000005");
        // Uses the code the server generated for this phone when it was asked for one.
        logIn(state.codes.get("13900000005").code);
        assertTrue(host.screenText(), waitForScreen(ActivityMain.class, 5000));
        State.User u = state.usersByPhone.get("13900000005");
        assertEquals(u.userId, LocalConfig.getUserInfo().userId);
        assertEquals(u.sessionId, LocalConfig.getUserInfo().sessionId);
    }

    @Test
    public void wrongCodeShowsError() {
        agreed();
        launchTo(ActivityLogin.class);
        askCode("13900000015");
        String code = state.codes.get("13900000015").code;
        // Chooses a code that is sure to differ from the real one: 4321 if the real one is 1234,
        // else 1234.
        logIn(code.equals("1234") ? "4321" : "1234");
        assertTrue(host.screenText(), host.waitFor("请输入正确的验证码", 3000));
        assertTrue(host.current() instanceof ActivityLogin);
    }

    @Test
    public void emptyPhoneAsksForNoCode() {
        agreed();
        launchTo(ActivityLogin.class);
        assertTrue(host.tap("获取验证码"));
        host.settle(1000);
        // An empty phone must not reach the server, so no code is recorded.
        assertTrue(state.codes.isEmpty());
        assertTrue(host.current() instanceof ActivityLogin);
    }

    @Test
    public void frozenAccountShowsItsDialog() {
        // The account is frozen on the server before the code request, which is then refused with
        // a dialog that quotes the service phone number and issues no code.
        state.login("13900000025").frozen = true;
        agreed();
        launchTo(ActivityLogin.class);
        askCode("13900000025");
        assertTrue(host.screenText(), host.waitFor("您的账号已被冻结，如有疑问请联系客服：" + state.servicePhoneNumber, 3000));
        assertTrue(state.codes.isEmpty());
    }

    @Test
    public void sessionExpiringInUseLeadsBackToLogin() throws Exception {
        agreed();
        State.User u = loggedInBefore("13900000007");
        launchTo(ActivityMain.class);
        // Closes the popup the main page shows first (the first-login share popup, per the later
        // test).
        assertTrue(host.tap("取消"));
        // The session expires only after the main page has loaded, so the wallet's request is the
        // one the server rejects.
        u.sessionExpires = System.currentTimeMillis() - 1;
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的钱包"));
        assertTrue(host.screenText(), host.waitFor("您的身份已失效请重新登录", 5000));
        assertTrue(host.tap("确定"));
        assertTrue(host.screenText(), waitForScreen(ActivityLogin.class, 5000));
    }

    @Test
    public void storedSessionOpensMainPageWithBannerBadgeDrawerSocketAndHeartbeat() throws Exception {
        agreed();
        State.User u = loggedInBefore("13900000006");
        // Two ads, the second with the $cooperation$ link, so the banner needs more than one page.
        state.advertisements.add(new String[]{"ad1.png", "https://a.example/1"});
        state.advertisements.add(new String[]{"ad2.png", "$cooperation$"});
        // A bill of this user that, as the badge and the 存在待付款订单 prompt below show, the app treats
        // as awaiting payment.
        state.bills.add(new JSONObject().put("userBillId", 7).put("billId", 7).put("senderId", u.userId)
                .put("currentStatus", 4).put("creationTime", "2024-05-01 10:00:00"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.5);
        fix.setLatitude(38.0);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's shadow supplies the last known GPS fix (longitude 114.5, latitude 38.0)
        // that the app later reports to the server.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        launchTo(ActivityMain.class);
        host.settle(1000);
        // The banner's ViewPager is the first child of the icv_adv view.
        ViewPager banner = (ViewPager) ((ViewGroup) host.current().findViewById(R.id.icv_adv)).getChildAt(0);
        assertTrue(banner.getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.iv_bill_need_pay).getVisibility());
        assertTrue(host.tap("取消")); // the first-login share popup; then the pending bill is offered
        assertTrue(host.screenText(), host.waitFor("存在待付款订单", 3000));
        assertTrue(host.tap("暂不付款"));
        // screens and entries are matched by index: tapping entries[i] must open screens[i].
        Class<?>[] screens = {ActivityBillList.class, ActivityBoxList.class, ActivityMyWallet.class, ActivitySettings.class};
        String[] entries = {"我的订单", "我的快盆", "我的钱包", "我的"};
        assertTrue(host.tap("菜单"));
        for (int i = 0; i < entries.length; i++) { // the drawer stays open behind each screen
            assertTrue(entries[i], host.tap(entries[i]));
            assertTrue(entries[i], waitForScreen(screens[i], 3000));
            // Going back must land on the main page before the next drawer entry is tapped.
            host.back();
            assertTrue(entries[i], waitForScreen(ActivityMain.class, 3000));
        }
        long end = System.currentTimeMillis() + 10000; // subscribe 5 s after the socket opens; heartbeat every 8 s
        while ((!server.sockets.containsKey(u.userId) || u.location == null) && System.currentTimeMillis() < end) host.settle(200);
        assertTrue(server.sockets.containsKey(u.userId));
        // The location is stored as longitude, then latitude, joined by a comma.
        assertEquals("114.5,38.0", u.location);
    }
}
