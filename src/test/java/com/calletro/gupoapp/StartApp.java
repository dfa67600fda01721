package com.calletro.gupoapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.calletro.gupoapp.ui.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the app as a user would, from the launcher intent, against the
 * stand-in backend; agrees to the protocol, grants the permissions, and follows the app until it
 * leaves the splash screen, printing each screen's visible texts and saving a screenshot of it in
 * target/screens/. It is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in backend at " + rule.server.baseUrl());
        // The launcher intent resolves to WelcomeActivity; the cast happens in launch's generic
        // return.
        WelcomeActivity welcome = AppTestRule.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Idling one second lets the splash screen's delayed posts run before the popup is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(welcome);

        PopupWindow protocol = shadowOf(app).getLatestPopupWindow();
        // No popup shows when the protocol was already confirmed, so the click is guarded.
        if (protocol != null && protocol.isShowing()) {
            System.out.println("protocol popup: " + AppTestRule.texts(protocol.getContentView()));
            // The click on text_item2 is what agrees to the protocol here.
            protocol.getContentView().findViewById(R.id.text_item2).performClick();
        }
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        // 1024 has to match the request code WelcomeActivity asked with. The all-zero array
        // reports every permission as PERMISSION_GRANTED (0).
        welcome.onRequestPermissionsResult(1024, permissions, new int[permissions.length]);
        Intent[] next = new Intent[1];
        AppTestRule.waitFor(() -> {
            // Each round idles 500 ms, so timed redirects after the splash get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent started = shadowOf(app).getNextStartedActivity();
            // the permission request is the system's own screen
            next[0] = started != null && started.getComponent() != null ? started : null;
            return next[0] != null;
        });
        show(AppTestRule.launch(next[0]));
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppTestRule.texts(root));
        // createBitmap throws on a zero width or height, which a view that was never laid out has,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists, so its result is ignored.
        dir.mkdirs();
        // Files are named after the activity, so a rerun overwrites the earlier screenshot.
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }
}
