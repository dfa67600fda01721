package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend: the user's account. Daily sign-in (consecutive days),
 * gold (User.moneyAmount / totalMoneyAmount and its movements, seed "goldDetails": signType 1 earned,
 * 0 spent, type 3 a withdrawal), the Alipay withdrawal, VIP cards, orders (seed "orders") and feedback.
 * Nothing pays or binds on its own: a card binds only if a test put it on the server
 * (StubServer.addVipCard), a transfer goes through only for an auth code a test made the server accept
 * (acceptAlipayTransfer), and an order is paid only by StubServer.markOrderPaid.
 * Answers follow SignResultBean, MoneyAmountBean, IncomeDetailListBean, AliTransferResponse,
 * RegisterReturn, CommonOrderReturn and AddFeedbackReturn.
 */
final class MineApi {
    static final int UNPAID = 10, PAID = 20;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final State st;

    MineApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/signIn", this::signIn)
         .get("/myMoneyAmount", this::moneyAmount)
         .get("/moneyAmountTransDetail/list", this::goldDetails)
         .get("/alipay/to/transfer", this::aliTransfer)
         .post("/bindingCard", this::bindCard)
         .get("/common/list/{status}/{page}", this::orders)
         .post("/system/feedback/add", this::feedback);
    }

    /** One sign-in a day; the day after the last one adds to the run, a gap starts it again. 10 gold a day of the run (at most 70), VIPs twice that. */
    private Object signIn(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        long today = today().toEpochDay();
        if (u.lastSignDay == today) throw new ApiError(400, 10010, "今日已签到");
        u.signDays = u.lastSignDay == today - 1 ? u.signDays + 1 : 1;
        u.lastSignDay = today;
        int base = 10 * Math.min(u.signDays, 7);
        int pay = u.level == 1 ? base * 2 : base;
        earn(u, 1, 1, "签到奖励", pay);
        return Json.obj("result", Json.obj("days", u.signDays, "payAmount", pay, "vipMore", base));
    }

    /** MoneyAmountBean: the balance and the exchange terms (seed "goldSetting"). */
    private Object moneyAmount(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        JsonObject out = st.catalogue.getAsJsonObject("goldSetting").deepCopy();
        out.add("myMoneyAmountDTO", Json.GSON.toJsonTree(Json.obj("moneyAmount", u.moneyAmount, "totalMoneyAmount", u.totalMoneyAmount)));
        return out;
    }

    /** IncomeDetailListBean of the caller's movements of ?signType, newest first; ?pageNo counts from 0. */
    private Object goldDetails(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        int signType = req.intParam("signType", 1), size = Math.max(req.intParam("pageSize", 10), 1);
        List<JsonObject> mine = st.table("goldDetails").stream()
                .filter(d -> d.get("userId").getAsLong() == u.id && d.get("signType").getAsInt() == signType)
                .sorted(Comparator.comparing((JsonObject d) -> d.get("orderTime").getAsString()).reversed()).toList();
        List<Object> rows = State.page(mine, req.intParam("pageNo", 0) + 1, size).stream().map(d -> (Object) Json.copy(d, "userId")).toList();
        return Json.obj("moneyAmountTransDetailDTODTOList", rows, "page", Json.obj("totalPage", (mine.size() + size - 1) / size));
    }

    /** ?withdrawAmount (gold) to the Alipay account of ?authCode: only an auth code the server accepts, once, within the balance. */
    private Object aliTransfer(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        int amount;
        try {
            amount = (int) Double.parseDouble(req.param("withdrawAmount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        boolean ok = amount > 0 && amount <= u.moneyAmount && st.acceptedAuthCodes.remove(req.param("authCode", ""));
        if (ok) {
            u.moneyAmount -= amount;
            JsonObject d = detail(u, 0, 3, "提现到支付宝", amount);
            d.addProperty("withdrawalStatus", 50);
        }
        return Json.obj("result", Json.obj("success", ok));
    }

    /** {cardNo, pass}: a card the server holds makes the caller a VIP and is used up; otherwise {error:{code,msg}}. */
    private Object bindCard(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        String cardNo = req.param("cardNo", ""), pass = req.param("pass", "");
        if (!pass.equals(st.vipCards.get(cardNo))) return Json.obj("error", Json.obj("code", 10011, "msg", "卡号或密码错误"));
        st.vipCards.remove(cardNo);
        u.level = 1;
        return new HashMap<String, Object>();
    }

    /** CommonOrderReturn {data:{commonOrders}} of the caller's orders, newest first, 10 a page; status 0 = all, 10 unpaid, 20 paid. */
    private Object orders(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        int status = req.intPathVar("status", 0);
        List<JsonObject> mine = st.table("orders").stream().filter(o -> o.get("userId").getAsLong() == u.id
                        && (status == 0 || o.get("orderStatus").getAsInt() == status))
                .sorted(Comparator.comparing((JsonObject o) -> o.get("id").getAsLong()).reversed()).toList();
        List<Object> rows = State.page(mine, req.intPathVar("page", 1), 10).stream().map(o -> (Object) Json.copy(o, "userId")).toList();
        return Json.obj("data", Json.obj("commonOrders", rows));
    }

    /** Stores the feedback's parameters (content required, 100 characters at most) with the caller's id, if known. */
    private Object feedback(Request req) throws ApiError {
        String content = req.param("content", "");
        if (content.isBlank() || content.length() > 100) throw new ApiError(400, 10012, "反馈内容须为1到100个字");
        Map<String, String> f = new HashMap<>(req.params);
        State.User u = st.caller(req);
        f.put("userId", u == null ? "" : String.valueOf(u.id));
        st.feedbacks.add(f);
        return Json.obj("code", 0, "msg", "提交成功");
    }

    static boolean markPaid(State st, long transId) {
        for (JsonObject o : st.table("orders")) {
            if (o.get("transId").getAsLong() == transId) {
                o.addProperty("orderStatus", PAID);
                return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    private void earn(State.User u, int signType, int type, String name, int amount) {
        u.moneyAmount += amount;
        u.totalMoneyAmount += amount;
        detail(u, signType, type, name, amount);
    }

    /** Records a movement of the user's gold, dated now on the server's calendar. */
    private JsonObject detail(State.User u, int signType, int type, String name, int amount) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", u.id);
        d.addProperty("signType", signType);
        d.addProperty("type", type);
        d.addProperty("transName", name);
        d.addProperty("transAmount", amount);
        d.addProperty("orderTime", LocalDateTime.now(ZONE).plusDays(st.daysAhead).format(TIME));
        if (!st.catalogue.has("goldDetails")) st.catalogue.add("goldDetails", new JsonArray());
        st.catalogue.getAsJsonArray("goldDetails").add(d);
        return d;
    }

    private LocalDate today() { return LocalDate.now(ZONE).plusDays(st.daysAhead); }
}
