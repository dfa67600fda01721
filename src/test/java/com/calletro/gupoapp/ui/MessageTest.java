/*
 * Tests the message screen reached from Home's message icon, and what happens to it after logout.
 * The first test reads the pager's two pages through the adapter: user notices, which are paged
 * and loaded further by ResourceTest.scrollUntil, then system messages, and checks the two lists
 * don't mix. The second test logs out on the Mine tab and checks that the favourites row and the
 * message icon both start LoginActivity.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.ui.ResourceTest.scrollUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private static View homeView(MainTabActivity main, int tab) {
        // The fragment index equals the tab's position, and the view is null until that tab has
        // been shown.
        return main.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    @Test
    public void messagesListTheUsersNoticesAndTheSystemMessagesPageByPage() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        homeView(main, 0).findViewById(R.id.fragment_home_message_iv).performClick();
        MessageActivity messages = AppTestRule.follow(MessageActivity.class);
        ViewPager pager = messages.findViewById(R.id.view_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();

        // 通知: the user's own notices, newest first, ten a page
        View notices = pages.getItem(0).getView();
        // Notice 17 is the newest, so waiting for it means the first page has loaded.
        waitFor(() -> texts(notices).contains("谢谢分享，想问下灯带的型号（17）"));
        assertTrue(texts(notices).containsAll(List.of("装修新手", "回复了你", "2024-05-17 10:15", "你的评论：配色很舒服（16）", "点赞了你的评论")));
        // Notice 1 is not on the first page; it only appears after scrolling loads older pages.
        assertFalse(texts(notices).contains("你的评论：配色很舒服（1）"));
        scrollUntil(notices, "你的评论：配色很舒服（1）");

        // 系统消息: the messages to everyone
        clickText(messages.findViewById(R.id.magic_indicator), "系统消息");
        // The tap on the indicator has to move the pager to index 1 before page 1's view is read.
        assertEquals(1, pager.getCurrentItem());
        View system = pages.getItem(1).getView();
        waitFor(() -> texts(system).contains("系统通知（18）：平台将于周日凌晨维护两小时"));
        assertTrue(texts(system).contains("系统通知（3）：平台将于周日凌晨维护两小时"));
        // A user notice on this page would mean the two lists share data.
        assertFalse(texts(system).contains("你的评论：配色很舒服（16）"));
    }

    @Test
    public void afterLogoutMessagesAndFavouritesAskForLogin() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        AppTestRule.click(main, R.id.tab_mine);
        View mine = homeView(main, 4);
        mine.findViewById(R.id.tv_logo_out).performClick();
        // Waiting for the toast makes sure logout has finished before the next taps test the
        // logged-out state.
        AppTestRule.waitForToast("退出登录成功");

        mine.findViewById(R.id.ll_sliding_fav).performClick();
        // opened fails unless LoginActivity was the screen started.
        opened(LoginActivity.class);
        AppTestRule.click(main, R.id.tab_home);
        homeView(main, 0).findViewById(R.id.fragment_home_message_iv).performClick();
        opened(LoginActivity.class);
    }
}
