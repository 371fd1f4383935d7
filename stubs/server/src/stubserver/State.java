// Stand-in backend state, kept in memory: users and sessions, issued verification codes, uploaded files,
// the app and privacy versions, and what the app's interfaces create.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class State {
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public static class User {
        public int userId;
        public String phoneNumber;
        public String sessionId;
        public long sessionExpires;
        public boolean frozen;
        public int realNameStatus;
        /** The real name, once verified (login answers it with realNameStatus). */
        public String trueName;
        public String nickName = "";
        public String location;
        /** The user's own QR code (query_user_code hands it out; scan_qrcode_user resolves it as code 15). */
        public String userCode;
        /** Wallet, in fen: balance, invitation rewards (share money), points. */
        public int balance, sharedAmount, points;
        /** Payment records (query_payment_record's DealDetailBean), oldest first; ledger 1 balance, 2 share money. */
        public final List<JSONObject> records = new ArrayList<>();
        /** Withdrawal accounts {withDrawAccountId, isDefault, alipayAccount}, the default first (login answers isBindingAlipay). */
        public final List<JSONObject> accounts = new ArrayList<>();
        /** Message-centre entries {msgId,title,url,creationTime,isNew,read}, oldest first. */
        public final List<JSONObject> messages = new ArrayList<>();
        /** Sign-lock messages (query_sign_lock_msg's UserActivityMessage: share asked, agreed, refused, revoked), oldest first. */
        public final List<JSONObject> signLockMessages = new ArrayList<>();
        /** Further profile fields user_login answers as they are (gender, birthday, industry, headerImageURL, idNumber, ID pictures). */
        public final JSONObject profile = new JSONObject();
    }

    public static class Code {
        public String code;
        public long expires;
    }

    public final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    public final Map<String, Code> codes = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Banner entries: imageURL and jumpURL, in order. */
    public final List<String[]> advertisements = new ArrayList<>();
    public final List<String> goodsTypes = new ArrayList<>(List.of("文件", "数码", "生活用品", "服饰", "食品", "其他"));
    public final List<JSONObject> bills = new ArrayList<>();
    /** The catalogues the app can't create itself (stubs/server/seed.json, or the file named by stub.seed), by name. */
    public final JSONObject seed = readSeed();

    public volatile String privacyVersion = "1";
    /** The newest app version published (publishApp); none set means the client's version stands. */
    public volatile String appVersion;
    public volatile String appDownloadPath;
    public volatile byte[] appPackage = new byte[0];
    public volatile String servicePhoneNumber = "4000000000";

    /** Publishes a newer app version: query_app_info offers it and its package is served at the download path. */
    public void publishApp(String version, byte[] apk) {
        appPackage = apk;
        appDownloadPath = "download/placeorder-" + version + ".apk";
        appVersion = version;
    }

    private static JSONObject readSeed() {
        try {
            return new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                    System.getProperty("stub.seed", "stubs/server/seed.json"))), java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("stand-in seed file", e);
        }
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Issues a 4-digit code for the phone; the SMS is this console line. */
    public String issueCode(String phone) {
        Code c = new Code();
        c.code = String.format("%04d", random.nextInt(10000));
        c.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(phone, c);
        System.out.println("[SMS] " + phone + ": 验证码 " + c.code);
        return c.code;
    }

    /** 0 when the code is the one issued for that phone, 4 when wrong, 1005 when expired. */
    public int checkCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.code.equals(code)) return 4;
        return c.expires < System.currentTimeMillis() ? 1005 : 0;
    }

    public User login(String phone) {
        User u = usersByPhone.computeIfAbsent(phone, p -> {
            User n = new User();
            n.userId = nextId();
            n.phoneNumber = p;
            n.userCode = String.format("SJZUSER%013d", n.userId);
            return n;
        });
        u.sessionId = UUID.randomUUID().toString().replace("-", "");
        u.sessionExpires = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        codes.remove(phone);
        return u;
    }

    /** The user whose own QR code that is, or null. */
    public User userByCode(String code) {
        for (User u : usersByPhone.values()) {
            if (code != null && code.equals(u.userCode)) return u;
        }
        return null;
    }

    public User userBySession(int userId, String sessionId) {
        for (User u : usersByPhone.values()) {
            if (u.userId == userId && sessionId != null && sessionId.equals(u.sessionId)) return u;
        }
        return null;
    }

    /** Adds a payment record to the user's ledger (1 balance, 2 share money): amount ± fen, paymentType as api.md lists. */
    public JSONObject record(User u, int ledger, int amount, int paymentType, JSONObject description) throws JSONException {
        JSONObject r = new JSONObject().put("paymentRecordId", nextId()).put("ledger", ledger).put("amount", amount)
                .put("paymentType", paymentType).put("creationTime", now())
                .put("description", description == null ? new JSONObject() : description);
        synchronized (u.records) {
            u.records.add(r);
        }
        return r;
    }

    /**
     * Pays amount fen by payType: 3 (balance) debits the wallet for real and records it, answering needPay 0,
     * or 1028 when the balance is too low; 1 (Alipay) and 2 (WeChat) answer a token for the SDK, which the
     * billing stand-ins never pay, so nothing is paid. Null when paid (the caller then marks its bill paid).
     */
    public JSONObject pay(User u, int payType, int amount, String what) throws JSONException {
        if (payType == 3) {
            synchronized (u) {
                if (u.balance < amount) return Api.error(1028, "余额不足");
                u.balance -= amount;
            }
            record(u, 1, -amount, 7, new JSONObject().put("changeDescribe", what));
            return null;
        }
        String order = "order-" + nextId();
        if (payType == 1) return Api.ok().put("needPay", 1).put("alipayToken", order);
        return Api.ok().put("needPay", 1).put("wechatToken", new JSONObject().put("appid", "").put("partnerid", "")
                .put("prepayid", order).put("nonceStr", order).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("package", "Sign=WXPay").put("paySign", ""));
    }

    /** Adds a message-centre entry for the user (a bill's change and the like), unread and new. */
    public void message(User u, String title, String url) throws JSONException {
        JSONObject m = new JSONObject().put("msgId", nextId()).put("title", title).put("url", url == null ? "" : url)
                .put("creationTime", now()).put("isNew", 1).put("read", 0);
        synchronized (u.messages) {
            u.messages.add(m);
        }
    }

    /** A bill's change pushed to the user (pushType 1) is kept as a message-centre entry too, sent or not. */
    void notePush(int userId, JSONObject frame) {
        if (frame.optInt("pushType") != 1) return;
        for (User u : usersByPhone.values()) {
            if (u.userId != userId) continue;
            try {
                message(u, "订单" + frame.optInt("userBillId") + "状态已更新", "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Now as the app's times are written: yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public JSONObject saveFile(byte[] body, String ext, String jsonLength) throws JSONException {
        int skip = jsonLength == null ? 0 : Integer.parseInt(jsonLength.trim());
        byte[] data = java.util.Arrays.copyOfRange(body, Math.min(skip, body.length), body.length);
        String path = "upload/" + nextId() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(path, data);
        return new JSONObject().put("returnCode", 0).put("path", path);
    }
}
