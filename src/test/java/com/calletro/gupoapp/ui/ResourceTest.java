/*
 * Tests the main screen's resource tab and the contact list screen against the rule's test server.
 * The tab's pager pages are taken from the child fragment manager in pager order, so tapping a tab
 * title is checked by pager position and that page's fragment is used next. Each tapped item must
 * start DetailWebViewActivity with an expected ITEM_TYPE and ITEM_ID; lists that load more at
 * their end are scrolled until a late item shows. The contact list is also opened by deep link,
 * recreated, and hosted alone to count its member requests.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.clickText;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.ContactsItemFragment;
import com.calletro.gupoapp.utils.ActivityOpenUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** The detail screen the app opened: its item type and id. */
    static void assertDetail(Intent intent, int type, int id) {
        // Missing extras read as 0, so a detail intent without them fails unless 0 is expected.
        assertEquals(DetailWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("ITEM_TYPE", 0));
        assertEquals(id, intent.getIntExtra("ITEM_ID", 0));
    }

    /** Scrolls a list to its end until {@code text} shows (the list loads more at its end). */
    static void scrollUntil(View page, String text) {
        RecyclerView rv = page.findViewById(R.id.home_rv);
        waitFor(() -> {
            rv.scrollBy(0, 5000);
            return texts(rv).contains(text);
        });
    }

    @Test
    public void resourcePagesListTheirItemsAndOpenTheirDetails() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        AppTestRule.click(main, R.id.tab_resource);
        // The resource tab's fragment is the third in the main screen's fragment manager.
        Fragment resource = main.getSupportFragmentManager().getFragments().get(2);
        View root = resource.getView();
        ViewPager pager = root.findViewById(R.id.view_pager);
        List<Fragment> pages = resource.getChildFragmentManager().getFragments();

        // 找合作: needs of productType 2 (DWV 10); 找人: productType 1 (DWV 9)
        clickText(pages.get(0).getView(), "寻找门店渠道合作：岩板品牌（2）");
        assertDetail(opened(DetailWebViewActivity.class), 10, 7002);
        // The first page lists only productType 2 needs, so a productType 1 item must be absent.
        assertFalse(texts(pages.get(0).getView()).contains("找软装设计师：三居室全案（1）"));
        // Item 24 shows only after more pages have loaded.
        scrollUntil(pages.get(0).getView(), "寻找门店渠道合作：岩板品牌（24）");
        clickText(root, "找人");
        assertEquals(3, pager.getCurrentItem());
        clickText(pages.get(3).getView(), "找软装设计师：三居室全案（1）");
        assertDetail(opened(DetailWebViewActivity.class), 9, 7001);

        // 渠道展示: a tab per stored channel class, each listing its show type (DWV 11)
        clickText(root, "渠道展示");
        assertEquals(1, pager.getCurrentItem());
        Fragment channels = pages.get(1);
        assertTrue(texts(channels.getView()).containsAll(List.of("品牌馆", "材料商", "设计机构")));
        clickText(channels.getView(), "材料商");
        // Tapping the second channel tab moves the inner pager to position 1.
        assertEquals(1, ((ViewPager) channels.getView().findViewById(R.id.view_pager)).getCurrentItem());
        List<Fragment> channelPages = channels.getChildFragmentManager().getFragments();
        clickText(channelPages.get(1).getView(), "材料商 · 岩板仓 2");
        assertDetail(opened(DetailWebViewActivity.class), 11, 8002);
        scrollUntil(channelPages.get(1).getView(), "材料商 · 岩板仓 35");
        // pulling down shows the first page again in place of the list
        RecyclerView channelRv = channelPages.get(1).getView().findViewById(R.id.home_rv);
        // Lets the page requested while scrolling arrive first, so it cannot land after the
        // refresh below.
        AppTestRule.waitForNetwork();   // the page after it, asked for while scrolling, has come
        channelRv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull goes to the list's parent, the refreshing layout, after a scroll to the top and
        // a layout pass.
        ListsTest.pull((View) channelRv.getParent());
        // A refresh shows the first page again, ten items including item 2, in place of the longer
        // list.
        waitFor(() -> channelRv.getAdapter().getItemCount() == 10 && texts(channelRv).contains("材料商 · 岩板仓 2"));
        waitFor(() -> texts(channelPages.get(0).getView()).contains("品牌馆 · 北欧木作 1"));
        // The first channel page lists its own class only.
        assertFalse(texts(channelPages.get(0).getView()).contains("材料商 · 岩板仓 2"));

        // 人脉: contact cards (DWV 12), and at the end of the list the row to add one (DWV 102)
        clickText(root, "人脉");
        assertEquals(2, pager.getCurrentItem());
        clickText(pages.get(2).getView(), "王设计1");
        assertDetail(opened(DetailWebViewActivity.class), 12, 9001);
        // The add-contact row comes after the last contact, so the list is scrolled to its end to
        // reach it.
        scrollUntil(pages.get(2).getView(), "没有找到？添加人脉资源");
        assertTrue(texts(pages.get(2).getView()).contains("赵强15"));
        clickText(pages.get(2).getView(), "没有找到？添加人脉资源");
        Intent add = opened(DetailWebViewActivity.class);
        assertEquals(102, add.getIntExtra("ITEM_TYPE", 0));
        assertTrue(add.getBooleanExtra("hideBtm", false));

        // the search button and the publish icon
        clickText(root, "搜索你想要的");
        opened(SearchActivity.class);
        root.findViewById(R.id.fragment_home_message_iv).performClick();
        Intent publish = opened(DetailWebViewActivity.class);
        // The publish icon opens type 100 with the bottom bar hidden.
        assertEquals(100, publish.getIntExtra("ITEM_TYPE", 0));
        assertTrue(publish.getBooleanExtra("hideBtm", false));
    }

    @Test
    public void contactListDeepLinkListsTheMembersOfItsGroup() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        // The deep link names the group through keyWords; its member list opens in
        // ContactsListActivity.
        ActivityOpenUtils.openDefineDetailPage(main, "gupo://gupoapp/page?type=contactList&keyWords=工程对接群");
        ContactsListActivity list = AppTestRule.follow(ContactsListActivity.class);
        View root = list.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("赵强3"));
        List<String> shown = texts(root);
        assertTrue(shown.containsAll(List.of("工程对接群群组成员", "赵强6")));
        // A contact outside the group must not appear.
        assertFalse(shown.contains("王设计1"));
        scrollUntil(root, "赵强15");
        clickText(root, "赵强15");
        assertDetail(opened(DetailWebViewActivity.class), 12, 9015);

        // a rotation recreates the screen with its one list
        assertEquals(1, AppTestRule.fragmentsAfterRecreate(ContactsListActivity.class, list.getIntent(), ContactsItemFragment.class));
    }

    @Test
    public void aGroupsContactListInAPagerAsksForItsMembersOnce() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        ContactsItemFragment members = ContactsItemFragment.newInstance("工程对接群");
        // Marked not visible before its view is made; the count below requires exactly one
        // contactsList request all the same.
        members.setUserVisibleHint(false);   // as a pager tells a page before its view is made
        View root = ListsTest.host(main, members);
        AppTestRule.waitForNetwork();
        assertEquals(1, rule.server.calls().stream().filter(c -> c.contains("/api/contacts/contactsList")).count());
        assertTrue(texts(root).contains("赵强3"));
        assertFalse(texts(root).contains("王设计1"));
        scrollUntil(root, "赵强15");
    }
}
