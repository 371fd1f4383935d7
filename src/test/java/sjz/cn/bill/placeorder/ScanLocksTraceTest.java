/*
 * Runs the app under Robolectric through its scanning, sign-lock, trace-source and vector-mark
 * screens while a StubServer answers its requests. Before each test, logIn starts a fresh server,
 * logs a user in on it, writes the same session into the app's preferences, sets a GPS fix, then
 * launches the app through Host and waits for ActivityMain. Tests tap views by id or text and feed
 * QR pictures made with ZXing where a camera or gallery answer is expected. They change server
 * state through server.command or server.state, then assert on screens and text with Host's timed
 * waits. Helpers such as sharedBy, createRecord and packing build the state that the later steps
 * of a test rely on.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.personal_center.ActivityMyQrCode;
import sjz.cn.bill.placeorder.personal_center.ActivityPermissionSet;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityPlaceOrder;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySetLockPwd;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLock;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLockDetail;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityCreateTraceSource;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceDetail;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceList;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourcePackage;
import sjz.cn.bill.placeorder.vectormark.vectordetail.ActivityVectorDetail;
import sjz.cn.bill.placeorder.vectormark.vectorlist.ActivityVectorList;

import stubserver.State;
import stubserver.StubServer;

/** Scanning from the main page, sign locks, trace source and vector marks against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanLocksTraceTest {
    /**
     * The app user's phone: logIn logs it in, and server commands use it wherever the app user is
     * meant.
     */
    private static final String PHONE = "13812340009";
    /**
     * Started anew in logIn and stopped in stop, so each test begins with an empty server state
     * apart from what logIn adds.
     */
    private StubServer server;
    /**
     * The server's record of the logged-in user: its userId and sessionId are copied into the
     * app's config, and tests read its userCode, location and socket key.
     */
    private State.User me;
    /**
     * Drives the launched app: taps, typing, picks, back presses, and waits for a screen or for
     * text.
     */
    private final Host host = new Host();

    @Before
    public void logIn() throws Exception {
        PrefUtils.preferences = null; // each run's app has fresh preferences
        // The server binds the port taken from the placeorder.server system property, so the app's
        // requests reach it; the property must be set for the URI to parse.
        server = new StubServer().start(java.net.URI.create(System.getProperty("placeorder.server")).getPort());
        // Written before launch so the stored privacy version matches the one the server holds.
        PrefUtils.setString("protocol_version_all", server.state.privacyVersion);
        PrefUtils.setBoolean("isFirstLogin", false); // a returning user: no first-login share popup
        // The session must exist on the server before saveUserInfo copies its ids, so the app
        // starts already logged in with a session the server accepts.
        me = server.state.login(PHONE);
        // The file server URL points at the stub's /file/upload, so photos taken in the tests are
        // uploaded to the same server.
        LocalConfig.saveUserInfo(PHONE, new JSONObject().put("userId", me.userId).put("sessionId", me.sessionId)
                .put("realNameStatus", 2).put("https_fileServer", server.address() + "/file/upload"));
        // A last known GPS fix is set on the shadow LocationManager before launch, so location
        // lookups have a position; the vector-mark test later waits for it to reach the server.
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLongitude(114.514);
        fix.setLatitude(38.042);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        // Launches and waits up to 10 s for the main screen; on failure the message is the current
        // screen text.
        host.launch();
        assertTrue(host.screenText(), host.waitForScreen(ActivityMain.class, 10000));
    }

    @After
    public void stop() throws Exception {
        // Stops the location client the app started, then the server, which frees the port for the
        // next test's logIn.
        GDLocationClient.stopLocationServer();
        server.stop();
    }

    /**
     * Waits up to 5 s; the failure message names the current activity and its text.
     */
    private void assertScreen(Class<?> screen) {
        assertTrue(host.current() + ": " + host.screenText(), host.waitForScreen(screen, 5000));
    }

    private void assertShows(String text) {
        // Waits up to 5 s for the text to appear anywhere on screen.
        assertTrue(host.screenText(), host.waitFor(text, 5000));
    }

    /** A picture of the code's QR, as a camera or the gallery would give it. */
    private static File qr(String code) throws Exception {
        // Encodes the text into a 300×300 module matrix, which is then copied pixel by pixel into
        // an RGB image.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Black where the matrix bit is set, white elsewhere, so a QR decoder reading the picture
        // gets back the same text.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        // Written as a PNG temp file that is deleted when the JVM exits; Host.pick hands this file
        // to the app as the picked image.
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        javax.imageio.ImageIO.write(img, "png", f);
        return f;
    }

    /** Taps the button that opens the scanner, then its album button, and picks the code's picture. */
    private void scan(String button, String code) throws Exception {
        assertTrue(host.screenText(), host.tap(button));
        host.settle(2100); // the album button drops taps within 2 s of the last one
        assertTrue(host.screenText(), host.tap("iv_local_pic"));
        // Picking answers the gallery request; the second settle leaves time for the decode and
        // any request it starts.
        assertTrue(host.pick(qr(code)));
        host.settle(1000);
    }

    /** Taps the button that takes a photo, and gives the camera's and then the crop's answer: a picture of that text. */
    private void photo(String button, String text) throws Exception {
        // The same file answers both requests: the first pick is the camera's result, the second
        // the crop's, so the picture's QR text reaches whatever screen checks it.
        assertTrue(host.screenText(), host.tap(button));
        File picture = qr(text);
        assertTrue(host.pick(picture));
        assertTrue(host.pick(picture));
    }

    private void backToMain() {
        // At most four back presses, stopping as soon as ActivityMain is on top; the assertion
        // then waits in case the last press is still settling.
        for (int i = 0; i < 4 && host.current().getClass() != ActivityMain.class; i++) host.back();
        assertScreen(ActivityMain.class);
    }

    @Test
    public void mainScanOpensWhatTheCodeNames() throws Exception {
        scan("rl_scan_code", "000000000000999"); // an unknown code: the app's message shows it
        assertShows("000000000000999");
        assertTrue(host.tap("知道了"));
        // Each scan that shows a dialog is followed by a tap on its button, so the main screen's
        // scan button can be tapped again.
        scan("rl_scan_code", "VC000000000000000003");
        assertShows("此向量码不关联快盆");
        assertTrue(host.tap("我知道了"));
        scan("rl_scan_code", "860000000000001");
        assertShows("空闲中");
        assertShows("KP0001");
        assertTrue(host.tap("知道了"));
        scan("rl_scan_code", "870000000000001");
        assertShows("欢迎使用快递气囊，请选择您的寄送类型？");
        assertTrue(host.tap("普通寄件"));
        assertScreen(ActivityPlaceOrder.class);
        backToMain();
        // Scanning the user's own code opens their QR screen, while another user's code opens the
        // permission screen with the phone masked: 13900000019 shows as 139****0019.
        scan("rl_scan_code", me.userCode);
        assertScreen(ActivityMyQrCode.class);
        backToMain();
        State.User other = server.state.login("13900000019");
        scan("rl_scan_code", other.userCode);
        assertScreen(ActivityPermissionSet.class);
        assertShows("139****0019");
        backToMain();
        // The mark is created on the server before the scan, so the detail screen can show its
        // name.
        server.command("vmark 13900000019 VC000000000000000002 仓库货架");
        scan("rl_scan_code", "VC000000000000000002");
        assertScreen(ActivityVectorDetail.class);
        assertShows("仓库货架");
        backToMain();
        int billId = server.state.nextId();
        // The bill is added directly to the server's list while holding its lock, because server
        // threads read the same list while answering the app.
        synchronized (server.state.bills) {
            server.state.bills.add(new JSONObject().put("userBillId", billId).put("billId", billId).put("senderId", me.userId)
                    .put("billCode", "SJZ" + billId).put("billQRcode", "https://sjz.example/bill?code=SJZ" + billId).put("currentStatus", 1));
        }
        scan("rl_scan_code", "https://sjz.example/bill?code=SJZ" + billId);
        assertScreen(ActivityBillDetail.class);
        // The bill QR URL opens the bill detail, whose intent carries the same id under page_data.
        assertEquals(billId, host.current().getIntent().getIntExtra("page_data", 0));
    }

    /** Opens the sign locks as ActivityBoxList's right button would. */
    private void openSignLocks() {
        // Opens the screen with no extras; the list loads the locks the server holds for the user.
        assertTrue(host.open(ActivitySignLock.class.getName(), new String[0]));
        assertScreen(ActivitySignLock.class);
    }

    @Test
    public void scanBindsALockAndTheListFollows() throws Exception {
        openSignLocks();
        scan("扫码绑定签收锁", "890000000000001");
        assertShows("确定绑定签收锁 SL0001？");
        // Confirms the bind dialog; the list then shows the new lock with no shared users.
        assertTrue(host.tap("btn_operation_right"));
        assertShows("签收锁：SL0001");
        assertShows("共享用户：0人");
        // The bind was made by the app, so the server's reply to a second bind of the same code
        // must contain 4501.
        assertTrue(server.command("lock-bind " + PHONE + " 890000000000001").contains("4501"));
        // a lock bound to another user is refused
        server.command("lock-bind 13900000029 890000000000002");
        scan("扫码绑定签收锁", "890000000000002");
        assertShows("签收锁 SL0002已被绑定");
    }

    /** The app user hosts the lock; another user asks for a share and the host agrees in the push's dialog. */
    private void sharedBy(String code, String zip, String asker) {
        // sharedBy binds the lock on the server, then waits up to 15 s for the app's socket to be
        // registered under the user's id, because the share request reaches the app as a push over
        // that socket and no dialog appears without it.
        server.command("lock-bind " + PHONE + " " + code);
        long end = System.currentTimeMillis() + 15000;
        while (!server.sockets.containsKey(me.userId) && System.currentTimeMillis() < end) host.settle(200);
        // The asker's request must be accepted with returnCode 0 before the app can show the
        // dialog.
        assertTrue(server.command("lock-request " + asker + " " + code).endsWith("{\"returnCode\":0}"));
        assertShows("申请签收锁 " + zip + "的共享,是否同意？");
        assertTrue(host.tap("同意"));
        // Gives the agree answer time to reach the server before the caller reads the asker's
        // messages.
        host.settle(500);
    }

    @Test
    public void sharePushAskedAgreedAndAnswered() throws Exception {
        sharedBy("890000000000003", "SL0003", "13900000039");
        State.User asker = server.state.usersByPhone.get("13900000039");
        // The newest message for the asker holds the host's answer: authStatus 1 and the lock's
        // zip code.
        JSONObject answer = asker.signLockMessages.get(asker.signLockMessages.size() - 1);
        assertEquals(1, answer.getInt("authStatus"));
        assertEquals("SL0003", answer.getString("zipCode"));
        // the app user asked another host, who refuses: push 16 shows the answer
        server.command("lock-bind 13900000049 890000000000001");
        // The app user asks, and the other host answers 2, which the app must show as a refusal.
        server.command("lock-request " + PHONE + " 890000000000001");
        server.command("lock-answer 13900000049 890000000000001 " + PHONE + " 2");
        assertShows("不同意 签收锁 SL0001共享申请");
    }

    @Test
    public void lockDetailShieldsListsSharesAndUnbinds() throws Exception {
        // After sharedBy the lock has one shared user, which the list and the detail's share list
        // show.
        sharedBy("890000000000003", "SL0003", "13900000059");
        openSignLocks();
        assertShows("共享用户：1人");
        assertTrue(host.tap("签收锁：SL0003"));
        assertScreen(ActivitySignLockDetail.class);
        assertShows("13900000059");
        // Shielding switches the button to its undo text; a new request still gets returnCode 0
        // and still shows the dialog, which is refused.
        assertTrue(host.tap("临时屏蔽"));
        assertShows("解除屏蔽");
        assertTrue(server.command("lock-request 13900000069 890000000000003").contains("{\"returnCode\":0}"));
        assertShows("申请签收锁 SL0003的共享,是否同意？");
        assertTrue(host.tap("不同意"));
        // Unbinding is refused while a share exists; back closes that message, and the share is
        // cancelled before the second unbind succeeds.
        assertTrue(host.tap("解除绑定"));
        assertShows("签收锁存在共享，无法解绑");
        host.back();
        assertTrue(host.tap("取消共享"));
        assertTrue(host.tap("btn_operation_right"));
        assertShows("取消授权成功");
        assertTrue(host.tap("解除绑定"));
        assertTrue(host.tap("btn_operation_right"));
        assertShows("解绑成功");
        // After unbinding, the detail returns to the lock list, which is now empty.
        assertTrue(host.waitForScreen(ActivitySignLock.class, 5000));
        assertShows("暂无");
    }

    @Test
    public void passwordIsCheckedAgainstThePhotoOfTheLock() throws Exception {
        // The lock is bound on the server before the list opens, so it is listed and can be
        // tapped.
        server.command("lock-bind " + PHONE + " 890000000000001");
        openSignLocks();
        assertTrue(host.tap("签收锁：SL0001"));
        assertTrue(host.tap("设置密码"));
        assertScreen(ActivitySetLockPwd.class);
        assertTrue(host.type("et_pwd", "321"));
        // The photo's QR text is compared with the lock: another lock's code gives the mismatch
        // message, and only the matching photo lets the password be confirmed.
        photo("rl_btn_photo", "890000000000002");
        assertShows("签收锁二维码不匹配");
        photo("rl_btn_photo", "890000000000001");
        assertTrue(host.tap("btn_confirm"));
        assertTrue(host.tap("btn_operation_right"));
        assertScreen(ActivitySignLockDetail.class);
        assertShows("321");
        // The lock stays bound after the password is set, so another user's bind gets 4501.
        assertTrue(server.command("lock-bind 13900000079 890000000000001").contains("4501"));
    }

    /** Opens the trace-source list as the drawer's entry 8 would, and creates a record with a photo. */
    private void createRecord(String name) throws Exception {
        // createRecord fills seven fields, picks a three-level address in order, takes a photo and
        // submits, ending on the new record's detail screen.
        assertTrue(host.open(ActivityTraceSourceList.class.getName(), new String[0]));
        assertScreen(ActivityTraceSourceList.class);
        assertTrue(host.tap("申请物联网编码"));
        assertScreen(ActivityCreateTraceSource.class);
        String[][] fields = {{"et_name", name}, {"et_source", "河北赵县"}, {"et_num", "100"}, {"et_des", "一级果"},
                {"et_company_name", "梨园合作社"}, {"et_company_address_detail", "梨园路1号"}, {"et_corporation", "张三"}};
        // The failure message names the field id that could not be typed into.
        for (String[] f : fields) assertTrue(f[0], host.type(f[0], f[1]));
        assertTrue(host.tap("选择企业地址"));
        assertTrue(host.screenText(), host.tapInTurn("河北省", "石家庄市", "长安区"));
        photo("rl_btn_photo", "photo");
        assertTrue(host.tap("提交"));
        assertScreen(ActivityTraceSourceDetail.class);
    }

    @Test
    public void createARecordAndTheListFollows() throws Exception {
        createRecord("赵县雪花梨");
        // Going back from the new record's detail shows the list with the record's name.
        host.back();
        assertScreen(ActivityTraceSourceList.class);
        assertShows("赵县雪花梨");
    }

    @Test
    public void photosThenPackingBoxes() throws Exception {
        createRecord("鸭梨");
        // Adds a second photo, deletes it through its confirm dialog, then checks after a second's
        // settle that no delete button remains.
        photo("iv_add_photo", "photo2");
        assertShows("删除");
        assertTrue(host.tap("删除"));
        assertTrue(host.tap("btn_operation_right"));
        host.settle(1000);
        assertTrue(host.screenText(), !host.screenText().contains("删除"));
        assertTrue(host.tap("结束拍摄"));
        assertScreen(ActivityTraceSourcePackage.class);
        // Each box goes through the same steps: scan it, enter product type and weight, confirm,
        // and settle so the list refreshes before the next scan.
        for (String box : new String[]{"860000000000002", "860000000000003"}) {
            scan("添加快盒", box);
            assertTrue(host.type("et_input_product_type", "鸭梨"));
            assertTrue(host.type("et_input_package_weight", "4"));
            assertTrue(host.tap("btn_confirm"));
            host.settle(1000);
        }
        assertShows("总数：2");
        assertShows("KP0003");
        // One box is deleted, so the total drops from 2 to 1.
        assertTrue(host.tap("tv_delete"));
        assertShows("删除成功");
        assertShows("总数：1");
        // Read before tapping finish, while the package screen is still the current activity.
        int id = host.current().getIntent().getIntExtra("key_tracesource_id", 0);
        assertTrue(host.tap("完成"));
        assertScreen(ActivityTraceSourceList.class);
        assertShows("已完成");
        assertTrue(server.command("trace-end " + id).contains("no record packing")); // it is finished
    }

    /** Packs a box into a new record of the app user: the package screen is shown. */
    private int packing() throws Exception {
        // packing creates a record, ends shooting, packs one box and returns the record id carried
        // in the package screen's intent.
        createRecord("柿子");
        assertTrue(host.tap("结束拍摄"));
        assertScreen(ActivityTraceSourcePackage.class);
        scan("添加快盒", "860000000000004");
        assertTrue(host.type("et_input_product_type", "柿子"));
        assertTrue(host.type("et_input_package_weight", "3"));
        assertTrue(host.tap("btn_confirm"));
        assertShows("KP0004");
        return host.current().getIntent().getIntExtra("key_tracesource_id", 0);
    }

    @Test
    public void deletingABoxFromAnEndedPackIsRefused() throws Exception {
        int id = packing();
        // The server ends the packing before the app tries to delete, so the delete fails and the
        // box stays listed.
        assertTrue(server.command("trace-end " + id).endsWith("finished"));
        assertTrue(host.tap("tv_delete"));
        assertShows("删除失败");
        assertShows("KP0004");
    }

    /** The QR text of the picture the image view shows. */
    private static String decode(android.widget.ImageView v) throws Exception {
        // The view must hold a BitmapDrawable; its pixels are decoded through RGBLuminanceSource,
        // HybridBinarizer and QRCodeReader, which throws if no code is found.
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void grantCodeShownAndAcceptedByScanning() throws Exception {
        createRecord("苹果");
        host.back();
        assertScreen(ActivityTraceSourceList.class);
        assertTrue(host.tap("授权操作"));
        assertShows("授权码");
        // The grant code decodes to TS, thirteen digits, then /sjz_tracesource_grant.
        assertTrue(decode((android.widget.ImageView) host.find("iv_grant_code")).matches("TS\\d{13}/sjz_tracesource_grant"));
        host.back();
        host.back();
        assertScreen(ActivityMain.class);
        // The third space-separated token of the trace-new reply is the grant code, which is
        // scanned from the main page and accepted.
        String grant = server.command("trace-new 13900000089 柿子").split(" ")[2];
        scan("rl_scan_code", grant);
        assertShows("是否接收授权");
        assertTrue(host.tap("btn_operation_right"));
        assertScreen(ActivityTraceSourceDetail.class);
        assertShows("结束拍摄");
        host.back();
        // Reopening the list shows both the accepted record and the app user's own record.
        assertTrue(host.open(ActivityTraceSourceList.class.getName(), new String[0]));
        assertShows("柿子");
        assertShows("苹果");
    }

    /** The vector-mark list as the drawer's entry 12 would open it. */
    private void openVectorList() {
        assertTrue(host.open(ActivityVectorList.class.getName(), new String[0]));
        assertScreen(ActivityVectorList.class);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp") // a phone tall enough for the picture row
    public void addAVectorMarkWithAPhotoAndItsScannedCodeThenEditAndNavigate() throws Exception {
        openVectorList();
        assertTrue(host.tap("icon_add"));
        assertScreen(ActivityVectorDetail.class);
        // Scanning from the detail's scan button fills the code into the form.
        scan("iv_scan", "VC000000000000000001");
        assertShows("VC000000000000000001");
        assertTrue(host.type("et_name", "仓库货架A"));
        photo("rl_btn_photo", "shelf");
        assertShows("封面");
        long end = System.currentTimeMillis() + 10000; // a heartbeat tells the stand-in where the user is
        while (me.location == null && System.currentTimeMillis() < end) host.settle(100);
        // Confirm is tapped only after the heartbeat has reported a location, because the saved
        // mark's address comes from where the server thinks the user is.
        assertTrue(host.tap("btn_confirm"));
        assertScreen(ActivityVectorList.class);
        assertShows("仓库货架A");
        assertTrue(host.tap("仓库货架A"));
        assertScreen(ActivityVectorDetail.class);
        assertShows("河北省石家庄市");
        assertTrue(host.tap("编辑"));
        assertShows("编辑向量打标");
        assertTrue(host.type("et_name", "仓库货架C"));
        assertTrue(host.tap("btn_confirm"));
        assertShows("保存成功");
        assertShows("仓库货架C");
        // Choosing the map app hands on an intent; the newest one handed on must carry that app's
        // route-plan URI.
        assertTrue(host.tap("ll_location"));
        assertTrue(host.tap("导航"));
        assertTrue(host.tap("高德地图"));
        assertTrue(host.handedOn.get(host.handedOn.size() - 1).getDataString().startsWith("androidamap://route/plan"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public void vectorListSearchHelpAndPicture() throws Exception {
        // Both marks exist on the server before the list opens, so the first load shows them.
        server.command("vmark " + PHONE + " VC000000000000000001 冷库一号");
        server.command("vmark " + PHONE + " VC000000000000000002 货架二号");
        openVectorList();
        assertShows("冷库一号");
        assertShows("货架二号");
        assertTrue(host.type("et_filter", "货架"));
        // Waits for the filter to apply before checking that only the matching mark remains.
        host.settle(1500);
        assertTrue(host.screenText(), !host.screenText().contains("冷库一号"));
        assertShows("货架二号");
        // The right button opens a menu whose help entry opens the web view; back returns to the
        // list.
        assertTrue(host.tap("rl_right"));
        assertTrue(host.tap("帮助"));
        assertScreen(ActivityWebview.class);
        host.back();
        assertTrue(host.tap("货架二号"));
        assertTrue(host.tap("保存物联码"));
        assertShows("保存到相册");
    }
}
