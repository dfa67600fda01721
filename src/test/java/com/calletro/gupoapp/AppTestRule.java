package com.calletro.gupoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.calletro.baselibrary.storage.MMKVUtils;
import com.calletro.baselibrary.utils.Constant;
import com.calletro.baselibrary.utils.SharedPreferenceUtil;
import com.calletro.gupoapp.net.RetrofitClient;
import com.calletro.gupoapp.ui.LoginActivity;
import com.calletro.gupoapp.ui.MainTabActivity;
import com.calletro.gupoapp.ui.WelcomeActivity;
import com.calletro.gupoapp.server.StubServer;
import com.calletro.gupoapp.utils.SFGlobal;
import com.qiniu.android.storage.UploadManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh stand-in backend, and the app's URL settings point at it.
 * Robolectric gives every test a new application, but utilcode and RetrofitClient
 * keep the previous one and its stores in static fields: they are emptied after each test, as a
 * new process would be.
 */
public class AppTestRule extends ExternalResource {

    /**
     * Created anew in before() and stopped in after().
     */
    public StubServer server;

    /**
     * The app's calls, and the reading of their answers, run on Schedulers.io(): in tests on this pool, which counts per
     * test the work not yet done (OkHttp counts a call done before its answer is read).
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "app-io");
        t.setDaemon(true);
        return t;
    });
    /**
     * Static so the static waitForNetwork can read it. Each test replaces it with a new counter.
     */
    private static AtomicInteger ioWork;

    @Override
    protected void before() {
        // The scheduler captures this test's counter, so late work from an earlier test cannot
        // change it.
        AtomicInteger work = ioWork = new AtomicInteger();
        Scheduler io = Schedulers.from(r -> {
            // Counted before it is queued, so there is no gap between submitting and starting in
            // which the count reads zero.
            work.incrementAndGet();
            IO.execute(() -> {
                try {
                    r.run();
                } finally {
                    // Counted down even when the task throws.
                    work.decrementAndGet();
                }
            });
        });
        RxJavaHooks.setOnIOScheduler(s -> io);
        server = StubServer.start();
        // Every base URL points at this test's server. after() drops the client and services so
        // the next test builds them against its new URL.
        SFGlobal.BASE_URL = SFGlobal.OHTER_BASE_URL = SFGlobal.AD_BASE_URL = SFGlobal.TOKEN_BASE_URL = server.baseUrl();
        SFGlobal.CAPTCHA_URL = server.baseUrl() + "captcha.html";
        SFGlobal.QINIU_UP_HOST = server.baseUrl().replaceAll("^http://|/$", "");   // the stand-in takes Qiniu's uploads
        SFGlobal.QINIU_PIC_URL = server.baseUrl() + "pic/";
        // the real Qiniu SDK would also look up Qiniu's hosts, ask its zone server and send its logs: keep it on this machine
        com.qiniu.android.collect.Config.isRecord = com.qiniu.android.collect.Config.isUpload = false;
        // No directory can exist under /dev/null.
        com.qiniu.android.collect.Config.dnscacheDir = "/dev/null/qiniu-dns";   // no DNS cache, so no prefetch before an upload
        ReflectionHelpers.<AtomicBoolean>getStaticField(UploadManager.class, "atomicLocalPrefetch").set(true);
    }

    @Override
    protected void after() {
        // Resets the io scheduler so later code does not run on a pool counted by a finished test.
        RxJavaHooks.setOnIOScheduler(null);
        server.stop();
        ReflectionHelpers.setStaticField(Utils.class, "sApp", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(SPUtils.class, "SP_UTILS_MAP").clear();
        RetrofitClient.okHttpClient = null;
        Constant.IS_VIP = false;
        ReflectionHelpers.<Map<?, ?>>getStaticField(RetrofitClient.class, "services").clear();
        // FileProvider keeps the folders of the first test's app; each test's app has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Starts the activity an intent names, as the system would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name a component, or this throws. setup() takes the activity through
            // create, start and resume.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** How many fragments of {@code type} the screen holds once a rotation has recreated it. */
    public static long fragmentsAfterRecreate(Class<? extends FragmentActivity> screen, Intent intent, Class<? extends Fragment> type) {
        // This is a new activity, built and recreated here; it is not one started earlier.
        FragmentActivity recreated = Robolectric.buildActivity(screen, intent).setup().recreate().get();
        return recreated.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    /** The next activity the app started, or fails. */
    public static Intent nextStarted() {
        // Removes the intent, so each started activity is returned once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return next;
    }

    /** Waits for the next activity the app starts, checks its class and starts it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        waitFor(() -> {
            // the system's own screens (permission requests) have no component here
            while (peekStarted() != null && peekStarted().getComponent() == null) {
                nextStarted();
            }
            return peekStarted() != null;
        });
        Intent next = nextStarted();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but was " + next.getComponent() + ", last toast: " + latestToast());
        }
        return launch(next);
    }

    private static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Waits for a toast with this text (utilcode's toasts carry it in their own view). */
    public static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(latestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + " but the latest was " + latestToast());
        }
    }

    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The text is read from the toast's own TextView, from android.R.id.message, or from the
        // shadow's text, in that order.
        View view = toast.getView();
        TextView tv = view instanceof TextView ? (TextView) view
                : view == null ? null : view.findViewById(android.R.id.message);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's own screens: the splash (which stores the start-up config) and Login. */
    public static MainTabActivity startLoggedIn(String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the splash is launched.
        SharedPreferenceUtil.setUserProtcolConfirm(true);
        WelcomeActivity welcome = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        waitFor(() -> !TextUtils.isEmpty(SharedPreferenceUtil.getMainTabValue()));
        welcome.onRequestPermissionsResult(1024, new String[0], new int[0]);
        // Moves the main looper's clock forward 6 seconds, running everything posted with a delay
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.edit_phone_number, phone);
        type(login, R.id.edit_phone_code, password);
        click(login, R.id.tv_to_login);
        MainTabActivity main = follow(MainTabActivity.class);
        // Returns only once the login has stored this flag.
        waitFor(() -> MMKVUtils.INSTANCE.getBoolean("use_new_login"));
        return main;
    }


    /** The visible TextView under {@code view} showing exactly {@code text}, or null. */
    public static View findText(View view, String text) {
        // Depth-first, returning the first match. Nothing inside a view that is not visible is
        // searched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    /** The visible texts under a view. */
    public static List<String> texts(View view) {
        // A parent's text comes before its children's, in child order.
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Waits until no call has been on the network, waiting for an io thread or having its answer read, for a few turns
     * of the main looper, every answer handled.
     */
    public static void waitForNetwork() {
        int[] quiet = {0};
        // Requires the app to have built its OkHttp client already. Both counts must read zero on
        // 5 polls in a row, and any activity starts the count again.
        waitFor(() -> (RetrofitClient.okHttpClient.dispatcher().runningCallsCount() == 0 && ioWork.get() == 0
                ? ++quiet[0] : (quiet[0] = 0)) >= 5);
    }

    /** Runs the main looper until the condition holds: network answers arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The time limit is 10 seconds. The main looper is idled before each check, so posted work
        // is seen.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts, checks its class and returns its intent without starting it. */
    public static Intent opened(Class<? extends Activity> expected) {
        waitFor(() -> peekStarted() != null);
        Intent next = nextStarted();
        if (next.getComponent() == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but was " + next + ", last toast: " + latestToast());
        }
        return next;
    }

    /** Waits for a visible text under {@code root} and clicks it, or the row around it that listens for clicks. */
    public static void clickText(View root, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = findText(root, text)) != null);
        View v = found[0];
        // Climbs to the nearest ancestor with a click listener. If none has one, the topmost view
        // is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

}
