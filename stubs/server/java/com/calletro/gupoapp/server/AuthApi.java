package com.calletro.gupoapp.server;

import com.calletro.gupoapp.server.Router.ApiError;
import com.calletro.gupoapp.server.Router.Request;

import java.util.Map;

/**
 * Part of the stand-in for the app's backend: accounts. Session status, captcha-gated SMS codes,
 * sign-up, sign-in, the user's profile and the password reset. Answers follow the app's beans:
 * UserStatusResBean, GetSmsCodeReturnBean, RegisterReturnBean, GetUserInfoReturn, FindPwdResp.
 * Business refusals the screens read from the body (code != 0, msg) come back as 200;
 * refusals the screens only see as errors come back as an HTTP error with {"error":{code,msg}}.
 */
final class AuthApi {
    static final int OK = 0;
    static final int BAD_PARAMS = 10001;
    static final int BAD_CAPTCHA = 10002;
    static final int BAD_SMS_CODE = 10003;   // ForgetPwdActivity: 验证码错误
    static final int PHONE_TAKEN = 10004;
    static final int BAD_PASSWORD = 10005;
    static final int NO_USER = 10006;        // ForgetPwdActivity: 用户不存在
    static final int BAD_TOKEN = 10007;

    private final State st;

    AuthApi(State st) { this.st = st; }

    void routes(Router r) {
        r.get("/api/v1/users/status", this::status)
         .post("/api/v1/users/sms_code2", this::signupSmsCode)
         .post("/api/v1/users/signup", this::signup)
         .post("/api/v1/users/signin", this::signin)
         .post("/gupo/login", this::formSignin)
         .get("/usrInfo", this::userInfo)
         .post("/api/v1/users/sms_code", this::resetSmsCode)
         .post("/api/v1/users/find_password", this::findPassword)
         .post("/api/v1/users/password/reset", this::resetPassword);
    }

    /** UserStatusResBean: {uid, nickname, csrf} when logged in, {csrf} otherwise. */
    private Object status(Request req) {
        State.User u = st.userOf(req.session);
        return u == null ? Json.obj("csrf", req.session.csrf)
                         : Json.obj("uid", String.valueOf(u.id), "nickname", u.nickname, "csrf", req.session.csrf);
    }

    /** {mobile, cxcaptcha} → GetSmsCodeReturnBean; the captcha must be the one last shown to this session. */
    private Object signupSmsCode(Request req) {
        String phone = req.param("mobile");
        String captcha = req.param("cxcaptcha");
        if (blank(phone)) return result(BAD_PARAMS, "请输入手机号");
        if (blank(captcha) || req.session.captcha == null || !req.session.captcha.equalsIgnoreCase(captcha.trim())) {
            return result(BAD_CAPTCHA, "图形验证码不匹配");
        }
        req.session.captcha = null; // one SMS per captcha
        st.issueSmsCode(phone, State.SIGNUP);
        return result(OK, "短信验证码已发送");
    }

    /** {smsCode, username, password, _csrf} → RegisterReturnBean; creates the user and logs the session in. */
    private Object signup(Request req) throws ApiError {
        checkCsrf(req);
        String phone = req.param("username");
        String password = req.param("password");
        if (blank(phone) || blank(password) || blank(req.param("smsCode"))) return result(BAD_PARAMS, "请填写手机号、验证码和密码");
        if (st.usersByPhone.containsKey(phone)) return result(PHONE_TAKEN, "该手机号已注册");
        if (!st.useSmsCode(phone, State.SIGNUP, req.param("smsCode"))) return result(BAD_SMS_CODE, "验证码错误");
        State.User u = new State.User();
        u.phone = phone;
        u.password = password;
        u.nickname = phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
        u.image = st.defaultAvatar;
        u.wechatNumber = "";
        st.addUser(u);
        return loggedIn(req, u, "注册成功");
    }

    /** {username, password, remember, _csrf} → RegisterReturnBean. */
    private Object signin(Request req) throws ApiError {
        checkCsrf(req);
        String phone = req.param("username");
        String password = req.param("password");
        if (blank(phone) || blank(password)) return result(BAD_PARAMS, "请输入手机号和密码");
        State.User u = st.usersByPhone.get(phone);
        if (u == null) return result(NO_USER, "用户不存在");
        if (!u.password.equals(password)) return result(BAD_PASSWORD, "用户名或密码错误");
        return loggedIn(req, u, "登录成功");
    }

    /** {username, password} in a form body → RegisterReturnBean, signed in with code 100 and the csrf as data. */
    private Object formSignin(Request req) throws ApiError {
        @SuppressWarnings("unchecked")
        Map<String, Object> out = (Map<String, Object>) signin(req);
        if (out.get("code").equals(OK)) out.put("code", 100);
        return out;
    }

    /** GetUserInfoReturn {usrInfo:{...}} for the session's user (or the logged-in session whose csrf is ?sessionKey). */
    private Object userInfo(Request req) throws ApiError {
        State.User u = st.loggedIn(req);
        return Json.obj("usrInfo", Json.obj(
                "userId", u.id, "name", u.nickname, "phone", u.phone, "image", u.image,
                "wechatNumber", u.wechatNumber, "level", u.level,
                "moneyAmount", u.moneyAmount, "totalMoneyAmount", u.totalMoneyAmount));
    }

    /** {mobile, type:"reset"} → {code:0}; the screen counts any 200 as sent, so refusals are HTTP errors. */
    private Object resetSmsCode(Request req) throws ApiError {
        String phone = req.param("mobile");
        if (blank(phone) || !State.RESET.equals(req.param("type"))) throw new ApiError(400, BAD_PARAMS, "参数错误");
        if (!st.usersByPhone.containsKey(phone)) throw new ApiError(400, NO_USER, "用户不存在");
        st.issueSmsCode(phone, State.RESET);
        return result(OK, "短信验证码已发送");
    }

    /** {username, smsCode} → FindPwdResp {code, token}: 10006 unknown user, 10003 wrong code. */
    private Object findPassword(Request req) {
        String phone = req.param("username");
        if (blank(phone) || !st.usersByPhone.containsKey(phone)) return result(NO_USER, "用户不存在");
        if (!st.useSmsCode(phone, State.RESET, req.param("smsCode"))) return result(BAD_SMS_CODE, "验证码错误");
        String token = State.token(16);
        st.resetTokens.put(token, phone);
        Map<String, Object> out = result(OK, "验证通过");
        out.put("token", token);
        return out;
    }

    /** {password, token} → sets the password (token used once) and ends that user's sessions. */
    private Object resetPassword(Request req) throws ApiError {
        String password = req.param("password");
        if (blank(password)) throw new ApiError(400, BAD_PARAMS, "请输入新密码");
        String phone = st.resetTokens.remove(req.param("token", ""));
        State.User u = phone == null ? null : st.usersByPhone.get(phone);
        if (u == null) throw new ApiError(400, BAD_TOKEN, "重置凭证无效或已使用");
        u.password = password;
        st.sessions.values().forEach(s -> { if (Long.valueOf(u.id).equals(s.uid)) s.uid = null; });
        return result(OK, "密码已重置");
    }

    // ---- helpers ----

    private Object loggedIn(Request req, State.User u, String msg) {
        req.session.uid = u.id;
        Map<String, Object> out = result(OK, msg);
        out.put("uid", String.valueOf(u.id));
        out.put("csrf", req.session.csrf);
        out.put("data", req.session.csrf);
        return out;
    }

    /**
     * A token this server never issued is refused with 403, as a csrf-checking backend does. The
     * splash's first calls run at once, each opening a session, so the token may be another
     * session's of this client. An empty one is let through: after logout the app sends _csrf "".
     */
    private void checkCsrf(Request req) throws ApiError {
        String sent = req.param("_csrf");
        if (!blank(sent) && !st.issuedCsrf(sent)) {
            throw new ApiError(403, 403, "页面已过期，请重新登录");
        }
    }

    private static Map<String, Object> result(int code, String msg) { return Json.obj("code", code, "msg", msg); }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
}
