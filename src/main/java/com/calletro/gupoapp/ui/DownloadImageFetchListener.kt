/*
 * On a successful download, switches to the UI thread and passes the file, plus the action's
 * holder, thumbnail, JSON and position, to the adapter's loadImage.
 */
package com.calletro.gupoapp.ui

import com.calletro.gupoapp.widget.mpimageloader.FetchImageListener

import java.io.File

class DownloadImageFetchListener(private val action: DownloadGalleryImageAction) : FetchImageListener<File> {
    override fun onSuccess(file: File?) {
        action.adapter.activity.runOnUiThread {
            action.adapter.loadImage(
                action.holder,
                file!!,
                action.thumbUrl,
                action.jsonObject,
                action.position
            )
        }
    }

    override fun onFail() {

    }
}
