// Stand-in backend: placing orders: usual addresses, prices from weight and distance, coupons and
// points, submitted bills, nodal points, the post-station order (boxes, members, invitations).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Orders implements Area {
    private final State state;
    private final Regions regions;
    /** Usual addresses by user id, in list order (the default one first). */
    private final Map<Integer, List<JSONObject>> addresses = new ConcurrentHashMap<>();
    /** Coupons by user id (CouponListBean plus the expiry in ms); the seed's are issued at the first query. */
    private final Map<Integer, List<JSONObject>> coupons = new ConcurrentHashMap<>();
    /** Phone numbers that became members (guarantee_user_register), and those sent an invitation. */
    private final List<String> members = new ArrayList<>(), invited = new ArrayList<>();

    Orders(StubServer server) {
        this.state = server.state;
        this.regions = new Regions(server);
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_usual_address": return queryAddresses(user, req);
            case "add_usual_address": return saveAddress(user, req, null);
            case "modify_usual_address": return saveAddress(user, req, findAddress(user, req.optInt("addressId")));
            case "delete_usual_address": return deleteAddress(user, req.optInt("addressId"));
            case "set_default_post_address": return setDefault(user, req.optInt("addressId"));
            case "query_price": return queryPrice(user, req);
            case "query_coupon": return queryCoupon(user, req);
            case "submit_bill": return submitBill(user, req);
            case "query_nodalpoints_around_location": return queryNodalPoints(req);
            case "query_member_info": return Api.ok().put("isMember", isMember(req.optString("phoneNumber")) ? 1 : 0);
            case "send_regedit_invite_sms": return invite(req.optString("phoneNumber"));
            case "guarantee_user_register": return register(req);
            case "scan_qrcode_from_poststation": return scanPostBox(req.optString("qrCode"));
            case "query_price_post": return queryPricePost(user, req);
            case "rent_box_from_poststation": return rentBox(user, req);
            default: return null;
        }
    }

    @Override
    public String command(String[] w) throws JSONException {
        // coupon PHONE NAME AMOUNT_FEN USELIMIT_FEN DAYS: the operator issues a fixed-amount coupon, valid DAYS days (negative: already expired)
        if (w[0].equals("coupon") && w.length == 6) {
            State.User u = state.usersByPhone.get(w[1]);
            if (u == null) return "no user " + w[1];
            JSONObject c = issue(u, new JSONObject().put("couponName", w[2]).put("couponType", 0)
                    .put("amountOrDiscount", Integer.parseInt(w[3])).put("useLimit", Integer.parseInt(w[4]))
                    .put("validDays", Integer.parseInt(w[5])));
            return "coupon " + c.getInt("userCouponId") + " issued to " + w[1];
        }
        // realname-pass PHONE: the operator passes the user's real-name check
        if (w[0].equals("realname-pass") && w.length == 2) {
            State.User u = state.usersByPhone.get(w[1]);
            if (u == null) return "no user " + w[1];
            u.realNameStatus = 2;
            return "real name of " + w[1] + " passed";
        }
        return null;
    }

    // ---- usual addresses

    private List<JSONObject> addressesOf(State.User u) {
        return addresses.computeIfAbsent(u.userId, k -> new ArrayList<>());
    }

    private JSONObject findAddress(State.User u, int id) {
        synchronized (addressesOf(u)) {
            for (JSONObject a : addressesOf(u)) if (a.optInt("addressId") == id) return a;
        }
        return null;
    }

    private JSONObject queryAddresses(State.User u, JSONObject req) throws JSONException {
        int type = req.optInt("addressType"), start = req.optInt("startPos"), max = req.optInt("maxCount", 10), seen = 0;
        JSONArray list = new JSONArray();
        synchronized (addressesOf(u)) {
            for (JSONObject a : addressesOf(u)) {
                if (a.getInt("addressType") != type) continue;
                if (seen++ >= start && list.length() < max) list.put(a);
            }
        }
        return Api.ok().put("list", list).put("totalCount", seen);
    }

    /** add (old null) or modify: the fields checked as the app's codes say; the new or same addressId. */
    private JSONObject saveAddress(State.User u, JSONObject req, JSONObject old) throws JSONException {
        if (old == null && req.has("addressId")) return Api.error(1004, "地址不存在");
        String name = req.optString("contactUserName").trim(), phone = req.optString("contactPhoneNumber");
        if (name.isEmpty() || !name.matches("[\\p{L}\\p{N} ·.]+")) return Api.error(6000, "姓名不能包含特殊字符");
        if (!phone.matches("1\\d{10}")) return Api.error(6001, "请输入正确的手机号");
        JSONObject p = regions.find(req.optString("regionProvince"), null);
        if (p == null || regions.find(req.optString("regionCity"), p) == null) return Api.error(6002, "城市名称错误");
        double lng = req.optDouble("longitude", 0), lat = req.optDouble("latitude", 0);
        if (lng == 0 || lat == 0 || Math.abs(lng) > 180 || Math.abs(lat) > 90) return Api.error(6004, "经纬度数据错误");
        int type = old != null ? old.getInt("addressType") : req.optInt("addressType", -1);
        if (type != 0 && type != 1) return Api.error(7000, "无该地址类型");
        JSONObject a = old != null ? old : new JSONObject().put("addressId", state.nextId()).put("addressType", type);
        for (String k : new String[]{"contactUserName", "contactPhoneNumber", "regionProvince", "regionCity", "regionArea", "address", "addressDetail", "addressUserInput"}) {
            a.put(k, req.optString(k));
        }
        a.put("longitude", lng).put("latitude", lat);
        if (old == null) {
            synchronized (addressesOf(u)) {
                for (JSONObject o : addressesOf(u)) {
                    if (o.getInt("addressType") == type && same(o, a)) return Api.error(52, "该地址已添加");
                }
                addressesOf(u).add(a);
            }
        }
        return Api.ok().put("addressId", a.getInt("addressId"));
    }

    private static boolean same(JSONObject x, JSONObject y) {
        for (String k : new String[]{"contactUserName", "contactPhoneNumber", "regionArea", "address", "addressDetail", "addressUserInput"}) {
            if (!x.optString(k).equals(y.optString(k))) return false;
        }
        return true;
    }

    private JSONObject deleteAddress(State.User u, int id) throws JSONException {
        JSONObject a = findAddress(u, id);
        if (a == null) return Api.error(46, "地址已删除");
        synchronized (addressesOf(u)) {
            addressesOf(u).remove(a);
        }
        return Api.ok();
    }

    private JSONObject setDefault(State.User u, int id) throws JSONException {
        JSONObject a = findAddress(u, id);
        if (a == null) return Api.error(1004, "地址不存在");
        synchronized (addressesOf(u)) {
            addressesOf(u).remove(a);
            addressesOf(u).add(0, a);
        }
        return Api.ok();
    }

    // ---- prices

    /** Metres between two points (haversine). */
    static int distance(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * r * Math.asin(Math.sqrt(h)));
    }

    /** The seed's pricing rule of the delivery type (1 same-city, 2 normal). */
    private JSONObject rule(int deliveryType) throws JSONException {
        return state.seed.getJSONObject("pricing").getJSONObject(String.valueOf(deliveryType == 1 ? 1 : 2));
    }

    /**
     * The price parts (PredictPriceBean) for a weight in grams over a distance in metres: base price, distance beyond
     * the base kilometres and weight beyond the base grams, each started unit charged; a box when packageType is 1;
     * the coupon's deduction (null: none); realPrice = estimatedPrice - couponPrice.
     */
    JSONObject price(int deliveryType, int metres, int grams, int packageType, JSONObject coupon) throws JSONException {
        JSONObject r = rule(deliveryType);
        int km = (int) Math.ceil(metres / 1000.0), kg = (int) Math.ceil(grams / 1000.0);
        int base = r.getInt("basePrice");
        int distancePrice = Math.max(0, km - r.getInt("baseKm")) * r.getInt("perKm");
        int weightPrice = Math.max(0, kg - r.getInt("baseKg")) * r.getInt("perKg");
        int box = deliveryType == 1 && packageType == 1 ? r.getInt("boxPrice") : 0;
        int estimated = base + distancePrice + weightPrice + box;
        int couponPrice = coupon == null ? 0 : deduction(coupon, estimated);
        long hours = Math.max(1, Math.round(metres / 1000.0 / r.getDouble("kmPerHour")));
        return Api.ok().put("basePrice", base).put("distancePrice", distancePrice).put("weightPrice", weightPrice)
                .put("boxUsePrice", box).put("discountAmountOfUsingBox", 0).put("estimatedPrice", estimated)
                .put("couponPrice", couponPrice).put("realPrice", estimated - couponPrice).put("distance", metres)
                .put("estimatedDeliveryTime", hours + "小时");
    }

    private JSONObject queryPrice(State.User u, JSONObject req) throws JSONException {
        JSONObject coupon = null;
        if (req.optInt("userCouponId") > 0) {
            coupon = coupon(u, req.optInt("userCouponId"));
            if (coupon == null || coupon.optInt("couponStatus") != 0) return Api.error(1004, "优惠券不可用");
            if (expired(coupon)) return Api.error(1005, "优惠券已过期");
        }
        if (req.has("userBillId")) {
            JSONObject b = bill(u, req.optInt("userBillId"));
            if (b == null) return Api.error(1004, "订单不存在");
            return price(b.optInt("deliveryType", 1), b.optInt("distance"), b.optInt("goodsWeight"), b.optInt("packageType"), coupon);
        }
        JSONObject from = findAddress(u, req.optInt("senderAddressId")), to = findAddress(u, req.optInt("receiverAddressId"));
        if (from == null || to == null) return Api.error(6000, "地址信息有误");
        if (!opened(from) || !opened(to)) return Api.error(4101, "地址缺少计费规则");
        JSONObject answer = price(req.optInt("deliveryType", 1), distance(from, to), req.optInt("goodsWeight"), req.optInt("packageType"), coupon);
        if (coupon != null && answer.getInt("estimatedPrice") < coupon.optInt("useLimit")) return Api.error(1004, "未满足优惠券使用条件");
        return answer;
    }

    private static int distance(JSONObject from, JSONObject to) throws JSONException {
        return distance(from.getDouble("longitude"), from.getDouble("latitude"), to.getDouble("longitude"), to.getDouble("latitude"));
    }

    /** The address's city is one the seed has opened. */
    private boolean opened(JSONObject address) throws JSONException {
        JSONObject p = regions.find(address.optString("regionProvince"), null);
        JSONObject c = p == null ? null : regions.find(address.optString("regionCity"), p);
        return c != null && c.optInt("opened") == 1;
    }

    private JSONObject bill(State.User u, int id) {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) {
                if (b.optInt("userBillId") == id && b.optInt("senderId") == u.userId) return b;
            }
        }
        return null;
    }

    // ---- coupons and points

    private List<JSONObject> couponsOf(State.User u) throws JSONException {
        List<JSONObject> list = coupons.get(u.userId);
        if (list != null) return list;
        coupons.put(u.userId, new ArrayList<>());
        JSONArray seed = state.seed.optJSONArray("coupons");
        for (int i = 0; seed != null && i < seed.length(); i++) issue(u, new JSONObject(seed.getJSONObject(i).toString()));
        return coupons.get(u.userId);
    }

    /** Gives the user a coupon from a template (couponName, couponType, amountOrDiscount, useLimit, [amountLimit, upperLimit], validDays). */
    private JSONObject issue(State.User u, JSONObject t) throws JSONException {
        long until = System.currentTimeMillis() + t.optLong("validDays", 30) * 24 * 3600 * 1000;
        // the list shows invalidTime and judges expiry with the pattern yyyy-MM-dd HH-mm-ss
        JSONObject c = new JSONObject().put("userCouponId", state.nextId()).put("couponName", t.getString("couponName"))
                .put("couponType", t.optInt("couponType")).put("amountOrDiscount", t.optInt("amountOrDiscount"))
                .put("useLimit", t.optInt("useLimit")).put("amountLimit", t.optInt("amountLimit")).put("upperLimit", t.optInt("upperLimit"))
                .put("invalidTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new java.util.Date(until)))
                .put("until", until).put("couponStatus", 0);
        List<JSONObject> list = couponsOf(u);
        synchronized (list) {
            list.add(c);
        }
        return c;
    }

    JSONObject coupon(State.User u, int id) throws JSONException {
        for (JSONObject c : couponsOf(u)) if (c.optInt("userCouponId") == id) return c;
        return null;
    }

    static boolean expired(JSONObject c) {
        return c.optLong("until") < System.currentTimeMillis();
    }

    /** What the coupon takes off a price: a fixed amount, a discount (amountOrDiscount tenths, at most amountLimit), or all (up to amountLimit). */
    static int deduction(JSONObject c, int price) {
        int off;
        switch (c.optInt("couponType")) {
            case 1: off = price - price * c.optInt("amountOrDiscount") / 100; break;
            case 2: off = price; break;
            default: off = c.optInt("amountOrDiscount"); break;
        }
        if (c.optInt("couponType") != 0 && c.optInt("amountLimit") > 0) off = Math.min(off, c.optInt("amountLimit"));
        return Math.min(off, price);
    }

    /**
     * queryType 0: unused coupons (expired ones too, which the list shows as such), 1: used ones;
     * canUse = not expired and useLimit ≤ price (price 0: any);
     * canUseCount counts them; exchangeMoney is the fen value of the user's points.
     */
    private JSONObject queryCoupon(State.User u, JSONObject req) throws JSONException {
        int price = req.optInt("price"), type = req.optInt("queryType"), start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        JSONArray list = new JSONArray();
        int canUse = 0, seen = 0;
        // the coupon lists (coupon/*, userBillId 0) show an expired coupon among the invalid ones, and an empty page as empty
        boolean lists = req.has("userBillId");
        for (JSONObject c : couponsOf(u)) {
            if ((c.optInt("couponStatus") != 0 || lists && expired(c)) != (type == 1)) continue;
            boolean usable = type == 0 && !expired(c) && (price == 0 || c.optInt("useLimit") <= price);
            if (usable) canUse++;
            JSONObject item = new JSONObject(c.toString()).put("canUse", usable ? 1 : 0);
            item.remove("until");
            if (seen++ >= start && list.length() < max) list.put(item);
        }
        int exchange = u.points * 100 / state.seed.getJSONObject("pricing").optInt("pointsPerYuan", 100);
        if (list.length() == 0 && !lists) return Api.error(1004, "暂无优惠券").put("canUseCount", 0).put("exchangeMoney", exchange);
        return Api.ok().put("list", list).put("canUseCount", canUse).put("exchangeMoney", exchange);
    }

    // ---- bills

    /** The goods type names of the ids (query_goods_type numbers them from 1). */
    private JSONArray goodsNames(JSONArray ids) throws JSONException {
        JSONArray names = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            int id = ids.getInt(i);
            if (id < 1 || id > state.goodsTypes.size()) return null;
            names.put(state.goodsTypes.get(id - 1));
        }
        return names;
    }

    private JSONObject submitBill(State.User u, JSONObject req) throws JSONException {
        int deliveryType = req.optInt("deliveryType", 1);
        JSONArray realNameFor = state.seed.getJSONObject("pricing").optJSONArray("realNameFor");
        for (int i = 0; realNameFor != null && i < realNameFor.length(); i++) {
            if (realNameFor.getInt(i) == deliveryType && u.realNameStatus != 2) return Api.error(6106, "未实名认证无法下单");
        }
        JSONObject from = findAddress(u, req.optInt("senderAddressId")), to = findAddress(u, req.optInt("receiverAddressId"));
        if (from == null || to == null) return Api.error(6000, "地址信息有误");
        if (!opened(from)) return Api.error(6015, "寄件地址所在区域未开通服务");
        if (!opened(to)) return Api.error(6025, "收件地址所在区域未开通服务");
        JSONArray ids = req.optJSONArray("goodsTypeIds");
        JSONArray names = goodsNames(ids);
        if (ids == null || ids.length() == 0 || names == null) return Api.error(1008, "下单物品类型不可用");
        if (req.optInt("goodsWeight") <= 0) return Api.error(6000, "物品重量有误");
        int pickupType = req.optInt("pickupType", 1);
        String pickupTime = req.optString("estimatedPickupTime");
        if (pickupType == 1 && !future(pickupTime)) return Api.error(1010, "取件时间无效");
        int metres = distance(from, to);
        JSONObject p = price(deliveryType, metres, req.optInt("goodsWeight"), req.optInt("packageType"), null);
        int id = state.nextId();
        JSONObject b = new JSONObject().put("userBillId", id).put("billId", id).put("billCode", String.format("SJZ%08d", id))
                .put("currentStatus", 1).put("creationTime", State.now()).put("senderId", u.userId)
                .put("deliveryType", deliveryType).put("pickupType", pickupType).put("estimatedPickupTime", pickupType == 1 ? pickupTime : "")
                .put("packageType", req.optInt("packageType")).put("goodsTypeIds", ids).put("goodsType", names)
                .put("goodsTypeOther", req.optString("goodsTypeOther")).put("goodsWeight", req.optInt("goodsWeight"))
                .put("goodsRemarks", req.optString("goodsRemarks")).put("goodsImageURL", req.optString("goodsImageURL"))
                .put("distance", metres).put("estimatedPrice", p.getInt("estimatedPrice")).put("price", p.getInt("estimatedPrice"))
                .put("payedPrice", 0).put("labels", new JSONArray());
        side(b, "source", from);
        side(b, "target", to);
        String airbag = req.optString("airbagCode");
        if (!airbag.isEmpty()) {
            JSONObject label = airbag(airbag);
            if (label == null) return Api.error(2008, "缺少快盆");
            if (onBill(airbag)) return Api.error(2009, "快盆在使用中");
            b.put("airbagCode", airbag).put("labels", new JSONArray().put(new JSONObject().put("code", airbag)
                    .put("labelType", label.getInt("labelType")).put("labelId", label.optInt("labelId"))
                    .put("zipCode", label.getString("zipCode")).put("lastZipCode", label.getString("zipCode"))));
        }
        String lock = req.optString("signLockCode");
        if (!lock.isEmpty()) b.put("signLockCode", lock).put("signLockZipCode", seedCode(lock).optString("zipCode"));
        synchronized (state.bills) {
            state.bills.add(b);
        }
        return Api.ok().put("userBillId", id).put("billId", id);
    }

    /** The seed's code (box, airbag, lock...) with that code; an empty object when there is none. */
    private JSONObject seedCode(String code) throws JSONException {
        JSONArray codes = state.seed.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getJSONObject(i).getString("code").equals(code)) return codes.getJSONObject(i);
        }
        return new JSONObject();
    }

    /** The seed's airbag or token (labelType 101 or 100) with that code; null when there is none. */
    private JSONObject airbag(String code) throws JSONException {
        JSONObject c = seedCode(code);
        return c.optInt("labelType") == 101 || c.optInt("labelType") == 100 ? c : null;
    }

    /** The airbag or token travels with a bill that is not finished or cancelled. */
    private boolean onBill(String code) {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) {
                int s = b.optInt("currentStatus");
                if (code.equals(b.optString("airbagCode")) && s != 9 && s != 10 && s != 16 && s != 26) return true;
            }
        }
        return false;
    }

    /** The bill's source or target fields, copied from a usual address. */
    private static void side(JSONObject b, String s, JSONObject a) throws JSONException {
        b.put(s + "AddressId", a.getInt("addressId")).put(s + "ContactName", a.optString("contactUserName"))
                .put(s + "ContactPhoneNumber", a.optString("contactPhoneNumber")).put(s + "Address", a.optString("address"))
                .put(s + "AddressDetail", a.optString("addressDetail")).put(s + "AddressUserInput", a.optString("addressUserInput"))
                .put(s + "Province", a.optString("regionProvince")).put(s + "City", a.optString("regionCity")).put(s + "Area", a.optString("regionArea"))
                .put(s + "District", a.optString("regionProvince") + "." + a.optString("regionCity") + "." + a.optString("regionArea"))
                .put(s + "Longitude", a.getDouble("longitude")).put(s + "Latitude", a.getDouble("latitude"))
                .put(s + "Location", a.getDouble("longitude") + "," + a.getDouble("latitude"));
    }

    private static boolean future(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() > System.currentTimeMillis() - 3600 * 1000;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    // ---- nodal points

    /** The seed's points nearest centerLocation ("lng,lat") first, with their distance in metres; paged. */
    private JSONObject queryNodalPoints(JSONObject req) throws JSONException {
        String[] c = req.optString("centerLocation", req.optString("location")).split(",");
        if (c.length != 2) return Api.error(6000, "位置有误");
        double lng = Double.parseDouble(c[0]), lat = Double.parseDouble(c[1]);
        JSONArray all = state.seed.getJSONArray("nodalPoints");
        List<JSONObject> points = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = new JSONObject(all.getJSONObject(i).toString());
            points.add(p.put("distance", distance(lng, lat, p.getDouble("longitude"), p.getDouble("latitude"))));
        }
        points.sort((x, y) -> Integer.compare(x.optInt("distance"), y.optInt("distance")));
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        JSONArray list = new JSONArray();
        for (int i = start; i < points.size() && list.length() < max; i++) list.put(points.get(i));
        if (list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", list).put("totalAmount", points.size());
    }

    // ---- post-station order (members, boxes)

    private boolean isMember(String phone) {
        State.User u = state.usersByPhone.get(phone);
        synchronized (members) {
            return (u != null && u.realNameStatus == 2) || members.contains(phone);
        }
    }

    private JSONObject invite(String phone) throws JSONException {
        if (!phone.matches("1\\d{10}")) return Api.error(6001, "手机号有误");
        synchronized (invited) {
            invited.add(phone);
        }
        System.out.println("[SMS] " + phone + ": 邀请您注册快盆寄件");
        return Api.ok();
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String phone = req.optString("phoneNumber");
        if (isMember(phone)) return Api.error(46, "已是会员");
        int check = state.checkCode(phone, req.optString("verificationCode"));
        if (check != 0) return Api.error(check, check == 1005 ? "验证码已过期" : "验证码错误");
        synchronized (members) {
            members.add(phone);
        }
        state.codes.remove(phone);
        return Api.ok();
    }

    /** The seed's post-station box with that code, with its station's fields (ScanPostBoxInfo); null when unknown. */
    private JSONObject postBox(String code) throws JSONException {
        JSONArray boxes = state.seed.getJSONArray("postBoxes");
        for (int i = 0; i < boxes.length(); i++) {
            JSONObject b = boxes.getJSONObject(i);
            if (!b.getString("code").equals(code) && !b.getString("zipCode").equals(code)) continue;
            JSONObject station = nodalPoint(b.getInt("postId"));
            JSONObject r = new JSONObject(b.toString());
            r.remove("code");
            return r.put("name", station.getString("nodalpointName")).put("address", station.getString("address"))
                    .put("addressDetail", station.getString("addressDetail")).put("userInputAddress", station.getString("addressUserInput"))
                    .put("provinceName", station.getString("provinceName")).put("cityName", station.getString("cityName"))
                    .put("areaName", station.getString("areaName")).put("latitude", station.getDouble("latitude"))
                    .put("longitude", station.getDouble("longitude"));
        }
        return null;
    }

    private JSONObject nodalPoint(int id) throws JSONException {
        JSONArray all = state.seed.getJSONArray("nodalPoints");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("nodalpointId") == id) return all.getJSONObject(i);
        throw new JSONException("no nodal point " + id);
    }

    private JSONObject scanPostBox(String code) throws JSONException {
        JSONObject box = postBox(code);
        if (box == null) return Api.error(1017, "无效的二维码");
        if (rented(box.getInt("labelId"))) return Api.error(2009, "快盆在使用中");
        JSONObject r = Api.ok();
        for (java.util.Iterator<String> k = box.keys(); k.hasNext(); ) {
            String key = k.next();
            r.put(key, box.get(key));
        }
        return r;
    }

    private boolean rented(int labelId) {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) {
                JSONArray ids = b.optJSONArray("labelIds");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (ids.optInt(i) == labelId && b.optInt("billType") == 2 && b.optInt("currentStatus") != 3) return true;
                }
            }
        }
        return false;
    }

    private JSONObject boxByLabel(int labelId) throws JSONException {
        JSONArray boxes = state.seed.getJSONArray("postBoxes");
        for (int i = 0; i < boxes.length(); i++) if (boxes.getJSONObject(i).getInt("labelId") == labelId) return postBox(boxes.getJSONObject(i).getString("code"));
        return null;
    }

    /** priceUsingBox: the boxes' use price; pricePostBox: the station's discount; priceCoupon; priceRealPay. */
    private JSONObject postPrice(State.User u, JSONArray labelIds, int couponId) throws JSONException {
        int using = 0, real = 0;
        for (int i = 0; labelIds != null && i < labelIds.length(); i++) {
            JSONObject box = boxByLabel(labelIds.getInt(i));
            if (box == null) return Api.error(1017, "无效的快盆");
            using += box.getInt("priceUsingBox");
            real += box.getInt("priceRealPay");
        }
        int couponPrice = 0;
        if (couponId > 0) {
            JSONObject c = coupon(u, couponId);
            if (c == null || c.optInt("couponStatus") != 0 || expired(c)) return Api.error(1004, "优惠券不可用");
            couponPrice = deduction(c, real);
        }
        return Api.ok().put("priceUsingBox", using).put("pricePostBox", using - real).put("priceCoupon", couponPrice)
                .put("priceRealPay", real - couponPrice);
    }

    private JSONObject queryPricePost(State.User u, JSONObject req) throws JSONException {
        JSONArray ids = req.optJSONArray("labelIds");
        if (ids == null || ids.length() == 0) return Api.error(6000, "请先扫描快盆");
        return postPrice(u, ids, req.optInt("userCouponId"));
    }

    /** Creates a post bill (post status 1, unpaid) for the scanned boxes, to the receiver's usual address. */
    private JSONObject rentBox(State.User u, JSONObject req) throws JSONException {
        JSONArray ids = req.optJSONArray("labelIds");
        if (ids == null || ids.length() == 0) return Api.error(6000, "请先扫描快盆");
        JSONObject to = findAddress(u, req.optInt("targetAddressId"));
        if (to == null) return Api.error(6000, "地址信息有误");
        if (!opened(to)) return Api.error(6025, "收件地址所在区域未开通服务");
        JSONObject first = boxByLabel(ids.getInt(0));
        for (int i = 0; i < ids.length(); i++) if (rented(ids.getInt(i))) return Api.error(2009, "快盆在使用中");
        JSONObject price = postPrice(u, ids, 0);
        if (price.getInt("returnCode") != 0) return price;
        if (first.optInt("needRenterRealname") == 1 && u.realNameStatus != 2) return Api.error(6106, "未实名认证无法下单");
        int id = state.nextId();
        JSONObject b = new JSONObject().put("userBillId", id).put("billId", id).put("billType", 2).put("billCode", String.format("SJZ%08d", id))
                .put("currentStatus", 1).put("creationTime", State.now()).put("senderId", u.userId).put("deliveryType", 2)
                .put("labelIds", ids).put("nodalpointName", first.getString("name"))
                .put("renterName", req.optString("renterName")).put("renterPhoneNumber", req.optString("renterPhoneNumber"))
                .put("senderName", req.optString("renterName")).put("senderPhoneNumber", req.optString("renterPhoneNumber"))
                .put("receiverName", to.optString("contactUserName")).put("receiverPhoneNumber", to.optString("contactPhoneNumber"))
                .put("priceUsingBox", price.getInt("priceUsingBox")).put("priceRealPay", price.getInt("priceRealPay"))
                .put("price", price.getInt("priceRealPay")).put("payedPrice", 0).put("labels", new JSONArray());
        side(b, "target", to);
        synchronized (state.bills) {
            state.bills.add(b);
        }
        return Api.ok().put("billId", id).put("userBillId", id).put("priceRealPay", price.getInt("priceRealPay"));
    }
}
