/*
 * Keeps one gallery page's holder, thumbnail URL, JSON entry and position until a fetch finishes.
 * On success it moves to the UI thread, where the adapter loads the file into that page. Failures
 * are ignored.
 */
package com.calletro.gupoapp.ui

import com.alibaba.fastjson.JSONObject
import com.calletro.gupoapp.widget.gallery.GalleryViewHolder
import com.calletro.gupoapp.widget.mpimageloader.FetchImageListener

import java.io.File

class LoadFetchedImageListener(
    private val adapter: GalleryActivity.GalleryPagerAdapter,
    private val holder: GalleryViewHolder,
    private val thumbUrl: String?,
    private val jsonObject: JSONObject,
    private val position: Int
) : FetchImageListener<File> {
    override fun onSuccess(file: File?) {
        adapter.activity.runOnUiThread {
            adapter.loadImage(holder, file!!, thumbUrl, jsonObject, position)
        }
    }

    override fun onFail() {

    }
}
