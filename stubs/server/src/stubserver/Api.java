// Stand-in backend: the interfaces the app calls, dispatched on the body field "interface".
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Api {
    private final StubServer server;
    private final State state;
    /** The areas beyond the way in, asked in turn for an interface or a console command. */
    final java.util.List<Area> areas;

    Api(StubServer server) {
        this.server = server;
        this.state = server.state;
        this.areas = new java.util.ArrayList<>();
        areas.add(new Legacy(server, areas));
        areas.add(new Regions(server));
        Orders orders = new Orders(server);
        areas.add(orders);
        areas.add(new Bills(server, orders));
        areas.add(new Wallet(server));
        areas.add(new Codes(server));
        areas.add(new Shop(server));
        areas.add(new Boxes(server));
        areas.add(new Me(server, this));
    }

    static JSONObject error(int code, String info) {
        try {
            return new JSONObject().put("returnCode", code).put("errInfo", info).put("errorMsg", info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("returnCode", 0);
    }

    JSONObject handle(JSONObject req, boolean userApi) throws JSONException {
        String name = req.optString("interface");
        switch (name) {
            case "get_verification_code": return getVerificationCode(req);
            case "check_verification_code": {
                int check = state.checkCode(req.optString("phoneNumber"), req.optString("verificationCode"));
                return check == 0 ? ok() : error(check, check == 1005 ? "验证码已过期" : "验证码错误");
            }
            case "query_app_info": return queryAppInfo();
            default: break;
        }
        State.User user = state.userBySession(req.optInt("userId"), req.optString("sessionId"));
        if (name.equals("user_login") && !req.has("verificationCode")) {
            if (user == null || user.sessionExpires < System.currentTimeMillis()) return error(1003, "登录已过期");
            return loginAnswer(user);
        }
        if (name.equals("user_login")) return login(req);
        if (user == null) return error(8, "请先登录");
        if (user.sessionExpires < System.currentTimeMillis()) return error(1003, "登录已过期");
        switch (name) {
            case "send_heart_beat":
                user.location = req.optString("location", user.location);
                return ok();
            case "query_message_list": return queryMessageList(user, req);
            case "query_advertisement": return queryAdvertisement();
            case "query_goods_type": return queryGoodsType();
            default: break;
        }
        for (Area a : areas) {
            JSONObject answer = a.handle(name, user, req);
            if (answer != null) return answer;
        }
        return error(6000, "不支持的接口: " + name);
    }

    /** A console line: the first area that knows the command runs it; what it printed. */
    String command(String line) throws JSONException {
        String[] words = line.trim().split("\\s+");
        for (Area a : areas) {
            String out = a.command(words);
            if (out != null) return out;
        }
        return "unknown command: " + line;
    }

    private JSONObject getVerificationCode(JSONObject req) throws JSONException {
        String phone = req.optString("phoneNumber");
        if (phone.isEmpty()) return error(6000, "手机号为空");
        State.User u = state.usersByPhone.get(phone);
        if (u != null && u.frozen) return error(40, "账号已冻结").put("servicePhoneNumber", state.servicePhoneNumber);
        state.issueCode(phone); // the SMS: printed on the stand-in's console, not answered to the app
        return ok().put("verificationCode", "").put("userExists", u == null ? 0 : 1);
    }

    /** The user's messages, newest first, paged; unreadMsgCount counts all unread ones. */
    private JSONObject queryMessageList(State.User user, JSONObject req) throws JSONException {
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10), unread = 0;
        JSONArray list = new JSONArray();
        synchronized (user.messages) {
            for (int i = user.messages.size() - 1, seen = 0; i >= 0; i--, seen++) {
                JSONObject m = user.messages.get(i);
                if (m.optInt("read") == 0) unread++;
                if (seen >= start && list.length() < max) list.put(m);
            }
        }
        if (list.length() == 0) return error(1004, "暂无数据").put("unreadMsgCount", unread);
        return ok().put("list", list).put("unreadMsgCount", unread);
    }

    private JSONObject queryAppInfo() throws JSONException {
        JSONObject o = ok();
        if (state.appVersion != null && state.appDownloadPath != null) {
            o.put("newVersion", state.appVersion).put("downloadPath", state.appDownloadPath);
        }
        return o;
    }

    private JSONObject login(JSONObject req) throws JSONException {
        String phone = req.optString("phoneNumber");
        State.User existing = state.usersByPhone.get(phone);
        if (existing != null && existing.frozen) return error(40, "账号已冻结").put("servicePhoneNumber", state.servicePhoneNumber);
        int check = state.checkCode(phone, req.optString("verificationCode"));
        if (check == 1005) return error(1005, "验证码已过期");
        if (check != 0) return error(check, "验证码错误");
        return loginAnswer(state.login(phone));
    }

    private JSONObject loginAnswer(State.User u) throws JSONException {
        JSONObject o = ok().put("userId", u.userId).put("sessionId", u.sessionId).put("realNameStatus", u.realNameStatus)
                .put("nickName", u.nickName).put("https_fileServer", server.address() + "/file/upload")
                .put("servicePhoneNumber", state.servicePhoneNumber).put("privacyProtocolVersion", state.privacyVersion)
                .put("roles", new JSONArray()).put("isBindingAlipay", u.accounts.isEmpty() ? 0 : 1)
                .putOpt("trueName", u.trueName);
        for (String k : u.profile.keySet()) o.put(k, u.profile.get(k));
        return o;
    }

    private JSONObject queryAdvertisement() throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] ad : state.advertisements) list.put(new JSONObject().put("imageURL", ad[0]).put("jumpURL", ad[1]));
        return ok().put("list", list);
    }

    private JSONObject queryGoodsType() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < state.goodsTypes.size(); i++) {
            list.put(new JSONObject().put("goodsTypeId", i + 1).put("goodsName", state.goodsTypes.get(i)).put("enabled", 1));
        }
        return ok().put("list", list).put("recommendRemarks", new JSONArray().put("易碎").put("轻放").put("勿压"));
    }
}
