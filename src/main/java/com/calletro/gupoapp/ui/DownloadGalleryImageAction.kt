/*
 * Holds everything needed to fetch one gallery page's image in a no-argument callable. Invoking it
 * downloads url into the file at path. DownloadImageFetchListener later reads these same fields to
 * load that file into the page.
 */
package com.calletro.gupoapp.ui

import android.net.Uri

import com.alibaba.fastjson.JSONObject
import com.calletro.gupoapp.widget.gallery.GalleryViewHolder
import com.calletro.gupoapp.widget.mpimageloader.MPImageLoaderHelper

import java.io.File

class DownloadGalleryImageAction(
    val adapter: GalleryActivity.GalleryPagerAdapter,
    val url: String,
    val path: String,
    val holder: GalleryViewHolder,
    val thumbUrl: String?,
    val jsonObject: JSONObject,
    val position: Int
) : () -> Unit {
    override fun invoke() {
        MPImageLoaderHelper.downloadImage(
            Uri.parse(url),
            File(path),
            adapter.activity,
            DownloadImageFetchListener(this)
        )
    }

}
