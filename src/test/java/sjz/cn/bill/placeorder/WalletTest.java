/*
 * Drives the wallet screens through a Host against a StubServer started fresh for each test:
 * balance, balance records, withdrawals, withdraw accounts, share money and the invitation page.
 * Setup only starts the server. Each test creates its user with user() and shapes that user's
 * server record (balance, sharedAmount, accounts, records), directly or through console commands,
 * before reaching the screen, mostly through toWallet(). Assertions read the shown text and the
 * same State.User fields, which the server changes as the screens call it.
 */
package sjz.cn.bill.placeorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.mywallet.ActivityAddAccountAlipay;
import sjz.cn.bill.placeorder.mywallet.ActivityAddRequestCashAccount;
import sjz.cn.bill.placeorder.mywallet.ActivityApplyForCash;
import sjz.cn.bill.placeorder.mywallet.ActivityMyBalance;
import sjz.cn.bill.placeorder.mywallet.ActivityMyBalanceDealDetail;
import sjz.cn.bill.placeorder.mywallet.ActivityMyWallet;
import sjz.cn.bill.placeorder.mywallet.ActivityShareMoney;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.shareaward.ActivityShareRecord;
import stubserver.State;
import stubserver.StubServer;

/** The wallet, withdrawals and sharing through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private StubServer server;
    /**
     * Shortcut to server.state, the server's data that tests read and change directly.
     */
    private State state;
    private final Host host = new Host();

    @Before
    public void startServer() throws Exception {
        // Drops the app's preferences object so no login or choice from an earlier test carries
        // over.
        PrefUtils.preferences = null;
        // The placeorder.server property must be set here; unlike Screens.serverWithUser no
        // default port is given.
        server = new StubServer().start(java.net.URI.create(System.getProperty("placeorder.server")).getPort());
        state = server.state;
    }

    @After
    public void stopServer() throws Exception {
        // Stops the location service and ActivityLogin's static number, then the server, so the
        // next test can start one on the same port.
        GDLocationClient.stopLocationServer();
        ActivityLogin.clearStaticNumber();
        server.stop();
    }

    /** A user who logged in before (agreement accepted), real-named as 张三 when asked. */
    private State.User user(String phone, boolean realNamed) throws Exception {
        PrefUtils.setString("protocol_version_all", state.privacyVersion);
        State.User u = state.login(phone);
        // realNamed changes only the server's record; the saved local login carries realNameStatus
        // 0 either way and, unlike serverWithUser, stores no roles.
        if (realNamed) {
            u.realNameStatus = 2;
            u.trueName = "张三";
        }
        LocalConfig.saveUserInfo(phone, new JSONObject().put("userId", u.userId).put("sessionId", u.sessionId)
                .put("realNameStatus", 0).put("https_fileServer", server.address() + "/file/upload"));
        return u;
    }

    private static JSONObject account(int id, String alipay, int isDefault) throws Exception {
        // One withdraw account in the shape the server keeps in a user's accounts list; isDefault
        // 1 marks the default.
        return new JSONObject().put("withDrawAccountId", id).put("isDefault", isDefault).put("alipayAccount", alipay);
    }

    private boolean on(Class<?> screen) {
        // Settles 100 ms at a time for up to 5 s until the current activity's class is exactly
        // screen; a subclass does not count, and having no current activity keeps it waiting.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && (host.current() == null || host.current().getClass() != screen)) host.settle(100);
        return host.current() != null && host.current().getClass() == screen;
    }

    /** From the launcher: the main page, the share popup closed, the drawer's 我的钱包. */
    private void toWallet() {
        host.launch();
        assertTrue(host.screenText(), on(ActivityMain.class));
        // The share popup must be closed before 菜单 can open the drawer.
        assertTrue(host.tap("取消"));
        assertTrue(host.tap("菜单"));
        assertTrue(host.tap("我的钱包"));
        assertTrue(host.screenText(), on(ActivityMyWallet.class));
    }

    private void see(String text) {
        assertTrue(host.screenText(), host.waitFor(text, 5000));
    }

    private String webUrl() {
        // Gives "" when the screen has no WebView, so callers can use contains without a null
        // check.
        View root = host.current().getWindow().getDecorView();
        WebView w = OpenPeopleScreensTest.findWebView(root);
        return w == null ? "" : shadowOf(w).getLastLoadedUrl();
    }

    /** The user holds balance fen and a default account: 我的钱包 → 余额 → 申请提现. */
    private void toApplyForCash(State.User u, int balance, String alipay) throws Exception {
        // balance is in fen and see() expects it with two decimals, e.g. 1000 becomes "10.00"; the
        // account gets a new id from state.nextId() and is the default.
        u.balance = balance;
        u.accounts.add(account(state.nextId(), alipay, 1));
        toWallet();
        assertTrue(host.tap("余额"));
        assertTrue(on(ActivityMyBalance.class));
        see(String.format("%.2f", balance / 100.0));
        assertTrue(host.tap("申请提现"));
        assertTrue(on(ActivityApplyForCash.class));
    }

    @Test
    public void walletShowsBalanceShareMoneyCardsPointsFromTheStandIn() throws Exception {
        State.User u = user("13911000001", false);
        // 500 fen of share money shows as 您有5元分享金, and the 25.50 credit as 25.5元.
        u.sharedAmount = 500;
        server.command("credit 13911000001 25.50");
        server.command("points 13911000001 120");
        server.command("card 13911000001 九折卡 0.9 30");
        toWallet();
        see("25.5元");
        see("您有5元分享金");
        see("您有2张可用优惠券"); // the seed's coupons for a new user
        // back returns to the main page with the drawer open, where 我的钱包 is tapped again after the
        // payment so the wallet reloads: 25.50 - 10.00 = 15.5元.
        host.back();
        state.pay(u, 3, 1000, "同城急送 订单"); // a bill paid from the balance
        assertTrue(host.tap("我的钱包"));
        assertTrue(on(ActivityMyWallet.class));
        see("15.5元");
        assertTrue(host.tap("折扣卡"));
        assertTrue(on(ActivityWebview.class));
        // The page's data travels URL-encoded in the address, so it is decoded before checking for
        // the card's name; below, whitespace is removed so the points check holds however the JSON
        // is spaced.
        String url = URLDecoder.decode(webUrl(), "UTF-8");
        assertTrue(url, url.contains("discount_card_rule.html") && url.contains("九折卡"));
        host.back();
        assertTrue(on(ActivityMyWallet.class));
        assertTrue(host.tap("积分"));
        assertTrue(on(ActivityWebview.class));
        url = URLDecoder.decode(webUrl(), "UTF-8");
        assertTrue(url, url.contains("integral.html") && url.replaceAll("\\s", "").contains("\"points\":120"));
    }

    @Test
    public void withdrawFromTheBalanceToTheDefaultAccount() throws Exception {
        State.User u = user("13911000002", true);
        // 3000 fen shows as 30.00.
        u.balance = 3000;
        toWallet();
        assertTrue(host.tap("余额"));
        see("30.00");
        assertTrue(host.tap("申请提现"));
        see("您还未设置提现账户"); // no account yet: bind one on the way
        assertTrue(host.tap("去设置"));
        assertTrue(on(ActivityAddRequestCashAccount.class));
        assertTrue(host.tap("添加提现账户"));
        assertTrue(host.tap("添加支付宝账户"));
        assertTrue(on(ActivityAddAccountAlipay.class));
        assertTrue(host.type("et_input_account", "zhangsan@example.com"));
        assertTrue(host.tap("完成"));
        assertTrue(host.tap("确认"));
        assertTrue(on(ActivityApplyForCash.class));
        see("支付宝 zhangsan@example.com");
        // 12.5 is 1250 fen: the balance drops from 3000 to 1750, shown as 17.50, and the last
        // record holds -1250 with the bound account as withDrawAccount.
        assertTrue(host.type("et_amount", "12.5"));
        assertTrue(host.tap("申请提现"));
        see("提现申请已提交");
        assertEquals(1750, u.balance);
        JSONObject r = u.records.get(u.records.size() - 1);
        assertEquals(-1250, r.getInt("amount"));
        assertEquals(0, r.getInt("paymentType"));
        assertEquals("zhangsan@example.com", r.getJSONObject("description").getString("withDrawAccount"));
        // The button closes the success notice and returns to the balance screen.
        assertTrue(host.tap("btn_know"));
        assertTrue(on(ActivityMyBalance.class));
        see("17.50");
    }

    @Test
    public void balanceRecordsByMonthWithTheMonthsTotals() throws Exception {
        State.User u = user("13911000003", false);
        server.command("credit 13911000003 40");
        JSONObject paid = state.record(u, 1, -1500, 7, new JSONObject().put("changeDescribe", "同城急送 订单"));
        // The records' creationTime is overwritten after creation to place both in March.
        paid.put("creationTime", "2026-03-05 10:00:00");
        state.record(u, 1, 2000, 30, new JSONObject().put("remunerateTypeName", "平台充值")).put("creationTime", "2026-03-01 09:00:00");
        // Set by hand to match the credit and both records: 4000 - 1500 + 2000 = 4500.
        u.balance = 4000 - 1500 + 2000;
        toWallet();
        assertTrue(host.tap("余额"));
        assertTrue(host.tap("余额明细"));
        assertTrue(on(ActivityMyBalanceDealDetail.class));
        // The current month's heading is the first seven characters of State.now(); the credit
        // falls in it.
        String month = State.now().substring(0, 7);
        see(month);
        see("2026-03");
        see("支付订单");
        see("同城急送 订单");
        see("-15.00元");
        see("5.00元"); // March: +20.00 - 15.00
        see("40.00元"); // this month: the credit
    }

    @Test
    public void shareMoneyFromAnInvitedFriendIsListedAndWithdrawn() throws Exception {
        State.User u = user("13911000004", true);
        // A default account whose Alipay name is the user's phone, so withdrawing needs no binding
        // step.
        u.accounts.add(account(92, "13911000004", 1));
        // invite creates the friend; the bill added with the friend as sender is the friend's
        // first order.
        server.command("invite 13911000004 13911000044");
        State.User friend = state.usersByPhone.get("13911000044");
        state.bills.add(new JSONObject().put("userBillId", 4401).put("billId", 4401).put("senderId", friend.userId));
        toWallet();
        see("您有5元分享金");
        assertEquals(300, u.balance); // the friend's first order: 分享下单收益 into the balance
        assertTrue(host.tap("分享金"));
        assertTrue(on(ActivityShareMoney.class));
        see("5.00");
        assertTrue(host.tap("全部时间"));
        assertTrue(on(ActivityShareRecord.class));
        see("邀请“下单人”注册");
        see("139****0044");
        see("总金额(元)：5.00");
        assertTrue(host.pull(true)); // the end of the records: no next page
        host.settle(500);
        // The rows stay shown after the pull.
        see("139****0044");
        host.back();
        assertTrue(on(ActivityShareMoney.class));
        assertTrue(host.tap("提现"));
        assertTrue(on(ActivityApplyForCash.class));
        see("分享金提现");
        // 全部提现 fills in all the share money; after submitting, sharedAmount is 0 and the records
        // show -5.00元.
        assertTrue(host.tap("全部提现"));
        assertTrue(host.tap("申请提现"));
        see("提现申请已提交");
        assertEquals(0, u.sharedAmount);
        assertTrue(host.tap("btn_know"));
        assertTrue(on(ActivityShareMoney.class));
        host.settle(500);
        // The share money screen no longer shows the 5.00 total.
        assertFalse(host.screenText(), host.screenText().contains("5.00"));
        assertTrue(host.tap("全部时间"));
        assertTrue(on(ActivityShareRecord.class));
        see("-5.00元");
    }

    @Test
    public void bindAlipayAccountsSetTheDefaultAndDeleteOne() throws Exception {
        State.User u = user("13911000005", true);
        toWallet();
        // The same route binds two accounts, an email and a phone number; 张三 is the real name
        // user() set.
        for (String acc : new String[]{"first@example.com", "13911000555"}) {
            assertTrue(host.tap("提现设置"));
            assertTrue(on(ActivityAddRequestCashAccount.class));
            assertTrue(host.tap("添加提现账户"));
            assertTrue(host.tap("添加支付宝账户"));
            assertTrue(on(ActivityAddAccountAlipay.class));
            see("张三");
            assertTrue(host.type("et_input_account", acc));
            assertTrue(host.tap("完成"));
            see("请确认提现账户");
            assertTrue(host.tap("确认"));
            assertTrue(on(ActivityAddRequestCashAccount.class));
            host.back();
            assertTrue(on(ActivityMyWallet.class));
        }
        assertEquals(2, u.accounts.size());
        // The saved local login records that an Alipay account is bound.
        assertEquals(1, LocalConfig.getUserInfo().isBindingAlipay);
        assertTrue(host.tap("提现设置"));
        assertTrue(on(ActivityAddRequestCashAccount.class));
        see("0555");
        // With two accounts bound, the list no longer offers 添加提现账户.
        assertFalse(host.screenText().contains("添加提现账户"));
        assertTrue(host.tap("0555"));
        assertTrue(host.tap("设为默认账户"));
        see("默认账户设置成功");
        // Setting 0555 as default moves its account to index 0 with isDefault 1 and sets the other
        // to 0.
        assertEquals("13911000555", u.accounts.get(0).getString("alipayAccount"));
        assertEquals(1, u.accounts.get(0).getInt("isDefault"));
        assertEquals(0, u.accounts.get(1).getInt("isDefault"));
        host.settle(3200);
        assertTrue(host.tap("0555"));
        assertTrue(host.tap("删除账户"));
        assertTrue(host.tap("删除"));
        host.settle(500);
        // After deleting the default, the one left becomes the default and 添加提现账户 is offered
        // again.
        assertEquals(1, u.accounts.size());
        assertEquals(1, u.accounts.get(0).getInt("isDefault"));
        see("添加提现账户");
    }

    @Test
    public void inviteFriendsHandsTheLinkOnToTheShareSheet() throws Exception {
        State.User u = user("13911000006", false);
        // An advertisement linked to $shared$; 去看看 on the main page opens recommend_reward.html.
        state.advertisements.add(new String[]{"ad.png", "$shared$"});
        host.launch();
        assertTrue(on(ActivityMain.class));
        assertTrue(host.tap("去看看"));
        assertTrue(on(ActivityWebview.class));
        assertTrue(webUrl(), webUrl().contains("recommend_reward.html"));
        // host.js calls the page's inviteFriends bridge method as the page's script would; 微信 in
        // the share sheet then hands on a chooser wrapping an ACTION_SEND text.
        assertTrue(host.js("inviteFriends", null));
        see("分享到");
        assertTrue(host.tap("微信"));
        Intent chooser = host.handedOn.get(host.handedOn.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text must carry the register link with the user's id as uid.
        assertTrue(text, text.contains("注册得50元奖励") && text.contains("/web/place_order/register.html?uid=" + u.userId + "&p=1"));
        assertTrue(host.js("queryInvitedAward", null));
        assertTrue(on(ActivityShareRecord.class));
        host.back();
        // Two backs leave the share records and the web page for the main page.
        host.back();
        assertTrue(on(ActivityMain.class));
        // The banner's first page view is icv_adv's first child's first child; performClick
        // returns true only when a click listener ran.
        View page = ((ViewGroup) ((ViewGroup) host.current().findViewById(R.id.icv_adv)).getChildAt(0)).getChildAt(0);
        assertTrue(page.performClick()); // the banner's $shared$ link
        assertTrue(on(ActivityWebview.class));
        assertTrue(webUrl(), webUrl().contains("recommend_reward.html"));
    }

    @Test
    public void withdrawWithoutRealNameLeadsToTheRealNamePage() throws Exception {
        // Not real-named, so the withdrawal stops at the prompt; 去认证 opens the ID-card screen and
        // the balance stays 1000.
        State.User u = user("13911000007", false);
        u.balance = 1000;
        toWallet();
        assertTrue(host.tap("余额"));
        see("10.00");
        assertTrue(host.tap("申请提现"));
        see("您还未实名，请先实名认证");
        assertTrue(host.tap("去认证"));
        assertTrue(on(ActivityRealNameIDCard.class));
        assertEquals(1000, u.balance);
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() throws Exception {
        State.User u = user("13911000008", true);
        // 1000 fen gives ¥10.00 available; 10.01 is one fen over, so it is refused with no balance
        // change and no record.
        toApplyForCash(u, 1000, "lisi@example.com");
        see("可提现金额：¥10.00");
        assertTrue(host.type("et_amount", "10.01"));
        assertTrue(host.tap("申请提现"));
        see("提现金额超出可提现金额");
        assertEquals(1000, u.balance);
        assertTrue(u.records.isEmpty());
    }

    @Test
    public void anEmptyAlipayAccountIsNotBound() throws Exception {
        State.User u = user("13911000009", true);
        toWallet();
        assertTrue(host.tap("提现设置"));
        assertTrue(host.tap("添加提现账户"));
        assertTrue(host.tap("添加支付宝账户"));
        assertTrue(on(ActivityAddAccountAlipay.class));
        // 完成 with the field left empty shows the error and no confirm dialog, and binds no
        // account.
        assertTrue(host.tap("完成"));
        see("支付宝账号不规范");
        assertFalse(host.screenText().contains("请确认提现账户"));
        assertTrue(u.accounts.isEmpty());
    }

    @Test
    public void noRecordsShowsNoDetail() throws Exception {
        user("13911000010", false);
        toWallet();
        assertTrue(host.tap("余额"));
        assertTrue(host.tap("余额明细"));
        assertTrue(on(ActivityMyBalanceDealDetail.class));
        // Waits for the records query before checking for 暂无明细 and no 总金额 summary.
        host.settle(1000);
        see("暂无明细");
        assertFalse(host.screenText(), host.screenText().contains("总金额"));
    }
}
