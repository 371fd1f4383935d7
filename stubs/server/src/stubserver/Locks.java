// Stand-in backend: sign locks (labelType 4 in the code registry): binding, details, password, shielding,
// shares asked for, granted and revoked (pushes 15 and 16), and the user's two lock lists.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers sign-lock requests by name through handle and console lines through command, keeping
 * each lock's state in its registry JSON: hostId (0 when unbound), signLockPwd, enabled and an
 * auths map from user id to authStatus and creationTime. A request sets a share to pending (0),
 * and only the host's confirm moves it from 0 to 1 or 2, or from 1 to 3; a refused or revoked user
 * may ask again. Each of these steps stores a message in the recipient's signLockMessages and
 * pushes a copy. Lists page from startPos up to maxCount (default 10) and answer 1004 when empty,
 * and unbind is refused while any share is at 1.
 */
class Locks {
    private final StubServer server;
    private final State state;
    private final Codes codes;

    Locks(StubServer server, Codes codes) {
        this.server = server;
        this.state = server.state;
        this.codes = codes;
    }

    JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_sign_lock_list": return list(user, req);
            case "bind_sign_lock": return bind(user, req.optString("code"));
            case "query_sign_lock_detail": return detail(user, req.optString("code"));
            case "request_sign_lock_auth": return request(user, req.optString("code"));
            case "confirm_sign_lock_auth": return confirm(user, req.optString("code"), req.optInt("authedUserId"), req.optInt("authStatus"));
            case "query_sign_lock_authed_list": return authedList(user, req);
            case "enable_sign_lock": return enable(user, req.optString("code"), req.optInt("enabled"));
            case "reset_sign_lock_pwd": return resetPwd(user, req);
            case "unbind_sign_lock": return unbind(user, req.optString("code"));
            default: return null;
        }
    }

    /**
     * Console: `lock-request PHONE CODE` (that user asks the lock's host for a share), `lock-bind PHONE CODE`
     * (that user binds the lock), `lock-answer PHONE CODE ASKER STATUS` (that host agrees 1, refuses 2 or revokes 3).
     */
    String command(String[] words) throws JSONException {
        boolean answer = words[0].equals("lock-answer") && words.length == 5;
        if (!answer && (words.length != 3 || !(words[0].equals("lock-request") || words[0].equals("lock-bind")))) return null;
        State.User u = userOf(words[1]);
        JSONObject out = answer ? confirm(u, words[2], userOf(words[3]).userId, Integer.parseInt(words[4]))
                : words[0].equals("lock-bind") ? bind(u, words[2]) : request(u, words[2]);
        return String.join(" ", words) + ": " + out;
    }

    /** The user of that phone, who becomes a user if new. */
    private State.User userOf(String phone) {
        State.User u = state.usersByPhone.get(phone);
        return u != null ? u : state.login(phone);
    }

    private JSONObject lock(String code) {
        JSONObject l = codes.labels.get(code);
        return l != null && l.optInt("labelType") == 4 ? l : null;
    }

    private static JSONObject auths(JSONObject lock) throws JSONException {
        if (!lock.has("auths")) lock.put("auths", new JSONObject());
        return lock.getJSONObject("auths");
    }

    /** The user's share of the lock (authStatus, creationTime), or null. */
    private static JSONObject authOf(JSONObject lock, int userId) throws JSONException {
        return auths(lock).optJSONObject(String.valueOf(userId));
    }

    private static boolean shared(JSONObject lock, State.User u) throws JSONException {
        JSONObject a = authOf(lock, u.userId);
        return a != null && a.optInt("authStatus") == 1;
    }

    /** What scanning a lock answers: 4512 unbound without a password, 4510 unbound, 4622 the user's, 4624 shared with the user, 4623 shielded, 4626 another host's. */
    JSONObject scan(State.User user, JSONObject lock) throws JSONException {
        int host = lock.optInt("hostId");
        int code;
        if (host == 0) code = lock.optString("signLockPwd").isEmpty() ? 4512 : 4510;
        else if (host == user.userId) code = 4622;
        else if (shared(lock, user)) code = 4624;
        else if (lock.optInt("enabled", 1) == 0) code = 4623;
        else code = 4626;
        JSONObject o = new JSONObject().put("returnCode", code).put("code", lock.getString("code")).put("zipCode", lock.getString("zipCode"));
        if (host != 0) {
            State.User h = codes.userById(host);
            o.put("hostName", Codes.nameOf(h)).put("hostPhoneNumber", h.phoneNumber);
        }
        return o;
    }

    private JSONObject bind(State.User user, String code) throws JSONException {
        JSONObject lock = lock(code);
        if (lock == null) return Api.error(888, "不是签收锁");
        synchronized (lock) {
            if (lock.optInt("hostId") != 0) return Api.error(4501, "签收锁已被绑定");
            if (lock.optString("signLockPwd").isEmpty()) return Api.error(4512, "未设置出厂密码");
            lock.put("hostId", user.userId).put("bindTime", State.now()).put("enabled", 1).put("auths", new JSONObject());
        }
        return Api.ok().put("signLockPwd", lock.getString("signLockPwd"));
    }

    /** SignLockInfoBean for the host or a user it is shared with (creationTime: bound, or shared). */
    private JSONObject detail(State.User user, String code) throws JSONException {
        JSONObject lock = lock(code);
        if (lock == null) return Api.error(1004, "没有此签收锁");
        int host = lock.optInt("hostId");
        if (host == 0) return Api.error(4510, "锁未被绑定");
        if (host != user.userId && !shared(lock, user)) return Api.error(1023, "无权查看");
        State.User h = codes.userById(host);
        String time = host == user.userId ? lock.getString("bindTime") : authOf(lock, user.userId).getString("creationTime");
        return Api.ok().put("code", code).put("zipCode", lock.getString("zipCode")).put("enabled", lock.optInt("enabled", 1))
                .put("hostName", Codes.nameOf(h)).put("hostPhoneNumber", h.phoneNumber).put("signLockPwd", lock.optString("signLockPwd"))
                .put("signLockImageURL", lock.optString("signLockImageURL")).put("creationTime", time);
    }

    /** A user asks the host for a share: pending (0), a message and push 15 to the host. */
    private JSONObject request(State.User user, String code) throws JSONException {
        JSONObject lock = lock(code);
        if (lock == null) return Api.error(888, "不是签收锁");
        int host = lock.optInt("hostId");
        if (host == 0) return Api.error(4510, "锁未被绑定");
        if (host == user.userId) return Api.error(4521, "自己的签收锁");
        JSONObject a = authOf(lock, user.userId);
        if (a != null && a.optInt("authStatus") <= 1) return Api.error(4520, "已发出请求");
        auths(lock).put(String.valueOf(user.userId), new JSONObject().put("authStatus", 0).put("creationTime", State.now()));
        notify(codes.userById(host), 15, lock, user, 0);
        return Api.ok();
    }

    /** The host agrees (1), refuses (2) a pending request or revokes (3) a share: push 16 to the user it concerns. */
    private JSONObject confirm(State.User user, String code, int authedUserId, int status) throws JSONException {
        JSONObject lock = lock(code);
        if (lock == null) return Api.error(1004, "没有此签收锁");
        if (lock.optInt("hostId") != user.userId) return Api.error(1023, "不是锁主人");
        JSONObject a = authOf(lock, authedUserId);
        State.User asker = codes.userById(authedUserId);
        if (a == null || asker == null || status < 1 || status > 3) return Api.error(1004, "没有此申请");
        int now = a.optInt("authStatus");
        if ((status == 3) != (now == 1) || (status != 3 && now != 0)) return Api.error(1022, "状态不允许");
        a.put("authStatus", status).put("creationTime", State.now());
        notify(asker, 16, lock, user, status);
        return Api.ok();
    }

    /** A sign-lock message for `to` about `about` (UserActivityMessage), kept in the user's list and pushed. */
    private void notify(State.User to, int pushType, JSONObject lock, State.User about, int status) throws JSONException {
        JSONObject m = new JSONObject().put("msgId", state.nextId()).put("userId", to.userId).put("authStatus", status)
                .put("userName", Codes.nameOf(about)).put("userPhoneNumber", about.phoneNumber).put("code", lock.getString("code"))
                .put("zipCode", lock.getString("zipCode")).put("creationTime", State.now())
                .put("authedUserId", pushType == 15 ? about.userId : to.userId).put("read", 0).put("isNew", 1).put("msgType", pushType);
        synchronized (to.signLockMessages) {
            to.signLockMessages.add(m);
        }
        server.push(to.userId, new JSONObject(m.toString()).put("actionType", 3).put("pushType", pushType));
    }

    private JSONObject authedList(State.User user, JSONObject req) throws JSONException {
        JSONObject lock = lock(req.optString("code"));
        if (lock == null || lock.optInt("hostId") != user.userId) return Api.error(1023, "不是锁主人");
        JSONArray all = new JSONArray();
        JSONObject auths = auths(lock);
        for (String id : auths.keySet()) {
            JSONObject a = auths.getJSONObject(id);
            State.User u = codes.userById(Integer.parseInt(id));
            if (a.optInt("authStatus") != 1 || u == null) continue;
            all.put(new JSONObject().put("authedUserId", u.userId).put("authedUserName", Codes.nameOf(u))
                    .put("authedUserPhoneNumber", u.phoneNumber).put("zipCode", lock.getString("zipCode")).put("creationTime", a.getString("creationTime")));
        }
        return page(all, req.optInt("startPos"), req.optInt("maxCount", 10));
    }

    private static JSONObject page(JSONArray all, int start, int max) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = start; i < all.length() && list.length() < max; i++) list.put(all.get(i));
        return list.length() == 0 ? Api.error(1004, "暂无数据") : Api.ok().put("list", list);
    }

    private JSONObject enable(State.User user, String code, int enabled) throws JSONException {
        JSONObject lock = lock(code);
        if (lock == null || lock.optInt("hostId") != user.userId) return Api.error(1023, "不是锁主人");
        lock.put("enabled", enabled == 0 ? 0 : 1);
        return Api.ok();
    }

    /** Sets the password with a photo of the lock: an unbound lock's factory one, or by the host or a user it is shared with. */
    private JSONObject resetPwd(State.User user, JSONObject req) throws JSONException {
        JSONObject lock = lock(req.optString("code"));
        if (lock == null) return Api.error(1004, "没有此签收锁");
        int host = lock.optInt("hostId");
        if (host != 0 && host != user.userId && !shared(lock, user)) return Api.error(1023, "无权操作");
        String pwd = req.optString("pwd");
        if (pwd.length() != 3 || req.optString("signLockImageURL").isEmpty()) return Api.error(6000, "参数错误");
        lock.put("signLockPwd", pwd).put("signLockImageURL", req.optString("signLockImageURL"));
        return Api.ok();
    }

    private JSONObject unbind(State.User user, String code) throws JSONException {
        JSONObject lock = lock(code);
        if (lock == null || lock.optInt("hostId") == 0) return Api.error(4510, "锁未被绑定");
        if (lock.optInt("hostId") != user.userId) return Api.error(1023, "不是锁主人");
        JSONObject auths = auths(lock);
        for (String id : auths.keySet()) {
            if (auths.getJSONObject(id).optInt("authStatus") == 1) return Api.error(4523, "签收锁存在共享");
        }
        lock.put("hostId", 0).put("enabled", 1).put("auths", new JSONObject()).remove("bindTime");
        return Api.ok();
    }

    /** listType 0: the locks the user hosts; 1: the locks shared with the user (SignLockListBean). */
    private JSONObject list(State.User user, JSONObject req) throws JSONException {
        JSONArray all = new JSONArray();
        List<JSONObject> locks = new ArrayList<>(codes.labels.values());
        for (JSONObject l : locks) {
            int host = l.optInt("hostId");
            if (l.optInt("labelType") != 4 || host == 0) continue;
            boolean mine = host == user.userId;
            if (req.optInt("listType") == 0 ? !mine : !shared(l, user)) continue;
            State.User h = codes.userById(host);
            int count = 0;
            JSONObject auths = auths(l);
            for (String id : auths.keySet()) if (auths.getJSONObject(id).optInt("authStatus") == 1) count++;
            all.put(new JSONObject().put("code", l.getString("code")).put("zipCode", l.getString("zipCode"))
                    .put("hostName", Codes.nameOf(h)).put("hostPhoneNumber", h.phoneNumber).put("authedUserCount", count)
                    .put("creationTime", mine ? l.getString("bindTime") : authOf(l, user.userId).getString("creationTime")));
        }
        return page(all, req.optInt("startPos"), req.optInt("maxCount", 10));
    }
}
