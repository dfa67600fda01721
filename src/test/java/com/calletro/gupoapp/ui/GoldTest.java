/*
 * Robolectric tests of the gold screens, covering MyGoldActivity's balance and its two paged
 * lists, the refusal when nothing is withdrawable, and the checks WithDrawWxActivity makes before
 * and after the Alipay authorisation answer. They also cover the withdraw result screens and the
 * daily sign-in from the mine tab. One test account has a balance and the other has none. Server
 * state built in one step, such as transfers it accepts or days passed, holds for the rest of that
 * test. openGold clears launches made during login so later checks see only what the gold screen
 * starts.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.nextStarted;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.type;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.gupoapp.utils.TTAdManagerHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoldTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private static MyGoldActivity openGold(String phone, String password) {
        AppTestRule.startLoggedIn(phone, password);
        // Login may start several activities; draining them lets nextStarted and
        // peekNextStartedActivity later see only launches from the gold screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            nextStarted();
        }
        return launch(new Intent(RuntimeEnvironment.getApplication(), MyGoldActivity.class));
    }

    /** The movements a tab of MyGold lists, once it has loaded them, after scrolling to its end. */
    private static List<?> tab(MyGoldActivity gold, int index, int expected) {
        ViewPager pager = gold.findViewById(R.id.account_viewPager);
        // Switching without animation so the tab's fragment is current at once.
        pager.setCurrentItem(index, false);
        // Fragment order in the manager matches tab order.
        RecyclerView list = (RecyclerView) gold.getSupportFragmentManager().getFragments().get(index).getView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> {
            // Scrolling to the last row on every poll triggers the next page load until the count
            // reaches expected.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == expected;
        });
        return adapter.getData();
    }

    @Test
    public void myGoldShowsTheBalanceAndBothListsPageByPage() {
        MyGoldActivity gold = openGold("13800000001", "vip12345");
        // The balance of 120 must have loaded before anything else is checked.
        waitFor(() -> "120".equals(((TextView) gold.findViewById(R.id.tv_income)).getText().toString()));
        assertEquals("累计赚取 560个金币", ((TextView) gold.findViewById(R.id.tv_total_income)).getText().toString());

        // 12 earned (10 a page: the second comes on scrolling to the end), 4 spent
        tab(gold, 0, 12);
        // signType=1 with pageNo=1 is the earned tab's request for its first page.
        assertTrue(rule.server.calls().stream().anyMatch(c -> c.contains("signType=1&pageNo=1&")));
        tab(gold, 1, 4);
        RecyclerView spent = (RecyclerView) gold.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(texts(spent).containsAll(List.of("- 110", "提现到支付宝", "提现成功")));

        click(gold, R.id.bt_withdraw);
        Intent withdraw = nextStarted();
        assertEquals(WithDrawWxActivity.class.getName(), withdraw.getComponent().getClassName());
    }

    @Test
    public void withdrawingNothingIsRefused() {
        MyGoldActivity gold = openGold("13900000002", "abc12345");
        // Waiting lets the zero balance arrive, so the click is judged on it.
        AppTestRule.waitForNetwork();
        click(gold, R.id.bt_withdraw);
        waitForToast("暂无可提现金额");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private static void pick(WithDrawWxActivity withdraw, int rv, int position) {
        RecyclerView list = withdraw.findViewById(rv);
        // Rows appear once the amount options are bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void withdrawalNeedsAnAmountTheBalanceAndAnAccountThenAlipaysAnswerDecides() {
        MyGoldActivity gold = openGold("13800000001", "vip12345");
        waitFor(() -> "120".equals(((TextView) gold.findViewById(R.id.tv_income)).getText().toString()));
        click(gold, R.id.bt_withdraw);
        WithDrawWxActivity withdraw = follow(WithDrawWxActivity.class);
        // 120 gold at 10 gold per yuan shows as ¥12.00.
        assertEquals("¥12.00", ((TextView) withdraw.findViewById(R.id.tv_price_number)).getText().toString());

        // The checks run in order: an amount, then the balance, then an account.
        click(withdraw, R.id.bt_withdraw);
        waitForToast("请先选择提现金额");
        // 300 gold exceeds the balance of 120, so it is refused.
        pick(withdraw, R.id.rv_fast, 4);          // 30 元 = 300 gold
        click(withdraw, R.id.bt_withdraw);
        waitForToast("提现金额大于账户余额");
        // 100 gold fits within 120, so the next check, the account, fails instead.
        pick(withdraw, R.id.rv_fast, 3);          // 10 元 = 100 gold
        click(withdraw, R.id.bt_withdraw);
        waitForToast("请输入您的支付宝账号！");

        // the Alipay SDK is asked to authorise; with no Alipay app here it answers a failure, shown as is
        type(withdraw, R.id.txt_alipay_no, "wang@example.com");
        click(withdraw, R.id.bt_withdraw);
        waitForToast("支付宝未安装或签名错误");
        assertFalse(withdraw.isFinishing());

        // Alipay's success answer, as its app would give it: the server accepts no transfer it wasn't told of
        Bundle answer = new Bundle();
        answer.putString("auth_code", "auth-0001");
        // The callback field is called directly with result 9000 and an auth code; the server was
        // not told of auth-0001, so the fail screen shows ¥10.
        withdraw.openAuthCallback.onResult(9000, "成功", answer);
        WithdrawFailActivity fail = follow(WithdrawFailActivity.class);
        assertTrue(texts(fail.getWindow().getDecorView()).contains("¥10"));

        click(gold, R.id.bt_withdraw);
        withdraw = follow(WithDrawWxActivity.class);
        // The server is told of this auth code before the answer comes, so this transfer succeeds.
        rule.server.acceptAlipayTransfer("auth-0002");
        answer.putString("auth_code", "auth-0002");
        // The new screen has no amount chosen until one is picked again.
        pick(withdraw, R.id.rv_fast, 3);
        withdraw.openAuthCallback.onResult(9000, "成功", answer);
        follow(RechargeSuccessActivity.class);
        assertTrue(withdraw.isFinishing());

        MyGoldActivity after = launch(new Intent(RuntimeEnvironment.getApplication(), MyGoldActivity.class));
        // 120 minus the 100 withdrawn leaves 20, and the spent list grows from 4 to 5.
        waitFor(() -> "20".equals(((TextView) after.findViewById(R.id.tv_income)).getText().toString()));
        tab(after, 1, 5);
    }

    @Test
    public void withdrawResultScreensLeadHomeToServiceAndToTheBanner() {
        Application app = RuntimeEnvironment.getApplication();
        // The amount extra is shown as ¥5.
        WithdrawFailActivity fail = launch(new Intent(app, WithdrawFailActivity.class).putExtra("extra_withdraw_money", 5));
        assertTrue(texts(fail.getWindow().getDecorView()).contains("¥5"));
        assertEquals("提现失败", ((TextView) fail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("提现失败", ((TextView) fail.findViewById(R.id.tv_submit_status)).getText().toString());
        // The arrival note is left out on failure.
        assertFalse(texts(fail.getWindow().getDecorView()).contains("预计1-3个工作日到账，请耐心等待"));
        click(fail, R.id.bt_customer);
        assertEquals("联系客服", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(fail, R.id.bt_back);
        Intent home = nextStarted();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(fail.isFinishing());

        // hide hides hide_layout, and changeTitle replaces the default title.
        RechargeSuccessActivity titled = launch(new Intent(app, RechargeSuccessActivity.class)
                .putExtra("hide", true).putExtra("changeTitle", "提现成功"));
        assertEquals("提现成功", ((TextView) titled.findViewById(R.id.centertitle)).getText().toString());
        assertEquals(View.GONE, titled.findViewById(R.id.hide_layout).getVisibility());

        RechargeSuccessActivity success = launch(new Intent(app, RechargeSuccessActivity.class));
        assertEquals("支付成功", ((TextView) success.findViewById(R.id.centertitle)).getText().toString());
        // The first banner appears once loaded; the second stays hidden.
        waitFor(() -> success.findViewById(R.id.iv_ad_first).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, success.findViewById(R.id.iv_ad_second).getVisibility());
        click(success, R.id.iv_ad_first);
        Intent banner = nextStarted();
        assertEquals(ThemeWebViewActivity.class.getName(), banner.getComponent().getClassName());
        // The banner's link is passed to the web view screen in WEB_VIEW_URL.
        assertEquals("https://www.example.com/invite", banner.getStringExtra("WEB_VIEW_URL"));
    }

    private static List<String> latestDialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void signInCountsConsecutiveDaysAndPaysGold() {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        AppTestRule.click(main, R.id.tab_mine);
        AccountSlidingMenuFragment mine = (AccountSlidingMenuFragment) main.getSupportFragmentManager().getFragments().get(4);
        // The sign-in entry is hidden in the mine tab.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.signLayout).getVisibility());

        // "see a video": the reward-video stand-in fills no ad, and the code shows its error
        TTAdManagerHolder.init(app);
        try {
            // The dialog's video option needs the ad manager ready before it is shown.
            waitFor(TTAdManagerHolder::isPangolinAdInitSuccess);
            mine.showSignDialog();
            Dialog videoDialog = ShadowDialog.getLatestDialog();
            videoDialog.findViewById(R.id.tv_see_video).performClick();
            waitForToast("no ad");
            assertFalse(videoDialog.isShowing());
        } finally {
            // The init flag is static, so it is reset to keep it from carrying into later tests.
            TTAdManagerHolder.sInit = false;
        }

        mine.signIn();
        // Day one of a streak pays 20.
        waitFor(() -> latestDialogTexts().containsAll(List.of("已连续签到1天", "+20")));
        mine.signIn();
        // A second sign-in on the same day is refused.
        waitForToast("今日已签到");
        rule.server.passDays(1);
        mine.signIn();
        // Signing in the next day makes a two-day streak and pays 40.
        waitFor(() -> latestDialogTexts().containsAll(List.of("已连续签到2天", "+40")));
        rule.server.passDays(2);
        mine.signIn();
        // A gap of two days breaks the streak, so it restarts at one day and 20.
        waitFor(() -> latestDialogTexts().containsAll(List.of("已连续签到1天", "+20")));

        MyGoldActivity gold = launch(new Intent(app, MyGoldActivity.class));
        // 120 plus 20, 40 and 20 from sign-ins gives 200.
        waitFor(() -> "200".equals(((TextView) gold.findViewById(R.id.tv_income)).getText().toString()));
        // Each sign-in reward is listed among the earned movements.
        waitFor(() -> texts(gold.getSupportFragmentManager().getFragments().get(0).getView()).contains("签到奖励"));
    }
}
