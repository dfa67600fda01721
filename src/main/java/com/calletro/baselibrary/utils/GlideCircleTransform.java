/*
 * Crops bitmaps to a circle through Glide's TransformationUtils.circleCrop, and gives every
 * instance the same identity so Glide can reuse cached results.
 */
package com.calletro.baselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆形头像
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Every instance writes the same fixed bytes, so Glide's disk cache treats any two uses of
     * this transformation as one.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update("GlideCircleTransform".getBytes());
    }

    /**
     * Any two instances are equal, which matches the fixed hashCode and cache key; Glide relies on
     * equal transformations to get memory-cache hits.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return "GlideCircleTransform".hashCode();
    }
}
