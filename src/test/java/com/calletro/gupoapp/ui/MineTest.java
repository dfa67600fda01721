/*
 * Tests the Mine page. It checks the user data shown and which activity each row starts. It checks
 * that logout and account deletion clear the login. It checks that binding a card the server holds
 * makes the user VIP, and that a recreated MineActivity holds one Mine fragment. open empties
 * Robolectric's queue of started activities before clicking, so the intent it returns belongs to
 * that click; assertOpens compares that intent's class and, optionally, one extra. The two test
 * accounts differ: the 139 one is not a VIP and the 138 one is.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.type;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.net.RetrofitClient;
import com.calletro.gupoapp.ui.fragment.AccountSlidingMenuFragment;
import com.calletro.gupoapp.utils.SFGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private static View openMine(MainTabActivity main) {
        AppTestRule.click(main, R.id.tab_mine);
        // Fragment index 4 is the Mine tab.
        return main.getSupportFragmentManager().getFragments().get(4).getView();
    }

    /** Clicks a view of the Mine page and returns the activity the click started. */
    private static Intent open(View mine, int id) {
        // Without this drain, nextStarted could return an activity started by an earlier step.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            AppTestRule.nextStarted();
        }
        mine.findViewById(id).performClick();
        // Idling runs any work the click posted, so an activity started later on the main looper
        // is still caught.
        shadowOf(Looper.getMainLooper()).idle();
        return AppTestRule.nextStarted();
    }

    private static void assertOpens(View mine, int id, Class<?> screen, String extra, Object value) {
        Intent intent = open(mine, id);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // With a null extra, only the started class is checked. The value is compared with equals
        // against Bundle.get, so its boxed type must match: 101 is an Integer and true is a
        // Boolean.
        if (extra != null) {
            assertEquals(value, intent.getExtras().get(extra));
        }
    }

    @Test
    public void minePageShowsTheUserAndEachRowOpensItsScreen() {
        View mine = openMine(AppTestRule.startLoggedIn("13900000002", "abc12345"));
        waitFor(() -> texts(mine).contains("装修新手"));
        // The number keeps its first three and last four digits around four stars: the account
        // logged in as 13900000002 shows as 139****0002.
        assertEquals("139****0002", ((TextView) mine.findViewById(R.id.tv_user_mobile)).getText().toString());
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_gold_remain)).getText().toString());
        ImageView avatar = mine.findViewById(R.id.img_user_icon);
        // A width above 1 excludes a 1-pixel bitmap, so the avatar must hold a loaded image.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() > 1);
        // not a VIP: the VIP badge is hidden, the card rows show
        assertEquals(View.GONE, mine.findViewById(R.id.member_vip_iv).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bind_card).getVisibility());

        assertOpens(mine, R.id.ll_sliding_question, ThemeWebViewActivity.class, "WEB_VIEW_URL", SFGlobal.ACCOUNT_QUESTION_URL);
        assertOpens(mine, R.id.ll_user_privacy, ThemeWebViewActivity.class, "WEB_VIEW_URL", SFGlobal.USER_PRIVACY_URL);
        assertOpens(mine, R.id.ll_user_agreement, ThemeWebViewActivity.class, "WEB_VIEW_URL", SFGlobal.USER_PROTOCOL_URL);
        assertOpens(mine, R.id.ll_sliding_about, ThemeWebViewActivity.class, "WEB_VIEW_URL", SFGlobal.ACCOUNT_ABOUT_URL);
        assertOpens(mine, R.id.ll_sliding_cooperation, ThemeWebViewActivity.class, "WEB_VIEW_URL", SFGlobal.ACCOUNT_BUSINESS_URL);
        assertOpens(mine, R.id.huiyuanka_iv, ThemeWebViewActivity.class, "WEB_VIEW_URL", "http://m.shop.example/#/vip?p=66");
        assertOpens(mine, R.id.ll_sliding_feedback, FeedbackActivity.class, null, null);
        assertOpens(mine, R.id.ll_sliding_fav, FavActivity.class, null, null);
        assertOpens(mine, R.id.ll_zunxiangteiquan, OrderListActivity.class, null, null);
        assertOpens(mine, R.id.ll_publish, DetailWebViewActivity.class, "ITEM_TYPE", 101);
        // The circle list opens in "my" mode.
        assertOpens(mine, R.id.ll_my_circle, CircleListActivity.class, "isMyMode", true);
        assertOpens(mine, R.id.ll_bind_card, BindCardActivity.class, null, null);
    }

    @Test
    public void logoutForgetsTheLoginSoTheAppIsLoggedOutEverywhere() {
        Application app = RuntimeEnvironment.getApplication();
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // Push is started here so the check after logout can see it stopped.
        JPushInterface.init(app);
        View mine = openMine(main);
        // This waits for the VIP badge to show for the VIP account, so the page has loaded the
        // user.
        waitFor(() -> mine.findViewById(R.id.member_vip_iv).getVisibility() == View.VISIBLE);
        AppTestRule.waitForNetwork();
        HttpUrl server = HttpUrl.get(rule.server.baseUrl());
        // The first cookie stored for the server is kept as the session cookie, and logout must
        // remove it.
        Cookie session = RetrofitClient.cookieJar.loadForRequest(server).get(0);

        mine.findViewById(R.id.tv_logo_out).performClick();
        waitForToast("退出登录成功");
        assertFalse(SharedPreferenceUtil.getUserHadLogined());
        assertEquals("", SharedPreferenceUtil.getUserCsrf());
        assertFalse(RetrofitClient.cookieJar.loadForRequest(server).contains(session));
        assertTrue(JPushInterface.isPushStopped(app));
        // Logout sends the main pager back to its first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertTrue(texts(mine).contains("未登录"));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_logo_out).getVisibility());

        // the server no longer knows this client: the Mine page opened again stays a guest's
        int calls = rule.server.calls().size();
        MineActivity again = launch(new Intent(app, MineActivity.class));
        waitFor(() -> rule.server.calls().subList(calls, rule.server.calls().size()).stream().anyMatch(c -> c.startsWith("GET /api/v1/users/status")));
        // The half second lets the status answer be handled, so the check that follows sees its
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(SharedPreferenceUtil.getUserHadLogined());
        View guest = again.findViewById(R.id.mScrollView);
        assertTrue(texts(guest).contains("未登录"));
        // For a guest, the name and every one of these rows start LoginActivity.
        for (int row : new int[]{R.id.tv_username, R.id.ll_sliding_feedback, R.id.ll_sliding_fav, R.id.ll_zunxiangteiquan,
                R.id.ll_publish, R.id.ll_my_circle}) {
            assertOpens(guest, row, LoginActivity.class, null, null);
        }
    }

    @Test
    public void deletingTheAccountIsALocalLogoutAfterASpinner() {
        View mine = openMine(AppTestRule.startLoggedIn("13800000001", "vip12345"));
        waitFor(() -> mine.findViewById(R.id.member_vip_iv).getVisibility() == View.VISIBLE);
        AppTestRule.waitForNetwork();
        mine.findViewById(R.id.account_unregister_ll).performClick();
        // The dialog shows at once while the login is still held; only after a second of idle time
        // is the user logged out.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SharedPreferenceUtil.getUserHadLogined());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(SharedPreferenceUtil.getUserHadLogined());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("帐号注销成功"));
        // The latest toast is not the logout one, so deletion does not show the logout path's
        // toast.
        assertNotEquals("退出登录成功", AppTestRule.latestToast());
        assertTrue(texts(mine).contains("未登录"));
    }

    @Test
    public void bindingACardTheServerHoldsMakesTheUserVip() {
        MainTabActivity main = AppTestRule.startLoggedIn("13900000002", "abc12345");
        View mine = openMine(main);
        waitFor(() -> mine.findViewById(R.id.ll_bind_card).getVisibility() == View.VISIBLE);
        // The intent started by the row is launched as a real activity.
        BindCardActivity bind = launch(open(mine, R.id.ll_bind_card));
        // The server is asked nothing until both fields are filled. An empty number, then an empty
        // password, each give their own toast, and a wrong pair keeps the screen open and the user
        // not VIP.
        click(bind, R.id.tv_to_bind);
        waitForToast("请填写示例VIP卡卡号");
        type(bind, R.id.edit_black_card_number, "GP2026-0001");
        click(bind, R.id.tv_to_bind);
        waitForToast("请填写示例VIP卡密码");
        type(bind, R.id.edit_black_card_password, "731946");
        click(bind, R.id.tv_to_bind);
        waitForToast("卡号或密码错误");
        assertFalse(bind.isFinishing());
        assertFalse(Constant.IS_VIP);

        // The same number and password are now held by the server, so the same click succeeds.
        rule.server.addVipCard("GP2026-0001", "731946");
        click(bind, R.id.tv_to_bind);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertTrue(Constant.IS_VIP);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bind_card).getVisibility());
        // After a bind, both card rows are hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.huiyuanka_iv).getVisibility());
        // the server keeps it: the refreshed page shows the VIP badge; the card is used up
        AppTestRule.click(main, R.id.tab_home);
        AppTestRule.click(main, R.id.tab_mine);
        waitFor(() -> mine.findViewById(R.id.member_vip_iv).getVisibility() == View.VISIBLE);
        BindCardActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), BindCardActivity.class));
        type(again, R.id.edit_black_card_number, "GP2026-0001");
        type(again, R.id.edit_black_card_password, "731946");
        click(again, R.id.tv_to_bind);
        // The same card fails a second time because it has been used up.
        waitForToast("卡号或密码错误");
    }

    @Test
    public void theMineScreenRecreatedShowsOneMinePage() {
        // fragmentsAfterRecreate counts Mine fragments after recreation; 1 means recreating the
        // screen added no second copy.
        assertEquals(1, AppTestRule.fragmentsAfterRecreate(MineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineActivity.class), AccountSlidingMenuFragment.class));
    }
}
