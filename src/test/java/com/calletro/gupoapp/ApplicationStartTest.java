/*
 * Robolectric tests that check what the manifest's application sets up at start: the static
 * context accessors, MMKV storage, Fresco and SmartRefreshLayout's default header and footer. The
 * second test confirms the user protocol and runs onCreate again to see the SDKs that wait for it
 * start. AppTestRule gives each test a fresh test server and clears static state that would
 * otherwise leak between tests.
 */
package com.calletro.gupoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void applicationStartsFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class that the manifest names, so this fails if the
        // manifest names a different class.
        assertTrue(app instanceof LMarketApplication);
        assertSame(app, LMarketApplication.getBaseApplication());
        // BaseApplication sets its context only in onCreate, so a non-null value shows that
        // BaseApplication.onCreate has run.
        assertNotNull(BaseApplication.getContext());

        // A write followed by a read-back shows that MMKV storage was set up before the test
        // began.
        MMKVUtils.INSTANCE.setResourceContent("home", "cached page");
        assertEquals("cached page", MMKVUtils.INSTANCE.getResourceContent("home"));
        assertTrue(Fresco.hasBeenInitialized());

        // With the added LinearLayout as the content, the header should be placed before it at
        // index 0 and the footer after it at index 2.
        SmartRefreshLayout layout = new SmartRefreshLayout(app);
        layout.addView(new LinearLayout(app));
        // onFinishInflate is protected and is normally called by the layout inflater, so
        // reflection stands in for inflating from XML.
        ReflectionHelpers.callInstanceMethod(layout, "onFinishInflate");
        assertTrue(layout.getChildAt(0) instanceof ClassicsHeader);
        assertTrue(layout.getChildAt(2) instanceof ClassicsFooter);

        // the protocol is not confirmed yet, so the SDKs wait for it
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void confirmedProtocolStartsTheSdks() {
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        LMarketApplication app = (LMarketApplication) RuntimeEnvironment.getApplication();
        // Robolectric already ran onCreate once before the test with the protocol flag unset;
        // calling it again replays start-up with the flag set.
        app.onCreate();

        // isPushStopped being false shows JPush was started rather than left stopped.
        assertFalse(JPushInterface.isPushStopped(app));
        // getNextStartedService removes the service from the shadow's queue and gives null if none
        // was started, so the next line then fails.
        Intent x5 = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LoadX5Service.class.getName(), x5.getComponent().getClassName());
    }
}
