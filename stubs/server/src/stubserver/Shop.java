// Stand-in backend: the shop (business types, shops near the user, search, goods and their comments,
// carts, receiver addresses, delivery fee, shop orders and their payment and comment) and the hot and
// opened cities. Catalogues come from the seed file; carts, orders, addresses and comments are kept here.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Shop implements Area {
    private final State state;
    /** Goods left in stock and sold this month, by goodsId (seeded, changed by paid orders). */
    private final Map<Integer, int[]> stock = new ConcurrentHashMap<>();
    /** Each user's cart: supplierId → goodsId → count, in the order added. */
    private final Map<Integer, Map<Integer, Map<Integer, Integer>>> carts = new ConcurrentHashMap<>();
    /** Each user's receiver addresses, oldest first. */
    private final Map<Integer, List<JSONObject>> addresses = new ConcurrentHashMap<>();
    /** Shop orders by id (ids from state.nextId()), with their owner under "buyerId". */
    final Map<Integer, JSONObject> orders = new ConcurrentHashMap<>();
    /** Goods comments: the seed's, then the users' (newest last). */
    private final List<JSONObject> comments = new ArrayList<>();
    /** Shops closed by their owner (console). */
    private final java.util.Set<Integer> closed = ConcurrentHashMap.newKeySet();

    Shop(StubServer server) {
        this.state = server.state;
        try {
            for (JSONObject g : seed("shopGoods")) stock.put(g.getInt("goodsId"), new int[]{g.getInt("stock"), g.getInt("saleCountCurMonth")});
            comments.addAll(seed("shopGoodsComments"));
            for (JSONObject s : seed("shops")) if (s.optInt("open", 1) == 0) closed.add(s.getInt("supplierId"));
        } catch (JSONException e) {
            throw new IllegalStateException("shop seed", e);
        }
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_supplier_business_type": return Api.ok().put("list", new JSONArray(seed("shopBusinessTypes")));
            case "query_shops": return shops(req, null);
            case "search": return shops(req, req.optString("keyName").trim());
            case "query_supplier_goods_type": return goodsTypes(req.optInt("supplierId"));
            case "query_my_goods": return goods(req);
            case "query_goods_comments": return goodsComments(req);
            case "add_2_shopping_cart": return addToCart(user, req);
            case "query_my_shopping_cart": return cart(user);
            case "remove_shopping_cart": return removeCart(user, req.optInt("supplierId"));
            case "query_receiver_info": return Api.ok().put("list", new JSONArray(addressesOf(user)));
            case "new_receiver_info": return saveAddress(user, req, false);
            case "modify_receiver_info": return saveAddress(user, req, true);
            case "delete_used_address": return deleteAddress(user, req.optInt("addressId"));
            case "query_delivery_fee": return Api.ok().put("deliveryFee", deliveryFee(req.optInt("distancePickup2Target")));
            case "new_bill": return newBill(user, req);
            case "query_buyer_bill_detail": return billDetail(user, req.optInt("billId"));
            case "pay_for_bill": return pay(user, req);
            case "comment": return comment(user, req);
            case "query_hot_cities": return cities(true, req.optInt("maxCount", 9));
            case "query_opening_city": return cities(false, 0);
            default: return null;
        }
    }

    /**
     * Console: shop orders (the shop orders, as the shops see them), shop deliver ID, shop close|open SUPPLIERID.
     */
    @Override
    public String command(String[] words) throws JSONException {
        if (words.length < 2 || !words[0].equals("shop")) return null;
        if (words[1].equals("orders")) {
            StringBuilder sb = new StringBuilder();
            for (JSONObject o : new java.util.TreeMap<>(orders).values()) {
                sb.append(o.getInt("billId")).append(' ').append(o.getString("billCode")).append(' ')
                        .append(o.getJSONObject("supplier").getString("shopName")).append(" status ").append(o.getInt("currentStatus"))
                        .append(" pricePay ").append(o.getInt("pricePay")).append('\n');
            }
            return sb.length() == 0 ? "no shop orders" : sb.toString().trim();
        }
        if (words.length < 3) return "usage: shop orders, shop deliver BILLID, shop close|open SUPPLIERID";
        int id;
        try {
            id = Integer.parseInt(words[2]);
        } catch (NumberFormatException e) {
            return "usage: shop orders, shop deliver BILLID, shop close|open SUPPLIERID";
        }
        switch (words[1]) {
            case "close":
            case "open": {
                if (shop(id) == null) return "no shop " + id;
                if (words[1].equals("close")) closed.add(id);
                else closed.remove(id);
                return "shop " + id + (words[1].equals("close") ? " closed" : " open");
            }
            case "deliver": {
                JSONObject o = orders.get(id);
                if (o == null) return "no shop order " + id;
                int s = o.getInt("currentStatus");
                if (s < 2 || s > 6) return "shop order " + id + " can't be delivered (status " + s + ")";
                o.put("currentStatus", 7).put("deliveredTime", State.now());
                return "shop order " + id + " delivered";
            }
            default: return "usage: shop orders, shop deliver BILLID, shop close|open SUPPLIERID";
        }
    }

    // ---- catalogue -------------------------------------------------------------------------

    private List<JSONObject> seed(String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = state.seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private JSONObject shop(int supplierId) throws JSONException {
        for (JSONObject s : seed("shops")) if (s.getInt("supplierId") == supplierId) return s;
        return null;
    }

    private JSONObject good(int goodsId) throws JSONException {
        for (JSONObject g : seed("shopGoods")) if (g.getInt("goodsId") == goodsId) return g;
        return null;
    }

    /** The shop a goods type or a good belongs to (0 when unknown). */
    private int supplierOfType(int myGoodsTypeId) throws JSONException {
        for (JSONObject t : seed("shopGoodsTypes")) if (t.getInt("myGoodsTypeId") == myGoodsTypeId) return t.getInt("supplierId");
        return 0;
    }

    /** Metres between two "lng,lat" points (great circle); -1 when either is missing. */
    static int distance(String a, String b) {
        try {
            String[] p = a.split(","), q = b.split(",");
            double lng1 = Math.toRadians(Double.parseDouble(p[0].trim())), lat1 = Math.toRadians(Double.parseDouble(p[1].trim()));
            double lng2 = Math.toRadians(Double.parseDouble(q[0].trim())), lat2 = Math.toRadians(Double.parseDouble(q[1].trim()));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Delivery fee in fen for that many metres: the base fee up to the base distance, then per started kilometre. */
    private int deliveryFee(int metres) throws JSONException {
        JSONObject rule = state.seed.getJSONObject("shopDeliveryFee");
        int extra = Math.max(0, metres - rule.getInt("baseDistance"));
        return rule.getInt("baseFee") + (extra + 999) / 1000 * rule.getInt("feePerKm");
    }

    /** A shop as ShopInfo, seen from the location given. */
    private JSONObject shopInfo(JSONObject s, int metres) throws JSONException {
        JSONObject rule = state.seed.getJSONObject("shopDeliveryFee");
        return new JSONObject().put("supplierId", s.getInt("supplierId")).put("shopName", s.getString("shopName"))
                .put("shopLogo", s.optString("shopLogo")).put("location", s.getString("location")).put("distance", metres)
                .put("deliveryTime", rule.getInt("prepareMinutes") + metres / rule.getInt("metersPerMinute"))
                .put("predictDeliverFee", deliveryFee(metres)).put("saleCountCurMonth", s.getInt("saleCountCurMonth"))
                .put("praiseCountCurMonth", s.getInt("praiseCountCurMonth")).put("tags", s.optString("tags"))
                .put("businessTypeId", s.getInt("businessTypeId"));
    }

    /**
     * The shops that deliver to currentLocation: of the business type if given, matching the keyword (shop or
     * goods name) when searching; sorted by sortBy (1 overall: most praised first, 2 nearest first, 3 best
     * sellers first; none: nearest first); paged. 1004 when none.
     */
    private JSONObject shops(JSONObject req, String keyword) throws JSONException {
        String here = req.optString("currentLocation", req.optString("location"));
        int type = req.optInt("businessTypeId"), sortBy = req.optInt("sortBy", 2);
        if (keyword != null && keyword.isEmpty()) return Api.error(1004, "暂无数据");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : seed("shops")) {
            int d = distance(here, s.getString("location"));
            if (d < 0 || d > s.optInt("deliveryRange", 10000)) continue;
            if (type != 0 && s.getInt("businessTypeId") != type) continue;
            if (keyword != null && !matches(s, keyword)) continue;
            found.add(shopInfo(s, d));
        }
        Comparator<JSONObject> nearest = Comparator.comparingInt(o -> o.optInt("distance"));
        if (sortBy == 1) found.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt("praiseCountCurMonth")).thenComparing(nearest));
        else if (sortBy == 3) found.sort(Comparator.<JSONObject>comparingInt(o -> -o.optInt("saleCountCurMonth")).thenComparing(nearest));
        else found.sort(nearest);
        return page(found, req, "list").put("totalCount", found.size());
    }

    private boolean matches(JSONObject shop, String keyword) throws JSONException {
        if (shop.getString("shopName").contains(keyword)) return true;
        for (JSONObject g : seed("shopGoods")) {
            if (g.getString("name").contains(keyword) && supplierOfType(g.getInt("myGoodsTypeId")) == shop.getInt("supplierId")) return true;
        }
        return false;
    }

    /** The page startPos..startPos+maxCount of the list under key, or 1004 when the page is empty. */
    private static JSONObject page(List<JSONObject> all, JSONObject req, String key) throws JSONException {
        int start = Math.max(0, req.optInt("startPos")), max = req.optInt("maxCount", 20);
        JSONArray list = new JSONArray();
        for (int i = start; i < all.size() && list.length() < max; i++) list.put(all.get(i));
        if (list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put(key, list);
    }

    private JSONObject goodsTypes(int supplierId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject t : seed("shopGoodsTypes")) {
            if (t.getInt("supplierId") == supplierId) list.put(new JSONObject().put("myGoodsTypeId", t.getInt("myGoodsTypeId")).put("name", t.getString("name")));
        }
        if (list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", list);
    }

    /** A good as the client reads it, with its stock and month's sales as they stand. */
    private JSONObject goodInfo(JSONObject g) throws JSONException {
        int[] s = stock.get(g.getInt("goodsId"));
        JSONObject o = new JSONObject(g.toString());
        o.remove("stock");
        return o.put("restGoodsCount", s[0]).put("saleCountCurMonth", s[1]);
    }

    private JSONObject goods(JSONObject req) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : seed("shopGoods")) if (g.getInt("myGoodsTypeId") == req.optInt("myGoodsTypeId")) list.add(goodInfo(g));
        JSONObject answer = page(list, req, "list");
        return answer.has("list") ? answer : Api.ok().put("list", new JSONArray()); // a page past the end is empty, not an error
    }

    /** The good's comments, newest first; showType 2 good (3 stars and more), 1 bad, 0 all; counts of each. */
    private JSONObject goodsComments(JSONObject req) throws JSONException {
        int goodsId = req.optInt("goodsId"), show = req.optInt("showType"), all = 0, good = 0;
        List<JSONObject> list = new ArrayList<>();
        synchronized (comments) {
            for (int i = comments.size() - 1; i >= 0; i--) {
                JSONObject c = comments.get(i);
                if (c.getInt("goodsId") != goodsId) continue;
                int type = c.getInt("starCount") >= 3 ? 2 : 1;
                all++;
                if (type == 2) good++;
                if (show == 0 || show == type) list.add(new JSONObject(c.toString()).put("showType", type));
            }
        }
        JSONObject answer = page(list, req, "list");
        if (!answer.has("list")) answer = Api.ok().put("list", new JSONArray());
        return answer.put("countAll", all).put("countGood", good).put("countBad", all - good);
    }

    // ---- cart ------------------------------------------------------------------------------

    /** The cart of that shop becomes the goods and counts given (the shop page sends its whole selection). */
    private JSONObject addToCart(State.User user, JSONObject req) throws JSONException {
        int supplierId = req.optInt("supplierId");
        if (shop(supplierId) == null) return Api.error(6000, "商家不存在");
        JSONArray items = req.optJSONArray("goodsItems");
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject g = good(it.optInt("goodsId"));
            if (g == null || supplierOfType(g.getInt("myGoodsTypeId")) != supplierId) return Api.error(6000, "商品不存在");
            if (it.optInt("count") > 0) counts.put(it.getInt("goodsId"), it.getInt("count"));
        }
        Map<Integer, Map<Integer, Integer>> cart = carts.computeIfAbsent(user.userId, k -> new LinkedHashMap<>());
        synchronized (cart) {
            if (counts.isEmpty()) cart.remove(supplierId);
            else cart.put(supplierId, counts);
        }
        return Api.ok();
    }

    private JSONObject cartGoods(JSONObject g, int count) throws JSONException {
        return new JSONObject().put("goodsId", g.getInt("goodsId")).put("name", g.getString("name")).put("salePrice", g.getInt("salePrice"))
                .put("count", count).put("restGoodsCount", stock.get(g.getInt("goodsId"))[0]).put("supplierStatus", 1)
                .put("myGoodsTypeId", g.getInt("myGoodsTypeId")).put("imageURL", g.optString("imageURL"))
                .put("otherFee", g.optInt("otherFee")).put("otherFeeDescription", g.optString("otherFeeDescription"));
    }

    private JSONObject cart(State.User user) throws JSONException {
        JSONArray list = new JSONArray();
        Map<Integer, Map<Integer, Integer>> cart = carts.get(user.userId);
        if (cart != null) {
            synchronized (cart) {
                for (Map.Entry<Integer, Map<Integer, Integer>> e : cart.entrySet()) {
                    JSONObject s = shop(e.getKey());
                    JSONArray goods = new JSONArray();
                    for (Map.Entry<Integer, Integer> it : e.getValue().entrySet()) goods.put(cartGoods(good(it.getKey()), it.getValue()));
                    list.put(new JSONObject().put("supplierId", e.getKey()).put("shopName", s.getString("shopName"))
                            .put("location", s.getString("location")).put("saleCountCurMonth", s.getInt("saleCountCurMonth")).put("listGoods", goods));
                }
            }
        }
        if (list.length() == 0) return Api.error(1004, "购物车是空的");
        return Api.ok().put("listSupplier", list);
    }

    /** Empties the cart of that shop, or the whole cart for 0. */
    private JSONObject removeCart(State.User user, int supplierId) throws JSONException {
        Map<Integer, Map<Integer, Integer>> cart = carts.get(user.userId);
        if (cart != null) {
            synchronized (cart) {
                if (supplierId == 0) cart.clear();
                else cart.remove(supplierId);
            }
        }
        return Api.ok();
    }

    // ---- receiver addresses ----------------------------------------------------------------

    private List<JSONObject> addressesOf(State.User user) {
        return addresses.computeIfAbsent(user.userId, k -> new ArrayList<>());
    }

    private static final String[] ADDRESS_FIELDS = {"receiverName", "receiverPhoneNumber", "location", "address", "addressDetail",
            "addressUserInput", "regionProvince", "regionCity", "regionArea"};

    /** new_receiver_info (52 when the same receiver at the same place exists) and modify_receiver_info. */
    private JSONObject saveAddress(State.User user, JSONObject req, boolean modify) throws JSONException {
        JSONObject a = new JSONObject().put("sex", req.optInt("sex"));
        for (String f : ADDRESS_FIELDS) a.put(f, req.optString(f));
        if (a.getString("receiverName").isEmpty() || a.getString("receiverPhoneNumber").length() != 11 || distance(a.getString("location"), "0,0") < 0) {
            return Api.error(6000, "地址信息不完整");
        }
        List<JSONObject> list = addressesOf(user);
        synchronized (list) {
            JSONObject old = null;
            for (JSONObject o : list) {
                if (modify && o.getInt("addressId") == req.optInt("addressId")) old = o;
                else if (same(o, a)) return Api.error(52, "此地址已存在");
            }
            if (modify && old == null) return Api.error(1004, "地址不存在");
            if (modify) {
                a.put("addressId", old.getInt("addressId"));
                list.set(list.indexOf(old), a);
            } else {
                a.put("addressId", state.nextId());
                list.add(a);
            }
        }
        return Api.ok().put("addressId", a.getInt("addressId"));
    }

    private static boolean same(JSONObject x, JSONObject y) throws JSONException {
        for (String f : ADDRESS_FIELDS) if (!x.optString(f).equals(y.optString(f))) return false;
        return x.optInt("sex") == y.optInt("sex");
    }

    private JSONObject deleteAddress(State.User user, int addressId) throws JSONException {
        List<JSONObject> list = addressesOf(user);
        synchronized (list) {
            for (JSONObject o : list) {
                if (o.getInt("addressId") == addressId) {
                    list.remove(o);
                    return Api.ok();
                }
            }
        }
        return Api.error(1004, "地址不存在");
    }

    private JSONObject address(State.User user, int addressId) throws JSONException {
        for (JSONObject o : addressesOf(user)) if (o.getInt("addressId") == addressId) return o;
        return null;
    }

    // ---- orders ----------------------------------------------------------------------------

    /**
     * A shop order, unpaid (status 1): 8009 when the shop is closed, 1017 when a good is short, 75 when a
     * scheduled time has passed, 6000 when the price is not the goods' plus the delivery fee for the distance.
     */
    private JSONObject newBill(State.User user, JSONObject req) throws JSONException {
        JSONObject s = shop(req.optInt("supplierId"));
        JSONObject a = address(user, req.optInt("receiverAddressId"));
        JSONArray items = req.optJSONArray("goodsItems");
        if (s == null || a == null || items == null || items.length() == 0) return Api.error(6000, "订单信息不完整");
        if (closed.contains(s.getInt("supplierId"))) return Api.error(8009, "商家未营业");
        if (req.optInt("deliveryType") == 1) {
            try {
                java.util.Date at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.optString("deliveryTime"));
                if (at.getTime() < System.currentTimeMillis() - 60000) return Api.error(75, "预约时间不合格");
            } catch (java.text.ParseException e) {
                return Api.error(75, "预约时间不合格");
            }
        }
        int goodsPrice = 0;
        JSONArray goods = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            JSONObject g = good(it.optInt("goodsId"));
            int count = it.optInt("count");
            if (g == null || count < 1 || supplierOfType(g.getInt("myGoodsTypeId")) != s.getInt("supplierId")) return Api.error(6000, "商品不存在");
            if (stock.get(g.getInt("goodsId"))[0] < count) return Api.error(1017, "库存不足");
            goodsPrice += (g.getInt("salePrice") + g.optInt("otherFee")) * count;
            goods.put(cartGoods(g, count));
        }
        int fee = deliveryFee(req.optInt("distance"));
        if (req.optInt("price") != goodsPrice + fee) return Api.error(6000, "订单金额有误");
        int id = state.nextId();
        JSONObject o = new JSONObject().put("billId", id).put("userBillId", id).put("buyerId", user.userId)
                .put("billCode", "SP" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + id)
                .put("creationTime", State.now()).put("currentStatus", 1).put("payType", 0)
                .put("deliveryType", req.optInt("deliveryType")).put("deliveryTime", req.optString("deliveryTime"))
                .put("distance", req.optInt("distance")).put("priceCourier", fee).put("pricePay", goodsPrice + fee).put("priceRealPay", 0)
                .put("receiverInfo", new JSONObject().put("name", a.getString("receiverName")).put("sex", a.getInt("sex"))
                        .put("address", a.getString("address")).put("addressDetail", a.getString("addressDetail"))
                        .put("addressUserInput", a.getString("addressUserInput")).put("phoneNumber", a.getString("receiverPhoneNumber"))
                        .put("location", a.getString("location")))
                .put("supplier", new JSONObject().put("supplierId", s.getInt("supplierId")).put("shopName", s.getString("shopName"))
                        .put("shopLogo", s.optString("shopLogo")).put("saleCountCurMonth", s.getInt("saleCountCurMonth"))
                        .put("location", s.getString("location")).put("contactPhoneNumber", s.optString("contactPhoneNumber")))
                .put("goodsList", goods);
        orders.put(id, o);
        return Api.ok().put("billId", id).put("userBillId", id);
    }

    private JSONObject billDetail(State.User user, int billId) throws JSONException {
        JSONObject o = orders.get(billId);
        if (o == null || o.getInt("buyerId") != user.userId) return Api.error(1004, "订单不存在");
        JSONObject answer = new JSONObject(o.toString()).put("returnCode", 0);
        answer.remove("buyerId");
        return answer;
    }

    /** The order paid: stock down and month's sales up for each good, the shop's cart emptied. */
    private void markPaid(JSONObject o, int payType) throws JSONException {
        o.put("currentStatus", 2).put("payType", payType).put("priceRealPay", o.getInt("pricePay")).put("payTime", State.now());
        JSONArray goods = o.getJSONArray("goodsList");
        for (int i = 0; i < goods.length(); i++) {
            int[] s = stock.get(goods.getJSONObject(i).getInt("goodsId"));
            synchronized (s) {
                s[0] -= goods.getJSONObject(i).getInt("count");
                s[1] += goods.getJSONObject(i).getInt("count");
            }
        }
        Map<Integer, Map<Integer, Integer>> cart = carts.get(o.getInt("buyerId"));
        if (cart != null) {
            synchronized (cart) {
                cart.remove(o.getJSONObject("supplier").getInt("supplierId"));
            }
        }
    }

    /** pay_for_bill for a shop order (null for other ids): balance for real (payType 3), Alipay/WeChat answer a token. */
    private JSONObject pay(State.User user, JSONObject req) throws JSONException {
        JSONObject o = orders.get(req.has("userBillId") ? req.optInt("userBillId") : req.optInt("billId"));
        if (o == null) return null;
        if (o.getInt("buyerId") != user.userId) return Api.error(1004, "订单不存在");
        if (o.getInt("currentStatus") != 1) return Api.error(6000, "订单已支付");
        if (closed.contains(o.getJSONObject("supplier").getInt("supplierId"))) return Api.error(8009, "商家未营业");
        JSONArray goods = o.getJSONArray("goodsList");
        for (int i = 0; i < goods.length(); i++) {
            if (stock.get(goods.getJSONObject(i).getInt("goodsId"))[0] < goods.getJSONObject(i).getInt("count")) return Api.error(1017, "库存不足");
        }
        int payType = req.optInt("payType");
        JSONObject answer = state.pay(user, payType, o.getInt("pricePay"), "商城订单 " + o.getString("billCode"));
        if (answer != null) return answer;
        markPaid(o, payType);
        return Api.ok().put("needPay", 0);
    }

    /** comment for a delivered shop order (null for other ids): 29 when already commented; the goods' comments are kept. */
    private JSONObject comment(State.User user, JSONObject req) throws JSONException {
        JSONObject o = orders.get(req.optInt("billId"));
        if (o == null) return null;
        if (o.getInt("buyerId") != user.userId) return Api.error(1004, "订单不存在");
        if (o.getInt("currentStatus") == 11) return Api.error(29, "已评价");
        if (o.getInt("currentStatus") != 7) return Api.error(6000, "订单未送达");
        String who = user.nickName != null && !user.nickName.isEmpty() ? user.nickName
                : user.phoneNumber.substring(0, 3) + "****" + user.phoneNumber.substring(7);
        JSONArray list = req.optJSONObject("goods") == null ? new JSONArray() : req.getJSONObject("goods").optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            synchronized (comments) {
                comments.add(new JSONObject().put("goodsId", c.optInt("goodsId")).put("starCount", c.optInt("starCount"))
                        .put("commenter", who).put("creationTime", State.now()).put("description", c.optString("description")));
            }
        }
        o.put("currentStatus", 11).put("comment", new JSONObject().put("supplier", req.optJSONObject("supplier")).put("courier", req.optJSONObject("courier")));
        return Api.ok();
    }

    // ---- cities ----------------------------------------------------------------------------

    /** Hot cities (by rank, at most max) as HotCity, or the opened ones as CityBean; centres from the regions. */
    private JSONObject cities(boolean hot, int max) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : seed("cities")) {
            JSONObject region = null;
            for (JSONObject r : seed("regions")) if (r.getInt("regionId") == c.getInt("regionId")) region = r;
            if (region == null || (hot ? c.optInt("hot") <= 0 : region.optInt("opened") != 1)) continue;
            String[] centre = region.optString("location", "0,0").split(",");
            JSONObject o = hot
                    ? new JSONObject().put("regionId", region.getInt("regionId")).put("regionName", c.getString("name"))
                            .put("parentRegionId", region.getInt("parentRegionId")).put("hot", c.getInt("hot"))
                    : new JSONObject().put("cityId", region.getInt("regionId")).put("name", c.getString("name"))
                            .put("firstLetter", c.getString("firstLetter")).put("pinyinLetter", c.getString("pinyinLetter"))
                            .put("abbrLetter", c.getString("abbrLetter"));
            found.add(o.put("centerLongitude", centre[0]).put("centerLatitude", centre[1]));
        }
        if (hot) {
            found.sort(Comparator.comparingInt(o -> o.optInt("hot")));
            while (found.size() > max) found.remove(found.size() - 1);
            for (JSONObject o : found) o.remove("hot");
        }
        if (found.isEmpty()) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", new JSONArray(found));
    }
}
