/*
 * Builds storage paths and file names on the device, and saves images into the shared photo
 * folder. saveBase64Image decodes a Base64 string into a Bitmap and picks a folder through
 * getCamaroDir, which falls back to getDCIMPath. It then writes a JPEG there and registers the
 * file with the MediaStore through refreshImageSd, which takes its MIME type from getMineType. The
 * other helpers work on their own: they return a temp folder, a cache folder, a generated name or
 * a file extension, and some of them create missing directories as a side effect.
 */
package com.calletro.gupoapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.calletro.baselibrary.utils.Toaster;
import com.calletro.gupoapp.LMarketApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {


    /**
     * Ends with a slash, so callers can append a file name directly. getFolderTemp relies on that
     * trailing slash when it removes the last character.
     */
    public static final String SAVE_SD_PHOTO_TEMP = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/base/temp/";        // 保存裁剪图片的临时路径


    /**
     * 创建裁剪图片的临时文件夹
     *
     * @return
     */
    public static String getFolderTemp() {

        // The substring removes the trailing slash, so .../base/temp/ becomes .../base/temp.
        // mkdirs then creates that folder and any missing parents. The path is returned whether or
        // not the folder exists afterwards.
        if (!FileUtil.isNullOrEmpty(SAVE_SD_PHOTO_TEMP)) {
            File file = new File(SAVE_SD_PHOTO_TEMP.substring(0, SAVE_SD_PHOTO_TEMP.length() - 1));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return SAVE_SD_PHOTO_TEMP;
    }


    /**
     * Returns true for null, for blank or whitespace-only text, and for the exact text "null". For
     * example, "  " and "null" both give true, but " null " gives false, because only the trimmed
     * length is tested and the comparison uses the untrimmed text.
     */
    public static boolean isNullOrEmpty(String result) {

        if (result == null || result.trim().length() == 0
                || result.equals("null") || result.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 生成随机取名规则
     * @param fileName
     * @param isJpg
     * @return
     */
    public static String getFileName(String fileName,boolean isJpg) {
        // Builds folder/subfolder/<fileName>_<random part>_<seconds>, where the random part comes
        // from CommonUtils.createRandom(false, 10). The extension is .jpg when isJpg is true and
        // .mp4 otherwise.
        StringBuffer s = new StringBuffer();
        s.append("folder").append("/").append("subfolder").append("/").append(fileName).
        append("_");
        s.append(CommonUtils.createRandom(false, 10)).append("_").append(String.format("%010d",
                System.currentTimeMillis() / 1000));
        if (isJpg)
            s.append(".jpg");
        else
            s.append(".mp4");
        return s.toString();
    }
    public static String getTimestamp() {
        // Unix time in whole seconds, zero-padded to at least ten digits, so 123 seconds becomes
        // 0000000123.
        return String.format("%010d",
                System.currentTimeMillis() / 1000);
    }
    //put the base64 of Image string to param ,then save Image
    public static void saveBase64Image(String img) {
        if (TextUtils.isEmpty(img)) {
            return;
        }
        // Removes a data-URI prefix such as data:image/png;base64, by keeping only the text
        // between the first comma and the next comma, if there is one.
        if (img.contains(",")) {
            img = img.split(",")[1];
        }
        byte[] bitmapArray = null;
        OutputStream out = null;
        try {
            bitmapArray = Base64.decode(img, Base64.DEFAULT);   //解码字符串
            // decodeByteArray gives null for bytes that are not an image. The compress call below
            // then throws, control jumps to the catch block, and no toast is shown.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                    0, bitmapArray.length);   //转换为图片
            // The name is the current millisecond time plus .jpg, placed inside whatever folder
            // getCamaroDir returns.
            String fileName = FileUtil.getCamaroDir("Camera", LMarketApplication.getBaseApplication()) + System.currentTimeMillis() + ".jpg";   //获取路径

            out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();

            // Runs only after the stream is closed, so the MediaStore row points at a finished
            // file.
            refreshImageSd(LMarketApplication.getBaseApplication(), fileName);
            Toaster.showToast(LMarketApplication.getBaseApplication(), "保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the stream only on the failure path, because the success path has already
            // closed it.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * For brand vivo, in any letter case, the method uses a 相机 folder at the external storage
     * root, but only if that folder already exists. It never creates that folder. If the folder is
     * missing, or on any other brand, it returns DCIM/<project>/ from getDCIMPath.
     */
    public static String getCamaroDir(String project, Context context) {
        String dir = "";
        String brand = Build.BRAND;
        if (TextUtils.equals(brand.toLowerCase(), "vivo")) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                dir = Environment.getExternalStorageDirectory().getPath();
            }
            dir += "/相机/";
            File file = new File(dir);
            if (file.exists()) {
                return dir;
            } else {
                return getDCIMPath(project, context);
            }
        }
        return getDCIMPath(project, context);
    }

    /**
     * The root is external storage when it is mounted or not removable, and the app's private
     * files dir otherwise. Under that root the method creates and returns DCIM/ when project is
     * empty, or DCIM/<project>/ otherwise, always with a trailing slash. For example, project
     * Camera gives <root>/DCIM/Camera/.
     */
    private static String getDCIMPath(String project, Context context) {
        String dir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            dir = Environment.getExternalStorageDirectory().getPath();
        } else {
            dir = context.getFilesDir()
                    .getPath();
        }
        if (TextUtils.isEmpty(project)) {
            File file = new File(dir + "/DCIM/");
            if (!file.exists()) {
                file.mkdirs();
            }
            return dir + "/DCIM/";
        } else {
            File file = new File(dir + "/DCIM/" + project + "/");
            if (!file.exists()) {
                file.mkdirs();
            }
            return dir + "/DCIM/" + project + "/";
        }
    }

    /**
     * Inserts a row with the file path and MIME type into the external images table, so gallery
     * apps list the file. Any exception is only printed.
     */
    public static void refreshImageSd(Context context, String fullPath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fullPath);
            String mineType = getMineType(fullPath);
            // getMineType can return null or "" for an unknown extension. TextUtils.isEmpty covers
            // both cases and falls back to image/jpeg.
            values.put(MediaStore.Images.Media.MIME_TYPE, TextUtils.isEmpty(mineType) ? "image/jpeg" : mineType);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 依据URL获取Mime
     *
     * @param url
     * @return
     */
    public static String getMineType(String url) {
        // Removes a #fragment first, then a ?query, then everything up to the last slash. The text
        // after the last dot is the extension. For example, dir/b.png?x=1#top gives png and then
        // image/png. It returns "" when there is no extension, and whatever MimeTypeMap returns,
        // possibly null, for an extension it does not know.
        String type = "";

        if (!TextUtils.isEmpty(url)) {
            int match;
            String ext = "";
            // The test is > 0, so a '#' or '?' at index 0 is not removed.
            if ((match = url.lastIndexOf('#')) > 0) {
                url = url.substring(0, match);
            }
            if ((match = url.lastIndexOf('?')) > 0) {
                url = url.substring(0, match);
            }
            if ((match = url.lastIndexOf('/')) >= 0) {
                url = url.substring(match + 1);
            }
            if (!TextUtils.isEmpty(url) && (match = url.lastIndexOf('.')) >= 0) {
                ext = url.substring(match + 1);
            }
            if (!TextUtils.isEmpty(ext)) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                type = mimeTypeMap.getMimeTypeFromExtension(ext);
            }
        }
        return type;
    }

    /**
     * 获取硬盘缓存目录
     *
     * @param context
     * @return
     */
    public static String getDiskCacheDir(Context context) {
        // Prefers the app's external cache dir when storage is mounted or built in and that dir is
        // available. Otherwise it uses the internal cache dir. The result always ends with a
        // slash.
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() == null)
                cachePath = context.getCacheDir().getPath();
            else{
                cachePath = context.getExternalCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath + "/";
    }

    /**
     * 获取文件的后缀
     *
     * @param url
     * @return
     */
    public static String getFileExt(String url) {
        // Takes the last path segment, drops a ?query, and returns the text after the last dot, or
        // jpg when there is no dot. For example, a/b.png?v=2 gives png and a/b gives jpg. A null
        // url throws NullPointerException.
        int beginIndex = url.lastIndexOf("/") + 1;
        String fileName = url.substring(beginIndex);
        int index = fileName.indexOf("?");
        if (index != -1) {
            // When the segment starts with '?', it is kept whole. So "?x" has no dot and falls
            // back to jpg.
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }
        }
        if (fileName.contains(".")) {
            fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            fileName = "jpg";
        }
        return fileName;
    }

}
