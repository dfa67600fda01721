/*
 * Robolectric tests of the feedback screen: its input rules, what the server stores on submit,
 * attaching a picked or camera photo, and a camera result that survives recreation of the photo
 * screen. Screens are driven through AppTestRule helpers, and each submission is read back from
 * rule.server. The photo tests walk the whole chain: the image view opens a popup, a popup item
 * starts AddPhotoActivity for result, and that screen starts the system intent. choose then
 * replays each result back up the chain with answer. picture writes PNGs whose width tells them
 * apart once shown.
 */
package com.calletro.gupoapp.ui;

import static com.calletro.gupoapp.AppTestRule.click;
import static com.calletro.gupoapp.AppTestRule.launch;
import static com.calletro.gupoapp.AppTestRule.type;
import static com.calletro.gupoapp.AppTestRule.waitFor;
import static com.calletro.gupoapp.AppTestRule.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.gupoapp.AppTestRule;
import com.calletro.gupoapp.R;
import com.calletro.gupoapp.ui.photo.AddPhotoActivity;
import com.calletro.gupoapp.ui.photo.SelectPhotoPopwin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Each test reads what the app sent from this rule's server.
     */
    @Rule
    public final AppTestRule rule = new AppTestRule();

    @Test
    public void feedbackNeedsContentOfAtMost100CharactersAndIsStoredByTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // Log in first: the stored userId checked at the end is the one the server has for this
        // account.
        AppTestRule.startLoggedIn("13800000001", "vip12345");
        // With fromType 1 the prompt uses the requirement wording; the launch without the extra
        // gets the problem wording.
        FeedbackActivity need = launch(new Intent(app, FeedbackActivity.class).putExtra("fromType", 1));
        assertEquals("请填写需求描述", ((TextView) need.findViewById(R.id.input_tips_tv)).getText().toString());
        FeedbackActivity feedback = launch(new Intent(app, FeedbackActivity.class));
        assertEquals("请填写问题描述", ((TextView) feedback.findViewById(R.id.input_tips_tv)).getText().toString());

        // Submitting with empty content shows the prompt again as a toast.
        click(feedback, R.id.tv_submit);
        waitForToast("请填写问题描述");

        // typed one character at a time: the 101st is refused
        EditText content = feedback.findViewById(R.id.edit_feedback_content);
        // Focus gives the field a cursor, so each insert at the selection end appends one
        // character (a to z, repeating through i % 26) and the limit is checked per keystroke.
        content.requestFocus();
        for (int i = 0; i < 101; i++) {
            content.getText().insert(content.getSelectionEnd(), String.valueOf((char) ('a' + i % 26)));
        }
        waitForToast("你输入的字数已经超过了限制！");
        // The 101st character is dropped rather than truncating earlier text, so the field stays
        // at 100 and the counter reads 100/100.
        assertEquals(100, content.length());
        assertEquals("100/100", ((TextView) feedback.findViewById(R.id.tv_hint_word_num)).getText().toString());

        // The stored content equals this string exactly, so type replaces the 100 characters typed
        // above.
        type(feedback, R.id.edit_feedback_content, "收藏页的图片加载很慢");
        type(feedback, R.id.edit_phone, "13800000001");
        click(feedback, R.id.tv_submit);
        waitForToast("提交成功");
        assertTrue(feedback.isFinishing());
        // Index 0 is this test's only submission.
        Map<String, String> stored = rule.server.feedbacks().get(0);
        assertEquals("收藏页的图片加载很慢", stored.get("content"));
        assertEquals("13800000001", stored.get("mobile"));
        assertEquals("10001", stored.get("userId"));
    }

    /** Hands the result of a picture screen started for result back to the screen that started it, as the system does. */
    private static void answer(Activity from, Intent started, int resultCode, Intent data) {
        shadowOf(from).receiveResult(started, resultCode, data);
    }

    /**
     * tag picks the popup item; a null cameraPicture means the gallery path is expected, otherwise
     * the camera path, with that file placed where the camera would write. pickResult is what the
     * system screen answers with.
     */
    private static void choose(FeedbackActivity feedback, String tag, Intent pickResult, File cameraPicture) throws IOException {
        click(feedback, R.id.img_pic);
        // The latest popup window is the one opened by tapping the image view; its items are found
        // by tag.
        View item = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(tag);
        item.performClick();
        ShadowActivity.IntentForResult toAddPhoto = shadowOf(feedback).getNextStartedActivityForResult();
        // Robolectric records a start but does not run it, so the add-photo screen is built here
        // from the captured intent.
        AddPhotoActivity addPhoto = Robolectric.buildActivity(AddPhotoActivity.class, toAddPhoto.intent).setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(addPhoto).getNextStartedActivityForResult();
        if (cameraPicture == null) {
            assertEquals(Intent.ACTION_PICK, toSystem.intent.getAction());
        } else {
            // the camera writes to the file the screen gave it
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toSystem.intent.getAction());
            Uri output = toSystem.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The screen finds the photo through the last segment of the output Uri, under its
            // external "photo" folder.
            Files.copy(cameraPicture.toPath(), new File(addPhoto.getExternalFilesDir("photo"), output.getLastPathSegment()).toPath());
        }
        answer(addPhoto, toSystem.intent, Activity.RESULT_OK, pickResult);
        // AddPhotoActivity finishes once it has the system answer; its result code and intent are
        // then handed on to the feedback screen.
        assertTrue(addPhoto.isFinishing());
        answer(feedback, toAddPhoto.intent, shadowOf(addPhoto).getResultCode(), shadowOf(addPhoto).getResultIntent());
    }

    /**
     * Every picture is width by 30 pixels, and the width goes into the file name so two sizes
     * never share a file.
     */
    private static File picture(int width) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture-" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPhotoTakenOrPickedShowsOnTheFeedback() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FeedbackActivity feedback = launch(new Intent(app, FeedbackActivity.class));
        ImageView pic = feedback.findViewById(R.id.img_pic);

        // The picker's answer carries the picture's file Uri as its data.
        choose(feedback, "pick_photo", new Intent().setData(Uri.fromFile(picture(40))), null);
        // The image is set asynchronously; width 40 identifies the picked picture.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 40);

        File taken = picture(50);
        // The camera answers with no data: the screen must find the picture by the file it named.
        choose(feedback, "take_photo", null, taken);
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 50);

        // the photo goes with the feedback: uploaded, and its address sent
        type(feedback, R.id.edit_feedback_content, "截图里的按钮点不动");
        click(feedback, R.id.tv_submit);
        waitForToast("提交成功");
        String url = rule.server.feedbacks().get(0).get("img_url");
        // The failure message shows the url, even when it is null.
        assertTrue(String.valueOf(url), url != null && url.startsWith(rule.server.baseUrl() + "pic/"));
        try (InputStream in = new URL(url).openStream()) {
            // The uploaded bytes equal the camera picture, so only the latest choice is sent.
            assertArrayEquals(Files.readAllBytes(taken.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPhotoTakenWhileThePhotoScreenIsRecreatedComesBack() throws IOException {
        FeedbackActivity feedback = launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // Starts the photo screen straight in camera mode, without the popup.
        AddPhotoActivity.jumpActivityWithType(feedback, SelectPhotoPopwin.AddType.PHOTO_CAMERA, 0);
        ActivityController<AddPhotoActivity> controller = Robolectric.buildActivity(AddPhotoActivity.class,
                shadowOf(feedback).getNextStartedActivityForResult().intent).setup();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(controller.get().getExternalFilesDir("photo"), output.getLastPathSegment());
        // The picture must exist before the camera result is delivered.
        Files.copy(picture(50).toPath(), photo.toPath());

        // rotated while the camera is open: the new screen gets the camera's answer
        AddPhotoActivity addPhoto = controller.recreate().get();
        // The answer goes to the new instance and carries no data, so that instance must still
        // know which file it asked the camera to write.
        answer(addPhoto, camera, Activity.RESULT_OK, null);
        // 201 is the result code the photo screen gives with the photo's path.
        assertEquals(201, shadowOf(addPhoto).getResultCode());
        assertEquals(photo.getAbsolutePath(), shadowOf(addPhoto).getResultIntent().getStringExtra("photo_path"));
    }
}
