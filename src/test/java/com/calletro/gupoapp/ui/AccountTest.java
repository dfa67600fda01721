/*
 * Drives the login, registration and password-reset screens under Robolectric against the test
 * server that AppTestRule provides, and checks the toasts, the login state kept in
 * SharedPreferenceUtil and what the server recorded. Each test fills fields and taps buttons
 * through the rule's helpers, then waits for a toast or uses follow to check the next activity.
 * Registration and reset read the captcha and SMS codes straight from rule.server, so the tests
 * can send both a correct and a wrong code.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.type;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.RegisterReturnBean;
import com.calletro.gupoapp.net.RetrofitClient;
import com.calletro.gupoapp.utils.SFGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Gives each test its own server; the tests read rule.server for the recorded calls, the last
     * captcha, SMS codes and stored favourites.
     */
    @Rule
    public final AppTestRule rule = new AppTestRule();

    private <T extends Activity> T open(Class<T> cls) {
        // Builds an explicit intent against the Robolectric application and returns the started
        // activity with its own type, so callers need no cast.
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private LoginActivity submitLogin(String phone, String password) {
        // Launches a fresh LoginActivity on every call, so no field keeps text from an earlier
        // attempt; it returns right after the tap, and callers must wait for a toast or a follow
        // themselves.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_phone_number, phone);
        type(login, R.id.edit_phone_code, password);
        click(login, R.id.tv_to_login);
        return login;
    }

    @Test
    public void loginRefusesMissingFieldsAndWrongPasswordThenStoresTheLogin() {
        // The password is "x" so that only the phone number is missing; the next call keeps the
        // phone number and leaves only the password empty.
        submitLogin("", "x");
        waitForToast("请输入手机号");
        submitLogin("13800000001", "");
        waitForToast("请输入密码");

        submitLogin("13800000001", "wrong-password");
        waitForToast("用户名或密码错误");
        // A refused login must leave the stored login flag false.
        assertFalse(SharedPreferenceUtil.getUserHadLogined());

        submitLogin("13800000001", "vip12345");
        follow(MainTabActivity.class);
        waitFor(() -> MMKVUtils.INSTANCE.getBoolean("use_new_login"));
        AppTestRule.waitForNetwork();
        // A null next activity after follow took the first start means MainTabActivity was started
        // once only.
        assertNull("the main screen opens once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(SharedPreferenceUtil.getUserHadLogined());
        assertEquals("10001", SharedPreferenceUtil.getUserId());
        assertEquals("设计师小王", SharedPreferenceUtil.getUserName());
        assertFalse(SharedPreferenceUtil.getUserCsrf().isEmpty());
        // After this login the csrf and the session key hold the same non-empty value.
        assertEquals(SharedPreferenceUtil.getUserCsrf(), SharedPreferenceUtil.getUserSessionKey());
        assertTrue(Constant.IS_VIP);
    }

    @Test
    public void theSessionKeyAndTheCsrfAreKeptApart() {
        // Writing different values shows the two are kept under separate keys, even though a login
        // fills both alike.
        SharedPreferenceUtil.setUserCsrf("csrf-1");
        SharedPreferenceUtil.setUserSessionKey("key-1");
        assertEquals("key-1", SharedPreferenceUtil.getUserSessionKey());
        assertEquals("csrf-1", SharedPreferenceUtil.getUserCsrf());
    }

    @Test
    public void theUsernameLoginSendsThePasswordInAFormBody() {
        // Calls the API directly and blocks for its first emission on the io scheduler, without
        // going through any screen.
        RegisterReturnBean answer = RetrofitClient.getApiServiceOther(SFGlobal.OHTER_BASE_URL).newlogin("13800000001", "vip12345")
                .subscribeOn(Schedulers.io()).toBlocking().first();
        assertEquals(100, answer.getCode());
        assertFalse(answer.getData().isEmpty());
        assertTrue(rule.server.calls().contains("POST /gupo/login?type=4"));
        // No recorded call string may contain the password, so it was not sent in the path or the
        // query.
        assertTrue(rule.server.calls().stream().noneMatch(call -> call.contains("vip12345")));
    }

    @Test
    public void registerNeedsTheCaptchaTheSmsCodeAndTheAgreement() {
        RegisterActivity register = open(RegisterActivity.class);
        ImageView captcha = register.findViewById(R.id.img_real_name_webview);
        // The captcha must be loaded as a bitmap before typing; otherwise
        // rule.server.lastCaptcha() could still be empty.
        waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable);

        type(register, R.id.edit_phone_number, "13700000003");
        click(register, R.id.tv_get_sms_code);
        waitForToast("请输入图形验证码");
        type(register, R.id.edit_real_name, "zzzz");
        click(register, R.id.tv_get_sms_code);
        waitForToast("图形验证码不匹配");
        // A wrong captcha must stop the request, so no SMS code exists for this number.
        assertNull(rule.server.smsCodeFor("13700000003"));

        type(register, R.id.edit_real_name, rule.server.lastCaptcha());
        click(register, R.id.tv_get_sms_code);
        waitForToast("短信验证码发送成功");
        String code = rule.server.smsCodeFor("13700000003");
        assertNotNull(code);

        // Picks a code that must differ from the real one: if the server sent "000000" it types
        // "111111", and otherwise "000000".
        type(register, R.id.edit_phone_code, "000000".equals(code) ? "111111" : "000000");
        type(register, R.id.edit_black_card_password, "pass1234");
        click(register, R.id.tv_to_register);
        // The agreement is checked before the SMS code; the tap on ll_user_agreement turns it on,
        // so the next attempt gets as far as the code check.
        waitForToast("请阅读《用户协议》");
        click(register, R.id.ll_user_agreement);
        click(register, R.id.tv_to_register);
        waitForToast("验证码错误");

        type(register, R.id.edit_phone_code, code);
        click(register, R.id.tv_to_register);
        follow(MainTabActivity.class);
        assertEquals("13700000003", SharedPreferenceUtil.getUserAccount());

        // The new account must log in with the password chosen at registration.
        submitLogin("13700000003", "pass1234");
        follow(MainTabActivity.class);
    }

    @Test
    public void forgottenPasswordResetsWithTheSmsCode() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.account_login_input_phone_et, "13900000002");
        click(forget, R.id.tv_get_sms_code);
        // Waits on the server side instead of on a toast, because the code is read from the server
        // next.
        waitFor(() -> rule.server.smsCodeFor("13900000002") != null);
        String code = rule.server.smsCodeFor("13900000002");

        type(forget, R.id.edit_phone_code, "000000".equals(code) ? "111111" : "000000");
        type(forget, R.id.edit_phone_pwd, "newpass99");
        click(forget, R.id.account_safe_getcode_btn);
        waitForToast("验证码错误");

        // An unknown number is refused, and the code is not checked before that.
        type(forget, R.id.account_login_input_phone_et, "13600000000");
        click(forget, R.id.account_safe_getcode_btn);
        waitForToast("用户不存在");

        // Restores the registered number and the real code, and keeps the new password typed
        // earlier.
        type(forget, R.id.account_login_input_phone_et, "13900000002");
        type(forget, R.id.edit_phone_code, code);
        click(forget, R.id.account_safe_getcode_btn);
        waitForToast("密码重新设置成功");
        follow(LoginActivity.class);

        // After the reset the old password is refused and the new one is accepted.
        submitLogin("13900000002", "abc12345");
        waitForToast("用户名或密码错误");
        assertFalse(SharedPreferenceUtil.getUserHadLogined());
        submitLogin("13900000002", "newpass99");
        follow(MainTabActivity.class);
    }
}
