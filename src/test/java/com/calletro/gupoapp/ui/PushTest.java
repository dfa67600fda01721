/*
 * Checks where opening a JPush notification leads. The helper sends the notification-opened
 * broadcast, runs the main looper and returns the next started activity, which depends on the
 * EXTRA JSON and on whether ActivityManager reports a task for the app. When no task is reported,
 * the test follows the splash screen through its permission answer and delay to the main screen,
 * and then to the target page. It ends by checking that PushService is declared and can be set up.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.follow;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.nextStarted;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.push.PushService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    /** The broadcast JPush sends when the user opens one of its notifications. */
    private static Intent opened(String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains queued starts so the intent returned below comes from this broadcast alone.
        while (shadowOf(app).peekNextStartedActivity() != null) {
            nextStarted();
        }
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1)
                .putExtra("cn.jpush.android.ALERT", "你有一条新消息")
                .putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // Runs the receiver and whatever it posts before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    private static void appAlive(boolean alive) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, WelcomeActivity.class);
        // Sets the tasks ActivityManager reports: one whose base is WelcomeActivity when alive,
        // otherwise none.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(alive ? List.of(task) : List.of());
    }

    @Test
    public void anOpenedNotificationOpensItsPageOrStartsTheAppWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestRule.startLoggedIn("13800000001", "vip12345");

        // noticeType 2 follows the url, and the detail page's id is taken from its id parameter.
        Intent article = opened("{\"noticeType\":2,\"url\":\"gupo://gupoapp/shangjiaDetail?type=articleDetail&id=1003\"}");
        assertEquals(DetailWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1003, article.getIntExtra("ITEM_ID", 0));

        appAlive(true);
        assertEquals(MyGoldActivity.class.getName(), opened("{\"noticeType\":1}").getComponent().getClassName());

        // the app not running: it starts from its launcher with the notification, and the splash hands it on
        appAlive(false);
        Intent start = opened("{\"noticeType\":1}");
        assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
        WelcomeActivity welcome = launch(start);
        // Waits for the splash's ad list request before answering its permission request.
        waitFor(() -> rule.server.calls().stream().anyMatch(c -> c.startsWith("GET /ad/list")));
        welcome.onRequestPermissionsResult(1024, new String[0], new int[0]);
        // Moves the clock six seconds so the splash's delayed handoff to the main screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        MainTabActivity main = follow(MainTabActivity.class);
        // The main screen must receive the EXTRA untouched, and from it opens MyGoldActivity.
        assertEquals("{\"noticeType\":1}", main.getIntent().getStringExtra("cn.jpush.android.EXTRA"));
        follow(MyGoldActivity.class);

        // JPush's service, on which push runs, is declared and starts
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, PushService.class), 0));
        assertNotNull(Robolectric.setupService(PushService.class));
    }
}
