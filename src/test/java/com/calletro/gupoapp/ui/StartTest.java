/*
 * Robolectric tests of app start: WelcomeActivity is launched from the package's launcher intent,
 * the protocol popup is accepted or refused, permissions are granted, and the test checks the
 * splash ad and the screen the app lands on. protocolButton advances the main looper by one second
 * before it looks for the popup. grantPermissions grants in the shadow application and then
 * delivers the permission result by hand, because nothing else calls the activity's callback.
 * startWithCachedAd depends on call order: a first start must store the ad config before a second
 * start can show the ad.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.LoadX5Service;
import com.calletro.gupoapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same array is granted in the shadow and passed to the activity's callback, so the two
     * always agree.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private WelcomeActivity start() {
        // The intent comes from the manifest's launcher entry, so launch starts whatever activity
        // is marked as launcher; the WelcomeActivity return type assumes it is that one.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(launcher);
    }

    private View protocolButton(int id) {
        // The popup is shown only after the main looper runs posted work, so one second of looper
        // time is advanced first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the protocol popup shows", popup);
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** A second start, once the first has cached the splash ad, with the permissions granted. */
    private WelcomeActivity startWithCachedAd() {
        // With the protocol already confirmed no popup shows; the first start fetches the config
        // and the wait holds until load_ad_config is stored.
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        WelcomeActivity first = start();
        waitFor(() -> MMKVUtils.INSTANCE.getBoolean("load_ad_config"));
        first.finish();

        WelcomeActivity welcome = start();
        grantPermissions(welcome);
        return welcome;
    }

    private void grantPermissions(WelcomeActivity welcome) {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // new int[length] is zero-filled, so every entry equals PERMISSION_GRANTED (0); 1024 is
        // the request code the activity is expected to handle.
        welcome.onRequestPermissionsResult(1024, PERMISSIONS, new int[PERMISSIONS.length]);
    }

    @Test
    public void firstStartAsksForTheProtocolStoresTheConfigAndLandsOnLogin() {
        WelcomeActivity welcome = start();
        // text_item2 is the accept button of the popup.
        protocolButton(R.id.text_item2).performClick();

        assertTrue(SharedPreferenceUtil.getOrotocolConfim());
        // Accepting starts LoadX5Service, which is the next started service.
        assertEquals(LoadX5Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Waits until all four config values fetched at start are stored: the ad flag, search
        // types, channel classes and main tabs.
        waitFor(() -> MMKVUtils.INSTANCE.getBoolean("load_ad_config")
                && MMKVUtils.INSTANCE.getString("searchtype", "").contains("每日一练")
                && MMKVUtils.INSTANCE.getString("channel_show_classify", "").contains("value")
                && SharedPreferenceUtil.getMainTabValue().contains("displayName"));
        assertFalse(SharedPreferenceUtil.getUserHadLogined());

        grantPermissions(welcome);
        // Six seconds of looper time let the delay before navigation run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        follow(LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusingTheProtocolClosesTheApp() {
        WelcomeActivity welcome = start();
        // text_item1 refuses, which finishes the activity and leaves the protocol unconfirmed.
        protocolButton(R.id.text_item1).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(SharedPreferenceUtil.getOrotocolConfim());
    }

    @Test
    public void splashAdShowsItsImageAndCountdownAndOpensItsLink() {
        WelcomeActivity welcome = startWithCachedAd();
        TextView jump = welcome.findViewById(R.id.tv_jump);
        View ad = welcome.findViewById(R.id.iv_advertisement);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // After 1.5 s the countdown text is checked only for its "s跳过" ending, not for its number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(jump.getText().toString().endsWith("s跳过"));

        ad.performClick();
        ThemeWebViewActivity web = follow(ThemeWebViewActivity.class);
        // The ad's link goes to the theme web screen as an http(s) URL.
        assertTrue(web.getIntent().getStringExtra("WEB_VIEW_URL").startsWith("http"));
    }

    @Test
    public void splashAdLeftAloneOpensTheNextScreenOnce() {
        WelcomeActivity welcome = startWithCachedAd();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_advertisement).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        follow(LoginActivity.class);
        // Drains the remaining started intents; follow already took the one Login, so any further
        // intent with a component would be a duplicate start.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNull("only the system's permission screen, no second Login", next.getComponent());
        }
    }

    @Test
    public void loggedInUserLandsOnTheMainScreen() {
        // Logs in on LoginActivity first so that the login flag is stored before the welcome
        // screen starts.
        LoginActivity login = launch(new Intent(app, LoginActivity.class));
        AppTestRule.type(login, R.id.edit_phone_number, "13900000002");
        AppTestRule.type(login, R.id.edit_phone_code, "abc12345");
        AppTestRule.click(login, R.id.tv_to_login);
        follow(MainTabActivity.class);
        // use_new_login is stored after the main screen opens, so the test waits for it.
        waitFor(() -> MMKVUtils.INSTANCE.getBoolean("use_new_login"));

        SharedPreferenceUtil.setUserProtcolConfirm(true);
        WelcomeActivity welcome = start();
        grantPermissions(welcome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // With a stored login, the welcome screen goes straight to the main screen.
        follow(MainTabActivity.class);
    }
}
