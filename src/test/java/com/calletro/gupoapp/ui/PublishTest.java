/*
 * Drives the post editor (NewThingEditActivity) under Robolectric against the rule's test server.
 * A logged-in user opens it from the circle tab, then picks pictures through a faked system
 * picker, chooses a circle by relaying CircleListActivity's result back to it, adds a link through
 * a dialog, types content and submits. Each outcome is read back through the feed, through the
 * server's detail endpoint or through a fresh launch of the editor. Helpers clear queued activity
 * starts before each step, so the next started intent that is read belongs to that step; the
 * picked counter keeps fake picture uris distinct within a test.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.findText;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.type;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lwkandroid.widget.ngv.NineGridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * Numbers the fake content uris. pick pre-increments it, so the first picture is media/1, the
     * next media/2, and so on across later pick calls, so no two pictures share a uri. JUnit makes
     * a new instance per test, so each test starts again at zero.
     */
    private int picked;

    @Before
    public void grantStorage() {
        // Granted before every test, so the editor finds storage access already given when it
        // reaches the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Fetches a whole response body. It serves for the server's sample pictures, for the uploaded
     * copies and for a JSON endpoint; an IOException is rethrown as AssertionError, so callers
     * need no throws clause.
     */
    private static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The grid adapter's data list, i.e. the pictures now attached; for an edited post these are
     * the server's picture urls.
     */
    private static List<String> pictures(Activity edit) {
        return ((NineGridView) edit.findViewById(R.id.ninegridview)).getAdapter().getDataList();
    }

    /** The circle tab's publish button (the user has a contact card). */
    private static NewThingEditActivity open(View circleTab) {
        Intent intent = CircleTest.tap(circleTab, "发布");
        // The tap must have started the editor itself before it is launched from that intent.
        assertEquals(NewThingEditActivity.class.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /** Taps the grid's "+" and picks these pictures in the system's picker, which hands back content uris. */
    private void pick(Activity edit, byte[]... files) {
        // The grid's last child is taken as the "+" cell; once nine pictures are in, the last test
        // shows that no such cell remains.
        NineGridView grid = edit.findViewById(R.id.ninegridview);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        // The picker request may not be issued at once, so this polls until the editor has asked
        // for a result, then takes that request.
        waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Builds one ClipData for all files: the first uri creates it with an empty label and each
        // later uri is added as an item, so two files give two items; with no files the clip stays
        // null.
        ClipData clip = null;
        for (byte[] file : files) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (++picked));
            // Registers the bytes under the uri with the shadow content resolver, so the editor
            // can open each picked picture by uri as it would from the media store.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Hands RESULT_OK and the clip to the editor as the picker's answer to the very request it
        // made.
        shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /** Chooses the circle in CircleListActivity's select mode and hands its answer back. */
    private static void chooseCircle(Activity edit, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(edit, R.id.newthings_add_circle_rl);
        // The editor's request for a circle; launching its intent gives the list in the mode that
        // editor asked for.
        IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        CircleListActivity list = launch(request.intent);
        View root = list.getWindow().getDecorView();
        // The circle names load asynchronously, so the name must show before its row can be found.
        waitFor(() -> texts(root).contains(name));
        ((View) findText(root, name).getParent().getParent()).findViewById(R.id.things_belong_circle_tv).performClick();
        assertTrue(list.isFinishing());
        // Relays the finished list's result code and intent to the editor, as the system would on
        // return.
        shadowOf(edit).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Adds a link through the input dialog. */
    private static void addLink(Activity edit, String url) {
        click(edit, R.id.newthings_add_link_rl);
        // The link button shows an AlertDialog, and the latest dialog is that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search for the first EditText below v, or null if there is none; the loop
     * condition stops at once for a view that is not a ViewGroup.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Submits and waits for the success page a VIP is shown. */
    private static void submit(Activity edit) {
        // Cleared so that CircleTest.started returns the start caused by this submit, not an
        // earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(edit, R.id.tv_submit);
        Intent done = CircleTest.started();
        // The success screen, titled by the changeTitle extra, is what marks the submit as
        // accepted.
        assertEquals(RechargeSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("提交成功", done.getStringExtra("changeTitle"));
    }

    @Test
    public void publishingAPostUploadsItsPicturesKeepsItsLinkAndShowsItInTheFeed() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        View page = CircleTest.circleTab(main, "发现更多");
        NewThingEditActivity edit = open(page);

        // The server's sample files serve as picked bytes and later as the expected content of the
        // uploaded copies.
        byte[] first = download(rule.server.baseUrl() + "files/eye-1.png"), second = download(rule.server.baseUrl() + "files/eye-2.png");
        pick(edit, first, second);
        assertEquals(2, pictures(edit).size());
        chooseCircle(edit, "灯光设计");
        assertEquals("灯光设计 >", text(edit, R.id.newthings_add_circle_tv));
        // the link's title is read from the page
        String link = rule.server.baseUrl() + "web/articles/1001";
        addLink(edit, link);
        // The link label changes only once the page's title has been fetched, so this waits for
        // that text.
        waitFor(() -> text(edit, R.id.newthings_add_link_tv).equals("软装配色入门（1）：从一面墙开始"));
        type(edit, R.id.edit_feedback_content, "周末去看了灯光展，分享两张现场图");
        submit(edit);

        // the feed reloads with the post on top, its pictures as the upload host keeps them
        waitFor(() -> texts(page).contains("周末去看了灯光展，分享两张现场图"));
        // The post's row is the parent of its content text; its circle tag and picture grid are
        // looked up inside it.
        ViewGroup row = (ViewGroup) findText(page, "周末去看了灯光展，分享两张现场图").getParent();
        assertTrue(texts(row).contains("#灯光设计"));
        List<String> urls = ((NineGridView) row.findViewById(R.id.ninegridview)).getAdapter().getDataList();
        assertEquals(2, urls.size());
        // The feed shows the copies the upload host stores, under pic/, and each one matches the
        // picked bytes in order.
        assertTrue(urls.get(0).startsWith(rule.server.baseUrl() + "pic/"));
        assertArrayEquals(first, download(urls.get(0)));
        assertArrayEquals(second, download(urls.get(1)));
        // and its link, as its detail page reads it
        Intent detail = CircleTest.tap(page, "周末去看了灯光展，分享两张现场图");
        // The post's id comes from the intent its tap starts; the detail endpoint is then read
        // directly, and its links array must hold exactly this one name and url.
        JsonObject info = JsonParser.parseString(new String(download(rule.server.baseUrl()
                + "circle/queryCircleNewThingsInfo?newThingsId=" + detail.getIntExtra("ITEM_ID", 0)), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(JsonParser.parseString("[{\"linkName\":\"软装配色入门（1）：从一面墙开始\",\"linkUrl\":\"" + link + "\"}]"),
                info.getAsJsonObject("data").get("links"));
    }

    @Test
    public void aPostRefusedOnceIsSentWithItsPicturesOnceWhenSubmittedAgain() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        View page = CircleTest.circleTab(main, "发现更多");
        NewThingEditActivity edit = open(page);
        pick(edit, download(rule.server.baseUrl() + "files/eye-1.png"));
        chooseCircle(edit, "灯光设计");
        // blank content passes the screen's check but the server refuses it
        type(edit, R.id.edit_feedback_content, "   ");
        click(edit, R.id.tv_submit);
        // This toast text, unlike the empty-content toast in the last test, has no trailing 吧.
        waitForToast("请填写新鲜事内容");
        type(edit, R.id.edit_feedback_content, "灯光展现场补一张");
        submit(edit);

        waitFor(() -> texts(page).contains("灯光展现场补一张"));
        ViewGroup row = (ViewGroup) findText(page, "灯光展现场补一张").getParent();
        assertEquals(1, ((NineGridView) row.findViewById(R.id.ninegridview)).getAdapter().getDataList().size());
    }

    @Test
    public void editingAPostPrefillsItAndStoresTheChanges() {
        AppTestRule.startLoggedIn("13800000001", "vip12345");
        // as the post's detail page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewThingEditActivity.class).putExtra("things_id", 6015);
        NewThingEditActivity edit = launch(intent);
        String picture = rule.server.baseUrl() + "files/thing-15-1.png";
        // The prefill arrives from the server, so the content is awaited before the circle and
        // picture are checked.
        waitFor(() -> text(edit, R.id.edit_feedback_content).equals("新做的软装方案，大家帮看看配色（15）"));
        assertEquals("软装搭配 >", text(edit, R.id.newthings_add_circle_tv));
        assertEquals(List.of(picture), pictures(edit));

        byte[] added = download(rule.server.baseUrl() + "files/eye-3.png");
        pick(edit, added);
        chooseCircle(edit, "灯光设计");
        type(edit, R.id.edit_feedback_content, "新做的软装方案，换了灯光");
        submit(edit);

        // Relaunching with the same intent reloads the stored post, which must show the new text
        // and circle, the kept picture first and the added one second with the same bytes.
        NewThingEditActivity again = launch(intent);
        waitFor(() -> text(again, R.id.edit_feedback_content).equals("新做的软装方案，换了灯光"));
        assertEquals("灯光设计 >", text(again, R.id.newthings_add_circle_tv));
        assertEquals(2, pictures(again).size());
        assertEquals(picture, pictures(again).get(0));
        assertArrayEquals(added, download(pictures(again).get(1)));
    }

    @Test
    public void aPostNeedsContentAndACircleTakesAtMostNinePicturesAndAWebLink() {
        MainTabActivity main = AppTestRule.startLoggedIn("13800000001", "vip12345");
        NewThingEditActivity edit = open(CircleTest.circleTab(main, "发现更多"));
        // With no content the submit is refused first; with content but no circle, the circle
        // check follows.
        click(edit, R.id.tv_submit);
        waitForToast("请填写新鲜事内容吧");
        type(edit, R.id.edit_feedback_content, "没有圈子的动态");
        click(edit, R.id.tv_submit);
        waitForToast("请先选择加入的圈组吧");

        // after two pictures the picker offers seven more, and then no more
        byte[] file = download(rule.server.baseUrl() + "files/eye-1.png");
        pick(edit, file, file);
        // Eight more are offered after two, but only nine are kept in all.
        pick(edit, file, file, file, file, file, file, file, file);
        assertEquals(9, pictures(edit).size());
        NineGridView grid = edit.findViewById(R.id.ninegridview);
        // Each picture brings its own delete mark, so nine pictures make eighteen children; a "+"
        // cell would make nineteen.
        assertEquals(9 * 2, grid.getChildCount());   // nine pictures with their delete marks, no "+"

        addLink(edit, "www.example.com");
        // A url without a scheme is refused, and the link label keeps its default text.
        waitForToast("解析网址失败,请检查是否包含http://");
        assertEquals("添加 >", text(edit, R.id.newthings_add_link_tv));
    }
}
