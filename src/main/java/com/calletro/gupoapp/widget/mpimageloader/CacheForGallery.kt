/*
 * Process-wide shared state: maps from string keys to image views and to nullable URLs, plus a
 * counter that hands out string ids.
 */
package com.calletro.gupoapp.widget.mpimageloader

import android.widget.ImageView

import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

class CacheForGallery {

    companion object {

        private val id = AtomicLong(0)

        @JvmStatic
        var cacheViews: HashMap<String, ImageView> = hashMapOf()

        @JvmStatic
        var cacheUrls: HashMap<String, String?> = hashMapOf()

        @JvmStatic
        fun genCacheId(): String {
            return id.incrementAndGet().toString()
        }
    }
}
