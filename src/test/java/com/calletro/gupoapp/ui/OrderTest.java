/*
 * Tests the order list screen: its three status tabs, how a tapped order opens its item, and the
 * WeChat payment path in which a success answer reloads the unpaid list empty. tab selects a pager
 * page and finds its fragment by the tag FragmentPagerAdapter gives it, row finds an on-screen row
 * by title, and tap empties the queue of started activities before clicking so it returns this
 * click's intent. The second test checks that after the activity is destroyed, no receiver for the
 * payment action is still registered.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.nextStarted;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * Each title is one order kind: a course, a product and the VIP card.
     */
    private static final String COURSE = "空间规划实战 第2期", PRODUCT = "找软装设计师：三居室全案（1）", VIP = "古珀VIP年卡";

    /** The order tab's list once it shows {@code expected}. */
    private static RecyclerView tab(OrderListActivity orders, int index, String... expected) {
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(index, false);
        // "android:switcher:<pager id>:<index>" is FragmentPagerAdapter's tag for its pages, so
        // the page is found without going through the adapter.
        View page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index).getView();
        // With no expected texts, the wait passes at once.
        waitFor(() -> texts(page).containsAll(List.of(expected)));
        return page.findViewById(R.id.home_rv);
    }

    private static View row(RecyclerView list, String name) {
        // Only attached children are searched, so the row must be on screen; otherwise this throws
        // an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.home_article_title_tv1)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no order " + name);
    }

    private static Intent tap(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            nextStarted();
        }
        view.performClick();
        return nextStarted();
    }

    @Test
    public void ordersAreListedByStatusOpenTheirItemAndPayTakesTheWechatPath() {
        AppTestRule.startLoggedIn("13800000001", "vip12345");
        // The call returns true for order 880002, the product's order, which is why the paid tab
        // shows only the product.
        assertTrue(rule.server.markOrderPaid(880002));   // the payment provider's notice, for one order
        OrderListActivity orders = launch(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));

        RecyclerView all = tab(orders, 0, COURSE, PRODUCT, VIP);
        assertFalse(texts(all).contains("找软装设计师：两居室全案（2）"));   // another user's
        assertTrue(texts(row(all, COURSE)).contains("待付款"));
        assertFalse(texts(row(all, PRODUCT)).contains("待付款"));
        assertFalse(texts(tab(orders, 1, COURSE, VIP)).contains(PRODUCT));
        RecyclerView paid = tab(orders, 2, PRODUCT);
        // The paid list's texts are exactly the product's title and its amount.
        assertEquals(List.of(PRODUCT, "50.00"), texts(paid));

        // a tap opens the item by the order's type: a course, a product (type 12 → 9), the VIP page
        all = tab(orders, 0, COURSE);
        Intent course = tap(row(all, COURSE));
        assertEquals(DetailWebViewActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(5002, course.getIntExtra("ITEM_ID", 0));
        assertEquals(4, course.getIntExtra("ITEM_TYPE", 0));
        Intent product = tap(row(all, PRODUCT));
        assertEquals(7001, product.getIntExtra("ITEM_ID", 0));
        assertEquals(9, product.getIntExtra("ITEM_TYPE", 0));
        Intent vip = tap(row(all, VIP));
        assertEquals(ThemeWebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("http://m.shop.example/#/vip?p=66", vip.getStringExtra("WEB_VIEW_URL"));

        // "待付款" asks for the WeChat payment of the order's transaction; nothing pays it
        row(all, COURSE).findViewById(R.id.order_status_tv).performClick();
        // The request must name transaction 880001, which is the course order's.
        waitFor(() -> rule.server.calls().stream().anyMatch(c -> c.startsWith("GET /weixin/to_app_weixin_pay?") && c.contains("transId=880001")));
        AppTestRule.waitForNetwork();
        // No activity is started, since nothing pays the order.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        OrderListActivity again = launch(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        // A new order screen's unpaid tab shows the course and the VIP card.
        RecyclerView unpaid = tab(again, 1, COURSE, VIP);

        // both paid, then WeChat's success answer: the unpaid list reloads empty
        rule.server.markOrderPaid(880001);
        rule.server.markOrderPaid(880003);
        // The queue is emptied of activities left over from launching.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            nextStarted();
        }
        PayTest.weChatAnswers(0, null);
        // The server now has both orders paid, so the reload after the answer leaves the list
        // empty.
        waitFor(() -> unpaid.getAdapter().getItemCount() == 0);
        // The empty view sits two levels above the list.
        assertEquals(View.VISIBLE, ((View) unpaid.getParent().getParent()).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aTabWhoseViewIsRebuiltLetsGoOfItsPaymentReceiverOnce() {
        AppTestRule.startLoggedIn("13800000001", "vip12345");
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup();
        // Selecting tab 2 and then tab 0 again makes the first tab build its view a second time.
        tab(controller.get(), 2);
        tab(controller.get(), 0, COURSE);   // the first tab's view is built again
        controller.pause().stop().destroy();
        // No registered receiver may still filter the payment action once the activity is
        // destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction("action_wx_pay")));
    }
}
