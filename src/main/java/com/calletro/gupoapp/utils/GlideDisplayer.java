/*
 * Connects Glide to the nine-grid view's loader interface: each path or URL is loaded into the
 * given ImageView, resized to the width and height the grid passes in.
 */
package com.calletro.gupoapp.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lwkandroid.widget.ngv.INgvImageLoader;

public class GlideDisplayer implements INgvImageLoader<String>
{
    @Override
    public void load(String pathOrUrl, ImageView imageView, int width, int height)
    {
        Glide.with(imageView.getContext())
                .load(pathOrUrl)
                .apply(new RequestOptions().override(width,height))
                .into(imageView);
    }
}
