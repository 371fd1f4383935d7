// Stand-in backend: the user's own things: profile (modify_user_info), other users by phone, the user's QR
// code, real name (check_id_card_no, confirmed_real_name, and the operator's review on the console),
// permissions delegated to other users, feedback, the server version, account deletion, and the message
// centre's and sign-lock messages' lists.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Me implements Area {
    static final String SERVER_VERSION = "stand-in 1.0";
    private static final java.util.Set<String> PROFILE_KEYS = java.util.Set.of("gender", "birthday", "industry", "headerImageURL");
    private final State state;
    private final Api api;
    /** Permission grants {authedHistoryId, userId (who grants), authedUserId, actionId, enabled}, oldest first. */
    private final List<JSONObject> grants = new ArrayList<>();
    /** Feedback texts {userId, content, creationTime}, oldest first. */
    final List<JSONObject> opinions = new ArrayList<>();

    Me(StubServer server, Api api) {
        this.state = server.state;
        this.api = api;
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "modify_user_info": return modify(user, req);
            case "query_user_info": return queryUser(req.optString("queryPhoneNumber"));
            case "query_user_code": return userCode(user);
            case "check_id_card_no": return checkIdCard(user, req.optString("idCardNo"));
            case "confirmed_real_name": return confirmRealName(user, req);
            case "query_authed_action": return Api.ok().put("list", state.seed.getJSONArray("authedActions"));
            case "query_user_authed_action": return grantList(user, req.optInt("startPost"), req.optInt("maxCount", 20));
            case "add_user_authed_action": return grant(user, req.optInt("authedUserId"), req.optInt("actionId"));
            case "update_user_authed_action": return updateGrant(user, req.optInt("authedHistoryId"), req.optInt("enabled"));
            case "submit_user_opinion": return opinion(user, req.optString("content"));
            case "query_server_version_info": return Api.ok().put("productVersion", SERVER_VERSION);
            case "query_logoff_items": return logoffItems(user);
            case "user_logoff": return logoff(user);
            case "update_message": return markRead(user.messages, req.optInt("msgId"));
            case "query_news": return news(user, req.optInt("lastNewsId"), req.optInt("maxCount", 20));
            case "query_sign_lock_msg": return signLockMessages(user, req.optInt("startPos"), req.optInt("maxCount", 10));
            case "update_sign_lock_msg": return markRead(user.signLockMessages, req.optInt("msgId"));
            default: return null;
        }
    }

    /**
     * realname PHONE pass | realname PHONE refuse REASON: the operator's review of a submitted real name;
     * user PHONE: what the stand-in keeps of that user (profile, real name, grants given, feedback);
     * notice PHONE TITLE: the operator's system message to that user (the message centre lists it).
     */
    @Override
    public String command(String[] words) throws JSONException {
        if (words[0].equals("user")) return describe(words.length > 1 ? state.usersByPhone.get(words[1]) : null);
        if (words[0].equals("notice")) {
            State.User u = words.length > 2 ? state.usersByPhone.get(words[1]) : null;
            if (u == null) return "usage: notice PHONE TITLE (a known user)";
            state.message(u, String.join(" ", List.of(words).subList(2, words.length)), "");
            return "notice sent to " + u.phoneNumber;
        }
        if (!words[0].equals("realname")) return null;
        State.User u = words.length > 2 ? state.usersByPhone.get(words[1]) : null;
        if (u == null || u.realNameStatus != 1 || !(words[2].equals("pass") || words[2].equals("refuse"))) {
            return "usage: realname PHONE pass|refuse [REASON] (a user whose real name is under review)";
        }
        boolean pass = words[2].equals("pass");
        u.realNameStatus = pass ? 2 : 3;
        u.profile.put("realNameRefusedReason", pass ? "" : words.length > 3 ? String.join(" ", List.of(words).subList(3, words.length)) : "信息不符");
        return u.phoneNumber + " real name " + (pass ? "passed" : "refused");
    }

    private String describe(State.User u) throws JSONException {
        if (u == null) return "no such user";
        JSONArray given = new JSONArray(), said = new JSONArray();
        synchronized (grants) {
            for (JSONObject g : grants) if (g.getInt("userId") == u.userId) given.put(g);
        }
        synchronized (opinions) {
            for (JSONObject o : opinions) if (o.getInt("userId") == u.userId) said.put(o.getString("content"));
        }
        return new JSONObject().put("userId", u.userId).put("phoneNumber", u.phoneNumber).putOpt("trueName", u.trueName)
                .put("realNameStatus", u.realNameStatus).put("profile", u.profile).put("userCode", u.userCode)
                .put("grants", given).put("opinions", said).toString();
    }

    /** One key a call: trueName, gender (0/1), birthday (yyyy-MM-dd), industry (2^n) or headerImageURL (an upload). */
    private JSONObject modify(State.User user, JSONObject req) throws JSONException {
        if (req.has("trueName")) {
            String name = req.optString("trueName").trim();
            if (name.isEmpty()) return Api.error(6000, "姓名不能为空");
            if (user.realNameStatus == 2) return Api.error(1023, "已实名认证，不能修改姓名");
            user.trueName = name;
            return Api.ok();
        }
        for (String k : PROFILE_KEYS) {
            if (!req.has(k)) continue;
            Object v = req.get(k);
            if (k.equals("gender") && req.optInt(k, -1) != 0 && req.optInt(k, -1) != 1) return Api.error(6000, "性别有误");
            if (k.equals("industry") && Integer.bitCount(req.optInt(k)) != 1) return Api.error(6000, "职业有误");
            if (k.equals("birthday") && !String.valueOf(v).matches("\\d{4}-\\d{2}-\\d{2}")) return Api.error(6000, "生日有误");
            if (k.equals("headerImageURL") && !state.files.containsKey(String.valueOf(v))) return Api.error(6000, "头像未上传");
            user.profile.put(k, k.equals("gender") || k.equals("industry") ? req.getInt(k) : String.valueOf(v));
            return Api.ok();
        }
        return Api.error(6000, "参数错误");
    }

    /** The name others see: the real or set name, else the phone number. */
    static String nameOf(State.User u) {
        if (u.trueName != null && !u.trueName.isEmpty()) return u.trueName;
        return u.nickName == null || u.nickName.isEmpty() ? u.phoneNumber : u.nickName;
    }

    private State.User userById(int userId) {
        for (State.User u : state.usersByPhone.values()) {
            if (u.userId == userId) return u;
        }
        return null;
    }

    private JSONObject queryUser(String phone) throws JSONException {
        State.User u = state.usersByPhone.get(phone);
        if (u == null) return Api.error(2027, "用户不存在");
        return Api.ok().put("userId", u.userId).put("userName", nameOf(u)).put("phoneNumber", u.phoneNumber)
                .put("headerImageURL", u.profile.optString("headerImageURL"));
    }

    /** The user's own code (State.User.userCode, which scan_qrcode_user resolves), shown with its last six characters. */
    private JSONObject userCode(State.User user) throws JSONException {
        String code = user.userCode;
        JSONArray list = new JSONArray().put(new JSONObject().put("code", code).put("lastZipCode", code.substring(code.length() - 6)));
        return Api.ok().put("userCode", code).put("codeList", list);
    }

    /** Whether the 18-character resident ID number is well formed: a real date of birth and the ISO 7064 check character. */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 51 for a malformed number, 49 when another user is real-named (or under review) with it. */
    private JSONObject checkIdCard(State.User user, String id) throws JSONException {
        if (!validIdNumber(id)) return Api.error(51, "身份证号码错误");
        for (State.User u : state.usersByPhone.values()) {
            if (u != user && (u.realNameStatus == 1 || u.realNameStatus == 2) && id.equalsIgnoreCase(u.profile.optString("idNumber"))) {
                return Api.error(49, "该身份证已被他人实名认证");
            }
        }
        return Api.ok();
    }

    /** Keeps the submission and puts the user under review (1); the operator's console passes or refuses it. */
    private JSONObject confirmRealName(State.User user, JSONObject req) throws JSONException {
        JSONObject check = checkIdCard(user, req.optString("idNumber"));
        if (check.getInt("returnCode") != 0) return check;
        if (req.optString("trueName").trim().isEmpty()) return Api.error(6000, "姓名不能为空");
        for (String k : new String[]{"idFaceImageURL", "idBackImageURL", "idFaceWithUserImageURL"}) {
            if (!state.files.containsKey(req.optString(k))) return Api.error(6000, "照片未上传");
            user.profile.put(k, req.getString(k));
        }
        user.trueName = req.getString("trueName").trim();
        user.profile.put("idNumber", req.getString("idNumber").toUpperCase());
        user.realNameStatus = 1;
        return Api.ok();
    }

    private JSONObject grantList(State.User user, int start, int max) throws JSONException {
        JSONArray list = new JSONArray();
        int seen = 0;
        synchronized (grants) {
            for (JSONObject g : grants) {
                State.User to = userById(g.getInt("authedUserId"));
                if (g.getInt("userId") != user.userId || g.getInt("enabled") == 0 || to == null) continue;
                if (seen++ >= start && list.length() < max) {
                    list.put(new JSONObject().put("authedHistoryId", g.getInt("authedHistoryId")).put("userName", nameOf(to))
                            .put("phoneNumber", to.phoneNumber).put("actionName", action(g.getInt("actionId")).getString("actionName"))
                            .put("enabled", 1));
                }
            }
        }
        return list.length() == 0 ? Api.error(1004, "暂无数据") : Api.ok().put("list", list);
    }

    private JSONObject action(int actionId) throws JSONException {
        JSONArray all = state.seed.getJSONArray("authedActions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("actionId") == actionId) return all.getJSONObject(i);
        }
        return null;
    }

    private JSONObject grant(State.User user, int authedUserId, int actionId) throws JSONException {
        if (userById(authedUserId) == null) return Api.error(2027, "用户不存在");
        if (authedUserId == user.userId) return Api.error(6000, "无法添加自己");
        if (action(actionId) == null) return Api.error(6000, "没有此权限");
        synchronized (grants) {
            for (JSONObject g : grants) {
                if (g.getInt("userId") == user.userId && g.getInt("authedUserId") == authedUserId && g.getInt("actionId") == actionId
                        && g.getInt("enabled") == 1) return Api.ok();
            }
            grants.add(new JSONObject().put("authedHistoryId", state.nextId()).put("userId", user.userId)
                    .put("authedUserId", authedUserId).put("actionId", actionId).put("enabled", 1).put("creationTime", State.now()));
        }
        return Api.ok();
    }

    private JSONObject updateGrant(State.User user, int id, int enabled) throws JSONException {
        synchronized (grants) {
            for (JSONObject g : grants) {
                if (g.getInt("authedHistoryId") == id && g.getInt("userId") == user.userId) {
                    g.put("enabled", enabled == 1 ? 1 : 0);
                    return Api.ok();
                }
            }
        }
        return Api.error(1004, "没有此授权");
    }

    private JSONObject opinion(State.User user, String content) throws JSONException {
        if (content.isEmpty()) return Api.error(6000, "意见不能为空");
        synchronized (opinions) {
            opinions.add(new JSONObject().put("userId", user.userId).put("content", content).put("creationTime", State.now()));
        }
        return Api.ok();
    }

    /** A bill still open: a courier bill not cancelled, rated or signed; a post-station bill not cancelled, collected or recycled. */
    private static boolean open(JSONObject b) {
        int s = b.optInt("currentStatus");
        if (b.optInt("postBill") == 1) return s != 3 && s != 7 && s != 8;
        return !java.util.Set.of(9, 10, 12, 16, 17, 26).contains(s);
    }

    /** What keeps the account from being deleted: open bills sent and received (courier and post-station), money, boxes, locks. */
    private JSONObject logoffItems(State.User user) throws JSONException {
        int[] counts = new int[4]; // sent, received, post-station sent, post-station received
        synchronized (state.bills) {
            for (JSONObject b : state.bills) {
                if (!open(b)) continue;
                int post = b.optInt("postBill") == 1 ? 2 : 0;
                if (b.optInt("senderId") == user.userId) counts[post]++;
                else if (user.phoneNumber.equals(b.optString("targetContactPhoneNumber"))) counts[post + 1]++;
            }
        }
        return Api.ok().put("countPostBill", counts[0]).put("countReceiveBill", counts[1]).put("countPostRentBoxBill", counts[2])
                .put("countReceiveRentBoxBill", counts[3]).put("haveWallet", user.balance + user.sharedAmount > 0 ? 1 : 0)
                .put("haveLabel", holds(user, "currentUserId", "query_buy_box_list", "query_receive_box_list") ? 1 : 0)
                .put("haveSignLock", holds(user, "hostId") ? 1 : 0);
    }

    /**
     * Whether any of those list interfaces, asked as the user through the stand-in's own dispatch, lists something
     * (boxes are kept by the boxes area and answered by its lists), or a label of the code registry names the user
     * under that key (a lock's host, a box's user).
     */
    private boolean holds(State.User user, String key, String... lists) throws JSONException {
        for (String name : lists) {
            JSONObject a = api.handle(new JSONObject().put("interface", name).put("userId", user.userId)
                    .put("sessionId", user.sessionId).put("startPos", 0).put("maxCount", 1), false);
            if (a.optInt("returnCode") == 0 && a.optJSONArray("list") != null && a.getJSONArray("list").length() > 0) return true;
        }
        for (Area area : api.areas) {
            if (!(area instanceof Codes)) continue;
            for (JSONObject label : ((Codes) area).labels.values()) {
                if (label.optInt(key) == user.userId) return true;
            }
        }
        return false;
    }

    /** Deletes the account when nothing is pending: the user, its session and its grants go; the phone is new afterwards. */
    private JSONObject logoff(State.User user) throws JSONException {
        JSONObject items = logoffItems(user);
        JSONArray reasons = new JSONArray();
        String[][] why = {{"countPostBill", "您有未完成的寄件订单", "1"}, {"countReceiveBill", "您有未完成的收件订单", "1"},
                {"countPostRentBoxBill", "您有未完成的驿站订单", "1"}, {"countReceiveRentBoxBill", "您有未完成的驿站订单", "1"},
                {"haveLabel", "您有未归还的快盆", "2"}, {"haveWallet", "您的钱包还有余额", "3"}, {"haveSignLock", "您有绑定的签收锁", "4"}};
        for (String[] w : why) {
            if (items.getInt(w[0]) > 0) reasons.put(new JSONObject().put("info", w[1]).put("type", Integer.parseInt(w[2])));
        }
        if (reasons.length() > 0) return Api.error(1023, "还有未处理的事项").put("list", reasons);
        state.usersByPhone.remove(user.phoneNumber, user);
        synchronized (grants) {
            grants.removeIf(g -> g.optInt("userId") == user.userId || g.optInt("authedUserId") == user.userId);
        }
        return Api.ok().put("list", reasons);
    }

    private static JSONObject markRead(List<JSONObject> messages, int msgId) throws JSONException {
        synchronized (messages) {
            for (JSONObject m : messages) {
                if (m.optInt("msgId") == msgId) {
                    m.put("read", 1).put("isNew", 0);
                    return Api.ok();
                }
            }
        }
        return Api.error(1004, "没有此消息");
    }

    /** The older message screens' system news: the message-centre entries newer than lastNewsId, oldest first. */
    private JSONObject news(State.User user, int lastNewsId, int max) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (user.messages) {
            for (JSONObject m : user.messages) {
                if (m.getInt("msgId") > lastNewsId && list.length() < max) {
                    list.put(new JSONObject(m.toString()).put("newsId", m.getInt("msgId")));
                }
            }
        }
        return Api.ok().put("list", list).put("disableList", new JSONArray());
    }

    /** A request to the user's lock shows where the request stands now (agreed, refused, revoked); other messages as sent. */
    private int authStatus(State.User user, JSONObject m) {
        int status = m.optInt("authStatus");
        if (m.optInt("authedUserId") == user.userId) return status;
        for (Area area : api.areas) {
            JSONObject lock = area instanceof Codes ? ((Codes) area).labels.get(m.optString("code")) : null;
            JSONObject auths = lock == null || lock.optInt("hostId") != user.userId ? null : lock.optJSONObject("auths");
            JSONObject a = auths == null ? null : auths.optJSONObject(String.valueOf(m.optInt("authedUserId")));
            if (a != null) return a.optInt("authStatus");
        }
        return status;
    }

    /** A sign-lock message's line in the list: a request to the lock's host, or the answer to the one who asked. */
    private static String title(State.User user, JSONObject m) {
        String lock = m.optString("zipCode");
        if (m.optInt("authedUserId") != user.userId) return m.optString("userName") + "申请共享签收锁" + lock;
        String[] what = {"已申请共享签收锁%s", "签收锁%s的共享申请已同意", "签收锁%s的共享申请被拒绝", "签收锁%s的共享权限已取消"};
        return String.format(what[Math.max(0, Math.min(3, m.optInt("authStatus")))], lock);
    }

    /** Sign-lock messages, newest first, paged; newMsgCount counts the unread ones. */
    private JSONObject signLockMessages(State.User user, int start, int max) throws JSONException {
        JSONArray list = new JSONArray();
        int unread = 0;
        synchronized (user.signLockMessages) {
            for (int i = user.signLockMessages.size() - 1, seen = 0; i >= 0; i--, seen++) {
                JSONObject m = user.signLockMessages.get(i);
                if (m.optInt("read") == 0) unread++;
                if (seen < start || list.length() >= max) continue;
                JSONObject shown = new JSONObject(m.toString()).put("authStatus", authStatus(user, m));
                list.put(shown.put("title", m.optString("title", title(user, shown))));
            }
        }
        return Api.ok().put("list", list).put("newMsgCount", unread);
    }
}
