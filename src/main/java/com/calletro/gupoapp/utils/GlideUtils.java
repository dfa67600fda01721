/*
 * Wraps Glide to load images into ImageViews with shared placeholder, error and shape settings.
 * Most public methods build a RequestOptions, with a gray placeholder and an optional round-corner
 * or circle transform, and then call displayByOptions. displayByOptions turns off hardware bitmaps
 * and calls displaySize, which picks a loading path by source type and skips a load when the
 * view's tag already holds the same source. Requests are bound to the application context, not to
 * the view or activity. The gif and drawable helpers at the end load directly, without the shared
 * options.
 */
package com.calletro.gupoapp.utils;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calletro.baselibrary.BaseApplication;
import com.calletro.baselibrary.GlideApp;
import com.calletro.baselibrary.utils.EmptyUtils;
import com.calletro.baselibrary.utils.GlideCircleTransform;
import com.calletro.baselibrary.utils.GlideRoundTransform;
import com.calletro.gupoapp.R;

public class GlideUtils {
    public static void display(ImageView target, Object source) {
        display(target, source, false);
    }

    /**
     * isNoMemory only takes effect for String sources, where displaySize then skips both the
     * memory cache and the disk cache.
     */
    public static void display(ImageView target, Object source, boolean isNoMemory) {
        RequestOptions requestOptions = new RequestOptions().placeholder(R.color.light_gray).error(R.color.light_gray).dontAnimate();
        displayByOptions(target, source, requestOptions, isNoMemory);
    }

    /**
     * Goes through display, so it shows the same gray placeholder and error image.
     */
    public static void displayNoDefault(ImageView target, Object source) {
        GlideUtils.display(target, source);
    }

    public static void displayHasConers(ImageView target, Object source) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform(target.getContext()))
                .placeholder(R.color.light_gray)
                .error(R.color.light_gray)
                .dontAnimate();
        displayByOptions(target, source, requestOptions);
    }

     /**
      * dp goes to GlideRoundTransform, and defaultImg is used only as the error image; the
      * placeholder stays gray.
      */
     public static void displayHasConers(ImageView target, Object source,int dp,int defaultImg) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform(target.getContext(),dp))
                .placeholder(R.color.light_gray)
                .error(defaultImg)
                .dontAnimate();
        displayByOptions(target, source, requestOptions);
    }
    public static void displayHasConers(ImageView target, Object source,int dp) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideRoundTransform(target.getContext(),dp))
                .placeholder(R.color.light_gray)
                .error(R.color.light_gray)
                .dontAnimate();
        displayByOptions(target, source, requestOptions);
    }

    public static void displayCircle(ImageView target, Object source) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideCircleTransform(target.getContext()))
                .placeholder(R.mipmap.default_account_icon)
                .error(R.mipmap.default_account_icon)
                .dontAnimate();
        displayByOptions(target, source, requestOptions);
    }
    /**
     * Sets only the circle transform, with no placeholder and no error image.
     */
    public static void displayCircleNoDefault(ImageView target, Object source) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new GlideCircleTransform(target.getContext()))
                .dontAnimate();
        displayByOptions(target, source, requestOptions);
    }

    /**
     * 按给定选项显示图片
     */
    public static void displayByOptions(ImageView target, Object source, RequestOptions options) {
        // RequestOptions setters change the object they are called on, so this also changes the
        // caller's instance.
        options.disallowHardwareConfig();
        displaySize(target, source, options, 300);
    }

    /**
     * 按给定选项显示图片
     */
    public static void displayByOptions(ImageView target, Object source, RequestOptions options , boolean isNoMemory) {
        options.disallowHardwareConfig();
        displaySize(target, source, options, 300,isNoMemory);
    }

    /**
     * 按给定选项显示图片（size 未使用）
     *
     * @param target
     * @param source
     * @param options
     * @param size
     */
    public static void displaySize(ImageView target, Object source, RequestOptions options, int size) {
        displaySize(target,source,options,size, false);
    }

    /**
     * 按给定选项显示图片（size 未使用）
     *
     * @param target
     * @param source
     * @param options
     * @param size
     */
    public static void displaySize(ImageView target, Object source, RequestOptions options, int size, boolean isNoMemory) {

        // Reads the source stored under the view tag keyed R.mipmap.default_account_icon. A String
        // source equal to it returns early, without a reload.
        Object baseImgUrl = target.getTag(R.mipmap.default_account_icon);
        if (EmptyUtils.isEmpty(target) || EmptyUtils.isEmpty(target.getContext())) {
            return;
        } else if (EmptyUtils.isEmpty(source)) {
            // With no source, loads the placeholder resource itself. It also clears the stored
            // tag, so a later real source is not taken for a repeat.
            int img = options.getPlaceholderId();
            target.setTag(R.mipmap.default_account_icon, null);
            GlideApp.with(BaseApplication.getContext())
                    .load(img)
                    .apply(options)
                    .into(target);
        } else if (!(source instanceof String)) {
            // Non-string sources, such as resource ids, files or bitmaps, skip disk caching. This
            // call changes the passed options object too.
            RequestOptions requestOptions = options.diskCacheStrategy(DiskCacheStrategy.NONE);

            GlideApp.with(BaseApplication.getContext())
                    .load(source)
                    .apply(requestOptions)
                    .into(target);
        } else if (source.equals(baseImgUrl)) {
            return;
        } else {
            // Adds gray placeholder and error colors when EmptyUtils reports the placeholder id as
            // empty.
            if (EmptyUtils.isEmpty(options.getPlaceholderId())) {
                options.placeholder(R.color.light_gray).error(R.color.light_gray);
            }

            String newSource = (String) source;
            if (newSource.startsWith("https")) {
                newSource.replace("https", "http");
            }
            Log.d("menu_imageurl",newSource);
            // Skipping both caches makes Glide fetch the image from its source on every call.
            if (isNoMemory) {
                GlideApp.with(BaseApplication.getContext())
                        .load(newSource)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(options)
                        .into(target);
            } else {
                GlideApp.with(BaseApplication.getContext())
                        .load(newSource)
                        .apply(options)
                        .into(target);
            }
        }
    }

    /**
     * 全尺寸显示图片
     *
     * @param target
     * @param source
     */
    public static void disPlayNoSize(ImageView target, String source) {
        // Calls displaySize directly and bypasses displayByOptions, so disallowHardwareConfig is
        // set here instead.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.color.light_gray).error(R.color.light_gray).dontAnimate().disallowHardwareConfig();
        displaySize(target, source, requestOptions, 0);
    }

    /**
     * 自适应动画加载（gif动画加载显示，其他图片显示静态图片）
     *
     * @param target
     * @param source
     */
    public static void displayDrawable(ImageView target, String source) {
        if (EmptyUtils.isNotEmpty(target) && EmptyUtils.isNotEmpty(target.getContext())) {
            // Chooses the gif decoder only by a lowercase .gif ending, so a name ending in .GIF or
            // followed by a query string goes through asDrawable. A null source throws.
            if (source.endsWith(".gif")) {
                GlideApp.with(BaseApplication.getContext()).asGif().load(source).into(target);
            } else {
                GlideApp.with(BaseApplication.getContext()).asDrawable().load(source).into(target);
            }
        }
    }

    /**
     * 加载动画（gif动画加载显示）
     *
     * @param target
     * @param source
     */
    public static void displayGif(ImageView target, int source) {
        // Any exception thrown while the load is being started is swallowed.
        try {
            if (EmptyUtils.isNotEmpty(target) && EmptyUtils.isNotEmpty(target.getContext())) {
                GlideApp.with(BaseApplication.getContext()).asGif().load(source).into(target);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 加载动画（gif动画加载显示）
     *
     * @param target
     * @param source
     */
    public static Target<GifDrawable> displayGifForReturn(ImageView target, int source) {
        // Returns Glide's target, so the caller can clear the running gif later. It returns null
        // when the view or its context is empty, so callers must check for null.
        if (EmptyUtils.isNotEmpty(target) && EmptyUtils.isNotEmpty(target.getContext())) {
            return GlideApp.with(BaseApplication.getContext()).asGif().load(source).into(target);
        }
        return null;
    }


    /**
     * 加载资源图片
     *
     * @param target
     * @param source
     */
    public static void displayDrawable(ImageView target, int source) {
        // Any exception thrown while the load is being started is swallowed.
        try {
            if (EmptyUtils.isNotEmpty(target) && EmptyUtils.isNotEmpty(target.getContext())) {
                GlideApp.with(BaseApplication.getContext()).asDrawable().load(source).into(target);
            }
        } catch (Exception e) {

        }

    }
}
