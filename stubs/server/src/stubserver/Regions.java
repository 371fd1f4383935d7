// Stand-in backend: regions (provinces, cities, districts) from the seed file, and which cities are opened.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Regions implements Area {
    private final State state;

    Regions(StubServer server) {
        this.state = server.state;
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_region": return queryRegion(req.optInt("regionId"));
            case "check_opened_region": return checkOpened(req.optString("province"), req.optString("city"));
            default: return null;
        }
    }

    /** The regions under regionId (0: the provinces). */
    private JSONObject queryRegion(int parent) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray all = state.seed.getJSONArray("regions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getInt("parentRegionId") == parent) list.put(new JSONObject().put("regionId", r.getInt("regionId")).put("name", r.getString("name")));
        }
        if (list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", list);
    }

    /** The seed region with that name under the parent (any parent when parent is null); null when there is none. */
    JSONObject find(String name, JSONObject parent) throws JSONException {
        JSONArray all = state.seed.getJSONArray("regions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("name").equals(name) && (parent == null || r.getInt("parentRegionId") == parent.getInt("regionId"))) return r;
        }
        return null;
    }

    /** 0 when the city is opened, 6005 when it is not, 6000 when no such city is known. */
    private JSONObject checkOpened(String province, String city) throws JSONException {
        JSONObject p = find(province, null);
        JSONObject c = p == null ? null : find(city, p);
        if (c == null) return Api.error(6000, "城市信息有误");
        return c.optInt("opened") == 1 ? Api.ok() : Api.error(6005, "该城市暂未开通服务");
    }
}
