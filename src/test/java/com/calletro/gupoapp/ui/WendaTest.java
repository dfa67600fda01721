/*
 * Tests the Q&A screen reached from the home screen's icon grid: newest-first listing, paging,
 * opening a question, asking with checks on its input, what logging out does, and recreation.
 * openQa clicks the home tab, taps 问答社区, launches the intent that tap returns and waits until the
 * expected texts show. ask clears queued starts before clicking the ask button, so that it returns
 * only what that click started. Tests that ask must first open the screen through openQa.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.findText;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.type;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.fragment.CommunityFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WendaTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** The Q&A screen, from the home screen's icon grid, once its first questions show. */
    private static CommuityActivity openQa(MainTabActivity main, String... expected) {
        // Switches to the home tab first, so that fragment 0's view holds the grid.
        click(main, R.id.tab_home);
        Intent intent = CircleTest.tap(main.getSupportFragmentManager().getFragments().get(0).getView(), "问答社区");
        assertEquals(CommuityActivity.class.getName(), intent.getComponent().getClassName());
        // The returned intent is launched directly rather than followed.
        CommuityActivity qa = launch(intent);
        waitFor(() -> texts(root(qa)).containsAll(List.of(expected)));
        return qa;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** What the "ask" button starts. */
    private static Intent ask(CommuityActivity qa) {
        // Without the clear, an earlier queued start could be returned instead of the ask
        // button's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(qa, R.id.wenda_edit_iv);
        return CircleTest.started();
    }

    @Test
    public void qaListShowsTheNewestQuestionsLoadsMoreAndOpensOne() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        CommuityActivity qa = openQa(main, "问题25：小户型客厅怎么做收纳？", "装修新手");
        Intent detail = CircleTest.tap(root(qa), "问题25：小户型客厅怎么做收纳？");
        assertEquals(DetailWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("ITEM_TYPE", 0));
        // Question 25 has id 2025 and is listed first as the newest.
        assertEquals(2025, detail.getIntExtra("ITEM_ID", 0));
        // 20 a page: the oldest is on the second
        CircleTest.scrollUntil(root(qa), "问题1：小户型客厅怎么做收纳？");
        // When logged in, the ask button opens WendaEditActivity.
        assertEquals(WendaEditActivity.class.getName(), ask(qa).getComponent().getClassName());

        // a rotation recreates the screen with its one list
        assertEquals(1, AppTestRule.fragmentsAfterRecreate(CommuityActivity.class, qa.getIntent(), CommunityFragment.class));
    }

    @Test
    public void askingAQuestionStoresItAndTheListShowsItFirst() {
        MainTabActivity main = AppTestRule.startLoggedIn("13900000002", "abc12345");
        CommuityActivity qa = openQa(main, "问题25：小户型客厅怎么做收纳？");
        WendaEditActivity edit = launch(ask(qa));
        type(edit, R.id.edit_wenda_title_et, "卫生间防水要刷多高？");
        type(edit, R.id.edit_feedback_content, "淋浴区打算刷到顶，其他区域刷多高合适？");
        click(edit, R.id.tv_submit);
        waitForToast("提交成功");
        // A successful submit shows the toast and closes the edit screen.
        assertTrue(edit.isFinishing());
        waitFor(() -> texts(root(qa)).contains("卫生间防水要刷多高？"));
        List<String> shown = texts(root(qa));
        // The new question sits before question 25, so it is listed first.
        assertTrue(shown.indexOf("卫生间防水要刷多高？") < shown.indexOf("问题25：小户型客厅怎么做收纳？"));
        // The row that holds the new title also contains the text 装修新手.
        assertTrue(texts((View) findText(root(qa), "卫生间防水要刷多高？").getParent()).contains("装修新手"));
    }

    @Test
    public void aQuestionNeedsATitleAndAShortDescriptionAndAskingALogin() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        CommuityActivity qa = openQa(main, "问题25：小户型客厅怎么做收纳？");
        WendaEditActivity edit = launch(ask(qa));
        // With both fields empty, the title check comes first; the description check only follows
        // once a title is typed.
        click(edit, R.id.tv_submit);
        waitForToast("请填写问题标题");
        type(edit, R.id.edit_wenda_title_et, "瓷砖空鼓怎么处理？");
        click(edit, R.id.tv_submit);
        waitForToast("请填写问题描述");
        // typing past 100 characters keeps the first 100
        EditText description = edit.findViewById(R.id.edit_feedback_content);
        // 120 characters are appended but the field keeps 100, and the counter shows 100/100.
        description.getText().append("空".repeat(120));
        assertEquals(100, description.length());
        assertEquals("100/100", ((TextView) edit.findViewById(R.id.tv_hint_word_num)).getText().toString());

        // logged out, the Q&A screen closes and asking opens Login
        click(main, R.id.tab_mine);
        click(main, R.id.tv_logo_out);
        // Logging out from the mine tab closes the open Q&A screen.
        assertTrue(qa.isFinishing());
        // Reopened while logged out, the ask button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), ask(openQa(main, "问题25：小户型客厅怎么做收纳？")).getComponent().getClassName());
    }
}
