package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.findText;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.nextStarted;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.net.RetrofitClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** The circle tab of the main screen, once its circles and first posts are shown. */
    static View circleTab(MainTabActivity main, String... expected) {
        AppTestRule.click(main, R.id.tab_circle);
        // Index 3 relies on the order in which the main screen added its fragments.
        View page = main.getSupportFragmentManager().getFragments().get(3).getView();
        // Waits for all the given texts, so callers list only what they rely on.
        waitFor(() -> texts(page).containsAll(List.of(expected)));
        return page;
    }

    /** What a tap on the view showing {@code text} starts (at once or once the server has answered). */
    static Intent tap(View root, String text) {
        // Clears earlier starts so that only this tap's start is returned.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(root, text);
        return started();
    }

    /** The next activity started, once it is. */
    static Intent started() {
        // peek leaves the intent queued for nextStarted to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** Scrolls the list down, as a user would to load more, until {@code text} shows. */
    static void scrollUntil(View page, String text) {
        RecyclerView rv = page.findViewById(R.id.home_rv);
        waitFor(() -> {
            // A huge offset jumps to the end each round, which triggers the next page load until
            // the text arrives.
            rv.scrollBy(0, 1_000_000);
            return texts(page).contains(text);
        });
    }

    @Test
    public void circleTabShowsMyCirclesAndTheFeedOpensWhatIsTappedAndReloadsOnLogout() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // the first three of the four circles the user joined, then the newest posts
        View page = circleTab(main, "软装搭配", "材料工艺", "装修避坑", "发现更多", "新做的软装方案，大家帮看看配色（15）");
        // Only three joined circles are shown, so the fourth is absent.
        assertFalse(texts(page).contains("工地实拍"));

        // a post opens its detail (13), its circle tag the circle (14), its picture the gallery
        Intent detail = tap(page, "新做的软装方案，大家帮看看配色（15）");
        assertEquals(DetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // Type 13 opens a post's detail and type 14 a circle's, with the ids the server gave.
        assertEquals(13, detail.getIntExtra("ITEM_TYPE", 0));
        assertEquals(6015, detail.getIntExtra("ITEM_ID", 0));
        Intent circle = tap(page, "#软装搭配");
        assertEquals(14, circle.getIntExtra("ITEM_TYPE", 0));
        assertEquals(3001, circle.getIntExtra("ITEM_ID", 0));
        ViewGroup row = (ViewGroup) findText(page, "新做的软装方案，大家帮看看配色（15）").getParent();
        ((ViewGroup) row.findViewById(R.id.ninegridview)).getChildAt(0).performClick();
        // The gallery opens without a server call, so there is no waiting.
        Intent gallery = nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("onlyShowImg", false));
        // The pictures reach the gallery through MMKV, not the intent, as full URLs on the
        // server's base.
        assertTrue(MMKVUtils.INSTANCE.getString("preview_images", "").contains(rule.server.baseUrl() + "files/thing-15-1.png"));
        Intent more = tap(page, "发现更多");
        assertEquals(CircleListActivity.class.getName(), more.getComponent().getClassName());

        // load more: the oldest post is on page 2
        scrollUntil(page, "今天的工地：吊顶龙骨完工，准备封板（1）");

        // after logging out the tab shows the recommended circles
        AppTestRule.click(main, R.id.tab_mine);
        AppTestRule.click(main, R.id.tv_logo_out);
        circleTab(main, "软装搭配", "材料工艺", "设计接单", "新做的软装方案，大家帮看看配色（15）");
        // page is still the tab's view after the reload, so this reads the recommended list.
        assertFalse(texts(page).contains("装修避坑"));
    }

    @Test
    public void pullingToRefreshWhenTheCirclesFailShowsThePostsOnce() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        View page = circleTab(main, "软装搭配", "新做的软装方案，大家帮看看配色（15）");
        RecyclerView rv = page.findViewById(R.id.home_rv);
        // Row count before the refresh, compared once the refresh has settled.
        int rows = ListsTest.rows(rv);
        // the session lapses: the circles are refused, the posts still come
        RetrofitClient.cookieJar.clear();
        SharedPreferenceUtil.setUserCsrf("");
        SharedPreferenceUtil.setUserSessionKey("");
        ListsTest.pull((View) rv.getParent());
        waitForToast("请先登录");
        AppTestRule.waitForNetwork();
        // An unchanged count means the posts were not added twice when the circles failed.
        assertEquals(rows, ListsTest.rows(rv));
    }

    @Test
    public void circleListShowsMoreCirclesEndingWithTheRequestRowOrOnlyMine() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        clickText(circleTab(main, "发现更多"), "发现更多");
        CircleListActivity more = follow(CircleListActivity.class);
        View list = more.getWindow().getDecorView();
        // every circle, recommended first, 10 a page; members counted with the users who joined
        waitFor(() -> texts(list).containsAll(List.of("更多圈子", "软装搭配", "1281人参加")));
        assertFalse(texts(list).contains("选择"));
        Intent circle = tap(list, "软装搭配");
        assertEquals(14, circle.getIntExtra("ITEM_TYPE", 0));
        assertEquals(3001, circle.getIntExtra("ITEM_ID", 0));
        // The list loads 10 circles a page. Scrolling to the last circle comes before the request
        // row, which ends the list.
        scrollUntil(list, "设计留学");
        scrollUntil(list, "没有找到想要的圈子？告诉我们");
        assertEquals(FeedbackActivity.class.getName(), tap(list, "没有找到想要的圈子？告诉我们").getComponent().getClassName());

        // "my circles" from Mine: only the four joined
        AppTestRule.click(main, R.id.tab_mine);
        AppTestRule.click(main, R.id.ll_my_circle);
        CircleListActivity mine = follow(CircleListActivity.class);
        View myList = mine.getWindow().getDecorView();
        waitFor(() -> texts(myList).containsAll(List.of("软装搭配", "材料工艺", "装修避坑", "工地实拍")));
        // A recommended circle the user did not join must not appear among "my circles".
        assertFalse(texts(myList).contains("设计接单"));
    }

    @Test
    public void publishingNeedsALoginAndAContactCardAndTheRequestRowALogin() {
        // This user has no contact card.
        MainTabActivity main = AppTestRule.startLoggedIn("13900000002", "abc12345");
        View page = circleTab(main, "发现更多");
        // no contact card yet: a toast and the page to fill one in
        Intent card = tap(page, "发布");
        waitForToast("请先填写人脉");
        assertEquals(DetailWebViewActivity.class.getName(), card.getComponent().getClassName());
        // Type 102 is the page for publishing a card (productAdd?productType=3).
        assertEquals(102, card.getIntExtra("ITEM_TYPE", 0));

        AppTestRule.click(main, R.id.tab_mine);
        AppTestRule.click(main, R.id.tv_logo_out);
        circleTab(main, "设计接单");
        // Logged out, publishing opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), tap(page, "发布").getComponent().getClassName());
        clickText(page, "发现更多");
        CircleListActivity more = follow(CircleListActivity.class);
        View list = more.getWindow().getDecorView();
        scrollUntil(list, "没有找到想要的圈子？告诉我们");
        // The request row also needs a login.
        assertEquals(LoginActivity.class.getName(), tap(list, "没有找到想要的圈子？告诉我们").getComponent().getClassName());
    }
}
