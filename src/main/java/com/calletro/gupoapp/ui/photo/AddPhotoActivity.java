/*
 * An activity with no layout of its own that at once opens the camera or the gallery, turns the
 * reply into a file path and finishes. jumpActivityWithType passes the source and a type, and the
 * type is also the request code. onCreate chooses the camera when the source is PHOTO_CAMERA and
 * the gallery otherwise. photoFile is the shared target: the camera writes into it, and gallery
 * content without a readable path is copied into it. It survives recreation through the saved
 * state, so a restore returns early instead of opening the picker again.
 */
package com.calletro.gupoapp.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选一张图片，把路径交回给调用的页面：
 * 普通图片 resultCode 201 + "photo_path"，头像 (type 1) resultCode 301 + "avatar_path"
 */
public class AddPhotoActivity extends Activity {

    private static final String EXTRA_ADD_TYPE = "add_type";
    private static final String EXTRA_TYPE = "type";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final String STATE_PHOTO_FILE = "photo_file";
    private File photoFile;

    /**
     * The type is both the request code the caller sees in onActivityResult and the flag that
     * marks the result as an avatar when it equals 1.
     */
    public static void jumpActivityWithType(Activity activity, SelectPhotoPopwin.AddType addType, int type) {
        Intent intent = new Intent(activity, AddPhotoActivity.class);
        intent.putExtra(EXTRA_ADD_TYPE, addType);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = new File(savedInstanceState.getString(STATE_PHOTO_FILE));
            return;
        }
        // The millisecond timestamp gives each pick its own file name inside the app's external
        // "photo" files folder.
        photoFile = new File(getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
        if (getIntent().getSerializableExtra(EXTRA_ADD_TYPE) == SelectPhotoPopwin.AddType.PHOTO_CAMERA) {
            photoFile.getParentFile().mkdirs();
            // The camera app gets a content URI from FileProvider with the authority packageName +
            // ".fileprovider", which must match the provider the app declares, and the
            // write-permission flag lets the camera write into that URI.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .setType("image/*"), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_FILE, photoFile.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // A cancel or any failure leaves path null, so no result is set and the caller receives
        // RESULT_CANCELED when the activity finishes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera wrote into photoFile through EXTRA_OUTPUT, so its path is used
                // without reading the reply's data.
                path = photoFile.getAbsolutePath();
            } else if (data != null && data.getData() != null) {
                path = pathOf(data.getData());
            }
        }
        if (path != null) {
            boolean avatar = getIntent().getIntExtra(EXTRA_TYPE, 0) == 1;
            setResult(avatar ? 301 : 201, new Intent().putExtra(avatar ? "avatar_path" : "photo_path", path));
        }
        finish();
    }

    /**
     * Resolves a picked URI in three steps: a file URI gives its path directly, a content URI is
     * asked for its DATA column, and when that fails or is null the content is copied into
     * photoFile.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // 没有文件路径的内容：复制一份到应用目录
        photoFile.getParentFile().mkdirs();
        // The copy reuses photoFile, the name a camera capture would have used; any read or write
        // failure returns null, and the caller then treats the pick as cancelled.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(photoFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return photoFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
