/*
 * Checks that each of the five main tabs shows content from the server. tab taps a tab button,
 * asserts the main pager moved to the matching index, waits until that page's texts include every
 * expected string, and returns all its texts for further checks. The test walks the tabs in order
 * and ends on the Mine tab's customer-service dialog.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * index picks both the pager item and the fragment, which assumes the fragment manager lists
     * tab fragments in pager order.
     */
    private List<String> tab(MainTabActivity main, int index, int tabId, String... expected) {
        AppTestRule.click(main, tabId);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(index, pager.getCurrentItem());
        Fragment page = main.getSupportFragmentManager().getFragments().get(index);
        // With no expected strings, containsAll is true at once and nothing is waited for.
        waitFor(() -> texts(page.getView()).containsAll(List.of(expected)));
        return texts(page.getView());
    }

    @Test
    public void mainScreenShowsEachTabsContentFromTheServer() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");

        // Home: the icon grid from the start-up config, the notice, and the recommended articles
        tab(main, 0, R.id.tab_home, "设计理论", "问答社区", "活动", "社群", "新课上线：软装配色十二讲",
                "软装配色入门（1）：从一面墙开始");
        // Study: its categories and the first one's articles
        tab(main, 1, R.id.tab_study, "入门必读", "材料工艺", "行业观察（2）：整装公司的新打法");
        // Resource: its four pages and the first one's products
        List<String> resource = tab(main, 2, R.id.tab_resource, "找合作", "渠道展示", "人脉", "找人");
        // Only the title's start is matched, so the row may carry more text after it.
        assertTrue(resource.stream().anyMatch(t -> t.startsWith("寻找门店渠道合作")));
        // Circle: the user's circles and the feed
        tab(main, 3, R.id.tab_circle, "热门圈子", "发现更多", "#软装搭配");
        // Mine: the user and the customer-service dialog
        tab(main, 4, R.id.tab_mine, "设计师小王", "退出登录");
        AppTestRule.click(main, R.id.img_top_phone);
        // This is the last dialog shown, which is the one the phone button just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("客服电话：400-800-1234", message.getText().toString());
    }
}
