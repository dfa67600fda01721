package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.nextStarted;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static com.calletro.gupoapp.ui.DetailTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private static final String PHONE = "13900000002";

    private static void login() {
        AppTestRule.startLoggedIn(PHONE, "abc12345");
        // getNextStartedActivity removes what it returns, so this empty loop drains every start
        // the login caused.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's second start of the main screen
        }
    }

    private static ActivityController<DetailWebViewActivity> course(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class)
                .putExtra("ITEM_ID", id).putExtra("ITEM_TYPE", 4).putExtra("WEB_VIEW_TITLE", "");
        return Robolectric.buildActivity(DetailWebViewActivity.class, intent).setup();
    }

    private static String buyText(DetailWebViewActivity a) {
        return ((TextView) a.findViewById(R.id.detail_input_tv)).getText().toString();
    }

    /** The user's course orders (6 course, 13 community course). */
    private List<Map<String, Object>> orders() {
        return rule.server.ordersOf(PHONE).stream().filter(o -> (int) o.get("orderType") == 6 || (int) o.get("orderType") == 13).toList();
    }

    /** Waits until the server has issued a WeChat prepay other than {@code previous} for the user's only order; returns it. */
    private String prepayAfter(String previous) {
        // A new prepay id with still one order shows a second purchase reused the order instead of
        // adding one; with previous null, any prepay counts.
        waitFor(() -> orders().size() == 1 && orders().get(0).get("prepayId") != null
                && !orders().get(0).get("prepayId").equals(previous));
        return (String) orders().get(0).get("prepayId");
    }

    /** WeChat's answer to a pay request, sent to the app's WXPayEntryActivity as WeChat sends it. */
    static void weChatAnswers(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // This token marks the bundle as a WeChat message, which the SDK checks before reading a
        // response from it.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // WeChat's SDK delivers pay answers to this fixed class name under the app's package.
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The entry activity has to finish once it has passed the answer on.
        assertTrue(follow(WXPayEntryActivity.class).isFinishing());
    }

    @Test
    public void aCourseIsPaidThroughWeChatAndStaysLockedUntilTheServerIsPaid() {
        login();
        ActivityController<DetailWebViewActivity> first = course(5001);
        DetailWebViewActivity page = first.get();
        waitFor(() -> buyText(page).equals("立即观看 (支付¥99.00元)"));

        // buying: an order (course/order/add), its transaction and a WeChat prepay; the PayReq goes to
        // WeChat's SDK, which finds no WeChat here, so the order stays unpaid
        click(page, R.id.detail_input_tv);
        String prepay = prepayAfter(null);
        Map<String, Object> order = orders().get(0);
        assertEquals(5001, order.get("commodityId"));
        assertEquals("99.00", order.get("price"));
        // 10 is the unpaid status; it stays 10 until the server itself is marked paid.
        assertEquals(10, order.get("status"));
        // This log line shows the PayReq reached WeChat's SDK, which then refuses it because no
        // WeChat app is present.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("sendReq failed for wechat app signature check failed")));

        // WeChat's success answer reaches the page (action_wx_pay): it reloads and shows the success screen
        weChatAnswers(0, prepay);
        // The success broadcast reloads the page exactly once.
        assertEquals(1, shadowOf(page(page)).getReloadInvocations());
        assertEquals(RechargeSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        first.pause().stop().destroy();

        // but the server was paid nothing: the course stays locked, and paying again pays the same order
        ActivityController<DetailWebViewActivity> second = course(5001);
        waitFor(() -> buyText(second.get()).equals("立即观看 (支付¥99.00元)"));
        click(second.get(), R.id.detail_input_tv);
        prepayAfter(prepay);
        // Same transaction id: paying again reuses the existing order and transaction.
        assertEquals(order.get("transId"), orders().get(0).get("transId"));
        assertEquals(10, orders().get(0).get("status"));
        second.pause().stop().destroy();

        // once WeChat's billing tells the server it was paid, the course opens
        rule.server.markPaid(((Number) order.get("applyId")).longValue());
        DetailWebViewActivity bought = course(5001).get();
        waitFor(() -> buyText(bought).equals("立即观看 (已购买)"));
        assertFalse(bought.findViewById(R.id.detail_input_tv).isEnabled());
    }

    @Test
    public void thePagesOrderPaymentPaysThroughWeChatAndOnlyASuccessCounts() {
        login();
        DetailWebViewActivity page = course(5004).get();
        // "android" is the name under which the page's JavaScript reaches the bridge.
        DetailWebViewActivity.JSBridgeInner js = (DetailWebViewActivity.JSBridgeInner) shadowOf(page(page)).getJavascriptInterface("android");
        // orderType 13 is a community course, so orders() still sees this order.
        String params = "{\"commodityId\":5004,\"orderType\":13,\"subOrderType\":1,\"sourceType\":2}";

        // common/createOrder, then the same transaction and prepay calls
        js.orderPayment(params);
        String prepay = prepayAfter(null);
        assertEquals(5004, orders().get(0).get("commodityId"));
        assertEquals("99.00", orders().get(0).get("price"));

        // cancelled or failed in WeChat: a toast, no success screen
        weChatAnswers(-2, prepay);
        waitForToast("支付取消");
        weChatAnswers(-1, prepay);
        waitForToast("微信支付失败, 错误码:-1");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Neither a cancel (-2) nor a failure (-1) may reload the page or open the success screen.
        assertEquals(0, shadowOf(page(page)).getReloadInvocations());

        // a paid order can't be paid again, and the course isn't ordered twice
        long applyId = ((Number) orders().get(0).get("applyId")).longValue();
        rule.server.markPaid(applyId);
        js.orderPayment(params);
        waitForToast("已购买该课程");
        assertEquals(1, orders().size());
        // Once markPaid has run, the order no longer has the unpaid status 10.
        assertNotEquals(10, orders().get(0).get("status"));
    }
}
