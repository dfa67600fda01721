/*
 * Answers a web page's file chooser with a photo taken by the camera or picked from the gallery. A
 * caller stores the page's callback in mUploadCallbackAboveL or mUploadMessage, calls showOptions,
 * and forwards its activity results to onActivityResult. deliver then answers the stored callback
 * once and clears both fields, and cameraUri carries the photo's location from showOptions to
 * onActivityResult.
 */
package com.calletro.gupoapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

/**
 * 网页里选择文件（图片）：拍照或从相册选，结果交回网页的回调
 */
public class WebCameraHelper {

    private static final int REQUEST_CAMERA = 0x2001;
    private static final int REQUEST_ALBUM = 0x2002;
    private static final WebCameraHelper INSTANCE = new WebCameraHelper();

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Set when the camera is chosen. The camera result is taken from here, not from the returned
     * intent.
     */
    private Uri cameraUri;

    public static WebCameraHelper getInstance() {
        return INSTANCE;
    }

    public void showOptions(final Activity activity) {
        // Cancelling the dialog delivers null, so the page's chooser is released. Picking an item
        // leaves delivery to onActivityResult.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        File file = new File(activity.getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
                        file.getParentFile().mkdirs();
                        // The authority must match a FileProvider declared as the package name
                        // plus ".fileprovider", or getUriForFile throws IllegalArgumentException.
                        cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.startActivityForResult(intent, REQUEST_CAMERA);
                    } else {
                        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
                    }
                })
                .setOnCancelListener(dialog -> deliver(null))
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // The camera gives cameraUri, and the album gives the returned intent's data, or null
            // when there is no intent. Any other result code, such as a cancel, delivers null.
            result = requestCode == REQUEST_CAMERA ? cameraUri : intent == null ? null : intent.getData();
        }
        deliver(result);
    }

    private void deliver(Uri uri) {
        if (mUploadCallbackAboveL != null) {
            // The newer callback takes an array, and null tells the page that nothing was chosen.
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
        }
        mUploadCallbackAboveL = null;
        mUploadMessage = null;
    }
}
