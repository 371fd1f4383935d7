// Stand-in backend: the code registry and scan_qrcode_user (what a scanned code names: a bill, a user's
// own code, a vector mark, a box, airbag or token, a sign lock, an IoT label), and the vector marks.
// Sign locks and trace-source records are kept by Locks and Traces, which this area asks in turn.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Codes implements Area {
    private final State state;
    /** The seed's labels by code, each with its changing state (currentStatus 0 free, 1 in use). */
    final Map<String, JSONObject> labels = new LinkedHashMap<>();
    /** Vector marks, oldest first: VectorBean fields plus the marking userId. */
    private final List<JSONObject> marks = new ArrayList<>();
    private final Locks locks;
    private final Traces traces;

    Codes(StubServer server) {
        this.state = server.state;
        try {
            JSONArray all = state.seed.getJSONArray("codes");
            for (int i = 0; i < all.length(); i++) {
                JSONObject l = new JSONObject(all.getJSONObject(i).toString());
                l.put("labelId", 100 + i).put("currentStatus", 0).put("currentUserId", 0);
                labels.put(l.getString("code"), l);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("stand-in seed file: codes", e);
        }
        locks = new Locks(server, this);
        traces = new Traces(server, this);
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "scan_qrcode_user": return scan(user, req.optString("qrCode").trim());
            case "query_vcode_mark":
                return req.has("markId") ? markDetail(user, req.optInt("markId")) : markList(user, req);
            case "add_vcode_mark": return saveMark(user, null, req);
            case "update_vcode_mark": return saveMark(user, markById(req.optInt("markId")), req);
            default: break;
        }
        JSONObject answer = locks.handle(name, user, req);
        return answer != null ? answer : traces.handle(name, user, req);
    }

    /** Console: `vmark PHONE CODE NAME` (that user marks the code publicly), and the trace-source and sign-lock commands. */
    @Override
    public String command(String[] words) throws JSONException {
        if (words[0].startsWith("trace-")) return traces.command(words);
        if (!words[0].equals("vmark")) return locks.command(words);
        if (words.length != 4) return null;
        State.User u = state.usersByPhone.get(words[1]);
        if (u == null) u = state.login(words[1]);
        return String.join(" ", words) + ": " + saveMark(u, null, new JSONObject().put("codeFromScanning", words[2])
                .put("name", words[3]).put("isPublic", 1).put("description", "").put("files", ""));
    }

    /** The user's name as other users see it: the nickname, else the phone number. */
    static String nameOf(State.User u) {
        return u.nickName == null || u.nickName.isEmpty() ? u.phoneNumber : u.nickName;
    }

    State.User userById(int userId) {
        for (State.User u : state.usersByPhone.values()) {
            if (u.userId == userId) return u;
        }
        return null;
    }

    /** The label's box fields as the client's BoxInfo reads them. */
    static JSONObject boxInfo(JSONObject label) throws JSONException {
        JSONObject b = new JSONObject();
        for (String k : new String[]{"code", "zipCode", "labelType", "labelId", "specsId", "specsType", "specsWeight",
                "boxSpecsWeight", "currentStatus", "currentUserId"}) {
            if (label.has(k)) b.put(k, label.get(k));
        }
        return b.put("lastZipCode", label.optString("zipCode")).put("buyerId", 0).put("latestBillId", label.optInt("latestBillId"));
    }

    /**
     * The type of the scanned code is the returnCode: a bill's code (0, 2001 for the box a bill carries;
     * 1038 when the bill is not the user's), a user's code 15, a vector mark 84 (markId 0 when not the
     * user's and not public), a free box 0, an airbag or token 2000, a sign lock (Locks), an IoT label 54,
     * a vector code nobody marked 6110, anything else 888.
     */
    private JSONObject scan(State.User user, String code) throws JSONException {
        if (code.isEmpty()) return Api.error(888, "无效的二维码");
        JSONObject label = labels.get(code);
        JSONObject bill = billOf(code);
        if (bill != null) {
            boolean mine = bill.optInt("senderId") == user.userId || user.phoneNumber.equals(bill.optString("targetContactPhoneNumber"));
            if (!mine) return Api.error(1038, "无权查看订单信息");
            JSONObject o = new JSONObject().put("returnCode", label == null ? 0 : 2001).put("list", new JSONArray().put(bill));
            if (label != null) o.put("boxInfo", boxInfo(label).put("currentStatus", 1).put("latestBillId", bill.optInt("userBillId")));
            return o;
        }
        State.User owner = state.userByCode(code);
        if (owner != null) {
            return new JSONObject().put("returnCode", 15).put("userId", owner.userId).put("userName", nameOf(owner))
                    .put("phoneNumber", owner.phoneNumber).put("headerImageURL", "");
        }
        JSONObject mark = markByCode(code);
        if (mark != null) {
            boolean visible = mark.getInt("userId") == user.userId || mark.optInt("isPublic") == 1;
            JSONObject o = visible ? markBean(mark, user) : new JSONObject().put("markId", 0).put("code", code);
            return o.put("returnCode", 84);
        }
        if (label == null) return Api.error(888, "无效的二维码");
        switch (label.getInt("labelType")) {
            case 1: return Api.ok().put("boxInfo", boxInfo(label));
            case 100:
            case 101: return boxInfo(label).put("returnCode", 2000);
            case 4: return locks.scan(user, label);
            case 5: return new JSONObject().put("returnCode", 54).put("zipCode", label.getString("zipCode")).put("labelType", 5);
            case 6: return Api.error(6110, "此向量码不关联快盆");
            default: return Api.error(888, "无效的二维码");
        }
    }

    /** The newest bill whose code, box code or QR (billQRcode, of which a scanner keeps the last 20 characters) is that code. */
    private JSONObject billOf(String code) {
        synchronized (state.bills) {
            for (int i = state.bills.size() - 1; i >= 0; i--) {
                JSONObject b = state.bills.get(i);
                if (code.equals(b.optString("billCode", null)) || code.equals(b.optString("boxCode", null))
                        || (code.length() >= 15 && b.optString("billQRcode").endsWith(code))) return b;
            }
        }
        return null;
    }

    // ---- vector marks ----

    /** The mark's province and city: the seed's city nearest to where the user is ("lng,lat"), district left empty. */
    private void place(JSONObject mark, String location) throws JSONException {
        mark.put("province", "").put("city", "").put("district", "");
        if (location == null || !location.contains(",")) return;
        String[] at = location.split(",");
        double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]), best = Double.MAX_VALUE;
        JSONArray regions = state.seed.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject city = regions.getJSONObject(i);
            if (!city.has("location")) continue;
            String[] c = city.getString("location").split(",");
            double d = Math.pow(Double.parseDouble(c[0]) - lng, 2) + Math.pow(Double.parseDouble(c[1]) - lat, 2);
            if (d >= best) continue;
            best = d;
            mark.put("city", city.getString("name"));
            for (int j = 0; j < regions.length(); j++) {
                if (regions.getJSONObject(j).getInt("regionId") == city.getInt("parentRegionId")) mark.put("province", regions.getJSONObject(j).getString("name"));
            }
        }
    }

    private JSONObject markById(int markId) {
        synchronized (marks) {
            for (JSONObject m : marks) {
                if (m.optInt("markId") == markId) return m;
            }
        }
        return null;
    }

    private JSONObject markByCode(String code) {
        synchronized (marks) {
            for (JSONObject m : marks) {
                if (code.equals(m.optString("codeFromScanning"))) return m;
            }
        }
        return null;
    }

    /** The mark as the user sees it (VectorBean; mine 1 for the user's own). */
    private static JSONObject markBean(JSONObject m, State.User user) throws JSONException {
        JSONObject o = new JSONObject(m.toString());
        o.remove("userId");
        return o.put("mine", m.optInt("userId") == user.userId ? 1 : 0);
    }

    private int quota() {
        return state.seed.optInt("vcodeMarkQuota", 5);
    }

    private int countOf(State.User user) {
        int n = 0;
        synchronized (marks) {
            for (JSONObject m : marks) {
                if (m.optInt("userId") == user.userId) n++;
            }
        }
        return n;
    }

    /** The user's marks whose name, description or code holds searchKey: set-top ones first, newest first; paged. */
    private JSONObject markList(State.User user, JSONObject req) throws JSONException {
        String key = req.optString("searchKey");
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        List<JSONObject> mine = new ArrayList<>();
        synchronized (marks) {
            for (int i = marks.size() - 1; i >= 0; i--) {
                JSONObject m = marks.get(i);
                if (m.optInt("userId") != user.userId) continue;
                if (!key.isEmpty() && !(m.optString("name") + m.optString("description") + m.optString("codeFromScanning")).contains(key)) continue;
                mine.add(m);
            }
        }
        mine.sort((a, b) -> b.optInt("setTop") - a.optInt("setTop"));
        JSONArray list = new JSONArray();
        for (int i = start; i < mine.size() && list.length() < max; i++) list.put(markBean(mine.get(i), user));
        return Api.ok().put("list", list).put("vcodeMarkCount", quota()).put("vcodeMarkCountInuse", countOf(user));
    }

    private JSONObject markDetail(State.User user, int markId) throws JSONException {
        JSONObject m = markById(markId);
        if (m == null || (m.optInt("userId") != user.userId && m.optInt("isPublic") != 1)) return Api.error(1004, "暂无数据");
        return markBean(m, user).put("returnCode", 0);
    }

    /** Adds a mark (old null) or changes the user's own: 85 when the quota is used up, 86 when another mark has the code. */
    private JSONObject saveMark(State.User user, JSONObject old, JSONObject req) throws JSONException {
        String code = req.optString("codeFromScanning").trim();
        if (code.isEmpty() || req.optString("name").trim().isEmpty()) return Api.error(6000, "参数错误");
        if (old != null && old.getInt("userId") != user.userId) return Api.error(1023, "无权修改");
        JSONObject other = markByCode(code);
        if (other != null && other != old) return Api.error(86, "该码已被标记");
        if (old == null && countOf(user) >= quota()) return Api.error(85, "标记数量已达上限");
        JSONObject m = old;
        if (m == null) {
            m = new JSONObject().put("markId", state.nextId()).put("userId", user.userId).put("creationTime", State.now())
                    .put("location", user.location == null ? "" : user.location).put("setTop", 0);
            place(m, user.location);
            synchronized (marks) {
                marks.add(m);
            }
        }
        m.put("code", code).put("codeFromScanning", code).put("name", req.optString("name")).put("files", req.optString("files"))
                .put("description", req.optString("description")).put("isPublic", req.optInt("isPublic"));
        if (req.has("setTop")) m.put("setTop", req.optInt("setTop"));
        return Api.ok().put("markId", m.getInt("markId"));
    }
}
