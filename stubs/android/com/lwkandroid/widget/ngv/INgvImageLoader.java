/* Stand-in for NineGridView's INgvImageLoader (com.lwkandroid.widget.ngv, not served): loads one item into a grid cell. */
package com.lwkandroid.widget.ngv;

import android.widget.ImageView;

public interface INgvImageLoader<D> {
    void load(D source, ImageView imageView, int width, int height);
}
