// Stand-in backend: the user's bills (courier bills and post-station bills in state.bills): lists, detail,
// trace and the courier's path, cancel, pay, sign, rate, virtual numbers; the courier's console and the
// pushes its actions send.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Bills implements Area {
    /** Share of a courier bill's payment kept when the user cancels after pickup (query_cancel_types), in %. */
    static final int CANCEL_DEDUCT_RATE = 10;
    private final StubServer server;
    private final State state;
    /** The order form's area: its coupons are used up by payments. */
    private final Orders orders;
    /** Per bill id: its trace actions (query_bill_trace) and how it was paid ({payType, amount, couponId, points}). */
    private final Map<Integer, List<JSONObject>> traces = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> payments = new ConcurrentHashMap<>();

    Bills(StubServer server, Orders orders) {
        this.server = server;
        this.state = server.state;
        this.orders = orders;
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_bills_user": return list(user, req, false);
            case "query_boxes_post": return list(user, req, true);
            case "query_bill_detail_user": {
                JSONObject b = mine(user, req.optInt("userBillId"));
                return b == null ? Api.error(1004, "订单不存在") : copy(b).put("returnCode", 0);
            }
            case "query_bill_trace": return trace(user, req.optInt("userBillId"));
            case "query_bill_path": return path(user, req.optInt("userBillId", req.optInt("billId")));
            case "query_express_logistics": return express(user, req.optString("expressCode"));
            case "query_cancel_types": return cancelTypes(req.optInt("platformType", 1));
            case "cancel_bill_by_user":
            case "cancel_post_bill": return cancel(user, req.optInt("userBillId", req.optInt("billId")), req.optString("cancelDescription"));
            case "pay_for_bill": return pay(user, req);
            case "sign_bill": return sign(user, req.optInt("userBillId"));
            case "query_comment_type": return commentTypes();
            case "comment_2_courier": return rate(user, req);
            case "query_virtual_phone_number": return virtualNumber(user, req.optString("callee"));
            case "query_box_detail_post": return postDetail(user, req.optInt("billId"));
            case "receive_express_box": return receiveBox(user, req.optInt("billId"));
            case "set_box_recycle_type": return recycleType(user, req);
            default: return null;
        }
    }

    // ---- state helpers

    JSONObject find(int id) {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) if (b.optInt("userBillId") == id) return withQrCode(b);
        }
        return null;
    }

    /** The bill's QR code (what its popup encodes and the main page's scan reads back) is a link ending in its bill code. */
    private static JSONObject withQrCode(JSONObject b) {
        try {
            if (!b.has("billQRcode") && b.has("billCode")) b.put("billQRcode", "https://sjz.example/bill?code=" + b.getString("billCode"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return b;
    }

    /** A post-station bill (rent_box_from_poststation): billType 2, with its own statuses. */
    static boolean isPost(JSONObject b) {
        return b.optInt("billType") == 2;
    }

    private static boolean sentBy(JSONObject b, State.User u) {
        return b.optInt("senderId") == u.userId;
    }

    private static boolean sentTo(JSONObject b, State.User u) {
        return u.phoneNumber.equals(b.optString("targetContactPhoneNumber"));
    }

    /** The bill when the user sent or receives it, else null. */
    private JSONObject mine(State.User u, int id) {
        JSONObject b = find(id);
        return b != null && (sentBy(b, u) || sentTo(b, u)) ? b : null;
    }

    private static JSONObject copy(JSONObject b) throws JSONException {
        return new JSONObject(b.toString());
    }

    private List<JSONObject> traceOf(JSONObject b) {
        return traces.computeIfAbsent(b.optInt("userBillId"), id -> {
            List<JSONObject> l = new ArrayList<>();
            try {
                l.add(action(1, "已下单", "订单已提交，等待快递员接单", b.optString("sourceLocation"), b.optString("creationTime", State.now())));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return l;
        });
    }

    private static JSONObject action(int action, String name, String detail, String location, String time) throws JSONException {
        return new JSONObject().put("action", action).put("actionName", name).put("actionDetail", detail)
                .put("location", location == null ? "" : location).put("updateTime", time);
    }

    /** Moves the bill to a status, appends its trace action and tells its sender (and receiver) by push 1. */
    private void advance(JSONObject b, int status, int action, String name, String detail, String location) throws JSONException {
        List<JSONObject> t = traceOf(b);
        b.put("currentStatus", status);
        synchronized (t) {
            t.add(action(action, name, detail, location, State.now()));
        }
        notify(b, new JSONObject().put("pushType", 1).put("currentStatus", status));
    }

    /** Sends a push about the bill to its sender and to its receiver when the receiver is a user. */
    private void notify(JSONObject b, JSONObject frame) throws JSONException {
        frame.put("actionType", 3).put("userBillId", b.optInt("userBillId"));
        server.push(b.optInt("senderId"), frame);
        if (frame.getInt("pushType") == 61) return; // the payer only
        State.User receiver = state.usersByPhone.get(b.optString("targetContactPhoneNumber"));
        if (receiver != null && receiver.userId != b.optInt("senderId")) server.push(receiver.userId, frame);
    }

    // ---- lists and detail

    /**
     * queryType 1: bills the caller sent; 2: bills sent to the caller's phone; courier bills
     * (query_bills_user, optional currentStatus filter) or post-station bills (query_boxes_post); newest first, paged.
     */
    private JSONObject list(State.User user, JSONObject req, boolean post) throws JSONException {
        int type = req.optInt("queryType", 1), start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        JSONArray list = new JSONArray();
        int seen = 0;
        synchronized (state.bills) {
            for (int i = state.bills.size() - 1; i >= 0; i--) {
                JSONObject b = state.bills.get(i);
                boolean mine = type == 1 ? sentBy(b, user) : sentTo(b, user);
                if (!mine || isPost(b) != post || (req.has("currentStatus") && b.optInt("currentStatus") != req.optInt("currentStatus"))) continue;
                if (seen++ >= start && list.length() < max) list.put(withQrCode(b));
            }
        }
        if (list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", list).put("totalCount", seen);
    }

    private JSONObject trace(State.User user, int id) throws JSONException {
        JSONObject b = mine(user, id);
        if (b == null) return Api.error(1004, "订单不存在");
        JSONArray list = new JSONArray();
        List<JSONObject> t = traceOf(b);
        synchronized (t) {
            for (int i = t.size() - 1; i >= 0; i--) list.put(t.get(i));
        }
        return Api.ok().put("actionList", list);
    }

    /** The courier's positions for the bill, oldest first ("lng,lat"). */
    private JSONObject path(State.User user, int id) throws JSONException {
        JSONObject b = mine(user, id);
        if (b == null) return Api.error(1004, "订单不存在");
        JSONArray list = b.optJSONArray("courierPath");
        if (list == null || list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", list);
    }

    /** The trace of an express number the courier entered at pickup: the bill's actions since then. */
    private JSONObject express(State.User user, String code) throws JSONException {
        JSONObject b = null;
        synchronized (state.bills) {
            for (JSONObject x : state.bills) if (!code.isEmpty() && code.equals(x.optString("expressCode")) && (sentBy(x, user) || sentTo(x, user))) b = x;
        }
        if (b == null) return Api.error(1004, "暂无物流信息");
        JSONArray list = new JSONArray();
        List<JSONObject> t = traceOf(b);
        String status = "", time = "";
        synchronized (t) {
            boolean since = false;
            for (int i = 0; i < t.size(); i++) {
                JSONObject a = t.get(i);
                since |= a.optInt("action") == 4;
                if (!since) continue;
                list.put(0, new JSONObject().put("updateTime", a.optString("updateTime")).put("content", a.optString("actionName") + "，" + a.optString("actionDetail")));
                status = a.optString("actionName");
                time = a.optString("updateTime");
            }
        }
        JSONObject company = state.seed.getJSONObject("expressCompany");
        return Api.ok().put("expressCode", code).put("courier", b.optString("courierTrueName")).put("courierPhone", b.optString("courierPhoneNumber"))
                .put("statusName", status).put("updateTime", time).put("expressCompany", company.getString("name"))
                .put("expressCompanyCode", company.getString("code")).put("list", list);
    }

    // ---- cancel, pay, sign, rate, call

    private JSONObject cancelTypes(int platformType) throws JSONException {
        JSONArray all = state.seed.getJSONArray("cancelTypes"), list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.getInt("platformType") == platformType) list.put(new JSONObject().put("cancelTypeId", t.getInt("cancelTypeId")).put("description", t.getString("description")));
        }
        return Api.ok().put("deductRateForCancelingBill", platformType == 1 ? CANCEL_DEDUCT_RATE : 0).put("list", list);
    }

    /**
     * The sender cancels: a courier bill at 1-4 (free) or 5 (the deduct rate kept) becomes 9, a post bill at
     * 1-2 becomes 3; what was paid goes back where it came from, less the fee.
     */
    private JSONObject cancel(State.User user, int id, String reason) throws JSONException {
        JSONObject b = find(id);
        if (b == null || !sentBy(b, user)) return Api.error(1004, "订单不存在");
        int s = b.optInt("currentStatus");
        if (isPost(b)) {
            if (s == 3) return Api.error(80, "该订单已取消");
            if (s > 2) return Api.error(1036, "订单已被确认，无法取消");
            refund(user, b, 0);
            advance(b, 3, 3, "已取消", reason.isEmpty() ? "用户取消" : reason, null);
            return Api.ok();
        }
        if (s == 9 || s == 10 || s == 17) return Api.error(80, "该订单已取消");
        if (s == 7 || s == 18 || s == 6) return Api.error(81, "订单配送中,无法取消");
        if (s == 8 || s == 12 || s == 16 || s == 26) return Api.error(82, "订单配送完成,无法取消");
        if (s > 5 && s != 30) return Api.error(1022, "当前订单状态无法取消");
        refund(user, b, s == 5 && b.optInt("pickupType") != 2 ? CANCEL_DEDUCT_RATE : 0);
        advance(b, 9, 12, "已取消", reason.isEmpty() ? "用户取消订单" : reason, null);
        return Api.ok();
    }

    /** Gives a paid bill's money back (less rate %) to where it came from: the balance for payType 3. */
    private void refund(State.User user, JSONObject b, int rate) throws JSONException {
        JSONObject p = payments.remove(b.optInt("userBillId"));
        if (p == null) return;
        int back = p.getInt("amount") - p.getInt("amount") * rate / 100;
        if (p.getInt("payType") == 3 && back > 0) {
            synchronized (user) {
                user.balance += back;
            }
            state.record(user, 1, back, 6, new JSONObject().put("changeDescribe", "订单取消退款 " + b.optString("billCode"))
                    .put("sourceAddress", b.optString("sourceAddress")).put("targetAddress", b.optString("targetAddress")));
        }
        user.points += p.optInt("points");
    }

    /**
     * Pays a courier bill awaiting payment (4 → 5) or an unpaid post bill (1 → 2): its price less the
     * coupon and, with useScore 1, the points (pricing.pointsPerYuan); balance for real, Alipay/WeChat unpaid.
     */
    private JSONObject pay(State.User user, JSONObject req) throws JSONException {
        JSONObject b = find(req.optInt("userBillId", req.optInt("billId")));
        if (b == null || !sentBy(b, user) || b.has("shopId")) return null; // another area's bill (shop, boxes)
        boolean post = isPost(b);
        int s = b.optInt("currentStatus");
        if (post ? s != 1 : s != 4) return Api.error(1022, "订单无需支付");
        int price = post ? b.optInt("priceRealPay") : b.optInt("price", b.optInt("estimatedPrice"));
        JSONObject coupon = req.optInt("userCouponId") > 0 ? orders.coupon(user, req.optInt("userCouponId")) : null;
        if (coupon != null && (coupon.optInt("couponStatus") != 0 || Orders.expired(coupon) || price < coupon.optInt("useLimit"))) return Api.error(1004, "优惠券不可用");
        int amount = price - (coupon == null ? 0 : Orders.deduction(coupon, price));
        int perYuan = state.seed.getJSONObject("pricing").optInt("pointsPerYuan", 100);
        int byPoints = req.optInt("useScore") == 1 ? Math.min(user.points * 100 / perYuan, amount) : 0, points = (byPoints * perYuan + 99) / 100;
        amount -= byPoints;
        JSONObject answer = state.pay(user, req.optInt("payType"), amount, "支付订单 " + b.optString("billCode"));
        if (answer != null) return answer;
        user.points -= points;
        if (coupon != null) coupon.put("couponStatus", 1);
        payments.put(b.optInt("userBillId"), new JSONObject().put("payType", req.optInt("payType")).put("amount", amount).put("points", points));
        b.put("payedPrice", amount);
        if (post) advance(b, 2, 2, "已支付", "等待网点确认", null);
        else advance(b, 5, 13, "已支付", "运费已支付，快递员开始配送", b.optString("courierCurrentLocation"));
        return Api.ok().put("needPay", 0);
    }

    /** The receiver confirms a delivered bill: 8 → 16. */
    private JSONObject sign(State.User user, int id) throws JSONException {
        JSONObject b = find(id);
        if (b == null || !(sentTo(b, user) || b.optInt("permitSignBill") == 1 && sentBy(b, user))) return Api.error(1004, "订单不存在");
        if (b.optInt("currentStatus") != 8) return Api.error(1022, "当前订单状态无法签收");
        advance(b, 16, 27, "已签收", "收件人已确认收件", b.optString("targetLocation"));
        return Api.ok();
    }

    private JSONObject commentTypes() throws JSONException {
        JSONArray list = new JSONArray(), all = state.seed.getJSONArray("commentTypes");
        for (int i = 0; i < all.length(); i++) list.put(all.getJSONObject(i));
        return Api.ok().put("list", list);
    }

    /**
     * Rates a signed bill and its courier (16 → 12): commentTypeId lists the ids of types of that star
     * level; the courier's mean star moves with it.
     */
    private JSONObject rate(State.User user, JSONObject req) throws JSONException {
        JSONObject b = mine(user, req.optInt("userBillId"));
        if (b == null) return Api.error(1004, "订单不存在");
        int s = b.optInt("currentStatus"), stars = req.optInt("starCount");
        if (s == 12) return Api.error(29, "已评价");
        if (s != 16 && s != 26) return Api.error(1022, "当前订单状态无法评价");
        if (stars < 1 || stars > 5) return Api.error(6000, "参数错误");
        JSONArray types = new JSONArray(), all = state.seed.getJSONArray("commentTypes");
        List<JSONObject> level = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("commentLevel") == stars) level.add(all.getJSONObject(i));
        for (String id : req.optString("commentTypeId").split(",")) {
            for (JSONObject t : level) if (t.optString("commentTypeId").equals(id.trim())) types.put(t.getString("commentTypeName"));
        }
        b.put("rateStar", stars).put("rateTypes", types).put("rateDescription", req.optString("comment"));
        JSONObject courier = courier(b.optString("courierPhoneNumber"));
        if (courier != null) {
            int n = courier.optInt("rateCount", 1);
            courier.put("courierMainRateStar", Math.round((courier.getDouble("courierMainRateStar") * n + stars) / (n + 1) * 10) / 10.0).put("rateCount", n + 1);
        }
        advance(b, 12, 28, "已评价", stars + "星 " + types.join(" ").replace("\"", ""), null);
        return Api.ok();
    }

    /** A virtual number that reaches the callee: only for the courier or a contact of one of the caller's bills. */
    private JSONObject virtualNumber(State.User user, String callee) throws JSONException {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) {
                if (!(sentBy(b, user) || sentTo(b, user))) continue;
                if (callee.equals(b.optString("courierPhoneNumber")) || callee.equals(b.optString("sourceContactPhoneNumber"))
                        || callee.equals(b.optString("targetContactPhoneNumber")) || callee.equals(b.optString("renterPhoneNumber"))) {
                    return Api.ok().put("vPhoneNumber", "170" + String.format("%08d", Math.abs((user.phoneNumber + callee).hashCode()) % 100000000));
                }
            }
        }
        return Api.error(1004, "无法呼叫该号码");
    }

    // ---- post-station bills

    private JSONObject postDetail(State.User user, int id) throws JSONException {
        JSONObject b = mine(user, id);
        if (b == null || !isPost(b)) return Api.error(1004, "订单不存在");
        JSONArray list = new JSONArray();
        List<JSONObject> t = traceOf(b);
        synchronized (t) {
            for (int i = t.size() - 1; i >= 0; i--) list.put(new JSONObject().put("action", t.get(i).optInt("action")).put("updateTime", t.get(i).optString("updateTime")));
        }
        return copy(b).put("returnCode", 0).put("billId", id).put("list", list);
    }

    /** The receiver takes the box out: post status 5/6 → 7. */
    private JSONObject receiveBox(State.User user, int id) throws JSONException {
        JSONObject b = find(id);
        if (b == null || !isPost(b) || !sentTo(b, user)) return Api.error(1004, "订单不存在");
        int s = b.optInt("currentStatus");
        if (s != 5 && s != 6) return Api.error(1022, "当前状态无法收件");
        advance(b, 7, 27, "已收件", "收件人已取出物品", null);
        return Api.ok();
    }

    /** The receiver chooses how the empty box goes back: 1 fetched at the door in a time range, 2 brought to a station. */
    private JSONObject recycleType(State.User user, JSONObject req) throws JSONException {
        JSONObject b = find(req.optInt("billId"));
        if (b == null || !isPost(b) || !sentTo(b, user)) return Api.error(1004, "订单不存在");
        int type = req.optInt("recycleType");
        if (type != 1 && type != 2) return Api.error(6000, "参数错误");
        b.put("recycleType", type).put("recycleStartTime", req.optString("recycleStartTime")).put("recycleEndTime", req.optString("recycleEndTime"));
        if (b.optInt("currentStatus") == 5) b.put("currentStatus", 6);
        return Api.ok();
    }

    // ---- the courier's console

    private JSONObject courier(String phone) throws JSONException {
        JSONArray all = state.seed.getJSONArray("couriers");
        for (int i = 0; i < all.length(); i++) {
            if (phone == null || phone.isEmpty() || all.getJSONObject(i).getString("courierPhoneNumber").equals(phone)) return all.getJSONObject(i);
        }
        return null;
    }

    @Override
    public String command(String[] w) throws JSONException {
        switch (w[0]) {
            case "order": return w.length < 3 ? "usage: order FROM_PHONE TO_PHONE [NAME]" : order(w[1], w[2], w.length > 3 ? w[3] : "收件人");
            case "rent": return w.length < 3 ? "usage: rent FROM_PHONE TO_PHONE [NAME]" : rent(w[1], w[2], w.length > 3 ? w[3] : "收件人");
            case "tips": case "freeze": case "expire": return operator(w);
            case "grab": case "pickup": case "move": case "deliver": case "cancel": case "arrive": case "paid":
                break;
            default: return null;
        }
        JSONObject b = w.length > 1 && w[1].matches("\\d+") ? find(Integer.parseInt(w[1])) : null;
        if (b == null) return "no bill " + (w.length > 1 ? w[1] : "");
        int s = b.optInt("currentStatus");
        switch (w[0]) {
            case "grab": {
                JSONObject c = courier(w.length > 2 ? w[2] : null);
                if (c == null) return "no such courier";
                if (s == 2 || s == 3 || s == 5 || s == 6 || s == 7) { // another courier takes the bill over: push 3
                    for (String k : new String[]{"deliverymanId", "courierTrueName", "courierPhoneNumber", "courierMainRateStar", "courierHeaderImageURL"}) b.put(k, c.opt(k));
                    notify(b, new JSONObject().put("pushType", 3).put("billId", b.optInt("userBillId")).put("deliverymanId", c.getInt("deliverymanId"))
                            .put("trueName", c.getString("courierTrueName")).put("phoneNumber", c.getString("courierPhoneNumber"))
                            .put("rateStar", c.getDouble("courierMainRateStar")).put("headerImageURL", c.getString("courierHeaderImageURL")));
                    return "bill " + w[1] + " taken over by " + c.getString("courierTrueName");
                }
                if (s != 1) return "bill " + w[1] + " is not waiting for a courier (status " + s + ")";
                for (String k : new String[]{"deliverymanId", "courierTrueName", "courierPhoneNumber", "courierMainRateStar", "courierHeaderImageURL", "courierCurrentLocation"}) b.put(k, c.opt(k));
                b.put("courierPath", new JSONArray().put(c.getString("courierCurrentLocation")));
                advance(b, 2, 4, "已接单", "快递员" + c.getString("courierTrueName") + "已接单，正在赶往取件地址", c.getString("courierCurrentLocation"));
                return "bill " + w[1] + " grabbed by " + c.getString("courierTrueName");
            }
            case "pickup": {
                if (isPost(b) && (s == 2 || s == 4) && w.length > 2) { // the station's courier takes the box on with an express number
                    b.put("expressCode", w[2]).put("currentStatus", 4);
                    notify(b, new JSONObject().put("pushType", 51).put("expressCode", w[2]).put("currentStatus", 5));
                    return "post bill " + w[1] + " sent as " + w[2];
                }
                if (s != 2 && s != 3) return "bill " + w[1] + " is not grabbed (status " + s + ")";
                if (w.length > 2) {
                    b.put("goodsWeight", Integer.parseInt(w[2]));
                    b.put("estimatedPrice", price(b));
                }
                if (w.length > 3) b.put("expressCode", w[3]);
                b.put("price", b.optInt("estimatedPrice"));
                b.put("courierCurrentLocation", b.optString("sourceLocation"));
                b.getJSONArray("courierPath").put(b.optString("sourceLocation"));
                advance(b, 4, 21, "已取件", "快递员已取件" + (w.length > 3 ? "，快递单号" + w[3] : "") + "，运费￥" + String.format("%.2f", b.optInt("price") / 100.0) + "待支付", b.optString("sourceLocation"));
                notify(b, new JSONObject().put("pushType", 61));
                return "bill " + w[1] + " picked up, " + b.optInt("price") + " fen to pay";
            }
            case "move": {
                if (w.length < 3 || b.optJSONArray("courierPath") == null) return "usage: move ID LNG,LAT [LNG,LAT ...] (a grabbed bill)";
                for (int i = 2; i < w.length; i++) {
                    b.getJSONArray("courierPath").put(w[i]);
                    b.put("courierCurrentLocation", w[i]);
                }
                if (s == 2 || s == 5) b.put("currentStatus", s == 2 ? 3 : 7);
                advance(b, b.optInt("currentStatus"), 22, s >= 5 ? "派送中" : "赶往取件", "快递员位置更新", w[w.length - 1]);
                return "courier of bill " + w[1] + " at " + w[w.length - 1];
            }
            case "deliver": {
                if (s != 5 && s != 7 && s != 18) return "bill " + w[1] + " is not on its way (status " + s + ")";
                b.put("courierCurrentLocation", b.optString("targetLocation"));
                b.getJSONArray("courierPath").put(b.optString("targetLocation"));
                advance(b, 8, 26, "已送达", "物品已送达，等待收件人签收", b.optString("targetLocation"));
                return "bill " + w[1] + " delivered";
            }
            case "paid": { // the sender (another user) paid the bill from their wallet on their own phone
                if (s != (isPost(b) ? 1 : 4)) return "bill " + w[1] + " is not awaiting payment (status " + s + ")";
                State.User sender = null;
                for (State.User u : state.usersByPhone.values()) if (u.userId == b.optInt("senderId")) sender = u;
                if (sender == null || state.pay(sender, 3, b.optInt("price"), "订单" + w[1]) != null) return "the sender's balance is too low (credit it first)";
                b.put("payedPrice", b.optInt("price"));
                if (isPost(b)) advance(b, 2, 2, "已支付", "等待网点确认", null);
                else advance(b, 5, 13, "已支付", "运费已支付，快递员开始配送", b.optString("courierCurrentLocation"));
                return "bill " + w[1] + " paid by its sender";
            }
            case "arrive": {
                if (!isPost(b) || (s != 2 && s != 4)) return "bill " + w[1] + " is not a post bill on its way (status " + s + ")";
                advance(b, 5, 26, "已到达", "快盆已到达收件网点，请收件", null);
                return "post bill " + w[1] + " arrived";
            }
            default: { // cancel: the courier or the platform gives the bill up
                if (s >= 8 || s == 7) return "bill " + w[1] + " can no longer be cancelled (status " + s + ")";
                State.User sender = null;
                for (State.User u : state.usersByPhone.values()) if (u.userId == b.optInt("senderId")) sender = u;
                if (sender != null) refund(sender, b, 0);
                advance(b, 10, 12, "已取消", "快递员取消了订单", null);
                notify(b, new JSONObject().put("pushType", 8));
                return "bill " + w[1] + " cancelled by the courier";
            }
        }
    }

    /**
     * The operator: `tips PHONE TEXT` sends the user a tip (push 26); `freeze PHONE` freezes the account (push 4);
     * `expire PHONE` ends the user's session.
     */
    private String operator(String[] w) throws JSONException {
        State.User u = w.length > 1 ? state.usersByPhone.get(w[1]) : null;
        if (u == null) return "no user " + (w.length > 1 ? w[1] : "");
        if (w[0].equals("expire")) {
            u.sessionExpires = 0;
            return "session of " + w[1] + " expired";
        }
        if (w[0].equals("freeze")) {
            u.frozen = true;
            server.push(u.userId, new JSONObject().put("actionType", 3).put("pushType", 4).put("servicePhoneNumber", state.servicePhoneNumber));
            return "user " + w[1] + " frozen";
        }
        String text = String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length));
        server.push(u.userId, new JSONObject().put("actionType", 3).put("pushType", 26).put("content", text));
        return "tip sent to " + w[1];
    }

    /** A courier bill from one user to a phone, at addresses of the seed (another user's order). */
    private String order(String fromPhone, String toPhone, String toName) throws JSONException {
        State.User from = state.usersByPhone.get(fromPhone);
        if (from == null) from = state.login(fromPhone);
        JSONArray places = state.seed.getJSONArray("billAddresses");
        JSONObject src = places.getJSONObject(0), dst = places.getJSONObject(1);
        int id = state.nextId();
        JSONObject b = new JSONObject().put("userBillId", id).put("billId", id).put("senderId", from.userId)
                .put("billCode", String.format("SJZ%08d", id))
                .put("currentStatus", 1).put("deliveryType", 1).put("pickupType", 1).put("packageType", 0)
                .put("goodsTypeIds", new JSONArray().put(1)).put("goodsType", new JSONArray().put("文件")).put("goodsWeight", 1000)
                .put("creationTime", State.now()).put("estimatedPickupTime", "").put("billType", 1)
                .put("sourceContactName", from.nickName.isEmpty() ? "寄件人" : from.nickName).put("sourceContactPhoneNumber", fromPhone)
                .put("targetContactName", toName).put("targetContactPhoneNumber", toPhone);
        for (String side : new String[]{"source", "target"}) {
            JSONObject p = side.equals("source") ? src : dst;
            for (String k : new String[]{"Address", "AddressDetail", "AddressUserInput", "Province", "City", "Area"}) b.put(side + k, p.getString(k.substring(0, 1).toLowerCase() + k.substring(1)));
            b.put(side + "Location", p.getString("location")).put(side + "District", p.getString("province") + "." + p.getString("city") + "." + p.getString("area"));
            String[] ll = p.getString("location").split(",");
            b.put(side + "Longitude", Double.parseDouble(ll[0])).put(side + "Latitude", Double.parseDouble(ll[1]));
        }
        b.put("distance", distance(b)).put("estimatedPrice", price(b));
        synchronized (state.bills) {
            state.bills.add(withQrCode(b));
        }
        traceOf(b);
        return "bill " + id + " from " + fromPhone + " to " + toPhone;
    }

    /** A post-station bill: another user rents the seed's first station box and sends it to a phone (post status 1, unpaid). */
    private String rent(String fromPhone, String toPhone, String toName) throws JSONException {
        State.User from = state.usersByPhone.get(fromPhone);
        if (from == null) from = state.login(fromPhone);
        JSONObject box = state.seed.getJSONArray("postBoxes").getJSONObject(0), point = state.seed.getJSONArray("nodalPoints").getJSONObject(0);
        JSONObject dst = state.seed.getJSONArray("billAddresses").getJSONObject(1);
        int id = state.nextId();
        JSONObject b = new JSONObject().put("userBillId", id).put("billId", id).put("billType", 2).put("billCode", String.format("SJZ%08d", id))
                .put("currentStatus", 1).put("creationTime", State.now()).put("senderId", from.userId).put("deliveryType", 2)
                .put("nodalpointName", point.getString("nodalpointName")).put("renterName", "寄件人").put("renterPhoneNumber", fromPhone)
                .put("senderName", "寄件人").put("senderPhoneNumber", fromPhone).put("receiverName", toName).put("receiverPhoneNumber", toPhone)
                .put("targetContactName", toName).put("targetContactPhoneNumber", toPhone)
                .put("targetAddress", dst.getString("address")).put("targetAddressUserInput", dst.getString("addressUserInput"))
                .put("targetAddressDetail", dst.getString("addressDetail"))
                .put("priceUsingBox", box.getInt("priceUsingBox")).put("priceRealPay", box.getInt("priceRealPay")).put("price", box.getInt("priceRealPay"))
                .put("labels", new JSONArray().put(new JSONObject().put("labelId", box.getInt("labelId")).put("lastZipCode", box.getString("lastZipCode"))
                        .put("zipCode", box.getString("zipCode")).put("specsType", box.getString("specsType"))));
        synchronized (state.bills) {
            state.bills.add(withQrCode(b));
        }
        traceOf(b);
        return "bill " + id + " from " + fromPhone + " to " + toPhone + " (post station)";
    }

    /** Metres between the bill's two addresses. */
    static int distance(JSONObject b) {
        String[] s = b.optString("sourceLocation", "0,0").split(","), t = b.optString("targetLocation", "0,0").split(",");
        double lat1 = Math.toRadians(Double.parseDouble(s[1])), lat2 = Math.toRadians(Double.parseDouble(t[1]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(t[0]) - Double.parseDouble(s[0]));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /** Fen: the seed's pricing rule for the bill's delivery type, distance, weight and box, as the quote (Orders.price) gives it. */
    private int price(JSONObject b) throws JSONException {
        return orders.price(b.optInt("deliveryType", 1), b.optInt("distance"), b.optInt("goodsWeight"), b.optInt("packageType"), null).getInt("estimatedPrice");
    }
}
