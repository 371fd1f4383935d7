// Stand-in backend: the wallet (balance, share money, points, discount cards), its payment records,
// withdrawal accounts and withdrawals, and the invitation rewards; the operator's credit on the console.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Wallet implements Area {
    /** Balance paymentType of the operator's credit (the list has none; the row shows remunerateTypeName). */
    static final int TYPE_CREDIT = 30;
    private final StubServer server;
    private final State state;
    /** Discount cards the operator issued, by userId. */
    private final Map<Integer, List<JSONObject>> cards = new ConcurrentHashMap<>();
    /** Invitations: the friend's phone → {inviter, registered, ordered} (whether each reward was paid). */
    private final Map<String, JSONObject> invitations = new ConcurrentHashMap<>();

    Wallet(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    @Override
    public JSONObject handle(String name, State.User user, JSONObject req) throws JSONException {
        switch (name) {
            case "query_wallet": return queryWallet(user);
            case "query_discount": return Api.ok().put("list", new JSONArray(cards(user)));
            case "query_payment_record": return queryRecords(user, req);
            case "query_payment_total_amount": return queryTotal(user, req);
            case "query_invited_amount":
                settleInvitations();
                return Api.ok().put("totalAmount", user.sharedAmount).put("availableAmount", user.sharedAmount);
            case "query_binding_account": return queryAccounts(user);
            case "binding_alipay_account": return bindAccount(user, req.optString("alipayAccount").trim());
            case "set_default_binding_account": return setDefault(user, req.optInt("withDrawAccountId"));
            case "delete_binding_account": return deleteAccount(user, req.optInt("withDrawAccountId"));
            case "apply_for_cash": return applyForCash(user, req);
            default: return null;
        }
    }

    private List<JSONObject> cards(State.User user) {
        return cards.computeIfAbsent(user.userId, k -> new ArrayList<>());
    }

    private JSONObject queryWallet(State.User user) throws JSONException {
        settleInvitations();
        return Api.ok().put("balance", user.balance).put("sharedAmount", user.sharedAmount).put("points", user.points)
                .put("couponCount", usableCoupons(user)).put("discountCount", cards(user).size()).put("deductAmount", 0)
                .put("depositAmount", 0).put("securityDepositAmount", 0).put("needRechargeSecurityAmount", 0)
                .put("rechargeDepositMaxAmountToday", 0).put("rechargedDepositAmountToday", 0);
    }

    /** The user's usable coupons, as the coupons' own interface (query_coupon, any price) counts them. */
    private int usableCoupons(State.User user) throws JSONException {
        return server.api.handle(new JSONObject().put("interface", "query_coupon").put("userId", user.userId)
                .put("sessionId", user.sessionId).put("price", 0).put("queryType", 0).put("maxCount", 1), false).optInt("canUseCount");
    }

    /** Whether the record's creationTime lies in [startTime, endTime]: a bare date end counts its whole day, a time end is exclusive. */
    private static boolean inRange(String time, String start, String end) {
        if (!start.isEmpty() && time.compareTo(start.length() == 10 ? start + " 00:00:00" : start) < 0) return false;
        if (end.isEmpty()) return true;
        return end.length() == 10 ? time.substring(0, 10).compareTo(end) <= 0 : time.compareTo(end) < 0;
    }

    /** The ledger's records (1 balance, 2 share money) in the range, newest first. */
    private List<JSONObject> records(State.User user, int ledger, String start, String end) {
        settleInvitations();
        List<JSONObject> out = new ArrayList<>();
        synchronized (user.records) {
            for (int i = user.records.size() - 1; i >= 0; i--) {
                JSONObject r = user.records.get(i);
                if (r.optInt("ledger", 1) == ledger && inRange(r.optString("creationTime"), start, end)) out.add(r);
            }
        }
        out.sort((a, b) -> b.optString("creationTime").compareTo(a.optString("creationTime")));
        return out;
    }

    /** A page of the ledger's records in the optional range, with totalAmount summed over the whole range; 1004 when none. */
    private JSONObject queryRecords(State.User user, JSONObject req) throws JSONException {
        List<JSONObject> all = records(user, req.optInt("queryBalance", 1), req.optString("startTime"), req.optString("endTime"));
        int start = req.optInt("startPos"), max = req.optInt("maxCount", 20), total = 0;
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.size(); i++) {
            total += all.get(i).getInt("amount");
            if (i >= start && list.length() < max) list.put(all.get(i));
        }
        if (list.length() == 0) return Api.error(1004, "暂无数据");
        return Api.ok().put("list", list).put("totalAmount", total);
    }

    /** The balance ledger's net amount over [startTime, endTime). */
    private JSONObject queryTotal(State.User user, JSONObject req) throws JSONException {
        int total = 0;
        for (JSONObject r : records(user, 1, req.optString("startTime"), req.optString("endTime"))) total += r.getInt("amount");
        return Api.ok().put("totalAmount", total).put("list", new JSONArray());
    }

    private JSONObject queryAccounts(State.User user) throws JSONException {
        JSONArray list = new JSONArray();
        synchronized (user.accounts) {
            for (JSONObject a : user.accounts) list.put(a);
        }
        return Api.ok().put("list", list).put("availableAmount", user.balance).put("poundage", 0);
    }

    private JSONObject bindAccount(State.User user, String account) throws JSONException {
        if (user.realNameStatus != 2) return Api.error(1540, "请先实名认证");
        if (account.isEmpty()) return Api.error(6000, "支付宝账号为空");
        List<JSONObject> list = user.accounts;
        synchronized (list) {
            for (JSONObject a : list) if (a.getString("alipayAccount").equals(account)) return Api.error(1541, "该账号已绑定");
            list.add(new JSONObject().put("withDrawAccountId", state.nextId()).put("isDefault", list.isEmpty() ? 1 : 0)
                    .put("alipayAccount", account));
        }
        return Api.ok();
    }

    private JSONObject find(State.User user, int accountId) throws JSONException {
        for (JSONObject a : user.accounts) if (a.getInt("withDrawAccountId") == accountId) return a;
        return null;
    }

    private JSONObject setDefault(State.User user, int accountId) throws JSONException {
        List<JSONObject> list = user.accounts;
        synchronized (list) {
            JSONObject chosen = find(user, accountId);
            if (chosen == null) return Api.error(1004, "账户不存在");
            for (JSONObject a : list) a.put("isDefault", a == chosen ? 1 : 0);
            list.remove(chosen);
            list.add(0, chosen);
        }
        return Api.ok();
    }

    /** Removes the account; when it was the default, the next one becomes the default. */
    private JSONObject deleteAccount(State.User user, int accountId) throws JSONException {
        List<JSONObject> list = user.accounts;
        synchronized (list) {
            JSONObject gone = find(user, accountId);
            if (gone == null) return Api.error(1004, "账户不存在");
            list.remove(gone);
            if (gone.getInt("isDefault") == 1 && !list.isEmpty()) list.get(0).put("isDefault", 1);
        }
        return Api.ok();
    }

    /**
     * Withdraws amount fen from the balance (balanceType 1) or the share money (2) to one of the user's
     * accounts: real name required (1540), the account must be the user's (1004), at least 1 yuan (1530),
     * no more than held (1028). The money leaves at once and the ledger keeps the withdrawal.
     */
    private JSONObject applyForCash(State.User user, JSONObject req) throws JSONException {
        if (user.realNameStatus != 2) return Api.error(1540, "请先实名认证");
        JSONObject account = find(user, req.optInt("withDrawAccountId"));
        if (account == null) return Api.error(1004, "提现账户不存在");
        int amount = req.optInt("amount");
        boolean share = req.optInt("balanceType", 1) == 2;
        if (amount < 100) return Api.error(1530, "提现金额低于下限");
        synchronized (user) {
            if (amount > (share ? user.sharedAmount : user.balance)) return Api.error(1028, share ? "分享金不足" : "余额不足");
            if (share) user.sharedAmount -= amount;
            else user.balance -= amount;
        }
        JSONObject d = new JSONObject().put("withDrawAccount", account.getString("alipayAccount"));
        state.record(user, share ? 2 : 1, -amount, share ? 20 : 0, d);
        return Api.ok();
    }

    /**
     * Pays the rewards of invitations whose friend has logged in (share money, paymentType 2) or
     * placed a first order (balance, paymentType 11), once each; amounts from the seed's "wallet".
     */
    private void settleInvitations() {
        JSONObject rewards = state.seed.optJSONObject("wallet");
        try {
            for (Map.Entry<String, JSONObject> e : invitations.entrySet()) {
                JSONObject inv = e.getValue();
                State.User friend = state.usersByPhone.get(e.getKey()), inviter = state.usersByPhone.get(inv.getString("inviter"));
                if (friend == null || friend.sessionId == null || inviter == null) continue;
                JSONObject d = new JSONObject().put("phoneNumber", friend.phoneNumber);
                synchronized (inv) {
                    if (!inv.optBoolean("registered")) {
                        inv.put("registered", true);
                        int reward = rewards.getInt("inviteRegisterReward");
                        synchronized (inviter) {
                            inviter.sharedAmount += reward;
                        }
                        state.record(inviter, 2, reward, 2, d);
                    }
                    if (!inv.optBoolean("ordered") && hasBill(friend)) {
                        inv.put("ordered", true);
                        int reward = rewards.getInt("inviteOrderReward");
                        synchronized (inviter) {
                            inviter.balance += reward;
                        }
                        state.record(inviter, 1, reward, 11, d);
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("stand-in seed: wallet rewards", e);
        }
    }

    private boolean hasBill(State.User u) {
        synchronized (state.bills) {
            for (JSONObject b : state.bills) if (b.optInt("senderId") == u.userId) return true;
        }
        return false;
    }

    /**
     * The operator's and other users' part: credit PHONE YUAN (the operator credits the balance), points
     * PHONE N, card PHONE NAME DISCOUNT DAYS (a discount card), invite INVITER FRIEND (the friend registers
     * through the inviter's shared link, which logs the friend in).
     */
    @Override
    public String command(String[] w) throws JSONException {
        if (w.length < 3 || !List.of("credit", "points", "card", "invite").contains(w[0])) return null;
        if (w[0].equals("invite")) {
            if (state.usersByPhone.containsKey(w[2])) return "invite: " + w[2] + " is a user already";
            if (!state.usersByPhone.containsKey(w[1])) return "invite: no user " + w[1];
            invitations.put(w[2], new JSONObject().put("inviter", w[1]));
            state.login(w[2]);
            return "invite: " + w[2] + " registered through " + w[1] + "'s link";
        }
        State.User u = state.usersByPhone.get(w[1]);
        if (u == null) return w[0] + ": no user " + w[1];
        switch (w[0]) {
            case "credit": {
                int fen = new java.math.BigDecimal(w[2]).movePointRight(2).intValueExact();
                synchronized (u) {
                    u.balance += fen;
                }
                state.record(u, 1, fen, TYPE_CREDIT, new JSONObject().put("remunerateTypeName", "平台充值"));
                return "credit: " + w[1] + " balance " + u.balance + " fen";
            }
            case "points":
                synchronized (u) {
                    u.points += Integer.parseInt(w[2]);
                }
                return "points: " + w[1] + " has " + u.points;
            default: {
                if (w.length < 5) return "card PHONE NAME DISCOUNT DAYS";
                java.util.Calendar end = java.util.Calendar.getInstance();
                end.add(java.util.Calendar.DATE, Integer.parseInt(w[4]));
                List<JSONObject> list = cards(u);
                synchronized (list) {
                    list.add(new JSONObject().put("discountCardId", state.nextId()).put("cardName", w[2])
                            .put("discount", Double.parseDouble(w[3])).put("invalidTime",
                                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime())));
                }
                return "card: " + w[1] + " has " + list.size() + " discount cards";
            }
        }
    }
}
