/* Stand-in for Matisse's SelectionCreator (com.zhihu.matisse, not served): the picker options; forResult
   starts the system's picker (ACTION_GET_CONTENT). Options that only shape Matisse's own screen
   (capture, grid size, orientation, thumbnails, engine, countable) are accepted and ignored. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType());
        // EXTRA_ALLOW_MULTIPLE only lets the system picker take several items and sets no limit,
        // so the picker can return more than maxSelectable, which obtainPathResult then trims;
        // Matisse's own screen instead stops the user at the limit.
        if (maxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Matisse.onPickStarted(activity, maxSelectable);
        activity.startActivityForResult(intent, requestCode);
    }

    private String mimeType() {
        for (MimeType type : mimeTypes) {
            if (!type.toString().startsWith("image/")) {
                return "*/*";
            }
        }
        return "image/*";
    }
}
