/*
 * Takes a downloaded, watermarked image and compresses its bitmap with DownloadImageKit using a
 * factor of 30f. When compression calls back, the result is stored on the gallery activity as
 * shareBitmap.
 */
package com.calletro.gupoapp.ui

import android.graphics.Bitmap
import android.util.Log

import com.calletro.baselibrary.utils.image.DownloadImageKit

class CoverShareBitmapListener(val activity: GalleryActivity) : DownloadImageKit.ImageUrl2WatermarkedListener {
    override fun processed(imagePath: String, bitmap: Bitmap?) {
        Log.e("tag","get image and path is: "+imagePath)
        val bitmapComprossListener =  object : DownloadImageKit.BitmapComprossListener{
            override fun onCompross(bitmap: Bitmap?) {
                Log.e("tag","get image and bitmap is: "+bitmap)
                Log.e("tag","get image and bitmap is not null: ")
                // This replaces any earlier share bitmap, and a null result is stored as it is.
                activity.shareBitmap = bitmap
            }

        }
        DownloadImageKit.compressWxBitmap(bitmap,30f,bitmapComprossListener)

    }
}
