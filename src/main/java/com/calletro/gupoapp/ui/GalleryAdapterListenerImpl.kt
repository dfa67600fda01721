/*
 * Implements the gallery gesture callbacks and reaches the activity through its provider. Restore
 * and drag progress are ignored. Releasing a page hands its view holder to the activity's release.
 */
package com.calletro.gupoapp.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.calletro.gupoapp.widget.gallery.GalleryAdapterListener

class GalleryAdapterListenerImpl(private val provider: GalleryAdapterListenerProvider) :
    GalleryAdapterListener {
    override fun onInit(viewHolder: RecyclerView.ViewHolder, animEndCallback: (() -> Unit)?) {
        // adapterPosition indexes the adapter's images list, and the cast requires that entry to
        // be a JSONObject.
        val jsonObject = provider.activity.adapter.images[viewHolder.adapterPosition] as JSONObject
        // The key depends on isArticle: origin_img_url for articles, img_url otherwise.
        jsonObject.getString(if (provider.activity.isArticle) "origin_img_url" else "img_url")
    }

    override fun onRestore(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float) {

    }

    override fun onDrag(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float) {

    }

    override fun onRelease(viewHolder: RecyclerView.ViewHolder, view: View) {
        provider.activity.release(viewHolder)
    }
}
