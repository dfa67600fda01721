/*
 * Tests the JavaScript bridges of DetailWebViewActivity and ThemeWebViewActivity by calling their
 * methods directly, as a page would, and checking either the URL last loaded into the web view
 * (javascript: callbacks) or the intent the call started. Each bridge is the object the shadow web
 * view holds under the name "android". detail() takes the next started detail intent and checks
 * its type and id. login() drains the starts left by signing in, so that later checks only see
 * starts caused by the test. One test runs a JsBridge call on a background thread to show that its
 * answer waits for the main looper.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.opened;
import static com.calletro.gupoapp.AppTestRule.nextStarted;
import static com.calletro.gupoapp.AppTestRule.texts;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.ui.DetailTest.loaded;
import static com.calletro.gupoapp.ui.DetailTest.open;
import static com.calletro.gupoapp.ui.DetailTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.biz.base.JsBridge;
import com.calletro.gupoapp.utils.SFGlobal;
import com.eltator.ivwen.storage.StoreManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /**
     * The host is prefixed with SFGlobal.env; the theme page shows a share button for this URL,
     * and the theme bridge's memberPurchase opens this same URL.
     */
    private static final String VIP = "http://" + SFGlobal.env + "m.webapp.example/#/vip?p=66";

    private static void login() {
        AppTestRule.startLoggedIn("13800000001", "vip12345");
        Application app = RuntimeEnvironment.getApplication();
        // The empty loop drains every queued activity start; nothing needs to be done with them.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the login's second start of the main screen
        }
    }

    /** The object the detail page reaches as "android". */
    private static DetailWebViewActivity.JSBridgeInner js(DetailWebViewActivity a) {
        // The cast fails if the page registered another type under "android".
        return (DetailWebViewActivity.JSBridgeInner) shadowOf(page(a)).getJavascriptInterface("android");
    }

    /** Opens the theme page as the app does (ThemeWebViewActivity.jump). */
    private static ThemeWebViewActivity theme(String url) {
        ThemeWebViewActivity.jump(RuntimeEnvironment.getApplication(), url);
        return follow(ThemeWebViewActivity.class);
    }

    /**
     * The default of -1 makes a missing extra fail both checks.
     */
    private static Intent detail(int type, int id) {
        Intent next = opened(DetailWebViewActivity.class);
        assertEquals(type, next.getIntExtra("ITEM_TYPE", -1));
        assertEquals(id, next.getIntExtra("ITEM_ID", -1));
        return next;
    }

    @Test
    public void theDetailPagesCallsIntoTheAppDoWhatTheirCodeSays() {
        login();
        // A detail page of type 100 and id 0; the test later uses it as the publish page.
        DetailWebViewActivity publish = open(100, 0);
        DetailWebViewActivity.JSBridgeInner js = js(publish);

        js.getUserKey();
        // getUserKey answers by loading a javascript:setUserKey URL carrying the CSRF value;
        // loaded returns the URL loaded last.
        assertEquals("javascript:setUserKey('" + SharedPreferenceUtil.getUserCsrf() + "')", loaded(publish));
        js.getClientType();
        assertEquals("javascript:setClientType('1')", loaded(publish));
        js.getUserInfo();
        String info = loaded(publish);
        assertTrue(info.startsWith("javascript:setUserInfo('") && info.endsWith("')"));
        // The JSON is cut out by skipping the prefix and the last two characters "')"; with this
        // login the uid is 10001 and the avatar is an empty string, not null.
        JSONObject user = JSON.parseObject(info.substring("javascript:setUserInfo('".length(), info.length() - 2));
        assertEquals("10001", user.getString("uid"));
        assertEquals("设计师小王", user.getString("nickname"));
        assertEquals("", user.getString("avatar"));

        js.toLogin();
        opened(LoginActivity.class);
        js.openArticlePage("http://m.example/a", "灯光是空间的情绪", 1005);
        Intent article = detail(1, 1005);
        assertEquals("灯光是空间的情绪", article.getStringExtra("WEB_VIEW_TITLE"));
        // Opened from this page, an article gets the default "gupowang" domain.
        assertEquals("gupowang", article.getStringExtra("domain"));
        js.openDefineDetailPage("gupo://gupoapp/shangjiaDetail?type=circleDetail&id=3001");
        detail(14, 3001);
        js.memberPurchase();
        // From a detail page, memberPurchase opens a VIP URL on a different host than the theme
        // page's VIP.
        assertEquals("http://" + SFGlobal.env + "m.designhub.example/#/vip?p=66",
                opened(ThemeWebViewActivity.class).getStringExtra("WEB_VIEW_URL"));
        js.editNewThings("6001");
        // Ids given as strings arrive as int extras.
        assertEquals(6001, opened(NewThingEditActivity.class).getIntExtra("things_id", 0));
        js.addNewThings("3001", "软装搭配");
        Intent add = opened(NewThingEditActivity.class);
        assertEquals(3001, add.getIntExtra("circle_id", 0));
        assertEquals("软装搭配", add.getStringExtra("circle_name"));

        // the publish page closes itself after a submit and shows the success screen
        js.finishCurPage();
        assertTrue(publish.isFinishing());
        Intent done = opened(RechargeSuccessActivity.class);
        assertTrue(done.getBooleanExtra("hide", false));
        assertEquals("提交成功", done.getStringExtra("changeTitle"));

        // an article of 每日设计 opens others in its domain and only closes
        DetailWebViewActivity meiri = open(1, 1001, "domain", "meirisheji");
        js(meiri).openArticlePage("http://m.example/b", "", 1002);
        // An article opened from a meirisheji page keeps that domain.
        assertEquals("meirisheji", detail(1, 1002).getStringExtra("domain"));
        js(meiri).finishCurPage();
        assertTrue(meiri.isFinishing());
        // Unlike the publish page, this page only closes and starts no success screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheUserKey() {
        login();
        // a link followed from a detail page to another site
        DetailWebViewActivity article = open(1, 1001, "domain", "meirisheji");
        // Lets the detail page's own network calls finish before the test loads another URL into
        // it.
        AppTestRule.waitForNetwork();
        page(article).loadUrl("https://www.example.com/articles/1");
        js(article).getUserKey();
        // On a foreign page getUserKey loads nothing, so the last loaded URL is still the foreign
        // page.
        assertEquals("https://www.example.com/articles/1", loaded(article));
        // an ad's page on another site in the theme page
        ThemeWebViewActivity ad = theme("https://www.example.com/vip-sale");
        ((ThemeWebViewActivity.BridgeNew) shadowOf(page(ad)).getJavascriptInterface("android")).getUserKey();
        assertEquals("https://www.example.com/vip-sale", loaded(ad));
    }

    @Test
    public void theBridgeHandsTheKeyOnTheUiThread() throws InterruptedException {
        login();
        ThemeWebViewActivity vip = theme(VIP);
        // Builds the bridge directly on the theme activity's web view instead of using the page's
        // registered one.
        JsBridge js = new JsBridge(vip, vip.findViewById(R.id.wv_theme));
        Thread bridge = new Thread(js::getUserKey);
        bridge.start();
        // After the call from another thread, the web view has not loaded anything yet; the answer
        // runs only when the main looper is idled.
        bridge.join();
        assertEquals(VIP, loaded(vip));
        shadowOf(Looper.getMainLooper()).idle();
        // JsBridge answers with the session key, where the detail bridge answered with the CSRF
        // value.
        assertEquals("javascript:setUserKey('" + SharedPreferenceUtil.getUserSessionKey() + "')", loaded(vip));
    }

    @Test
    public void themePageLoadsItsUrlSharesVipPagesAndClosesWithoutAUrl() {
        ThemeWebViewActivity vip = theme(VIP);
        assertEquals(VIP, loaded(vip));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_share).getVisibility());
        assertTrue(texts(vip.findViewById(R.id.tv_title)).contains("姑婆那些事儿全站VIP"));

        ThemeWebViewActivity about = theme("m.mainsite.example/#/about");
        assertEquals("http://m.mainsite.example/#/about", loaded(about));
        assertEquals(View.GONE, about.findViewById(R.id.iv_share).getVisibility());
        assertFalse(about.isFinishing());

        // A null URL finishes the theme page at once.
        assertTrue(theme(null).isFinishing());
    }

    @Test
    public void theThemePagesCallsIntoTheAppDoWhatTheirCodeSays() {
        login();
        ThemeWebViewActivity vip = theme(VIP);
        ThemeWebViewActivity.BridgeNew js = (ThemeWebViewActivity.BridgeNew) shadowOf(page(vip)).getJavascriptInterface("android");

        js.getUserKey();
        assertEquals("javascript:setUserKey('" + SharedPreferenceUtil.getUserSessionKey() + "')", loaded(vip));
        js.getClientType();
        assertEquals("javascript:setClientType('1')", loaded(vip));
        js.toLogin();
        opened(LoginActivity.class);
        js.openArticlePage("http://m.example/c", "岩板与瓷砖怎么选", 1004);
        assertEquals("岩板与瓷砖怎么选", detail(1, 1004).getStringExtra("WEB_VIEW_TITLE"));
        js.openTBDetail("612345");
        Intent taobao = nextStarted();
        // openTBDetail targets Taobao's detail activity with a Tmall item URL built from the given
        // id.
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", taobao.getComponent().getClassName());
        assertEquals("https://detail.tmall.com/item.htm?id=612345", taobao.getDataString());
        js.openTBCoupon("c-1");
        // openTBCoupon starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        js.memberPurchase();
        assertEquals(VIP, opened(ThemeWebViewActivity.class).getStringExtra("WEB_VIEW_URL"));
        js.finish();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void shareFromBothWebScreensGoesToShareSdk() {
        DetailWebViewActivity article = open(1, 1001, "domain", "meirisheji");
        // The favourite button is enabled only once the detail has loaded, so sharing waits for
        // it.
        waitFor(() -> article.findViewById(R.id.detail_fav_layout).isEnabled());
        click(article, R.id.detail_share_layout);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(List.of("微信好友", "朋友圈", "取消")));
        sheet.findViewById(R.id.ll_share_weixin).performClick();
        // Choosing WeChat closes the sheet before the share starts.
        assertFalse(sheet.isShowing());
        // the article's cover is fetched for the card while a spinner shows, then the card goes to ShareSDK
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress != sheet && progress.isShowing());
        // The spinner closes again after the share attempt; the share step itself goes through the
        // ShareSDK stub.
        waitFor(() -> !progress.isShowing());

        ThemeWebViewActivity vip = theme(VIP);
        click(vip, R.id.iv_share);
        Dialog themeSheet = ShadowDialog.getLatestDialog();
        assertTrue(themeSheet.isShowing());
        // The theme page's sheet also closes when 朋友圈 is chosen.
        themeSheet.findViewById(R.id.ll_share_circle).performClick();
        assertFalse(themeSheet.isShowing());
    }

    @Test
    public void deepLinksOpenTheirScreensWithTheirExtras() {
        DetailWebViewActivity.JSBridgeInner js = js(open(101, 0));
        // The type parameter picks the screen, id gives ITEM_ID and other query parameters become
        // extras: articleDetail→1, questionsDetail→2, courseDetail→4, productDetail→9, or 10 with
        // productType=2, channelDetail→11, contactsDetail→12, circleNewsDetail→13,
        // circleDetail→14.
        String link = "gupo://gupoapp/shangjiaDetail?type=";

        js.openDefineDetailPage(link + "articleDetail&id=1001&sysType=4&domain=meirisheji");
        Intent article = detail(1, 1001);
        assertEquals(4, article.getIntExtra("sysType", 0));
        assertEquals("meirisheji", article.getStringExtra("domain"));
        js.openDefineDetailPage(link + "courseDetail&id=5001");
        // from_shequn is read here with a default of false, so it is true for a course link that
        // omits it; the next link sets it to false explicitly.
        assertTrue(detail(4, 5001).getBooleanExtra("from_shequn", false));
        js.openDefineDetailPage(link + "courseDetail&id=5002&from_shequn=false");
        assertFalse(detail(4, 5002).getBooleanExtra("from_shequn", true));
        js.openDefineDetailPage(link + "questionsDetail&id=2001");
        detail(2, 2001);
        js.openDefineDetailPage(link + "productDetail&id=7001");
        detail(9, 7001);
        js.openDefineDetailPage(link + "productDetail&id=7002&productType=2");
        detail(10, 7002);
        js.openDefineDetailPage(link + "channelDetail&id=8001");
        detail(11, 8001);
        js.openDefineDetailPage(link + "contactsDetail&id=9001");
        detail(12, 9001);
        js.openDefineDetailPage(link + "circleNewsDetail&id=6001");
        detail(13, 6001);
        js.openDefineDetailPage(link + "circleDetail&id=3001");
        detail(14, 3001);
        js.openDefineDetailPage(link + "reChargeSuccessDetail");
        // This type needs no id.
        assertTrue(opened(RechargeSuccessActivity.class).getBooleanExtra("hide", false));
        js.openDefineDetailPage(link + "contactList&keyWords=软装");
        assertEquals("软装", opened(ContactsListActivity.class).getStringExtra("keyWords"));

        // a gallery is fetched first (v3/openeye/info), then shown from its pictures
        js.openDefineDetailPage(link + "openeyeDetail&id=4001");
        // peek leaves the start queued for opened(); the gallery opens only after its info request
        // returns.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        JSONObject gallery = JSON.parseObject(opened(GalleryActivity.class).getStringExtra("detailinfo"));
        assertEquals(4001, gallery.getIntValue("eyeItemId"));
        // detailUrl is built from SFGlobal.env, a portal host and the id.
        assertEquals("http://" + SFGlobal.env + "m.portal.example/#/openeyeDetail?id=4001", gallery.getString("detailUrl"));
        // Two preview images are stored as a JSON array under preview_images.
        assertEquals(2, JSON.parseArray(StoreManager.INSTANCE.getMMKVInstance().getString("preview_images", "")).size());

        // a detail link without an id, or of a type it doesn't know, opens nothing
        js.openDefineDetailPage(link + "articleDetail");
        js.openDefineDetailPage(link + "shopDetail&id=1");
        // Neither link started anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
