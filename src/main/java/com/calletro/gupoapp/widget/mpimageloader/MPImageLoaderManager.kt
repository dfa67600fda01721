/*
 * Sets up Fresco once at startup and then exposes pipeline-wide operations: memory trimming driven
 * by Android's trim callbacks, plus cache queries, eviction and pause/resume. When no
 * ImagePipelineConfig is passed, initImagePipelineConfig builds one on OkHttp with downsampling,
 * Java-heap memory chunks, WebP support, decode cancellation, custom bitmap cache sizing and
 * CustomMemoryTrimmableRegistry, which trimMemory later walks. The debug flag is read only while
 * that default config is built, so setDebug must come before initialize. Every other method goes
 * through Fresco.getImagePipeline and needs initialize to have run.
 */
package com.calletro.gupoapp.widget.mpimageloader

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.net.Uri
import com.facebook.common.logging.FLog
import com.facebook.common.memory.MemoryTrimType
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.listener.RequestLoggingListener
import okhttp3.OkHttpClient

class MPImageLoaderManager private constructor() {
    companion object {
        /**
         * Defaults to true. Changing it after initialize has no effect on request logging or log
         * level.
         */
        private var isDebug: Boolean = true
        fun isDebug(): Boolean {
            return this.isDebug
        }

        fun setDebug(isDebug: Boolean) {
            this.isDebug = isDebug
        }

        fun initialize(context: Context) {
            initialize(context, null, null)
        }

        fun initialize(context: Context, config: ImagePipelineConfig?) {
            MPImageLoaderManager.initialize(context, config, null)
        }

        /**
         * A config supplied by the caller is used as is, so none of the defaults from
         * initImagePipelineConfig apply, including the trim registry, unless the caller sets them.
         */
        fun initialize(context: Context, imagePipelineConfig: ImagePipelineConfig? = null, draweeConfig: DraweeConfig? = null) {
            val finalImagePipelineConfig = imagePipelineConfig ?: initImagePipelineConfig(context)
            Fresco.initialize(context, finalImagePipelineConfig, draweeConfig)
        }

        private fun initImagePipelineConfig(context: Context): ImagePipelineConfig {
            val okHttpClient = OkHttpClient.Builder().build()

            val builder = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, okHttpClient)
                    .setDownsampleEnabled(true)
                    .setMemoryTrimmableRegistry(CustomMemoryTrimmableRegistry)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY) // Java heap buffers: the native pools need libimagepipeline.so

            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            builder.setBitmapMemoryCacheParamsSupplier(CustomBitmapMemoryCacheParamsSupplier(activityManager))

            // experiment() returns the builder's experiments object, and the options set on it
            // become part of what builder.build() produces.
            val configBuilder = builder.experiment()
            configBuilder.setDecodeCancellationEnabled(true)
            configBuilder.setWebpSupportEnabled(true)

            // Adds a RequestLoggingListener and lowers FLog's minimum level to DEBUG so the
            // listener's per-request events are printed.
            if (isDebug()) {
                val requestListeners = LinkedHashSet<RequestListener>()
                requestListeners.add(RequestLoggingListener())
                builder.setRequestListeners(requestListeners)
                FLog.setMinimumLoggingLevel(FLog.DEBUG)
            }

            return builder.build()
        }

        /**
         * You should call in {@link Application#onTrimMemory(int)}.
         */
        fun trimMemory(trimLevel: Int) {
            // Levels at or above TRIM_MEMORY_BACKGROUND (40), for example 60 for
            // TRIM_MEMORY_MODERATE, map to OnAppBackgrounded. The running levels 5, 10 and 15 map
            // to OnCloseToDalvikHeapLimit. Other levels, such as TRIM_MEMORY_UI_HIDDEN (20),
            // return without trimming.
            var trimType: MemoryTrimType? = null

            if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                trimType = MemoryTrimType.OnAppBackgrounded
            } else if (trimLevel in ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE..ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                trimType = MemoryTrimType.OnCloseToDalvikHeapLimit
            } else {
                return
            }

            // Each entry in the registry's memoryTrimmables is trimmed with the chosen type, and
            // null entries are skipped.
            CustomMemoryTrimmableRegistry.memoryTrimmables.forEach {
                it?.trim(trimType)
            }
        }

        private fun getImagePipeline(): ImagePipeline {
            return Fresco.getImagePipeline()
        }

        fun isInBitmapCache(uri: Uri): Boolean {
            return getImagePipeline().isInBitmapMemoryCache(uri)
        }

        /**
         * Checks the disk cache synchronously, so the caller blocks on disk access.
         */
        fun isInDiskCacheSync(uri: Uri): Boolean {
            return getImagePipeline().isInDiskCacheSync(uri)
        }

        fun pauseImagePipeline() {
            getImagePipeline().pause()
        }

        fun resumeImagePipeline() {
            getImagePipeline().resume()
        }

        fun clearMemoryCaches() {
            getImagePipeline().clearMemoryCaches()
        }

        fun clearDiskCaches() {
            getImagePipeline().clearDiskCaches()
        }

        fun clearAllCaches() {
            getImagePipeline().clearCaches()
        }

        fun evictFromMemoryCache(uri: Uri) {
            getImagePipeline().evictFromMemoryCache(uri)
        }

        fun evictFromDiskCache(uri: Uri) {
            getImagePipeline().evictFromDiskCache(uri)
        }

        /**
         * Removes the URI from both the memory caches and the disk caches.
         */
        fun evictFromCache(uri: Uri) {
            getImagePipeline().evictFromCache(uri)
        }
    }
}
