/*
 * Process-wide loader for bitmaps stored at file paths. A cache hit answers at once; otherwise the
 * file is decoded on one background thread with a power-of-two downsample so its longer side fits
 * the screen width. The result is then cached, and the callback is posted to the main thread.
 */
package com.calletro.baselibrary.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程按屏幕大小解码本地图片，并缓存在内存里
 */
public class NativeImageLoader {

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }

    private static NativeImageLoader instance;
    private final LruCache<String, Bitmap> cache;
    /**
     * A single worker, so decodes run one after another in the order they were submitted.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int maxSide;

    private NativeImageLoader(Context context) {
        // Screen width in pixels, with a floor of 480; the display of the first caller fixes this
        // value.
        maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels, 480);
        // The budget is one eighth of the heap limit, counted in KB: a 256 MB limit gives 32768
        // KB. sizeOf also measures each bitmap in KB.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized NativeImageLoader getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep an activity alive.
            instance = new NativeImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void loadNativeImage(final String path, final NativeImageCallBack callBack) {
        Bitmap cached = cache.get(path);
        // A hit calls back synchronously on the calling thread; a miss calls back later on the
        // main thread.
        if (cached != null) {
            callBack.onImageLoader(cached, path);
            return;
        }
        pool.execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass reads the dimensions without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles until the longer side fits. For 4000x3000 with maxSide 1080, the side goes
            // 4000, 2000, 1000, so sample ends at 4. An unreadable file reports -1 sizes, leaves
            // sample at 1, and the second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Failed decodes are not cached, so a later call tries the file again.
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
            // The callback receives null when decoding failed.
            handler.post(() -> callBack.onImageLoader(bitmap, path));
        });
    }
}
