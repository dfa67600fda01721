package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Part of the stand-in for the app's backend: orders and WeChat pay. course/order/add and
 * common/createOrder give the caller an unpaid order (a row of the "orders" table, orderStatus 10) of a course;
 * payTrans/rechargePayOnline opens its pay transaction (PayOnlineBean); weixin/to_app_weixin_pay issues
 * a signed prepay for it (WeiXinPayBean), which the app hands to WeChat's SDK. Nothing here pays: WeChat's
 * billing is not on this machine, and only a test's own call to StubServer.markPaid pays an order (20).
 */
final class PayApi {
    static final int UNPAID = 10, PAID = 20;
    static final int COURSE = 6, SHEQUN_COURSE = 13;   // orderType of a course order
    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER", MCH_ID = "1900000109";

    private final State st;
    private final String mchKey = State.token(16);      // the merchant key prepays are signed with

    PayApi(State st) { this.st = st; }

    void routes(Router r) {
        r.post("/course/order/add/{courseId}", req -> order(req, COURSE, req.intPathVar("courseId", 0)))
         .post("/common/createOrder", req -> order(req, req.intParam("orderType", 0), req.intParam("commodityId", 0)))
         .get("/payTrans/rechargePayOnline", this::payTrans)
         .get("/weixin/to_app_weixin_pay", this::prepay);
    }

    /** CreateCourseOrderReturn {data:{applyId,applyType}}: the caller's unpaid order of the course (made if none); a bought one is refused. */
    private Object order(Request req, int orderType, int courseId) throws ApiError {
        State.User u = st.loggedIn(req);
        if (orderType != COURSE && orderType != SHEQUN_COURSE) throw new ApiError(400, 400, "暂不支持该商品");
        JsonObject course = st.found("courses", courseId);
        if (latest(st, u, courseId, PAID) != null) throw new ApiError(400, 400, "已购买该课程");
        JsonObject o = latest(st, u, courseId, UNPAID);
        if (o == null) {
            o = st.insert("orders", Json.GSON.toJsonTree(Json.obj("userId", u.id, "orderType", orderType, "commodityId", courseId,
                    "name", course.get("name").getAsString(), "imgUrl", course.get("coverUrl").getAsString(),
                    "price", course.get("actPrice").getAsString(), "orderStatus", UNPAID, "transId", 0)).getAsJsonObject());
        }
        return Json.obj("data", Json.obj("applyId", o.get("id").getAsString(), "applyType", String.valueOf(orderType)));
    }

    /** PayOnlineBean {transId}: the pay transaction of the caller's unpaid order ?applyId. */
    private Object payTrans(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        JsonObject o = unpaidOf(u, Long.parseLong(req.param("applyId", "0")), 0);
        if (o.get("transId").getAsLong() == 0) o.addProperty("transId", o.get("id").getAsLong() + 800000);
        return Json.obj("transId", o.get("transId").getAsLong());
    }

    /** WeiXinPayBean: a new prepay for the caller's unpaid transaction ?transId, signed as WeChat's app pay asks. */
    private Object prepay(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        JsonObject o = unpaidOf(u, 0, Long.parseLong(req.param("transId", "0")));
        o.addProperty("prepayId", "wx" + State.token(14));
        String nonce = State.token(16), time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + MCH_ID
                + "&prepayid=" + o.get("prepayId").getAsString() + "&timestamp=" + time + "&key=" + mchKey);
        return Json.obj("partnerid", MCH_ID, "prepayid", o.get("prepayId").getAsString(), "noncestr", nonce, "timestamp", time, "sign", sign);
    }

    /** The caller's latest course order of {courseId} in {status}, or null (also when logged out). */
    static JsonObject latest(State st, State.User u, int courseId, int status) {
        JsonObject found = null;
        for (JsonObject o : st.table("orders")) {
            if (u != null && o.get("userId").getAsLong() == u.id && o.get("commodityId").getAsInt() == courseId
                    && (o.get("orderType").getAsInt() == COURSE || o.get("orderType").getAsInt() == SHEQUN_COURSE)
                    && o.get("orderStatus").getAsInt() == status) found = o;
        }
        return found;
    }

    private JsonObject unpaidOf(State.User u, long applyId, long transId) throws ApiError {
        for (JsonObject o : st.table("orders")) {
            long id = o.get("id").getAsLong(), trans = o.get("transId").getAsLong();
            if (o.get("userId").getAsLong() != u.id || (applyId != 0 ? id != applyId : transId == 0 || trans != transId)) continue;
            if (o.get("orderStatus").getAsInt() == PAID) throw new ApiError(400, 400, "订单已支付");
            return o;
        }
        throw new ApiError(404, 404, "订单不存在");
    }


    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
