/*
 * Robolectric test that signs in, opens the search screen from the home screen and checks typed
 * and tip-started searches, switching between tabs, and the screen each result opens. The helpers
 * all read the `search` field, so the test must set it by following SearchActivity before it calls
 * searchFor, tab or open. tab clicks a title in the indicator, checks that the pager moved to that
 * title's position in TABS, then polls the current page until a given text shows. open builds on
 * tab: it clicks a row on that page and returns the intent the row started for the given screen.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.ui.ResourceTest.assertDetail;
import static com.calletro.gupoapp.ui.ResourceTest.scrollUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.entity.event.EventMsg;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * Indicator titles in pager order; tab() uses indexOf on this list as the expected page
     * position, so the order must match the indicator, and a title not listed gives -1 and fails
     * the check.
     */
    private static final List<String> TABS = List.of("综合", "文章", "课程", "问答", "开眼", "找人", "找合作", "渠道展示", "人脉", "圈子", "新鲜事");

    /**
     * Set once by the test after the home screen's search button starts SearchActivity; every
     * helper below reads it.
     */
    private SearchActivity search;

    /**
     * Sets the text and then fires the keyboard's search action, the same path as the search key,
     * so the tips row is not involved.
     */
    private void searchFor(String text) {
        EditText edit = search.findViewById(R.id.v_search_edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Switches to a tab by its title and returns its page once it shows {@code text}. */
    private View tab(String title, String text) {
        clickText(search.findViewById(R.id.magic_indicator), title);
        ViewPager pager = search.findViewById(R.id.view_pager);
        assertEquals(TABS.indexOf(title), pager.getCurrentItem());
        // The page's view is taken from the adapter at the current position just once, and waitFor
        // then polls its texts, which gives results that load asynchronously time to appear.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        waitFor(() -> texts(page).contains(text));
        return page;
    }

    /**
     * The row text must be visible on that tab's page; opened(screen) returns the intent started
     * for that activity class.
     */
    private Intent open(String title, String row, Class<? extends Activity> screen) {
        clickText(tab(title, row), row);
        return opened(screen);
    }

    @Test
    public void searchFillsATabPerTypeAndEachResultOpensItsScreen() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // Fragment 0 of the main screen is the home page, which holds the search button.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.homesearchbtn).performClick();
        search = AppTestRule.follow(SearchActivity.class);

        // empty text is ignored
        searchFor("   ");
        // Text made only of spaces starts no search: the result layout stays hidden and the pager
        // never gets an adapter.
        assertEquals(View.GONE, search.findViewById(R.id.result_layout).getVisibility());
        assertNull(((ViewPager) search.findViewById(R.id.view_pager)).getAdapter());

        // a search through the "搜一搜" tip: a tab per search type but 图书 and 每日一练
        ((EditText) search.findViewById(R.id.v_search_edit)).setText("软装");
        // A click on the tips row searches for whatever the field already holds.
        AppTestRule.click(search, R.id.container_search_tips);
        assertEquals(View.VISIBLE, search.findViewById(R.id.result_layout).getVisibility());
        // All eleven titles are shown, in TABS order, with no other titles.
        assertEquals(TABS, texts(search.findViewById(R.id.magic_indicator)));
        View mixed = tab("综合", "软装配色入门（1）：从一面墙开始");
        // The texts are passed as the failure message, so a failed check prints the whole page.
        assertTrue(texts(mixed).toString(), texts(mixed).containsAll(List.of("文章", "查看更多", "课程", "软装配色十二讲 第1期")));
        clickText(mixed, "查看更多");   // the articles' "more" row switches to 文章
        // Position 1 is 文章 in TABS.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem());
        // a switch finds its tab by the type's id, also one past the number of tabs (圈子 is 14)
        EventBus.getDefault().post(new EventMsg("TAG_NOTIFY_SWITCH", 14));
        // Type id 14 lands on position 9 (indexOf("圈子")), although the pager has only eleven
        // pages.
        assertEquals(TABS.indexOf("圈子"), ((ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem());

        Intent article = open("文章", "软装配色入门（1）：从一面墙开始", DetailWebViewActivity.class);
        assertDetail(article, 1, 1001);
        // An article result carries the "gupowang" domain extra as well as its type 1 and id 1001.
        assertEquals("gupowang", article.getStringExtra("domain"));
        assertDetail(open("课程", "软装配色十二讲 第1期", DetailWebViewActivity.class), 4, 5001);
        assertDetail(open("找人", "找软装设计师：三居室全案（1）", DetailWebViewActivity.class), 9, 7001);
        assertDetail(open("人脉", "王设计1", DetailWebViewActivity.class), 12, 9001);
        assertDetail(open("圈子", "软装搭配", DetailWebViewActivity.class), 14, 3001);
        assertDetail(open("新鲜事", "新做的软装方案，大家帮看看配色（3）", DetailWebViewActivity.class), 13, 6003);
        // a type with no match shows the empty page, whose tv_submit asks for feedback
        clickText(tab("问答", "没有找到相关内容"), "没找到想要的？告诉我们");
        // The extra defaults to 0 here, so a value of 1 proves that the empty page set it.
        assertEquals(1, opened(FeedbackActivity.class).getIntExtra("fromType", 0));

        // re-searching reloads every tab
        searchFor("岩板");
        assertEquals(TABS, texts(search.findViewById(R.id.magic_indicator)));
        // After a new search, 圈子 shows the empty text and no longer shows the earlier result 软装搭配.
        assertFalse(texts(tab("圈子", "没有找到相关内容")).contains("软装搭配"));
        // This article result opens the theme web screen with its link, not the detail screen.
        Intent link = open("文章", "材料课堂（4）：岩板与瓷砖怎么选", ThemeWebViewActivity.class);
        assertEquals("https://www.example.com/materials/4", link.getStringExtra("WEB_VIEW_URL"));
        // For 找合作 only the id extra 7002 is checked.
        assertEquals(7002, open("找合作", "寻找门店渠道合作：岩板品牌（2）", DetailWebViewActivity.class).getIntExtra("ITEM_ID", 0));
        assertDetail(open("渠道展示", "材料商 · 岩板仓 2", DetailWebViewActivity.class), 11, 8002);
        // Item 35 is reached only by scrolling, so this tab loads a further batch of results.
        scrollUntil(tab("渠道展示", "材料商 · 岩板仓 2"), "材料商 · 岩板仓 35");   // a type's tab loads more

        searchFor("客厅");
        assertDetail(open("问答", "问题1：小户型客厅怎么做收纳？", DetailWebViewActivity.class), 2, 2001);
        Intent gallery = open("开眼", "北欧客厅灵感 1", GalleryActivity.class);
        // The gallery receives its item as a JSON string in "detailinfo"; only the id field is
        // checked, as a substring.
        assertTrue(gallery.getStringExtra("detailinfo").contains("\"eyeItemId\":4001"));
    }
}
