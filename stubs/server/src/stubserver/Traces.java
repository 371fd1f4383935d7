// Stand-in backend: trace-source records (1 taking photos, 2 packing, 3 finished) with their photos and
// packed boxes (boxes of the code registry), and grants: the record's operator hands it on by its code.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Traces {
    private final StubServer server;
    private final State state;
    private final Codes codes;
    /** Records, oldest first: TraceSourceDetailBean fields plus ownerId and the users it was granted to. */
    private final List<JSONObject> records = new ArrayList<>();

    Traces(StubServer server, Codes codes) {
        this.server = server;
        this.state = server.state;
        this.codes = codes;
    }

    JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        if (name.equals("query_trace_source_list")) return list(user, req);
        if (name.equals("submit_trace_source_item")) return submit(user, req);
        if (name.equals("accept_trace_source_power")) return accept(user, req.optString("code"));
        if (!name.contains("trace_source")) return null;
        JSONObject r = record(req.optInt("traceSourceId"));
        if (r == null || !sees(r, user)) return Api.error(1004, "没有此订单数据");
        switch (name) {
            case "query_trace_source_item": return detail(r);
            case "query_trace_source_pack_list": return packList(r, req);
            default: break;
        }
        if (r.getInt("currentUserId") != user.userId) return Api.error(1023, "无权操作");
        int status = r.getInt("currentStatus");
        switch (name) {
            case "upload_trace_source_image":
                if (status != 1) return Api.error(1022, "当前状态不能拍摄");
                return addImage(r, req.optString("imageURL"), req.optString("photoLocation"), 0);
            case "delete_trace_source_image": return deleteImage(r, req.optInt("imageId"));
            case "start_trace_source_pack":
                if (status != 1) return Api.error(1022, "当前状态不能包装");
                r.put("currentStatus", 2);
                return Api.ok();
            case "add_trace_source_pack": return addPack(r, req);
            case "delete_trace_source_pack": return deletePack(r, req.optInt("packId"));
            case "end_trace_source_pack":
                if (status != 2) return Api.error(1022, "包装已结束");
                r.put("currentStatus", 3);
                return Api.ok();
            default: return null;
        }
    }

    /**
     * Console: `trace-new PHONE NAME` (that user creates a record, with a cover photo, and starts taking photos; prints
     * its grant code) and `trace-end ID` (the record's operator ends its packing on another phone).
     */
    String command(String[] words) throws JSONException {
        if (words[0].equals("trace-new") && words.length == 3) {
            State.User u = state.usersByPhone.get(words[1]);
            if (u == null) u = state.login(words[1]);
            JSONObject answer = submit(u, new JSONObject().put("productName", words[2]).put("imageURL", "upload/cover.jpg")
                    .put("productCount", 1).put("photoLocation", u.location == null ? "" : u.location));
            JSONObject r = record(answer.getInt("traceSourceId"));
            return "trace-new: " + r.getInt("traceSourceId") + " " + r.getString("code") + "/sjz_tracesource_grant";
        }
        if (!words[0].equals("trace-end") || words.length != 2) return null;
        JSONObject r = record(Integer.parseInt(words[1]));
        if (r == null || r.getInt("currentStatus") != 2) return "trace-end: no record packing";
        r.put("currentStatus", 3);
        return "trace-end: " + r.getInt("traceSourceId") + " finished";
    }

    private JSONObject record(int id) {
        synchronized (records) {
            for (JSONObject r : records) {
                if (r.optInt("traceSourceId") == id) return r;
            }
        }
        return null;
    }

    private static boolean sees(JSONObject r, State.User u) throws JSONException {
        if (r.getInt("ownerId") == u.userId) return true;
        JSONArray g = r.getJSONArray("grantees");
        for (int i = 0; i < g.length(); i++) if (g.getInt(i) == u.userId) return true;
        return false;
    }

    /** The records the user created or was granted, newest first; paged (0 with an empty list when none). */
    private JSONObject list(State.User user, JSONObject req) throws JSONException {
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10), seen = 0;
        JSONArray list = new JSONArray();
        synchronized (records) {
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject r = records.get(i);
                if (!sees(r, user) || seen++ < start || list.length() >= max) continue;
                JSONObject o = new JSONObject();
                for (String k : new String[]{"traceSourceId", "currentStatus", "currentUserId", "code", "productName", "zipCode", "lastZipCode", "imageURLThumbnail"}) o.put(k, r.get(k));
                list.put(o);
            }
        }
        return Api.ok().put("list", list);
    }

    private JSONObject submit(State.User user, JSONObject req) throws JSONException {
        if (req.optString("productName").trim().isEmpty() || req.optString("imageURL").isEmpty()) return Api.error(6000, "参数错误");
        int id = state.nextId();
        String zip = String.format("SY%06d", id);
        JSONObject r = new JSONObject().put("traceSourceId", id).put("currentStatus", 1).put("currentUserId", user.userId)
                .put("ownerId", user.userId).put("grantees", new JSONArray()).put("code", String.format("TS%013d", id))
                .put("zipCode", zip).put("lastZipCode", zip).put("productName", req.optString("productName"))
                .put("sourceAddress", req.optString("sourceAddress")).put("productCount", req.optInt("productCount"))
                .put("remark", req.optString("remark")).put("companyId", req.optInt("companyId"))
                .put("companyInfo", new JSONObject().put("companyName", req.optString("companyName"))
                        .put("companyAddress", req.optString("companyAddress")).put("companyAddressDetail", req.optString("companyAddressDetail"))
                        .put("companyLegalPerson", req.optString("companyLegalPerson")))
                .put("imageURLThumbnail", req.optString("imageURL")).put("imageInfo_list", new JSONArray()).put("packs", new JSONArray());
        addImage(r, req.optString("imageURL"), req.optString("photoLocation"), 1);
        synchronized (records) {
            records.add(r);
        }
        return Api.ok().put("traceSourceId", id);
    }

    private JSONObject addImage(JSONObject r, String url, String location, int type) throws JSONException {
        if (url.isEmpty()) return Api.error(6000, "参数错误");
        int imageId = state.nextId();
        r.getJSONArray("imageInfo_list").put(new JSONObject().put("imageId", imageId).put("imageURLThumbnail", url)
                .put("photoLocation", location).put("creationTime", State.now()).put("type", type));
        return Api.ok().put("imageId", imageId);
    }

    private JSONObject deleteImage(JSONObject r, int imageId) throws JSONException {
        if (r.getInt("currentStatus") != 1) return Api.error(1022, "当前状态不能删除照片");
        JSONArray images = r.getJSONArray("imageInfo_list");
        for (int i = 0; i < images.length(); i++) {
            JSONObject im = images.getJSONObject(i);
            if (im.getInt("imageId") != imageId) continue;
            if (im.optInt("type") == 1) return Api.error(1022, "封面不能删除");
            images.remove(i);
            return Api.ok();
        }
        return Api.error(1004, "没有此照片");
    }

    /** The record at top level with packInfo (the boxes packed and their count by spec). */
    private JSONObject detail(JSONObject r) throws JSONException {
        JSONObject o = new JSONObject(r.toString());
        o.remove("packs");
        o.remove("grantees");
        o.remove("ownerId");
        JSONArray boxes = r.getJSONArray("packs");
        return o.put("returnCode", 0).put("packInfo", new JSONObject().put("totalBoxCount", boxes.length())
                .put("specsInfo_list", specs(boxes)).put("boxInfo_list", boxes));
    }

    private static JSONArray specs(JSONArray boxes) throws JSONException {
        TreeMap<String, Integer> count = new TreeMap<>();
        for (int i = 0; i < boxes.length(); i++) count.merge(boxes.getJSONObject(i).optString("specsType"), 1, Integer::sum);
        JSONArray out = new JSONArray();
        for (String s : count.keySet()) out.put(new JSONObject().put("specsType", s).put("boxCount", count.get(s)));
        return out;
    }

    private JSONObject packList(JSONObject r, JSONObject req) throws JSONException {
        JSONArray boxes = r.getJSONArray("packs"), page = new JSONArray();
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        for (int i = start; i < boxes.length() && page.length() < max; i++) page.put(boxes.get(i));
        return Api.ok().put("boxInfo_list", page).put("specsInfo_list", specs(boxes));
    }

    /** Packs a free box of the registry: it is in use until its pack is deleted. */
    private JSONObject addPack(JSONObject r, JSONObject req) throws JSONException {
        if (r.getInt("currentStatus") != 2) return Api.error(1022, "包装已结束");
        JSONObject box = codes.labels.get(req.optString("boxCode"));
        if (box == null || box.optInt("labelType") != 1) return Api.error(888, "无效的快盒");
        synchronized (box) {
            if (box.optInt("currentStatus") != 0) return Api.error(2007, "此快盒正在使用中");
            box.put("currentStatus", 1);
        }
        int packId = state.nextId();
        r.getJSONArray("packs").put(new JSONObject().put("packId", packId).put("boxCode", box.getString("code"))
                .put("zipCode", box.getString("zipCode")).put("lastZipCode", box.getString("zipCode"))
                .put("specsType", box.optString("specsType")).put("boxSpecsWeight", box.optInt("boxSpecsWeight"))
                .put("productDetailName", req.optString("productDetailName")).put("weight", req.optInt("weight"))
                .put("packAddress", req.optString("packAddress")).put("boxImageURL", "").put("creationTime", State.now()));
        return Api.ok().put("packId", packId).put("boxImageURL", "");
    }

    private JSONObject deletePack(JSONObject r, int packId) throws JSONException {
        if (r.getInt("currentStatus") != 2) return Api.error(1022, "包装已结束，不能删除");
        JSONArray boxes = r.getJSONArray("packs");
        for (int i = 0; i < boxes.length(); i++) {
            if (boxes.getJSONObject(i).getInt("packId") != packId) continue;
            JSONObject box = codes.labels.get(boxes.getJSONObject(i).getString("boxCode"));
            if (box != null) box.put("currentStatus", 0);
            boxes.remove(i);
            return Api.ok();
        }
        return Api.error(1004, "没有此快盒");
    }

    /** The grant code's record passes to the user: it is listed for them and they operate it now; push 13 to the one who granted. */
    private JSONObject accept(State.User user, String code) throws JSONException {
        JSONObject r = null;
        synchronized (records) {
            for (JSONObject x : records) if (x.getString("code").equals(code)) r = x;
        }
        if (r == null) return Api.error(1004, "没有此订单数据");
        int from = r.getInt("currentUserId");
        if (from == user.userId) return Api.error(2026, "自己不能授权给自己");
        if (!sees(r, user)) r.getJSONArray("grantees").put(user.userId);
        r.put("currentUserId", user.userId);
        server.push(from, new JSONObject().put("actionType", 3).put("pushType", 13).put("traceSourceId", r.getInt("traceSourceId"))
                .put("zipCode", r.getString("zipCode")));
        return Api.ok().put("traceSourceId", r.getInt("traceSourceId"));
    }
}
