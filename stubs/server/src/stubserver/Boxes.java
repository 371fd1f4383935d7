// Stand-in backend: boxes (快盆) — the user's bought and received boxes with their profit records, buy-box
// bills (submit, modify, pay, list, detail, cancel, sign, delete, send back) and special-cooperation contracts
// (create and pay, list, detail, cancel, resubmit, confirm with the contract's screenshot); box specs and the
// warehouse's box codes come from the seed (boxSpecs, boxStock, boxWarehouse). The console plays the operator.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Boxes implements Area {
    /** Buy-box bill statuses (BuyBoxBill); the bill's action_list uses the same codes. */
    static final int UNPAID = 0, PAID = 1, SHIPPED = 2, RECEIVED = 3, CANCELLED = 4, SENDING_BACK = 5, SENT_BACK = 6;
    /** Contract statuses (CooperationBill). */
    static final int IN_REVIEW = 0, REJECTED = 1, APPROVED = 2, EARNING = 6, CONTRACT_CANCELLED = 8, CONFIRMING = 10;
    static final int MIN_COUNT = 1, MAX_COUNT = 99;

    private final State state;
    /** Every box code of the warehouse (seed boxStock) by zipCode, with its owner, uses and profit records. */
    final Map<String, JSONObject> boxes = new LinkedHashMap<>();
    final List<JSONObject> buyBills = new ArrayList<>();
    final List<JSONObject> contracts = new ArrayList<>();

    Boxes(StubServer server) {
        this.state = server.state;
        try {
            JSONArray stock = state.seed.getJSONArray("boxStock");
            for (int i = 0; i < stock.length(); i++) {
                JSONObject b = new JSONObject(stock.getJSONObject(i).toString());
                JSONObject spec = spec(b.getInt("specsId"));
                b.put("specsType", spec.getString("specsType")).put("maxUsedCount", spec.getInt("maxUsedCount"))
                        .put("buyerId", 0).put("receiverId", 0).put("contractId", 0).put("currentStatus", 0)
                        .put("usedCount", 0).put("profit", 0).put("profits", new JSONArray());
                boxes.put(b.getString("zipCode"), b);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("seed boxStock", e);
        }
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_buy_box_list": return ownBoxes(user, req, "buyerId", "buyTime", "buy_list");
            case "query_receive_box_list": return ownBoxes(user, req, "receiverId", "receiveTime", "receive_list");
            case "query_buy_box_detail": return boxProfits(user, req);
            case "query_buy_box_info":
            case "query_box_specs": return Api.ok().put("list", state.seed.getJSONArray("boxSpecs"));
            case "submit_buy_box_bill": return submitBuyBill(user, req);
            case "modify_buy_box_bill": return modifyBuyBill(user, req);
            case "pay_for_buy_box_bill": return payBuyBill(user, req);
            case "query_buy_box_bill": return listBuyBills(user, req);
            case "query_buy_box_bill_details": {
                JSONObject b = buyBill(user, req.optInt("billId"));
                return b == null ? Api.error(11, "订单不存在") : Api.ok().put("billInfo", b);
            }
            case "cancel_buy_box_bill": return moveBuyBill(user, req, UNPAID, CANCELLED);
            case "sign_buy_box_bill": return moveBuyBill(user, req, SHIPPED, RECEIVED);
            case "delete_buy_box_bill": return deleteBuyBill(user, req);
            case "send_back_buy_box": return sendBack(user, req);
            case "create_contract": return createContract(user, req);
            case "query_contract": return listContracts(user, req);
            case "query_contract_detail": {
                JSONObject c = contract(user, req.optInt("contractId"));
                return c == null ? Api.error(1004, "合同不存在") : new JSONObject(c.toString()).put("returnCode", 0);
            }
            case "cancel_contract": return cancelContract(user, req);
            case "resubmit_contract": return resubmitContract(user, req);
            case "ensure_sharebox": return ensureShareBox(user, req);
            default: return null;
        }
    }

    // ---- boxes ----

    private JSONObject spec(int specsId) throws JSONException {
        JSONArray specs = state.seed.getJSONArray("boxSpecs");
        for (int i = 0; i < specs.length(); i++) {
            if (specs.getJSONObject(i).getInt("specsId") == specsId) return specs.getJSONObject(i);
        }
        return null;
    }

    /** The user's boxes held by owner field (buyerId / receiverId), newest first and paged, with the count per spec. */
    private JSONObject ownBoxes(State.User user, JSONObject req, String owner, String timeField, String countsName) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        int totalProfit = 0;
        synchronized (boxes) {
            for (JSONObject b : boxes.values()) {
                if (b.getInt(owner) != user.userId) continue;
                mine.add(b);
                counts.merge(b.getString("specsType"), 1, Integer::sum);
                totalProfit += b.getInt("profit");
            }
        }
        mine.sort((a, b) -> b.optString(timeField).compareTo(a.optString(timeField))); // newest first; the same time keeps code order
        JSONArray list = new JSONArray(), countList = new JSONArray();
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        for (int i = start; i < mine.size() && list.length() < max; i++) {
            JSONObject b = mine.get(i);
            list.put(new JSONObject().put("labelId", b.getInt("labelId")).put("zipCode", b.getString("zipCode"))
                    .put("lastZipCode", b.getString("lastZipCode")).put("specsType", b.getString("specsType"))
                    .put("currentStatus", b.getInt("currentStatus")).put("profit", b.getInt("profit"))
                    .put("usedCount", b.getInt("usedCount")).put("maxUsedCount", b.getInt("maxUsedCount"))
                    .put(timeField, b.optString(timeField)));
        }
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            countList.put(new JSONObject().put("specsType", e.getKey()).put("boxSpecsCount", e.getValue()));
        }
        return Api.ok().put("list", list).put(countsName, countList).put("totalProfit", totalProfit).put("totalCount", mine.size());
    }

    private JSONObject boxById(int labelId) throws JSONException {
        for (JSONObject b : boxes.values()) if (b.getInt("labelId") == labelId) return b;
        return null;
    }

    /** One box's profit records, newest first and paged; only its buyer or receiver may read them. */
    private JSONObject boxProfits(State.User user, JSONObject req) throws JSONException {
        JSONObject b = boxById(req.optInt("labelId"));
        if (b == null || (b.getInt("buyerId") != user.userId && b.getInt("receiverId") != user.userId)) return Api.error(1004, "快盆不存在");
        JSONArray all = b.getJSONArray("profits"), list = new JSONArray();
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 10);
        for (int i = all.length() - 1 - start; i >= 0 && list.length() < max; i--) list.put(all.get(i));
        return Api.ok().put("list", list).put("buyTime", b.optString("buyTime")).put("usedTimes", b.getInt("usedCount"))
                .put("totalProfit", b.getInt("profit"));
    }

    /** Free boxes of the spec, for shipping to a buyer or a contract; null when the warehouse has too few. */
    private List<JSONObject> takeFree(int specsId, int count) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : boxes.values()) {
            if (b.getInt("specsId") == specsId && b.getInt("buyerId") == 0 && b.getInt("receiverId") == 0 && out.size() < count) out.add(b);
        }
        return out.size() == count ? out : null;
    }

    /** The items that pass, newest first, from startPos, at most maxCount; totalCount counts all that pass. */
    private static JSONObject page(List<JSONObject> all, java.util.function.Predicate<JSONObject> keep, JSONObject req, int defaultMax) throws JSONException {
        int start = req.optInt("startPos"), max = req.optInt("maxCount", defaultMax), seen = 0;
        JSONArray list = new JSONArray();
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (keep.test(all.get(i)) && seen++ >= start && list.length() < max) list.put(all.get(i));
            }
        }
        return Api.ok().put("list", list).put("totalCount", seen);
    }

    // ---- buy-box bills ----

    private JSONObject buyBill(State.User user, int billId) {
        synchronized (buyBills) {
            for (JSONObject b : buyBills) {
                if (b.optInt("billId") == billId && b.optInt("userId") == user.userId && !b.optBoolean("deleted")) return b;
            }
        }
        return null;
    }

    private static void act(JSONObject bill, int action) throws JSONException {
        bill.put("currentStatus", action);
        bill.getJSONArray("action_list").put(new JSONObject().put("action", action).put("time", State.now()));
    }

    /** Sets the target region (ids sent, names kept) from province/city/area ids; false when they are not nested seed regions. */
    private boolean setTarget(JSONObject bill, int province, int city, int area) throws JSONException {
        JSONObject p = region(province, 0), c = p == null ? null : region(city, province), a = c == null ? null : region(area, city);
        if (a == null) return false;
        bill.put("targetProvinceRegionId", province).put("targetProvinceRegion", p.getString("name"))
                .put("targetCityRegionId", city).put("targetCityRegion", c.getString("name"))
                .put("targetAreaRegionId", area).put("targetAreaRegion", a.getString("name"));
        return true;
    }

    private JSONObject region(int id, int parent) throws JSONException {
        JSONArray all = state.seed.getJSONArray("regions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getInt("regionId") == id && r.getInt("parentRegionId") == parent) return r;
        }
        return null;
    }

    private JSONObject setSpec(JSONObject bill, JSONObject spec) throws JSONException {
        return bill.put("boxSpecsId", spec.getInt("specsId")).put("specsType", spec.getString("specsType"))
                .put("boxSpecsSize", spec.getString("specsSize")).put("price", spec.getInt("sellingPrice"))
                .put("photoURL", spec.optString("photoURL"));
    }

    private JSONObject submitBuyBill(State.User user, JSONObject req) throws JSONException {
        JSONObject spec = spec(req.optInt("specsId"));
        if (spec == null) return Api.error(1009, "错误的快盆型号");
        int count = req.optInt("buyCount");
        if (count < MIN_COUNT || count > MAX_COUNT) return Api.error(6000, "购买数量有误");
        if (req.optString("receiverName").isEmpty() || !req.optString("receiverPhoneNumber").matches("1\\d{10}")
                || req.optString("targetAddress").isEmpty()) return Api.error(6000, "收货信息不完整");
        int id = state.nextId();
        JSONObject bill = new JSONObject().put("billId", id).put("userId", user.userId)
                .put("billCode", "BB" + State.now().replaceAll("\\D", "").substring(0, 8) + id).put("buyCount", count)
                .put("receiverName", req.optString("receiverName")).put("receiverPhoneNumber", req.optString("receiverPhoneNumber"))
                .put("targetAddress", req.optString("targetAddress")).put("remarks", req.optString("goodsRemarks"))
                .put("creationTime", State.now()).put("action_list", new JSONArray());
        setSpec(bill, spec);
        if (!setTarget(bill, req.optInt("targetProvince"), req.optInt("targetCity"), req.optInt("targetArea"))) return Api.error(6000, "地区有误");
        act(bill, UNPAID);
        synchronized (buyBills) {
            buyBills.add(bill);
        }
        return Api.ok().put("billId", id);
    }

    /** Changes only the fields sent; the bill must still be unpaid. */
    private JSONObject modifyBuyBill(State.User user, JSONObject req) throws JSONException {
        JSONObject bill = buyBill(user, req.optInt("billId"));
        if (bill == null) return Api.error(11, "缺少订单信息");
        if (bill.getInt("currentStatus") != UNPAID) return Api.error(1017, "当前订单状态不支持修改订单");
        JSONObject spec = spec(req.optInt("specsId", bill.getInt("boxSpecsId")));
        if (spec == null) return Api.error(1009, "错误的快盆型号");
        int count = req.optInt("buyCount", bill.getInt("buyCount"));
        if (count < MIN_COUNT || count > MAX_COUNT) return Api.error(6000, "购买数量有误");
        JSONObject changed = new JSONObject(bill.toString());
        if (!setTarget(changed, req.optInt("targetProvince", bill.getInt("targetProvinceRegionId")),
                req.optInt("targetCity", bill.getInt("targetCityRegionId")), req.optInt("targetArea", bill.getInt("targetAreaRegionId")))) {
            return Api.error(6000, "地区有误");
        }
        setSpec(bill, spec).put("buyCount", count);
        for (String k : new String[]{"targetProvinceRegionId", "targetProvinceRegion", "targetCityRegionId", "targetCityRegion", "targetAreaRegionId", "targetAreaRegion"}) {
            bill.put(k, changed.get(k));
        }
        for (String k : new String[]{"receiverName", "receiverPhoneNumber", "targetAddress"}) if (req.has(k)) bill.put(k, req.getString(k));
        if (req.has("goodsRemarks")) bill.put("remarks", req.getString("goodsRemarks"));
        return Api.ok();
    }

    private JSONObject payBuyBill(State.User user, JSONObject req) throws JSONException {
        JSONObject bill = buyBill(user, req.optInt("billId"));
        if (bill == null) return Api.error(11, "缺少订单信息");
        if (bill.getInt("currentStatus") != UNPAID) return Api.error(1017, "订单状态不能支付");
        JSONObject unpaid = state.pay(user, req.optInt("payType"), bill.getInt("price") * bill.getInt("buyCount"), "购买快盆");
        if (unpaid != null) return unpaid;
        act(bill, PAID);
        return Api.ok().put("needPay", 0);
    }

    /** status 0: the unfinished tab (unpaid, to ship, shipped); 1: the finished one; newest first, paged. */
    private JSONObject listBuyBills(State.User user, JSONObject req) throws JSONException {
        boolean finished = req.optInt("status") == 1;
        return page(buyBills, b -> b.optInt("userId") == user.userId && !b.optBoolean("deleted")
                && (b.optInt("currentStatus") >= RECEIVED) == finished, req, 8);
    }

    private JSONObject moveBuyBill(State.User user, JSONObject req, int from, int to) throws JSONException {
        JSONObject bill = buyBill(user, req.optInt("billId"));
        if (bill == null) return Api.error(11, "订单不存在");
        if (bill.getInt("currentStatus") != from) return Api.error(1017, "当前订单状态不支持该操作");
        act(bill, to);
        return Api.ok();
    }

    /** Hides a bill that is over (cancelled, received or sent back) from the lists. */
    private JSONObject deleteBuyBill(State.User user, JSONObject req) throws JSONException {
        JSONObject bill = buyBill(user, req.optInt("billId"));
        if (bill == null) return Api.error(11, "订单不存在");
        int s = bill.getInt("currentStatus");
        if (s != CANCELLED && s != RECEIVED && s != SENT_BACK) return Api.error(1017, "当前订单状态不能删除");
        bill.put("deleted", true);
        return Api.ok();
    }

    private JSONObject sendBack(State.User user, JSONObject req) throws JSONException {
        JSONObject bill = buyBill(user, req.optInt("billId"));
        if (bill == null) return Api.error(11, "订单不存在");
        if (bill.getInt("currentStatus") != RECEIVED) return Api.error(1017, "当前订单状态不能回寄");
        String image = req.optString("sendBackImageURL");
        if (!state.files.containsKey(image)) return Api.error(6000, "回寄照片未上传");
        bill.put("sendBackImageURL", image).put("sendBackTime", State.now());
        act(bill, SENDING_BACK);
        return Api.ok();
    }

    // ---- contracts ----

    private JSONObject contract(State.User user, int contractId) {
        synchronized (contracts) {
            for (JSONObject c : contracts) {
                if (c.optInt("contractId") == contractId && c.optInt("userId") == user.userId && c.optBoolean("paid")) return c;
            }
        }
        return null;
    }

    private static void contractAct(JSONObject c, int status, int action, String description) throws JSONException {
        c.put("currentStatus", status).put("updateTime", State.now());
        if (action > 0) {
            JSONObject a = new JSONObject().put("action", action).put("creationTime", State.now()).put("actionTimes", 1);
            if (description != null) a.put("description", description);
            c.getJSONArray("actionList").put(a);
        }
    }

    /** Pays count boxes of the spec; when paid, a contract in review. Alipay/WeChat answer their token and nothing is created. */
    private JSONObject createContract(State.User user, JSONObject req) throws JSONException {
        JSONObject spec = spec(req.optInt("specsId"));
        if (spec == null) return Api.error(1009, "错误的快盆型号");
        int count = req.optInt("count");
        if (count < MIN_COUNT || count > MAX_COUNT) return Api.error(6000, "数量有误");
        int amount = count * spec.getInt("sellingPrice");
        JSONObject unpaid = state.pay(user, req.optInt("payType"), amount, "特殊合作");
        int id = state.nextId();
        JSONObject box = new JSONObject().put("specsId", spec.getInt("specsId")).put("specsType", spec.getString("specsType"))
                .put("sellingPrice", spec.getInt("sellingPrice")).put("count", count).put("extraCount", 0).put("zipCodes", new JSONArray());
        JSONObject c = new JSONObject().put("contractId", id).put("userId", user.userId).put("name", "快盆特殊合作")
                .put("batchNumber", "HT" + State.now().replaceAll("\\D", "").substring(0, 8) + id).put("contractType", 1)
                .put("boxes", new JSONArray().put(box)).put("price", amount).put("totalPrice", amount).put("boxPrice", spec.getInt("sellingPrice"))
                .put("creationTime", State.now()).put("remarks", req.optString("goodsRemarks")).put("actionList", new JSONArray())
                .put("totalProfit", 0).put("extraCount", 0).put("invalidatedBoxCount", 0).put("authType", 0)
                .put("paid", unpaid == null);
        contractAct(c, IN_REVIEW, CooperationActions.CREATE, null);
        synchronized (contracts) {
            contracts.add(c);
        }
        return unpaid != null ? unpaid.put("contractId", id) : Api.ok().put("needPay", 0).put("contractId", id);
    }

    /** The contract statuses each tab shows: 0 all, 1 earning, 2 waiting for boxes, 3 void, 10 waiting for the user's confirmation. */
    private static boolean inTab(int queryType, int status) {
        switch (queryType) {
            case 1: return status == EARNING || status == 7;
            case 2: return status == IN_REVIEW || status == APPROVED || status == 3 || status == 5;
            case 3: return status == REJECTED || status == 4 || status == CONTRACT_CANCELLED;
            case 10: return status == CONFIRMING;
            default: return true;
        }
    }

    private JSONObject listContracts(State.User user, JSONObject req) throws JSONException {
        int type = req.optInt("queryType");
        return page(contracts, c -> c.optInt("userId") == user.userId && c.optBoolean("paid") && inTab(type, c.optInt("currentStatus")), req, 5);
    }

    /** In review or rejected: cancelled, and the price goes back to the balance. */
    private JSONObject cancelContract(State.User user, JSONObject req) throws JSONException {
        JSONObject c = contract(user, req.optInt("contractId"));
        if (c == null) return Api.error(1004, "合同不存在");
        int s = c.getInt("currentStatus");
        if (s != IN_REVIEW && s != REJECTED) return Api.error(1017, "合同当前状态不能取消");
        contractAct(c, CONTRACT_CANCELLED, CooperationActions.CANCEL, null);
        synchronized (user) {
            user.balance += c.getInt("price");
        }
        state.record(user, 1, c.getInt("price"), 6, new JSONObject().put("changeDescribe", "取消特殊合作退款"));
        return Api.ok();
    }

    private JSONObject resubmitContract(State.User user, JSONObject req) throws JSONException {
        JSONObject c = contract(user, req.optInt("contractId"));
        if (c == null) return Api.error(1004, "合同不存在");
        if (c.getInt("currentStatus") != REJECTED) return Api.error(1017, "合同当前状态不能重新提交");
        contractAct(c, IN_REVIEW, CooperationActions.CREATE, null);
        return Api.ok();
    }

    /** The user confirms the boxes with the uploaded screenshot of the contract page: the contract starts earning. */
    private JSONObject ensureShareBox(State.User user, JSONObject req) throws JSONException {
        JSONObject c = contract(user, req.optInt("contractId"));
        if (c == null) return Api.error(1004, "合同不存在");
        if (c.getInt("currentStatus") != CONFIRMING) return Api.error(1017, "合同当前状态不能确认");
        String image = req.optString("ensureBoxImageURL");
        if (!state.files.containsKey(image)) return Api.error(6000, "确认书未上传");
        c.put("ensureBoxImageURL", image).put("startTime", State.now());
        contractAct(c, EARNING, 0, null);
        return Api.ok();
    }

    /** Action codes of a contract's actionList (CooperationBill). */
    static final class CooperationActions {
        static final int CREATE = 1, REVIEW = 2, DIVIDE_BOX = 5, CANCEL = 6;

        private CooperationActions() {
        }
    }

    // ---- the operator and the box's users (console) ----

    @Override
    public String command(String[] w) throws JSONException {
        if (w.length < 2) return null;
        String what = w[0] + " " + w[1];
        switch (what) {
            case "buybox expire": return expire(Integer.parseInt(w[2]));
            case "buybox ship": return ship(Integer.parseInt(w[2]));
            case "buybox returned": return returned(Integer.parseInt(w[2]));
            case "box give": return give(w[2], w[3]);
            case "box use": return use(w[2], Integer.parseInt(w[3]));
            case "contract list": return listAll();
            case "contract pass": return review(Integer.parseInt(w[2]), true, null);
            case "contract reject": return review(Integer.parseInt(w[2]), false, w.length > 3 ? String.join(" ", java.util.Arrays.copyOfRange(w, 3, w.length)) : "资料不全");
            case "contract boxes": return divide(Integer.parseInt(w[2]));
            default: return null;
        }
    }

    private JSONObject anyBuyBill(int billId) {
        synchronized (buyBills) {
            for (JSONObject b : buyBills) if (b.optInt("billId") == billId) return b;
        }
        return null;
    }

    private JSONObject anyContract(int id) {
        synchronized (contracts) {
            for (JSONObject c : contracts) if (c.optInt("contractId") == id) return c;
        }
        return null;
    }

    /** The system's cancel of a bill left unpaid for 24 hours. */
    private String expire(int billId) throws JSONException {
        JSONObject bill = anyBuyBill(billId);
        if (bill == null || bill.getInt("currentStatus") != UNPAID) return "no unpaid buy-box bill " + billId;
        act(bill, CANCELLED);
        return "bill " + billId + " cancelled (unpaid for 24 hours)";
    }

    /** Every contract: id, user's phone, paid or not, status. */
    private String listAll() throws JSONException {
        StringBuilder out = new StringBuilder("contracts:");
        synchronized (contracts) {
            for (JSONObject c : contracts) {
                String phone = "";
                for (State.User u : state.usersByPhone.values()) if (u.userId == c.getInt("userId")) phone = u.phoneNumber;
                out.append("\n  ").append(c.getInt("contractId")).append(' ').append(phone).append(c.optBoolean("paid") ? " paid" : " unpaid")
                        .append(" status ").append(c.getInt("currentStatus")).append(' ').append(c.getJSONArray("boxes").getJSONObject(0).getString("specsType"))
                        .append(" x").append(c.getJSONArray("boxes").getJSONObject(0).getInt("count"));
            }
        }
        return out.toString();
    }

    /** The warehouse ships a paid bill: its count of free boxes of the spec become the buyer's. */
    private String ship(int billId) throws JSONException {
        JSONObject bill = anyBuyBill(billId);
        if (bill == null || bill.getInt("currentStatus") != PAID) return "no paid buy-box bill " + billId;
        List<JSONObject> free;
        synchronized (boxes) {
            free = takeFree(bill.getInt("boxSpecsId"), bill.getInt("buyCount"));
            if (free == null) return "the warehouse has fewer than " + bill.getInt("buyCount") + " free boxes of " + bill.getString("specsType");
            for (JSONObject b : free) b.put("buyerId", bill.getInt("userId")).put("buyTime", State.now()).put("buyBillId", billId);
        }
        JSONObject w = state.seed.getJSONObject("boxWarehouse");
        bill.put("senderName", w.getString("name")).put("senderPhoneNumber", w.getString("phoneNumber"))
                .put("senderProvinceRegion", w.getString("province")).put("senderCityRegion", w.getString("city"))
                .put("senderAreaRegion", w.getString("area")).put("senderAddress", w.getString("address"))
                .put("logisticsCompanyName", w.getString("logisticsCompanyName")).put("logisticsNumber", "KP" + state.nextId());
        act(bill, SHIPPED);
        StringBuilder codes = new StringBuilder();
        for (JSONObject b : free) codes.append(' ').append(b.getString("zipCode"));
        return "shipped bill " + billId + ":" + codes;
    }

    private String returned(int billId) throws JSONException {
        JSONObject bill = anyBuyBill(billId);
        if (bill == null || bill.getInt("currentStatus") != SENDING_BACK) return "no buy-box bill " + billId + " being sent back";
        act(bill, SENT_BACK);
        return "bill " + billId + " sent back";
    }

    /** Another party hands the user with that phone a free box: it shows among the received boxes. */
    private String give(String phone, String zipCode) throws JSONException {
        State.User u = state.usersByPhone.get(phone);
        JSONObject b = boxes.get(zipCode);
        if (u == null || b == null) return "no user " + phone + " or box " + zipCode;
        synchronized (boxes) {
            if (b.getInt("buyerId") != 0 || b.getInt("receiverId") != 0) return "box " + zipCode + " already has an owner";
            b.put("receiverId", u.userId).put("receiveTime", State.now());
        }
        return "box " + zipCode + " given to " + phone;
    }

    /** Somebody ships with the box: one use, its profit credited to its owner's balance (box income). */
    private String use(String zipCode, int profit) throws JSONException {
        JSONObject b = boxes.get(zipCode);
        if (b == null) return "no box " + zipCode;
        int ownerId = b.getInt("buyerId") != 0 ? b.getInt("buyerId") : b.getInt("receiverId");
        State.User owner = null;
        for (State.User u : state.usersByPhone.values()) if (u.userId == ownerId) owner = u;
        if (owner == null) return "box " + zipCode + " has no owner";
        synchronized (boxes) {
            if (b.getInt("usedCount") >= b.getInt("maxUsedCount")) return "box " + zipCode + " is used up";
            b.put("usedCount", b.getInt("usedCount") + 1).put("profit", b.getInt("profit") + profit);
            b.getJSONArray("profits").put(new JSONObject().put("time", State.now()).put("profit", profit));
        }
        synchronized (owner) {
            owner.balance += profit;
        }
        state.record(owner, 1, profit, 5, new JSONObject().put("changeDescribe", "快盆收益").put("zipCode", zipCode));
        JSONObject c = anyContract(b.getInt("contractId"));
        if (c != null) {
            c.put("totalProfit", c.getInt("totalProfit") + profit);
            if (!c.has("firstProfitTime")) c.put("firstProfitTime", State.now());
        }
        return "box " + zipCode + " used " + b.getInt("usedCount") + "/" + b.getInt("maxUsedCount") + ", profit " + profit;
    }

    private String review(int id, boolean pass, String reason) throws JSONException {
        JSONObject c = anyContract(id);
        if (c == null || !c.optBoolean("paid") || c.getInt("currentStatus") != IN_REVIEW) return "no contract " + id + " in review";
        contractAct(c, pass ? APPROVED : REJECTED, CooperationActions.REVIEW, pass ? null : reason);
        return "contract " + id + (pass ? " approved" : " rejected: " + reason);
    }

    /** The approved contract's boxes are taken from the warehouse: they are the user's, waiting for the user's confirmation. */
    private String divide(int id) throws JSONException {
        JSONObject c = anyContract(id);
        if (c == null || c.getInt("currentStatus") != APPROVED) return "no approved contract " + id;
        JSONArray specs = c.getJSONArray("boxes");
        synchronized (boxes) {
            List<List<JSONObject>> taken = new ArrayList<>();
            for (int i = 0; i < specs.length(); i++) {
                List<JSONObject> free = takeFree(specs.getJSONObject(i).getInt("specsId"), specs.getJSONObject(i).getInt("count"));
                if (free == null) return "the warehouse has too few free boxes for contract " + id;
                taken.add(free);
            }
            for (int i = 0; i < specs.length(); i++) {
                JSONArray codes = specs.getJSONObject(i).getJSONArray("zipCodes");
                for (JSONObject b : taken.get(i)) {
                    b.put("buyerId", c.getInt("userId")).put("buyTime", State.now()).put("contractId", id);
                    codes.put(b.getString("lastZipCode"));
                }
            }
        }
        contractAct(c, CONFIRMING, CooperationActions.DIVIDE_BOX, null);
        return "contract " + id + " boxes: " + specs.getJSONObject(0).getJSONArray("zipCodes");
    }
}
