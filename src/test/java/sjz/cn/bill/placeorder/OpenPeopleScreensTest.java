/*
 * Robolectric tests that start each screen of the people area with the extras its callers pass,
 * then check the opened activity for expected texts, a loaded link, or that it closed at once.
 * setUp gives every test a new stub server with one user registered under PHONE, and tearDown
 * stops it, so tests share no server state. The helpers build the extras the screens read: a
 * recursive WebView search, an id-card bundle and a nodal point carrying a map position.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sjz.cn.bill.placeorder.Screens.assertShows;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.example.scanzbar_library.zbar.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.map.ActivityDeliveryLocation;
import sjz.cn.bill.placeorder.map.ActivityNavi;
import sjz.cn.bill.placeorder.map.ActivityNavigator;
import sjz.cn.bill.placeorder.message.ActivityMessageList;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.NodalPointBean;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.personal_center.ActivityInputIDCard;
import sjz.cn.bill.placeorder.personal_center.ActivityModifyName;
import sjz.cn.bill.placeorder.personal_center.ActivityModifyProfession;
import sjz.cn.bill.placeorder.personal_center.ActivityMyQrCode;
import sjz.cn.bill.placeorder.personal_center.ActivityPermissionList;
import sjz.cn.bill.placeorder.personal_center.ActivityPermissionSet;
import sjz.cn.bill.placeorder.personal_center.ActivityPersonalCenter;
import sjz.cn.bill.placeorder.personal_center.ActivitySubmitIDCardInfo;
import sjz.cn.bill.placeorder.personal_center.model.ScanUserBean;
import sjz.cn.bill.placeorder.realname.IDCardActivity;
import sjz.cn.bill.placeorder.realname.facedetect.FaceDetectActivity;
import sjz.cn.bill.placeorder.realname.facedetect.RecognizeSuccessActivity;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameFaceSample;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.security.ActicityLoginOffDeal;
import sjz.cn.bill.placeorder.security.ActivityLoginOff;
import sjz.cn.bill.placeorder.security.ActivitySecurity;
import sjz.cn.bill.placeorder.settings.ActivityAboutus;
import sjz.cn.bill.placeorder.settings.ActivityFeedback;
import sjz.cn.bill.placeorder.settings.ActivityMessage;
import sjz.cn.bill.placeorder.settings.ActivityMessageSignLock;
import sjz.cn.bill.placeorder.settings.ActivityMessageSystem;
import sjz.cn.bill.placeorder.settings.ActivitySettings;
import sjz.cn.bill.placeorder.shareaward.ActivityRecommendedAward;
import sjz.cn.bill.placeorder.shareaward.ActivityShareAward;
import sjz.cn.bill.placeorder.shareaward.ActivityShareRecord;
import sjz.cn.bill.placeorder.wxapi.WXEntryActivity;
import stubserver.StubServer;

/** Opens each screen of the people area (profile, settings, real name, share, scan, map) as its callers do. */
@RunWith(RobolectricTestRunner.class)
public class OpenPeopleScreensTest {
    /**
     * Masked numbers asserted below come from this value, which keeps its first three and last
     * four digits: 13800000002 is shown as 138****0002.
     */
    private static final String PHONE = "13800000002";
    private StubServer server;
    /**
     * Read back from the server after setUp, because the server assigns the id; submitIdCardInfo
     * builds its extra key from it.
     */
    private int userId;

    @Before
    public void logIn() throws Exception {
        server = Screens.serverWithUser(PHONE, 0);
        // The user record is looked up by the same phone that was passed to serverWithUser, so
        // both must stay equal.
        userId = server.state.usersByPhone.get(PHONE).userId;
    }

    @After
    public void stop() throws Exception {
        // Stops this test's server so that the next test's setUp starts a fresh one.
        server.stop();
    }

    /**
     * Depth-first search in child order that returns the first WebView at or below v, or null when
     * there is none; a null result would make the shadowOf call in the web page test fail.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The id-card data the real-name step hands to the face step. */
    private static Bundle idCard() {
        // Only the name, number and both image paths are filled in; the face screens below read
        // the name or number from this object.
        UserInfo info = new UserInfo();
        info.trueName = "张三";
        info.IDNumber = "130102199001011234";
        info.idFaceImageURL = "/file/face.jpg";
        info.idBackImageURL = "/file/back.jpg";
        Bundle b = new Bundle();
        // The serialized UserInfo and the expiry string travel under the two keys the real-name
        // screen declares, so the face screens can be opened without going through it.
        b.putSerializable(ActivityRealNameIDCard.KEY_IDCARD_INFO, info);
        // The expiry date is a separate dotted date string, not a field of UserInfo.
        b.putString(ActivityRealNameIDCard.KEY_IDCARD_INFO_EXPILYDATE, "2030.01.01");
        return b;
    }

    private static NodalPointBean point() {
        // Name and capability name are set to the same text, so a screen shows that caption
        // whichever field it reads.
        NodalPointBean p = new NodalPointBean();
        p.name = "和平路网点";
        p.capabilityName = "和平路网点";
        // usedAddress must be non-null; the navigation screens are given a position through its
        // float latitude and longitude.
        p.usedAddress = new AddressInfo();
        p.usedAddress.latitude = 38.04f;
        p.usedAddress.longitude = 114.51f;
        p.usedAddress.location = "河北省石家庄市";
        p.usedAddress.locationDetail = "和平路1号";
        return p;
    }

    @Test
    public void webPageLoadsTheLinkFromLoadWebPage() {
        SysConfigInfo info = new SysConfigInfo();
        info.title = "推荐有奖";
        // The link is built from the app's own HTTP address, so it points at the same host the app
        // talks to.
        info.link = LocalConfig.getHTTPAddress() + "/web/place_order/recommend_reward.html";
        Bundle b = new Bundle();
        b.putSerializable("info", info);
        Activity a = Screens.open(ActivityWebview.class, b);
        // The screen must stay open after start rather than finishing because of bad extras.
        assertFalse(a.isFinishing());
        // The WebView's shadow records the last URL it was told to load, so this checks that
        // exactly the passed link was requested without any page being fetched.
        assertEquals(info.link, shadowOf(findWebView(a.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void settingsHub() {
        assertShows(Screens.open(ActivitySettings.class, null), "个人信息", "账户与安全", "退出登录");
    }

    @Test
    public void accountSecurity() {
        // The masked form of PHONE proves the screen read the logged-in user's number.
        assertShows(Screens.open(ActivitySecurity.class, null), "账户与安全", "138****0002");
    }

    @Test
    public void loginOffPendingItems() {
        assertShows(Screens.open(ActicityLoginOffDeal.class, null), "请处理完成后再注销");
    }

    @Test
    public void loginOffConfirm() {
        assertShows(Screens.open(ActivityLoginOff.class, null), "申请注销", "138****0002");
    }

    @Test
    public void aboutUs() {
        assertShows(Screens.open(ActivityAboutus.class, null), "关于我们", "隐私协议");
    }

    @Test
    public void feedback() {
        assertShows(Screens.open(ActivityFeedback.class, null), "意见反馈", "0/100");
    }

    @Test
    public void messageCentre() {
        assertShows(Screens.open(ActivityMessageList.class, null), "消息中心");
    }

    @Test
    public void oldMessageHub() {
        assertShows(Screens.open(ActivityMessage.class, null), "系统消息", "签收锁消息");
    }

    @Test
    public void systemMessages() {
        assertShows(Screens.open(ActivityMessageSystem.class, null), "系统信息");
    }

    @Test
    public void signLockMessages() {
        assertShows(Screens.open(ActivityMessageSignLock.class, null), "签收锁分享消息");
    }

    @Test
    public void personalCenter() {
        assertShows(Screens.open(ActivityPersonalCenter.class, null), "个人信息", "138****0002", "去认证");
    }

    @Test
    public void modifyNameStartsFromTheCurrentName() {
        Bundle b = new Bundle();
        // The current name is passed in the name extra, and the screen must show it as its
        // starting value.
        b.putString("name", "李四");
        assertShows(Screens.open(ActivityModifyName.class, b), "修改姓名", "李四");
    }

    @Test
    public void modifyProfession() {
        assertShows(Screens.open(ActivityModifyProfession.class, null), "职业", "金融类");
    }

    @Test
    public void myQrCode() {
        assertShows(Screens.open(ActivityMyQrCode.class, null), "我的二维码");
    }

    @Test
    public void permissionList() {
        assertShows(Screens.open(ActivityPermissionList.class, null), "权限管理", "添加");
    }

    @Test
    public void permissionSetByPhone() {
        Bundle b = new Bundle();
        // page_type_data chooses the screen's mode: 0 opens the empty add form here, while 1 below
        // also needs a ScanUserBean under page_data.
        b.putInt("page_type_data", 0);
        assertShows(Screens.open(ActivityPermissionSet.class, b), "添加授权");
    }

    @Test
    public void permissionSetForScannedUser() {
        ScanUserBean user = new ScanUserBean();
        user.userId = 77;
        user.userName = "王五";
        user.phoneNumber = "13900000009";
        Bundle b = new Bundle();
        b.putInt("page_type_data", 1);
        b.putSerializable("page_data", user);
        // 13900000009 is masked the same way as PHONE, giving 139****0009, which shows the scanned
        // user's number was used.
        assertShows(Screens.open(ActivityPermissionSet.class, b), "王五", "139****0009");
    }

    @Test
    public void inputIdCard() {
        assertShows(Screens.open(ActivityInputIDCard.class, null), "请上传身份证正反面照片");
    }

    @Test
    public void submitIdCardInfo() {
        UserInfo info = new UserInfo();
        info.trueName = "张三";
        info.IDNumber = "130102199001011234";
        info.idFaceImageURL = "/tmp/face.jpg";
        info.idBackImageURL = "/tmp/back.jpg";
        Bundle b = new Bundle();
        // The key is "userinfo" followed by the logged-in id, so an id of 5 gives "userinfo5";
        // this is why setUp keeps userId.
        b.putSerializable("userinfo" + userId, info);
        assertShows(Screens.open(ActivitySubmitIDCardInfo.class, b), "手持身份证照片", "提交");
    }

    @Test
    public void realNameIdCard() {
        assertShows(Screens.open(ActivityRealNameIDCard.class, null), "实名认证", "点击上传人面像", "点击上传国徽面");
    }

    @Test
    public void realNameFaceSampleShowsTheIdCard() {
        // Both face screens get the same idCard bundle; this one is checked by the name line, the
        // older one below by the number line.
        assertShows(Screens.open(ActivityRealNameFaceSample.class, idCard()), "人像采集", "姓名：张三");
    }

    @Test
    public void oldIdCardScreen() {
        assertShows(Screens.open(IDCardActivity.class, null), "身份证识别", "点击身份证正/反面进行识别");
    }

    @Test
    public void oldFaceDetectShowsTheIdCard() {
        assertShows(Screens.open(FaceDetectActivity.class, idCard()), "人像采集", "身份证号：130102199001011234");
    }

    @Test
    public void recognizeSuccess() {
        assertShows(Screens.open(RecognizeSuccessActivity.class, null), "实名认证信息已提交，请等待审核");
    }

    @Test
    public void ocrCameraForTheFrontSide() {
        Bundle b = new Bundle();
        // Two extras drive the camera: where to write the picture and which side of the card is
        // expected; here the front side.
        b.putString(CameraActivity.KEY_OUTPUT_FILE_PATH, "/tmp/people-front.jpg");
        b.putString(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        assertShows(Screens.open(CameraActivity.class, b), "请将身份证人像面放入框内");
    }

    @Test
    public void shareAward() {
        assertShows(Screens.open(ActivityShareAward.class, null), "推荐有奖", "面对面扫码邀请");
    }

    @Test
    public void recommendedAward() {
        assertShows(Screens.open(ActivityRecommendedAward.class, null), "推荐有奖", "已邀请");
    }

    @Test
    public void shareRecord() {
        assertShows(Screens.open(ActivityShareRecord.class, null), "奖励记录");
    }

    @Test
    public void weChatCallbackClosesAtOnce() {
        // Only isFinishing is checked, right after the start: the screen must close itself without
        // user input.
        assertTrue(Screens.open(WXEntryActivity.class, null).isFinishing());
    }

    @Test
    public void scanFromMainHeader() {
        assertShows(Screens.open(ToolsCaptureActivity.class, null), "扫一扫", "将二维码/条码放入框内，即可自动扫描");
    }

    @Test
    public void zbarScanner() {
        assertShows(Screens.open(CaptureActivity.class, null), "将二维码放入框内，即可自动扫描");
    }

    @Test
    public void naviToARentPoint() {
        Bundle b = new Bundle();
        // The same point is passed under two different keys, the navi screen's constant and the
        // literal "nodalPoint", matching what each screen reads.
        b.putSerializable(ActivityNavi.KEY_TARGET_INFO, point());
        assertShows(Screens.open(ActivityNavi.class, b), "导航");
    }

    @Test
    public void navigatorToANodalPoint() {
        Bundle b = new Bundle();
        b.putSerializable("nodalPoint", point());
        assertShows(Screens.open(ActivityNavigator.class, b), "位置");
    }

    @Test
    public void courierLocation() {
        Bundle b = new Bundle();
        // Face type, bill id and the bill's coordinates are put as int and float extras, the types
        // these keys are put with here.
        b.putInt(ActivityDeliveryLocation.KEY_DELIVERYLOC_FACE_TYPE, 1);
        b.putInt(ActivityDeliveryLocation.KEY_BILL_ID, 1001);
        b.putFloat(ActivityDeliveryLocation.KEY_BILL_LAT, 38.04f);
        b.putFloat(ActivityDeliveryLocation.KEY_BILL_LNG, 114.51f);
        assertShows(Screens.open(ActivityDeliveryLocation.class, b), "骑手位置");
    }
}
