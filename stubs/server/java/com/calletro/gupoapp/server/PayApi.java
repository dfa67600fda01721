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
 * common/createOrder give the caller an unpaid order (State.Order, status 10) of a course;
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
        State.User u = loggedIn(req);
        if (orderType != COURSE && orderType != SHEQUN_COURSE) throw new ApiError(400, 400, "暂不支持该商品");
        JsonObject course = st.found("courses", courseId);
        if (latest(st, u, courseId, PAID) != null) throw new ApiError(400, 400, "已购买该课程");
        State.Order o = latest(st, u, courseId, UNPAID);
        if (o == null) {
            o = new State.Order();
            o.id = 100000 + st.orders.size() + 1;
            o.userId = u.id;
            o.orderType = orderType;
            o.commodityId = courseId;
            o.name = course.get("name").getAsString();
            o.price = course.get("actPrice").getAsString();
            st.orders.add(o);
        }
        return Json.obj("data", Json.obj("applyId", String.valueOf(o.id), "applyType", String.valueOf(o.orderType)));
    }

    /** PayOnlineBean {transId}: the pay transaction of the caller's unpaid order ?applyId. */
    private Object payTrans(Request req) throws ApiError {
        State.User u = loggedIn(req);
        State.Order o = unpaidOf(u, Long.parseLong(req.param("applyId", "0")), 0);
        if (o.transId == 0) o.transId = o.id + 800000;
        return Json.obj("transId", o.transId);
    }

    /** WeiXinPayBean: a new prepay for the caller's unpaid transaction ?transId, signed as WeChat's app pay asks. */
    private Object prepay(Request req) throws ApiError {
        State.User u = loggedIn(req);
        State.Order o = unpaidOf(u, 0, Long.parseLong(req.param("transId", "0")));
        o.prepayId = "wx" + State.token(14);
        String nonce = State.token(16), time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + MCH_ID
                + "&prepayid=" + o.prepayId + "&timestamp=" + time + "&key=" + mchKey);
        return Json.obj("partnerid", MCH_ID, "prepayid", o.prepayId, "noncestr", nonce, "timestamp", time, "sign", sign);
    }

    /** The caller's latest course order of {courseId} in {status}, or null (also when logged out). */
    static State.Order latest(State st, State.User u, int courseId, int status) {
        State.Order found = null;
        for (State.Order o : st.orders) {
            if (u != null && o.userId == u.id && o.commodityId == courseId && o.status == status) found = o;
        }
        return found;
    }

    private State.Order unpaidOf(State.User u, long applyId, long transId) throws ApiError {
        for (State.Order o : st.orders) {
            if (o.userId != u.id || (applyId != 0 ? o.id != applyId : transId == 0 || o.transId != transId)) continue;
            if (o.status == PAID) throw new ApiError(400, 400, "订单已支付");
            return o;
        }
        throw new ApiError(404, 404, "订单不存在");
    }

    private State.User loggedIn(Request req) throws ApiError {
        State.User u = st.caller(req);
        if (u == null) throw new ApiError(403, 403, "请先登录");
        return u;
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
