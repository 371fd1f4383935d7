/*
 * Drives the app's own-account screens end to end under Robolectric against a local StubServer and
 * checks both what the screens show and what the server's State records. Each test starts from a
 * fresh server whose user is already logged in, with that session saved locally, so launching goes
 * straight to the main page. The helpers mainPage, settings and personalCentre build on each other
 * to reach a screen through the drawer. at and shows poll the Host for up to five seconds before
 * failing. picture and decode make and read QR images, so a code shown on screen can be checked
 * and any text can be fed to the app as a picked album image.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.message.ActivityMessageList;
import sjz.cn.bill.placeorder.personal_center.ActivityMyQrCode;
import sjz.cn.bill.placeorder.personal_center.ActivityPermissionList;
import sjz.cn.bill.placeorder.personal_center.ActivityPermissionSet;
import sjz.cn.bill.placeorder.personal_center.ActivityPersonalCenter;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameFaceSample;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.security.ActicityLoginOffDeal;
import sjz.cn.bill.placeorder.security.ActivityLoginOff;
import sjz.cn.bill.placeorder.security.ActivitySecurity;
import sjz.cn.bill.placeorder.settings.ActivityAboutus;
import sjz.cn.bill.placeorder.settings.ActivityFeedback;
import sjz.cn.bill.placeorder.settings.ActivityMessage;
import sjz.cn.bill.placeorder.settings.ActivityMessageSignLock;
import sjz.cn.bill.placeorder.settings.ActivitySettings;
import stubserver.State;
import stubserver.StubServer;

/** The user's own screens, from the drawer, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * The drawer header shows this number masked as 139****1201, so the helpers tap that masked
     * form to open the personal centre.
     */
    private static final String PHONE = "13900001201";
    private StubServer server;
    private State state;
    private State.User me;
    private final Host host = new Host();

    @Before
    public void startServer() throws Exception {
        // Cleared before any preference is written, so this test's writes do not reuse a value
        // left over from an earlier test in the same JVM.
        PrefUtils.preferences = null;
        // Only the port of the placeorder.server URI is used: the server listens there so the
        // app's requests reach it.
        server = new StubServer().start(java.net.URI.create(System.getProperty("placeorder.server")).getPort());
        state = server.state;
        // Stored as the server state's privacy version, so the stored and served versions are the
        // same when the app starts.
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
        me = state.login(PHONE);
        // Saving the session locally lets the launch skip the login screen, with realNameStatus 0
        // for an unverified user and the file server set to the stub's upload path, so uploaded
        // images land in state.files.
        LocalConfig.saveUserInfo(PHONE, new JSONObject().put("userId", me.userId).put("sessionId", me.sessionId)
                .put("realNameStatus", 0).put("https_fileServer", server.address() + "/file/upload").put("roles", new org.json.JSONArray()));
    }

    @After
    public void stopServer() throws Exception {
        // Static state in these classes outlives a test, so it is reset here before the server
        // goes away.
        GDLocationClient.stopLocationServer();
        ActivityLogin.clearStaticNumber();
        server.stop();
    }

    private void at(Class<?> screen) {
        // On timeout the failure message names the current activity and its text, which shows
        // where navigation went instead.
        assertTrue(host.current() + ": " + host.screenText(), host.waitForScreen(screen, 5000));
    }

    private void shows(String text) {
        assertTrue(host.screenText(), host.waitFor(text, 5000));
    }

    /** From the launcher with the stored session: the main page, its share popup closed. */
    private void mainPage() {
        host.launch();
        at(ActivityMain.class);
        // The main page opens with a share popup, which must be dismissed before the drawer or
        // other controls can be tapped.
        assertTrue(host.tap("取消"));
    }

    /** The drawer's 我的: the settings hub. */
    private void settings() {
        mainPage();
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的"));
        at(ActivitySettings.class);
    }

    /** The drawer's header: the personal centre. */
    private void personalCentre() {
        mainPage();
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("139****1201"));
        at(ActivityPersonalCenter.class);
    }

    /** A picture file (PNG) of a QR code holding the text, or of no code when text is null. */
    private static File picture(String name, String text) throws Exception {
        // Pixels are RGB with no alpha: a module set in the QR matrix becomes black (0) and an
        // unset one white (0xffffff).
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 300; y++) {
            // With no text the pattern (x*7 ^ y*3) masked to 24 bits fills the image, so it is a
            // real picture with no code in it; at x=1, y=1 that is 7 ^ 3 = 4, a near-black pixel.
            for (int x = 0; x < 300; x++) img.setRGB(x, y, m == null ? (x * 7 ^ y * 3) & 0xffffff : m.get(x, y) ? 0 : 0xffffff);
        }
        File f = File.createTempFile(name, ".png");
        // Each call makes a new temp file, so calling twice with the same name gives two separate
        // files.
        f.deleteOnExit();
        javax.imageio.ImageIO.write(img, "png", f);
        return f;
    }

    private static String decode(ImageView v) throws Exception {
        // Only works when the view holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The row stride equals the width, so px holds the whole image row by row, as
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // TRY_HARDER makes the reader search more thoroughly, which helps with scaled or padded
        // renderings of the code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, true)).getText();
    }

    // ---- 60 settings hub

    @Test
    public void settingsHubOpensEachEntry() {
        settings();
        // entries and screens are parallel arrays: tapping entries[i] must open screens[i].
        String[] entries = {"个人信息", "账户与安全", "消息通知", "意见反馈", "关于我们"};
        Class<?>[] screens = {ActivityPersonalCenter.class, ActivitySecurity.class, ActivityMessage.class, ActivityFeedback.class, ActivityAboutus.class};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(entries[i], host.tap(entries[i]));
            at(screens[i]);
            // Going back to the hub each time puts the next entry on screen to be tapped.
            host.back();
            at(ActivitySettings.class);
        }
    }

    // ---- 65 log out

    @Test
    public void logOutLeadsToLoginAndStaysOut() {
        settings();
        assertTrue(host.tap("退出登录"));
        // The second tap confirms the log-out dialog.
        assertTrue(host.tap("退出"));
        at(ActivityLogin.class);
        // The stored session becomes an empty string rather than null.
        assertEquals("", LocalConfig.getUserInfo().sessionId);
        // Relaunching shows that the cleared session persists, so the app does not log back in.
        host.relaunch();
        at(ActivityLogin.class);
    }

    // ---- 61 feedback

    @Test
    public void feedbackIsKeptAndAnEmptyOneIsRefused() {
        settings();
        assertTrue(host.tap("意见反馈"));
        at(ActivityFeedback.class);
        // Submitting with the field empty must be refused before any text is typed.
        assertTrue(host.tap("提交"));
        shows("请输入您的意见！");
        assertTrue(host.type("et_remark_input", "希望增加夜间取件服务"));
        assertTrue(host.tap("提交"));
        shows("提交成功！");
        // The server's user dump has to contain the text, which proves the feedback reached the
        // backend and was not only shown as accepted.
        assertTrue(server.command("user " + PHONE).contains("希望增加夜间取件服务"));
    }

    // ---- 62 about

    @Test
    public void aboutShowsTheVersionAndTheAgreements() {
        settings();
        assertTrue(host.tap("关于我们"));
        at(ActivityAboutus.class);
        shows(Utils_version());
        assertTrue(host.tap("隐私协议"));
        at(ActivityWebview.class);
        // Returning to the about screen lets the second agreement be opened the same way.
        host.back();
        assertTrue(host.tap("服务协议"));
        at(ActivityWebview.class);
    }

    private static String Utils_version() {
        // The version text expected on screen comes from the app's own version helper, so the test
        // does not hard-code a version.
        return sjz.cn.bill.placeorder.common.Utils.get_local_version(org.robolectric.RuntimeEnvironment.getApplication(), false);
    }

    // ---- 42 profile

    @Test
    public void profileEditsAreKeptAndShownAfterRelaunch() throws Exception {
        personalCentre();
        assertTrue(host.tap("姓名"));
        // Clearing the name field makes the first save hit the empty-name check.
        assertTrue(host.tap("iv_delete"));
        assertTrue(host.tap("rl_save_name"));
        shows("请输入您的姓名"); // the error path: an empty name
        assertTrue(host.type("et_input_name", "李四"));
        assertTrue(host.tap("rl_save_name"));
        at(ActivityPersonalCenter.class);
        shows("李四");
        assertTrue(host.tap("性别"));
        assertTrue(host.tap("女"));
        assertTrue(host.tap("职业"));
        assertTrue(host.tap("金融类"));
        at(ActivityPersonalCenter.class);
        assertTrue(host.tap("头像"));
        assertTrue(host.tap("从相册选择"));
        assertTrue(host.pick(picture("avatar", "avatar")));
        // The first pick answers the album request and the second the crop request that follows
        // it.
        assertTrue(host.pick(picture("avatar", "avatar"))); // the crop
        long end = System.currentTimeMillis() + 5000;
        while (!me.profile.has("headerImageURL") && System.currentTimeMillis() < end) host.settle(100);
        assertTrue(state.files.containsKey(me.profile.getString("headerImageURL")));
        assertEquals("李四", me.trueName);
        assertEquals(0, me.profile.getInt("gender"));
        // Choosing 女 is stored as gender 0 and 金融类 as industry 4.
        assertEquals(4, me.profile.getInt("industry"));
        end = System.currentTimeMillis() + 5000;
        while (LocalConfig.getUserInfo().headerImageURL == null && System.currentTimeMillis() < end) host.settle(100);
        assertEquals(0, LocalConfig.getUserInfo().gender); // the kept 女 outlives the upload
        // After a relaunch the values must come from what was saved, not from the screens already
        // open.
        host.relaunch();
        at(ActivityMain.class);
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("139****1201"));
        at(ActivityPersonalCenter.class);
        shows("李四");
        shows("女");
        shows("金融类");
        assertEquals(me.profile.getString("headerImageURL"), LocalConfig.getUserInfo().headerImageURL);
    }

    // ---- 44 my QR code

    @Test
    public void myQrCodeShowsTheUsersCode() throws Exception {
        personalCentre();
        assertTrue(host.tap("我的二维码"));
        at(ActivityMyQrCode.class);
        // The screen shows only the last six characters of the user code; for a ten-character code
        // that is substring(4).
        shows(me.userCode.substring(me.userCode.length() - 6));
        ImageView qr = host.current().findViewById(R.id.iv_grant_code);
        assertEquals(me.userCode, decode(qr));
        assertTrue(host.tap("iv_grant_code")); // refresh
        // The same view is decoded again after the refresh, and the code must not change.
        assertEquals(me.userCode, decode(qr));
        assertTrue(host.tap("上传头像")); // a new header image
        assertTrue(host.tap("从相册选择"));
        assertTrue(host.pick(picture("header", "header")));
        assertTrue(host.pick(picture("header", "header"))); // the crop
        long end = System.currentTimeMillis() + 5000;
        while (!me.profile.has("headerImageURL") && System.currentTimeMillis() < end) host.settle(100);
        assertTrue(state.files.containsKey(me.profile.getString("headerImageURL")));
        assertEquals(me.profile.getString("headerImageURL"), LocalConfig.getUserInfo().headerImageURL);
        // The header image view turns visible once a header image exists.
        assertEquals(android.view.View.VISIBLE, host.current().findViewById(R.id.iv_header).getVisibility());
        Activity screen = host.current();
        // The Host's private stack of activity controllers is read by reflection so the top screen
        // can be torn down directly.
        List<ActivityController<? extends Activity>> open = ReflectionHelpers.getField(host, "stack");
        screen.findViewById(R.id.iv_grant_code).performClick(); // a fresh batch is asked for...
        screen.finish();
        // Driving the top controller through pause, stop and destroy straight after the click
        // makes the screen go away before the answer to the refresh arrives.
        open.get(open.size() - 1).pause().stop().destroy(); // ...and the screen is closed before it comes
        host.settle(1000);
        // The screen's private handler is read by reflection to check what was queued after it was
        // destroyed.
        android.os.Handler refresh = ReflectionHelpers.getField(screen, "handler");
        assertFalse(refresh.hasMessages(0x1000)); // the late batch starts no two-minute refresh
    }

    // ---- 45 permissions

    @Test
    public void permissionsAreDelegatedByPhoneListedAndDisabled() {
        // A second user is logged in so there is an existing phone number to grant the permission
        // to.
        State.User other = state.login("13900001202");
        personalCentre();
        assertTrue(host.tap("权限管理"));
        at(ActivityPermissionList.class);
        assertTrue(host.tap("添加"));
        at(ActivityPermissionSet.class);
        // A number with no user on the server is entered first to reach the error path.
        assertTrue(host.type("et_input", "13900009999"));
        assertTrue(host.tap("代签收"));
        assertTrue(host.tap("确定"));
        assertTrue(host.tap("btn_operation_right"));
        shows("用户不存在"); // the error path: a phone with no user
        // The other user's number is typed over the failing one, and the same permission is then
        // confirmed again.
        assertTrue(host.type("et_input", other.phoneNumber));
        assertTrue(host.tap("确定"));
        assertTrue(host.tap("btn_operation_right"));
        shows("授权成功");
        assertTrue(host.tap("我知道了"));
        at(ActivityPermissionList.class);
        shows("139****1202");
        shows("代签收");
        // Deleting the only grant leaves the list empty, which is why the empty-list text is
        // expected next.
        assertTrue(host.tap("iv_del"));
        assertTrue(host.tap("btn_operation_right"));
        shows("取消成功");
        shows("暂无数据");
        // Deleting a grant disables it on the server, shown as enabled 0, rather than removing it
        // from the user's record.
        assertTrue(server.command("user " + PHONE).contains("\"enabled\":0"));
    }

    @Test
    public void aScannedUserIsGrantedAPermission() throws Exception {
        // This user's code is what the scanned picture will carry.
        State.User other = state.login("13900001203");
        mainPage();
        assertTrue(host.tap("rl_scan_code"));
        host.settle(2100); // the album button drops taps within 2 s of the last one
        assertTrue(host.tap("iv_local_pic"));
        // Picking an image with the other user's code opens the permission screen already filled
        // with that user, shown by the masked phone.
        assertTrue(host.pick(picture("usercode", other.userCode)));
        at(ActivityPermissionSet.class);
        shows("139****1203");
        assertTrue(host.tap("代付款"));
        assertTrue(host.tap("确定"));
        assertTrue(host.tap("btn_operation_right"));
        shows("授权成功");
        // 代付款 is recorded as actionId 2 for the scanned user's id.
        assertTrue(server.command("user " + PHONE).contains("\"authedUserId\":" + other.userId + ",\"actionId\":2"));
    }

    // ---- 63 account deletion

    @Test
    public void accountDeletionListsPendingItemsThenDeletesTheUser() throws Exception {
        // A bill sent by the user with currentStatus 2 counts as pending, so it is listed when
        // deletion is requested; billId is set equal to userBillId.
        JSONObject bill = new JSONObject().put("userBillId", state.nextId()).put("senderId", me.userId).put("currentStatus", 2);
        bill.put("billId", bill.getInt("userBillId"));
        state.bills.add(bill);
        me.balance = 100;
        // The bound sign lock is the third pending item the deletion screen must list.
        server.command("lock-bind " + PHONE + " 890000000000001");
        settings();
        assertTrue(host.tap("账户与安全"));
        at(ActivitySecurity.class);
        assertTrue(host.tap("注销账户"));
        at(ActicityLoginOffDeal.class);
        shows("订单未处理(1)");
        shows("钱包余额未处理");
        assertTrue(host.tap("签收锁未处理"));
        // The pending lock entry opens the sign-lock screen.
        at(sjz.cn.bill.placeorder.signlock.activity.ActivitySignLock.class);
        host.back();
        // The pending items are settled directly in the server state instead of through the app's
        // screens.
        bill.put("currentStatus", 16); // the bill is signed, the money drawn, the lock unbound
        me.balance = 0;
        // Unbinding goes straight to the API as the user, and returnCode 0 means the server
        // accepted it.
        assertTrue(asUser("{\"interface\":\"unbind_sign_lock\",\"code\":\"890000000000001\"}").contains("\"returnCode\":0"));
        host.back();
        at(ActivitySecurity.class);
        assertTrue(host.tap("注销账户"));
        // With nothing pending the same entry now opens the deletion form itself instead of the
        // pending list.
        at(ActivityLoginOff.class);
        assertTrue(host.tap("申请注销"));
        assertTrue(host.tap("btn_operation_right"));
        at(ActivityLogin.class);
        // After deletion the phone no longer maps to any user on the server.
        assertNull(state.usersByPhone.get(PHONE));
    }

    /** A request of the user's to the stand-in, as the app sends it (from one of its other screens). */
    private String asUser(String json) throws Exception {
        // The user's own userId and sessionId are added to the body, so the server treats the
        // request as coming from the logged-in user.
        JSONObject body = new JSONObject(json).put("userId", me.userId).put("sessionId", me.sessionId);
        // try-with-resources closes the response after its body is read.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.address() + "/sjz_business_api/")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), body.toString())).build()).execute()) {
            return r.body().string();
        }
    }

    // ---- 64 messages

    @Test
    public void messagesAreListedAndMarkedRead() throws Exception {
        // The reply's second space-separated word is the new bill id; for a reply of "ok 42" the
        // id is "42".
        String id = server.command("order 13900001205 " + PHONE).split(" ")[1]; // another user sends the user a parcel
        server.command("grab " + id); // a courier takes it: the bill's change is a message for its receiver
        // The message title is built from that bill id.
        String title = "订单" + id + "状态已更新";
        mainPage();
        assertTrue(host.tap("rl_message"));
        at(ActivityMessageList.class);
        shows(title);
        assertTrue(host.tap(title));
        long end = System.currentTimeMillis() + 5000;
        while (me.messages.get(0).getInt("read") == 0 && System.currentTimeMillis() < end) host.settle(100);
        assertEquals(1, me.messages.get(0).getInt("read"));
        server.command("notice " + PHONE + " 第一条通知");
        // Backdating the first notice makes the second one newer whatever the clock says.
        me.messages.get(me.messages.size() - 1).put("creationTime", "2026-01-01 08:00:00"); // sent a while before the second
        server.command("notice " + PHONE + " 第二条通知");
        host.back();
        at(ActivityMain.class);
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的"));
        assertTrue(host.tap("消息通知"));
        assertTrue(host.tap("系统消息"));
        shows("第一条通知");
        String text = host.screenText();
        // The newer notice must appear above the older one, so its index in the screen text is the
        // smaller of the two.
        assertTrue(text, text.indexOf("第二条通知") >= 0 && text.indexOf("第二条通知") < text.indexOf("第一条通知"));
    }

    @Test
    public void aSignLockRequestIsApprovedFromItsMessage() throws Exception {
        server.command("lock-bind " + PHONE + " 890000000000001");
        // Another phone asks to share the lock this user has just bound, which creates a sign-lock
        // message for the user.
        server.command("lock-request 13900001204 890000000000001");
        settings();
        assertTrue(host.tap("消息通知"));
        at(ActivityMessage.class);
        assertTrue(host.tap("签收锁消息"));
        at(ActivityMessageSignLock.class);
        shows("13900001204申请共享签收锁");
        // The list line holds more than the shown prefix, so the full line is taken from the
        // screen text and tapped.
        assertTrue(host.tap(host.screenText().lines().filter(l -> l.startsWith("13900001204申请")).findFirst().get()));
        shows("的共享,是否同意？");
        // Opening the request marks it read.
        assertEquals(1, me.signLockMessages.get(0).getInt("read"));
        assertTrue(host.tap("btn_operation_right")); // 同意
        State.User asker = state.usersByPhone.get("13900001204");
        long end = System.currentTimeMillis() + 5000;
        while (asker.signLockMessages.isEmpty() && System.currentTimeMillis() < end) host.settle(100);
        // Agreeing sends the asker a sign-lock message whose authStatus is 1.
        assertEquals(1, asker.signLockMessages.get(asker.signLockMessages.size() - 1).getInt("authStatus"));
        host.back();
        assertTrue(host.tap("签收锁消息")); // the list follows: the request now stands agreed
        at(ActivityMessageSignLock.class);
        shows("13900001204申请共享签收锁");
        // After reopening the list the request must read as agreed, with no unprocessed marker
        // left.
        assertTrue(host.screenText(), host.screenText().contains("同意") && !host.screenText().contains("未处理"));
    }

    // ---- 43 real name

    private static final String FRONT = "{\"side\":\"front\",\"name\":\"张三\",\"gender\":\"男\",\"ethnic\":\"汉\",\"birthday\":\"19900307\","
            + "\"address\":\"河北省石家庄市长安区\",\"idNumber\":\"130102199003070011\"}";

    /**
     * Taps the given card-side button, picks the picture from the album and expects to be back on
     * the ID card screen.
     */
    private void side(String view, File picture) throws Exception {
        assertTrue(host.tap(view));
        assertTrue(host.tap("从相册选择"));
        assertTrue(host.pick(picture));
        at(ActivityRealNameIDCard.class);
    }

    @Test
    public void realNameFromBothCardSidesAndAFacePhoto() throws Exception {
        personalCentre();
        assertTrue(host.tap("去认证"));
        at(ActivityRealNameIDCard.class);
        // A picture with no code in it must fail recognition.
        side("ll_front", picture("plain", null));
        shows("识别失败，请重试"); // the error path: an unreadable picture
        side("ll_front", picture("front", FRONT));
        // This back side carries an expiry that is already past, so the app must refuse it.
        side("ll_back", picture("expired", "{\"side\":\"back\",\"issueAuthority\":\"石家庄市公安局\",\"signDate\":\"20000101\",\"expiryDate\":\"20200101\"}"));
        shows("身份证已过期"); // the error path: an expired card
        side("ll_back", picture("back", "{\"side\":\"back\",\"issueAuthority\":\"石家庄市公安局\",\"signDate\":\"20200101\",\"expiryDate\":\"20400101\"}"));
        // Once both sides are read the ID number from the front side is shown.
        shows("身份证号：130102199003070011");
        assertTrue(host.tap("下一步"));
        at(ActivityRealNameFaceSample.class);
        assertTrue(host.tap("点击拍摄本人正面人像照片"));
        assertTrue(host.pick(picture("face", "face")));
        assertTrue(host.tap("提交认证"));
        at(ActivityRealNameIDCard.class);
        // Submitting sets realNameStatus to 1 and stores the ID number and the uploaded face
        // photo, while the review is still pending.
        assertEquals(1, me.realNameStatus);
        assertEquals("130102199003070011", me.profile.getString("idNumber"));
        assertTrue(state.files.containsKey(me.profile.getString("idFaceWithUserImageURL")));
        // The server approves the review, and the drawer must show the verified state after a
        // relaunch.
        server.command("realname " + PHONE + " pass");
        host.relaunch();
        at(ActivityMain.class);
        assertTrue(host.tap("菜单"));
        shows("已实名");
        assertFalse(host.screenText().contains("未实名"));
    }
}
