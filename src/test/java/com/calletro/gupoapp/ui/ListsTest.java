/*
 * Drives the app's article and course lists under Robolectric against the test server that
 * AppTestRule runs. Each test logs in and reaches a list in one of four ways: through a main tab,
 * through Home's or Study's top tabs, through an icon of Home's grid, or through a fragment added
 * straight onto the main screen. It then waits for rows and checks paging, pull-to-refresh,
 * per-tag filtering and which screen a tapped row starts. The static helpers keep no state; each
 * one turns a tab index, a title or a view into the RecyclerView, gesture or started Intent that a
 * test checks. tab must run before topTab, because topTab searches the page view that tab returns.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.ArticleItemFragment;
import com.calletro.gupoapp.ui.fragment.SheQunListItemFragment;
import com.calletro.gupoapp.widget.DMarqueeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** A main tab's page. */
    static View tab(MainTabActivity main, int index) {
        // The array holds only the Home and Study button ids, so index must be 0 or 1; any other
        // value throws ArrayIndexOutOfBoundsException. The same index then picks the fragment,
        // which assumes the fragment manager lists the tab fragments in tab order.
        main.findViewById(new int[]{R.id.tab_home, R.id.tab_study}[index]).performClick();
        return main.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Taps a title in Home's (or Study's) top tabs: the list shown under it. */
    static RecyclerView topTab(View host, String title) {
        clickText(host.findViewById(R.id.magic_indicator), title);
        ViewPager pager = host.findViewById(R.id.view_pager);
        // The list is taken from the pager's current item after the tap, so the tap must have
        // switched the pager to that title. The fragment the adapter hands back must already have
        // its view, or getView() is null here.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.home_rv);
    }

    /** Taps an icon of Home's grid: the activity it opens. */
    static <T extends Activity> T openFromGrid(MainTabActivity main, String name, Class<T> cls) {
        // The search always runs in fragment 0's list, so this works whichever main tab is
        // showing. follow then returns the activity the tap started, cast to cls.
        clickText(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_rv), name);
        return follow(cls);
    }

    /** Adds a fragment nothing in the app hosts to the main screen. */
    static View host(MainTabActivity main, Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when this returns;
        // android.R.id.content lays it over the main screen.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    static int rows(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Waits for the list to show {@code count} rows, these texts among them. */
    static void shows(RecyclerView rv, int count, String... titles) {
        // Both conditions must hold in the same poll, and count must match exactly. A list that
        // grows past count, for example by extra ad rows, never satisfies it.
        waitFor(() -> rows(rv) == count && texts(rv).containsAll(List.of(titles)));
    }

    /** Scrolls the list down to its end, where it asks for its next page. */
    static void scrollToEnd(RecyclerView rv) {
        // Each pass scrolls one list height. If the list already fits on screen, the loop body
        // never runs and no next page is asked for.
        while (rv.canScrollVertically(1)) {
            rv.scrollBy(0, rv.getHeight());
        }
    }

    /** Pulls the list down from its top. */
    static void pull(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        // Each pair is {action, y}, all at x 100 and the same time t: down at y 10, moves to y 200
        // and y 400, then up at y 400. The result is a 390-pixel drag downward, sent to the
        // refresh layout itself rather than to the list.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent e = MotionEvent.obtain(t, t, m[0], 100, m[1], 0);
            refreshLayout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The footer SmartRefreshLayout shows while it loads more. */
    static View footer(View refreshLayout) {
        // This relies on the footer being the layout's last child.
        return ((ViewGroup) refreshLayout).getChildAt(((ViewGroup) refreshLayout).getChildCount() - 1);
    }

    /** Scrolls the list until the row showing {@code title} is on screen, and taps it. */
    static void tapRow(RecyclerView rv, String title) {
        // The loop moves one position at a time and idles the main looper so the adapter binds the
        // new rows. It stops once the title is on screen or every position has been tried; if the
        // title never appears, clickText decides the outcome.
        for (int i = 0; i < rows(rv) && AppTestRule.findText(rv, title) == null; i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickText(rv, title);
    }

    /**
     * getIntExtra falls back to 0, so an intent without ITEM_TYPE or ITEM_ID fails unless the
     * expected value is 0.
     */
    static void opensDetail(RecyclerView rv, String title, int type, int id) {
        tapRow(rv, title);
        Intent detail = opened(DetailWebViewActivity.class);
        assertEquals(type, detail.getIntExtra("ITEM_TYPE", 0));
        assertEquals(id, detail.getIntExtra("ITEM_ID", 0));
    }

    static void opensPage(RecyclerView rv, String title, String url) {
        tapRow(rv, title);
        assertEquals(url, opened(ThemeWebViewActivity.class).getStringExtra("WEB_VIEW_URL"));
    }

    @Test
    public void recommendedArticlesLoadPageByPageRefreshAndOpen() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        RecyclerView rv = topTab(tab(main, 0), "推荐");
        // The refresh layout is the list's direct parent. pull and footer take it rather than the
        // list.
        View refresh = (View) rv.getParent();
        shows(rv, 10, "软装配色入门（1）：从一面墙开始");

        // scrolling to the end loads the next page; feed ads are asked for but none is filled, so no ad rows
        scrollToEnd(rv);
        // Pages add 10, 10 and then 5 rows: 10 after the first load, 20 after the second, 25 after
        // the third, short page.
        waitFor(() -> rows(rv) == 20);
        // Each page load makes the ad request, so at least two loads must have raised the stored
        // counter.
        assertTrue(MMKVUtils.INSTANCE.getInt("ganhuo_ad_fetch_count", 0) >= 2);
        scrollToEnd(rv);
        waitFor(() -> rows(rv) == 25);
        // the page past the end is empty: the list ends there
        scrollToEnd(rv);
        // The footer is showing straight after the scroll. Once the empty page answers, the footer
        // goes away and the count stays at 25.
        assertEquals(View.VISIBLE, footer(refresh).getVisibility());
        waitFor(() -> footer(refresh).getVisibility() == View.GONE);
        assertEquals(25, rows(rv));

        // pulling down reloads the first page in place of the list
        rv.scrollToPosition(0);
        // Idling lets the scroll back to the top settle before the pull, because the pull has to
        // start at the list's top.
        shadowOf(Looper.getMainLooper()).idle();
        pull(refresh);
        // The count drops from 25 to 10, so the refreshed first page replaces the rows instead of
        // being added to them.
        waitFor(() -> rows(rv) == 10);

        opensDetail(rv, "行业观察（2）：整装公司的新打法", 1, 1002);
    }

    @Test
    public void tagListsOpenOwnArticlesInDetailAndOthersAsPages() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // Home grid → NaviListActivity of the tag, with articles of both kinds
        NaviListActivity navi = openFromGrid(main, "设计理论", NaviListActivity.class);
        // The title bar shows the tag name that was tapped in the grid.
        assertEquals("设计理论", ((TextView) navi.findViewById(R.id.center_title_tv)).getText().toString());
        RecyclerView naviRv = navi.findViewById(R.id.home_rv);
        shows(naviRv, 10, "软装配色入门（1）：从一面墙开始", "材料课堂（4）：岩板与瓷砖怎么选");
        // One list holds both kinds of article: this one opens DetailWebViewActivity with type 1
        // and id 1001, while the next one opens ThemeWebViewActivity at its own URL.
        opensDetail(naviRv, "软装配色入门（1）：从一面墙开始", 1, 1001);
        opensPage(naviRv, "材料课堂（4）：岩板与瓷砖怎么选", "https://www.example.com/materials/4");

        // Home's tab of a tag (MeiriArticleItemFragment) and a Study category (StudyItemFragment)
        RecyclerView daily = topTab(tab(main, 0), "每日设计");
        shows(daily, 10, "小户型收纳（3）：把墙面用起来");
        // Article 1002 is missing from this tab, which shows it lists only the tag's articles.
        assertFalse(texts(daily).contains("行业观察（2）：整装公司的新打法"));
        opensDetail(daily, "小户型收纳（3）：把墙面用起来", 1, 1003);
        // tab(main, 1) switches to Study before its category is tapped.
        RecyclerView basics = topTab(tab(main, 1), "入门必读");
        shows(basics, 10, "行业观察（2）：整装公司的新打法");
        opensPage(basics, "行业观察（2）：整装公司的新打法", "https://www.example.com/news/2");
    }

    @Test
    public void activityAndCommunityListsShowTheirTags() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        RecyclerView activities = topTab(tab(main, 0), "活动");
        shows(activities, 10, "软装配色入门（1）：从一面墙开始");
        opensDetail(activities, "软装配色入门（1）：从一面墙开始", 1, 1001);

        NaviListActivityNew huodong = openFromGrid(main, "活动", NaviListActivityNew.class);
        RecyclerView rv = huodong.findViewById(R.id.home_rv);
        shows(rv, 10, "设计师沙龙（5）：灯光是空间的情绪");
        scrollToEnd(rv);
        // The grid's list pages too: 10 rows, then 15 after the second page.
        waitFor(() -> rows(rv) == 15);

        // the tab's list asked for before its view is made (as a pager does for its first page) is still the tag's
        ArticleItemFragment first = ArticleItemFragment.newInstance(-100, "活动");
        // The visible hint is set before the fragment has a view, as a pager does for its first
        // page. The fragment is then hosted with newInstance's arguments as given.
        first.setUserVisibleHint(true);
        RecyclerView firstRv = host(main, first).findViewById(R.id.home_rv);
        shows(firstRv, 10, "软装配色入门（1）：从一面墙开始");
        // Article 1002 must be absent here just as it is in the tab's list, so the early hint
        // still loads the tag's articles.
        assertFalse(texts(firstRv).contains("行业观察（2）：整装公司的新打法"));

        NaviListActivityNew shequn = openFromGrid(main, "社群", NaviListActivityNew.class);
        assertEquals("社群", ((TextView) shequn.findViewById(R.id.center_title_tv)).getText().toString());
        RecyclerView rv2 = shequn.findViewById(R.id.home_rv);
        shows(rv2, 10, "行业观察（2）：整装公司的新打法");
        // The community list leaves out article 1001, which the other lists show.
        assertFalse(texts(rv2).contains("软装配色入门（1）：从一面墙开始"));
        opensDetail(rv2, "行业观察（2）：整装公司的新打法", 1, 1002);
    }

    @Test
    public void courseListsOpenTheCourse() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        CourseListActivity courses = openFromGrid(main, "精品课程", CourseListActivity.class);
        RecyclerView rv = courses.findViewById(R.id.home_rv);
        shows(rv, 10, "软装配色十二讲 第1期", "空间规划实战 第2期");
        scrollToEnd(rv);
        // Course pages add 10 and then 6 rows. Courses open with ITEM_TYPE 4 and their course id.
        waitFor(() -> rows(rv) == 16);
        opensDetail(rv, "软装配色十二讲 第1期", 4, 5001);

        // the community courses: Home's "社群" tab and SheQunListItemFragment
        RecyclerView shequn = topTab(tab(main, 0), "社群");
        // The community tab shows exactly 8 rows.
        shows(shequn, 8, "社群直播课 第3期");
        opensDetail(shequn, "社群直播课 第3期", 4, 5003);
        // This fragment is added directly, with no pager around it.
        RecyclerView other = host(main, SheQunListItemFragment.newInstance()).findViewById(R.id.home_rv);
        shows(other, 8, "社群直播课 第6期");
        opensDetail(other, "社群直播课 第6期", 4, 5006);
    }

    @Test
    public void courseListThatCannotLoadShowsItsEmptyViewAndCanBePulled() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        View home = tab(main, 0);
        // The server is stopped before the tab is first selected, so that tab's first load fails.
        rule.server.stop();   // no network
        RecyclerView rv = topTab(home, "社群");
        View refresh = (View) rv.getParent();
        // The empty view is a sibling of the refresh layout, so it is found through the layout's
        // parent.
        View empty = ((View) refresh.getParent()).findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        pull(refresh);
        // After the pull, the layout's first child is visible, so pulling still works while the
        // list is empty.
        assertEquals(View.VISIBLE, ((ViewGroup) refresh).getChildAt(0).getVisibility());
    }

    @Test
    public void homeMarqueeOpensTheAdAndTheDotShowsNewerMessages() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        View home = tab(main, 0);
        DMarqueeView marquee = home.findViewById(R.id.marqueeView);
        // The check waits for two children. Child 1 is the entry whose text is checked, and
        // showNext makes it the current view so that click reaches it.
        waitFor(() -> marquee.getChildCount() == 2);
        assertEquals("会员限时八折", ((TextView) marquee.getChildAt(1).findViewById(R.id.marquee_tv)).getText().toString());
        marquee.showNext();
        marquee.getCurrentView().performClick();
        Intent page = opened(ThemeWebViewActivity.class);
        assertEquals("https://www.example.com/vip-sale", page.getStringExtra("WEB_VIEW_URL"));
        assertEquals("会员限时八折", page.getStringExtra("WEB_VIEW_TITLE"));

        // first ask: no message is newer than now
        waitFor(() -> MMKVUtils.INSTANCE.getLong("message_query_time", 0) != 0);
        assertEquals(View.GONE, home.findViewById(R.id.message_notify_tips_iv).getVisibility());
        // asked since 2024-05-10: the server has newer messages
        MMKVUtils.INSTANCE.putLong("message_query_time", 1715270400000L);
        MainTabActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        View dot = tab(again, 0).findViewById(R.id.message_notify_tips_iv);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
    }
}
