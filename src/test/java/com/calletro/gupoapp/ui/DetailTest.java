/*
 * Tests DetailWebViewActivity for each ITEM_TYPE: the URL its web view loads, its title, and the
 * state of its favourite and comment buttons. It also checks that favourite taps are kept by the
 * server, that comments are stored and counted, and that a logged-out user is sent to login. The
 * open helper builds the intent the way the lists do. Then page and loaded read the system web
 * view inside R.id.wv_theme through its Robolectric shadow, and faved tells the icon by the
 * drawable resource it was created from. Server state is read back from rule.server or fetched
 * with blocking API calls through get.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.net.RetrofitClient;
import com.calletro.gupoapp.utils.SFGlobal;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Its server keeps favourites per user as "type:id" strings and comments per kind and id; the
     * tests check both.
     */
    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** Opens the detail screen as the lists open it: id, type, an empty title, and extra string extras. */
    static DetailWebViewActivity open(int type, int id, String... extras) {
        // Sets the three extras every detail launch carries; the title is empty, so any title
        // shown later comes from the screen itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class)
                .putExtra("ITEM_ID", id).putExtra("ITEM_TYPE", type).putExtra("WEB_VIEW_TITLE", "");
        // Extras come as key, value pairs; an odd count makes extras[i + 1] go past the end of the
        // array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return launch(intent);
    }

    /** The system web view under the X5 stand-in: what the page was asked to load, its "android" object. */
    static android.webkit.WebView page(Activity a) {
        // getView() returns the inner view of the SDK web view; casting it to
        // android.webkit.WebView lets Robolectric's shadow report what was loaded.
        return (android.webkit.WebView) ((WebView) a.findViewById(R.id.wv_theme)).getView();
    }

    static String loaded(Activity a) {
        return shadowOf(page(a)).getLastLoadedUrl();
    }

    private static boolean faved(Activity a) {
        // An icon made from any resource other than new_fav_had counts as not favourited, the
        // empty outline included.
        int icon = shadowOf(((ImageView) a.findViewById(R.id.fav_iv)).getDrawable()).getCreatedFromResId();
        return icon == R.drawable.new_fav_had;
    }

    private static View fav(Activity a) {
        return a.findViewById(R.id.detail_fav_layout);
    }

    private static TextView input(Activity a) {
        return a.findViewById(R.id.detail_input_tv);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String page(String path) {
        // Builds the expected page URL from SFGlobal.env and the hash path. The caller ends the
        // path with "?" or "&" so the session query can follow directly.
        return "https://" + SFGlobal.env + "m.designhub.example/#/" + path;
    }

    @Test
    public void eachItemTypeLoadsItsPageAndShowsItsDetail() {
        AppTestRule.startLoggedIn("13800000001", "vip12345");
        // Every page URL ends with this query: the csrf as sessionKey, then sysType=4. For
        // example, page("articleDetail?id=1001&domain=meirisheji&") + key.
        String key = "sessionKey=" + SharedPreferenceUtil.getUserCsrf() + "&sysType=4";

        // articles: 每日设计 (article/detail) and 古珀网 (ajax/post); the user's favourite 1001 shows as such
        DetailWebViewActivity meiri = open(1, 1001, "domain", "meirisheji");
        assertEquals(page("articleDetail?id=1001&domain=meirisheji&") + key, loaded(meiri));
        waitFor(() -> title(meiri).equals("软装配色入门（1）：从一面墙开始"));
        assertTrue(faved(meiri));
        // A favourited article shows the filled icon and a disabled button, so it can't be taken
        // back from here.
        assertFalse(fav(meiri).isEnabled());
        DetailWebViewActivity gupo = open(1, 1002, "domain", "gupowang");
        assertEquals(page("articleDetail?id=1002&domain=gupowang&") + key, loaded(gupo));
        waitFor(() -> title(gupo).equals("行业观察（2）：整装公司的新打法"));
        assertFalse(faved(gupo));
        assertTrue(fav(gupo).isEnabled());
        // a page of its own (GanHuo's): its URL keeps its query
        DetailWebViewActivity own = open(1, 1003, "ITEM_URL", "https://m.articles.example/#/articleDetail?id=1003&sysType=4");
        // An ITEM_URL keeps its own query, and the screen appends "&" and the session query.
        assertEquals("https://m.articles.example/#/articleDetail?id=1003&sysType=4&" + key, loaded(own));
        waitFor(() -> title(own).equals("小户型收纳（3）：把墙面用起来"));

        // Q&A: no favourite button; comments open once the question is known
        DetailWebViewActivity wenda = open(2, 2001);
        assertEquals(page("questionsDetail?id=2001&") + key, loaded(wenda));
        assertEquals(View.GONE, fav(wenda).getVisibility());
        // The comment input turns on only once the question's detail has been answered.
        waitFor(() -> input(wenda).isEnabled());

        // course: its name and, for a VIP, the bought state
        DetailWebViewActivity course = open(4, 5002);
        assertEquals(page("courseDetail?id=5002&") + key, loaded(course));
        waitFor(() -> title(course).equals("空间规划实战 第2期"));
        // For a VIP the course shows the bought label, and the input is disabled, not used for
        // comments.
        assertEquals("立即观看 (已购买)", input(course).getText().toString());
        assertFalse(input(course).isEnabled());

        // products, channels: no title of the app's own
        DetailWebViewActivity product = open(9, 7001);
        assertEquals(page("productDetail?id=7001&") + key, loaded(product));
        // Products keep the empty title that open passed.
        assertEquals("", title(product));
        DetailWebViewActivity product2 = open(10, 7002);
        assertEquals(page("productDetail?id=7002&") + key, loaded(product2));
        DetailWebViewActivity channel = open(11, 8001);
        assertEquals(page("channelDetail?id=8001&") + key, loaded(channel));
        assertTrue(fav(channel).isEnabled() && input(channel).isEnabled());

        // contact card, post, circle: their favourite state from the answer (circle 3002 is the user's)
        DetailWebViewActivity contact = open(12, 9002);
        assertEquals(page("contactsDetail?id=9002&") + key, loaded(contact));
        waitFor(() -> input(contact).isEnabled() && fav(contact).isEnabled());
        assertFalse(faved(contact));
        DetailWebViewActivity post = open(13, 6001);
        assertEquals(page("circleNewsDetail?id=6001&") + key, loaded(post));
        waitFor(() -> input(post).isEnabled() && fav(post).isEnabled());
        DetailWebViewActivity circle = open(14, 3002);
        assertEquals(page("circleDetail?id=3002&") + key, loaded(circle));
        // A circle hides the comment input altogether.
        assertEquals(View.GONE, input(circle).getVisibility());
        waitFor(() -> fav(circle).isEnabled());
        assertTrue(faved(circle));

        // the H5 pages: publish (without the bottom bar), my products, publish a card
        DetailWebViewActivity publish = open(100, 0);
        // Types 100 to 102 ignore the id of 0 and load a path with no id parameter.
        assertEquals(page("productAdd?") + key, loaded(publish));
        // Launched without ITEM_ID; the hideBtm flag alone hides the bottom bar.
        Intent hidden = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class)
                .putExtra("ITEM_TYPE", 100).putExtra("hideBtm", true);
        assertEquals(View.GONE, launch(hidden).findViewById(R.id.detail_btm_layout).getVisibility());
        assertEquals(page("productList?") + key, loaded(open(101, 0)));
        assertEquals(page("productAdd?productType=3&") + key, loaded(open(102, 0)));
    }

    private List<String> favs() {
        // This is the server's record for the user, as "type:id" strings such as "1:1004".
        return rule.server.favouritesOf("13900000002");
    }

    /** Taps the favourite button as a user would: once the screen's calls are answered and it is enabled. */
    private static void tapFav(Activity a) {
        // The wait lets the detail answer set the initial icon and button state before the tap, so
        // that answer does not arrive after the tap and race with it.
        AppTestRule.waitForNetwork();
        waitFor(() -> fav(a).isEnabled());
        fav(a).performClick();
    }

    @Test
    public void favouritesAreKeptByTheServerAndTheIconFollows() {
        AppTestRule.startLoggedIn("13900000002", "abc12345");

        // article (api/v1/articles/fav): once kept, the button stays off, also on reopening
        DetailWebViewActivity article = open(1, 1004, "domain", "meirisheji");
        tapFav(article);
        waitFor(() -> faved(article));
        assertTrue(favs().contains("1:1004"));
        assertFalse(fav(article).isEnabled());
        // Reopened under another domain, the article still shows as favourited, so the mark
        // follows the type and id.
        DetailWebViewActivity again = open(1, 1004, "domain", "gupowang");
        waitFor(() -> faved(again));
        assertFalse(fav(again).isEnabled());

        // Q&A (wendaFavNew; the screen hides the button for Q&A, its click handler remains) and a contact card
        // (contractsCollect): a second tap undoes it
        DetailWebViewActivity wenda = open(2, 2002);
        DetailWebViewActivity contact = open(12, 9003);
        // Each pair holds a screen and the entry it should add; the first tap adds the entry, and
        // the second tap takes it back on the server and on the icon.
        for (Object[] kind : new Object[][] {{wenda, "2:2002"}, {contact, "12:9003"}}) {
            DetailWebViewActivity d = (DetailWebViewActivity) kind[0];
            tapFav(d);
            waitFor(() -> faved(d));
            assertTrue(favs().contains(kind[1]));
            tapFav(d);
            waitFor(() -> !faved(d));
            assertFalse(favs().contains(kind[1]));
        }

        // fav/{id}/{type}: course, products, channel, post, circle; the button is off after a tap
        for (int[] kind : new int[][] {{4, 5003}, {9, 7001}, {10, 7002}, {11, 8002}, {13, 6002}, {14, 3001}}) {
            DetailWebViewActivity d = open(kind[0], kind[1]);
            tapFav(d);
            waitFor(() -> faved(d) && !fav(d).isEnabled());
            assertTrue(favs().contains(kind[0] + ":" + kind[1]));
        }
        // a post and a circle reopen as favourites, and a tap there undoes it
        for (int[] kind : new int[][] {{13, 6002}, {14, 3001}}) {
            DetailWebViewActivity d = open(kind[0], kind[1]);
            waitFor(() -> faved(d));
            tapFav(d);
            waitFor(() -> !faved(d));
            assertFalse(favs().contains(kind[0] + ":" + kind[1]));
        }

        // a post's like (api/v1/articles/{num}/fav) goes to the post's path
        get(RetrofitClient.getApiService().articleFavNew(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "{}"), 2003));
        assertTrue(favs().contains("2:2003"));
    }

    /** Writes a comment in the screen's comment dialog and sends it. */
    private static void comment(Activity a, String text) {
        AppTestRule.waitForNetwork();
        waitFor(() -> input(a).isEnabled());
        input(a).performClick();
        // The tap on the input opens the comment dialog; it is the latest dialog Robolectric saw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_publish_content_et)).setText(text);
        dialog.findViewById(R.id.comment_publish_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Waits for the screen's tip that the comment was taken. */
    private static void tipShown(String text) {
        // Passes only when the latest dialog is showing and its window holds the text, so an older
        // tip that was closed does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    }

    private static <T> T get(rx.Observable<T> call) {
        // Blocks on the first emission of the call on the io scheduler, so the tests can read
        // server counts synchronously.
        return call.subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().first();
    }

    @Test
    public void commentsAreStoredAndCountedAndAnEmptyOneIsIgnored() {
        AppTestRule.startLoggedIn("13900000002", "abc12345");
        String csrf = SharedPreferenceUtil.getUserCsrf();

        DetailWebViewActivity product = open(9, 7001);
        // Sends an empty comment first; product 7001 later holds only the real one.
        comment(product, "");
        // an article on the designhub page (api/v1/articles/{id}/comments) and on a page of its own (article/comment)
        DetailWebViewActivity meiri = open(1, 1001, "domain", "meirisheji");
        comment(meiri, "配色很舒服");
        tipShown("评论提交成功，审核成功之后显示");
        // After an article comment the screen asks the page to reload its comment list through a
        // javascript: URL.
        assertEquals("javascript:getArtclePList()", loaded(meiri));
        DetailWebViewActivity own = open(1, 1001, "ITEM_URL", "https://m.articles.example/#/articleDetail?id=1001&sysType=4");
        comment(own, "学到了");
        tipShown("评论提交成功，审核成功之后显示");
        // Both routes store on the same article 1001, in the order they were sent.
        assertEquals(List.of("配色很舒服", "学到了"), rule.server.commentsOn("articles", 1001));
        assertEquals(5, get(RetrofitClient.getApiService().articleDetail(1001, csrf)).getCommentCount());
        // a Q&A reply (ajax/post)
        DetailWebViewActivity wenda = open(2, 2001);
        comment(wenda, "可以做整墙柜");
        // A Q&A reply shows no tip; the screen asks the page for its reply list instead, so the
        // test waits on that URL.
        waitFor(() -> "javascript:getWDPList()".equals(loaded(wenda)));
        assertEquals(List.of("可以做整墙柜"), rule.server.commentsOn("wendas", 2001));
        assertEquals(5, get(RetrofitClient.getApiService().wenDaDetailNew(2001)).getCommentCount());
        // details 9-13 (comment/add/{type})
        comment(product, "预算够吗");
        tipShown("评论提交成功");
        comment(open(11, 8001), "想了解报价");
        comment(open(12, 9001), "已加微信");
        comment(open(13, 6001), "龙骨用的什么牌子");
        // This comment has no tip to wait for, so the test waits until the server holds it before
        // checking the others.
        waitFor(() -> rule.server.commentsOn("newThings", 6001).size() == 1);
        assertEquals(List.of("预算够吗"), rule.server.commentsOn("products", 7001));
        assertEquals(List.of("想了解报价"), rule.server.commentsOn("channels", 8001));
        assertEquals(List.of("已加微信"), rule.server.commentsOn("contacts", 9001));
        assertEquals(3, get(RetrofitClient.getApiService().getProductDetail(7001)).getData().getResponse().getCommentNum());
        assertEquals(2, get(RetrofitClient.getApiService().contactsDetail(9001, csrf)).getData().getResponse().getCommentNum());
        assertEquals(3, get(RetrofitClient.getApiService().queryCircleNewThingsInfo(6001, csrf)).getData().getCommentNum());
    }

    @Test
    public void loggedOutTheFavouriteAndCommentButtonsOpenLogin() {
        // Logged out, each screen enables its input once loaded, shows no favourite, and sends
        // both buttons to LoginActivity.
        for (DetailWebViewActivity d : List.of(open(1, 1001, "domain", "meirisheji"), open(4, 5001), open(13, 6001))) {
            waitFor(() -> input(d).isEnabled());
            assertFalse(faved(d));
            fav(d).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            input(d).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        // No comment dialog was opened in any of the three screens.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
