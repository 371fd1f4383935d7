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
        public String nickName = "";
        public String location;
        /** Message-centre entries {msgId,title,url,creationTime,isNew,read}, oldest first. */
        public final List<JSONObject> messages = new ArrayList<>();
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
            return n;
        });
        u.sessionId = UUID.randomUUID().toString().replace("-", "");
        u.sessionExpires = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        codes.remove(phone);
        return u;
    }

    public User userBySession(int userId, String sessionId) {
        for (User u : usersByPhone.values()) {
            if (u.userId == userId && sessionId != null && sessionId.equals(u.sessionId)) return u;
        }
        return null;
    }

    public JSONObject saveFile(byte[] body, String ext, String jsonLength) throws JSONException {
        int skip = jsonLength == null ? 0 : Integer.parseInt(jsonLength.trim());
        byte[] data = java.util.Arrays.copyOfRange(body, Math.min(skip, body.length), body.length);
        String path = "upload/" + nextId() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(path, data);
        return new JSONObject().put("returnCode", 0).put("path", path);
    }
}
