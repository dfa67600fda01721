/*
 * Downloads images with OkHttp into files and shrinks bitmaps until their JPEG fits a size limit.
 * fetch is the download step that both downloadImage and downloadImg use. init must run first to
 * set the cache directory, or downloadImage does nothing. downloadImage works on a new thread and
 * posts its result to the main thread, while downloadImg and compressWxBitmap run entirely on the
 * caller's thread.
 */
package com.calletro.baselibrary.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.calletro.baselibrary.utils.EncryptUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 下载图片（分享封面、保存图片）并把图片压缩到微信分享缩略图的大小
 */
object DownloadImageKit {

    interface ImageUrl2WatermarkedListener {
        fun processed(imagePath: String, bitmap: Bitmap?)
    }

    interface BitmapComprossListener {
        fun onCompross(bitmap: Bitmap?)
    }

    interface DownLoadImgListener {
        fun onSuccess()
    }

    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var cacheDir: File? = null

    fun init(context: Context) {
        cacheDir = context.applicationContext.cacheDir
    }

    /**
     * 下载到缓存目录，在主线程回调图片路径与图片（下载或解码失败时图片为 null）
     */
    fun downloadImage(url: String, listener: ImageUrl2WatermarkedListener) {
        // Without init there is no directory, so the call returns quietly and the listener is
        // never called.
        val dir = cacheDir ?: return
        Thread {
            val file = File(dir, EncryptUtils.MD5(url) + ".img")
            val bitmap = if (fetch(url, file)) BitmapFactory.decodeFile(file.absolutePath) else null
            // The path is passed even when the download failed, with bitmap null, so callers must
            // check the bitmap rather than the path.
            mainHandler.post { listener.processed(file.absolutePath, bitmap) }
        }.start()
    }

    /**
     * 同步下载到 filePath，在调用线程回调
     */
    fun downloadImg(url: String, filePath: String, listener: DownLoadImgListener) {
        // The network call runs on the calling thread, so this must not be called on Android's
        // main thread; on failure the listener is never called.
        if (fetch(url, File(filePath))) {
            listener.onSuccess()
        }
    }

    /**
     * 逐步缩小图片，直到 JPEG 不大于 maxKb；没有图片时回调 null
     */
    fun compressWxBitmap(bitmap: Bitmap?, maxKb: Float, listener: BitmapComprossListener) {
        if (bitmap == null) return listener.onCompross(null)
        var current: Bitmap = bitmap
        var bytes = jpeg(current)
        // Each pass scales both sides to three quarters, about 56% of the pixels, until the JPEG
        // fits or a side is 16 pixels or less; e.g. 800x600 over the limit becomes 600x450, then
        // 450x337.
        while (bytes.size / 1024f > maxKb && current.width > 16 && current.height > 16) {
            current = Bitmap.createScaledBitmap(current, current.width * 3 / 4, current.height * 3 / 4, true)
            bytes = jpeg(current)
        }
        // Decoding the bytes hands back the image as the JPEG actually holds it; if decoding
        // fails, the last scaled bitmap is used instead.
        listener.onCompross(BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: current)
    }

    private fun jpeg(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // Quality stays fixed at 80, so only resolution is reduced to meet the size limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return out.toByteArray()
    }

    private fun fetch(url: String, file: File): Boolean {
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // An HTTP error, a missing body or any exception, such as a malformed URL, gives
                // false; returning inside use still closes the response.
                if (!response.isSuccessful || body == null) return false
                // Creating missing parent directories lets a caller's filePath point into a folder
                // that doesn't exist yet.
                file.parentFile?.mkdirs()
                file.outputStream().use { body.byteStream().copyTo(it) }
                true
            }
        } catch (e: Exception) {
            false
        }
    }
}
