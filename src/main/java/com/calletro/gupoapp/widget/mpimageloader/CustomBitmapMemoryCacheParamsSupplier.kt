/*
 * Supplies Fresco's bitmap memory cache limits, with a byte budget scaled to the device's memory
 * class. Only the total size varies; the other limits are fixed.
 */
package com.calletro.gupoapp.widget.mpimageloader

import android.app.ActivityManager

import com.facebook.common.internal.Supplier
import com.facebook.common.util.ByteConstants
import com.facebook.imagepipeline.cache.MemoryCacheParams

class CustomBitmapMemoryCacheParamsSupplier(private val mActivityManager: ActivityManager) : Supplier<MemoryCacheParams> {

    companion object {
        private val MAX_CACHE_ENTRIES = 256
        private val MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE
        private val MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE
        private val MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE
    }

    private val maxCacheSize: Int
        get() {
            val maxMemory = Math.min(mActivityManager.memoryClass * ByteConstants.MB, Integer.MAX_VALUE)
            return if (maxMemory < 32 * ByteConstants.MB) {
                8 * ByteConstants.MB
            } else if (maxMemory < 64 * ByteConstants.MB) {
                16 * ByteConstants.MB
            } else {
                maxMemory / 4
            }
        }

    /**
     * The size getter runs on each call, so every MemoryCacheParams reflects the current memory
     * class. Entries are capped at 256, and the eviction queue and per-entry size are effectively
     * unbounded.
     */
    override fun get(): MemoryCacheParams {
        return MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                MAX_EVICTION_QUEUE_SIZE,
                MAX_EVICTION_QUEUE_ENTRIES,
                MAX_CACHE_ENTRY_SIZE)
    }
}
