/*
 * Tests the favourites lists. Favourites are first set or taken back through BaseCom the way the
 * detail page does it, and the test waits for each answer. Then FavActivity is opened from the
 * Mine tab, and its tabbed pages are read through the FragmentPagerAdapter of its ViewPager;
 * MyFavActivity is opened directly. The tests check list order, which screen each row opens, that
 * removed items leave both lists, and that a load-more that fails hides the footer. A second call
 * for the same item takes it back, so the order of the calls decides what each list should show.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.ui.ResourceTest.assertDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.net.BaseCom;
import com.calletro.gupoapp.utils.SFGlobal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class FavTest {

    /**
     * Its server keeps the favourites that the BaseCom calls change and that the lists read.
     */
    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** Waits for the answer to a call made as the detail page makes it; fails on an error. */
    private static <T> Subscriber<T> answered(AtomicReference<Object> answer) {
        // Stores the value or the error in the shared reference and ignores completion, so a
        // caller can wait for either result.
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                answer.set(e);
            }

            @Override
            public void onNext(T t) {
                answer.set(t);
            }
        };
    }

    /** Favourites (or takes back) as DetailWebViewActivity does: fav/{id}/{type}, or contractsCollect for a contact card. */
    private static void favouriteAsTheDetailPage(int itemType, int itemId) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // A contact card (type 12) uses contractsCollect; every other type goes through favByType.
        // Both use the stored session key.
        if (itemType == 12) {
            BaseCom.contractsCollect(itemId, SharedPreferenceUtil.getUserSessionKey(), answered(answer));
        } else {
            BaseCom.favByType(itemType, itemId, SharedPreferenceUtil.getUserSessionKey(), answered(answer));
        }
        // Waits for either result, then fails with the stored answer as the message if it was an
        // error.
        waitFor(() -> answer.get() != null);
        assertFalse(String.valueOf(answer.get()), answer.get() instanceof Throwable);
    }

    private static ViewPager openFavourites(MainTabActivity main) {
        // The fifth fragment of the main screen holds ll_sliding_fav; its tap starts FavActivity,
        // which follow takes as the next started activity.
        main.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.ll_sliding_fav).performClick();
        return AppTestRule.follow(FavActivity.class).findViewById(R.id.view_pager);
    }

    private static View page(ViewPager pager, int index) {
        // Reads the view of the fragment the adapter gives for this index.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void favouritesListWhatTheUserFavouritedAndEachOpensItsScreen() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // Adds a product, a course and a contact card before the list is opened, so they appear
        // together with the user's existing favourites.
        favouriteAsTheDetailPage(10, 7002);
        favouriteAsTheDetailPage(4, 5001);
        favouriteAsTheDetailPage(12, 9002);
        AppTestRule.click(main, R.id.tab_mine);
        ViewPager pager = openFavourites(main);

        // 全部: the favourite articles, then the rest newest first, each opening by its type
        View all = page(pager, 0);
        waitFor(() -> texts(all).contains("软装配色入门（1）：从一面墙开始"));
        // Compares the last five texts of the page, in their order on screen, with the expected
        // rows.
        assertEquals(List.of("软装配色入门（1）：从一面墙开始", "软装配色十二讲 第1期", "寻找门店渠道合作：岩板品牌（2）", "材料工艺", "北欧客厅灵感 1"),
                texts(all).subList(texts(all).size() - 5, texts(all).size()));
        clickText(all, "软装配色入门（1）：从一面墙开始");
        Intent article = opened(DetailWebViewActivity.class);
        assertEquals(1, article.getIntExtra("ITEM_TYPE", 0));
        assertTrue(article.getStringExtra("ITEM_URL").contains("articleDetail?id=1001"));
        clickText(all, "软装配色十二讲 第1期");
        assertDetail(opened(DetailWebViewActivity.class), 4, 5001);
        clickText(all, "寻找门店渠道合作：岩板品牌（2）");
        assertDetail(opened(DetailWebViewActivity.class), 10, 7002);
        clickText(all, "材料工艺");
        assertDetail(opened(DetailWebViewActivity.class), 14, 3002);
        clickText(all, "北欧客厅灵感 1");
        // A gallery row opens GalleryActivity, and its detailinfo JSON carries eyeItemId 4001.
        assertTrue(opened(GalleryActivity.class).getStringExtra("detailinfo").contains("\"eyeItemId\":4001"));

        // 人脉: the collected contact cards
        clickText(pager.getRootView().findViewById(R.id.magic_indicator), "人脉");
        assertEquals(1, pager.getCurrentItem());
        clickText(page(pager, 1), "李经理2");
        assertDetail(opened(DetailWebViewActivity.class), 12, 9002);

        // what is taken back leaves both lists
        favouriteAsTheDetailPage(10, 7002);
        favouriteAsTheDetailPage(12, 9002);
        ViewPager again = openFavourites(main);
        waitFor(() -> texts(page(again, 0)).contains("材料工艺"));
        assertFalse(texts(page(again, 0)).contains("寻找门店渠道合作：岩板品牌（2）"));
        // With no cards left, the contact page shows its empty text.
        waitFor(() -> texts(page(again, 1)).contains("暂无数据"));
        assertFalse(texts(page(again, 1)).contains("李经理2"));
    }

    @Test
    public void articleFavouritesAloneAreListedAndALoadMoreThatFailsEnds() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        String article = "软装配色入门（1）：从一面墙开始";
        // the gallery and the circle taken back: the second list has nothing, the article list one item
        favouriteAsTheDetailPage(3, 4001);
        favouriteAsTheDetailPage(14, 3002);
        MyFavActivity fav = AppTestRule.launch(new Intent(RuntimeEnvironment.getApplication(), MyFavActivity.class));
        waitFor(() -> texts(fav.findViewById(R.id.home_rv)).contains(article));
        assertEquals(View.GONE, fav.findViewById(R.id.empty_view).getVisibility());
        AppTestRule.click(main, R.id.tab_mine);
        View all = page(openFavourites(main), 0);
        waitFor(() -> texts(all).contains(article));
        assertEquals(View.GONE, all.findViewById(R.id.empty_view).getVisibility());

        // a page of courses, then the next page can't be had: the footer stops loading
        for (int id = 5001; id <= 5010; id++) {
            favouriteAsTheDetailPage(4, id);
        }
        View more = page(openFavourites(main), 0);
        RecyclerView rv = more.findViewById(R.id.home_rv);
        // Waits until the adapter holds 11 items before making the next page fail.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // Points the base URL at a local port where nothing listens, so the next page request
        // fails; this changes a static field for the rest of the run.
        SFGlobal.OHTER_BASE_URL = "http://127.0.0.1:1/";
        ListsTest.scrollToEnd(rv);
        View footer = ListsTest.footer((View) rv.getParent());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The footer shows while loading and is hidden once the failed load ends.
        waitFor(() -> footer.getVisibility() == View.GONE);
    }
}
