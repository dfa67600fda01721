/*
 * Wraps Fresco's image pipeline in two ways: one-shot fetches that hand a decoded bitmap or the
 * encoded bytes to a FetchImageListener or return them from a blocking call, and a fluent Builder
 * that puts together an ImageRequest and a drawee controller and binds them to a DraweeView. Each
 * fetch method opens its own DataSource and releases the pipeline's reference when it returns or
 * after its callback, so only copies and written files outlive the call. Builder setters only
 * store values. A load method must come last because it builds the request and sets the controller
 * immediately from whatever was stored before. Fresco must already be initialized.
 */
package com.calletro.gupoapp.widget.mpimageloader

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.calletro.baselibrary.utils.EncryptUtils
import com.calletro.gupoapp.utils.StreamUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors

class MPImageLoaderHelper {
    companion object {
        /**
         * Shared by every downloadImage call, so their callbacks, including the listener's
         * onSuccess and onFail, run one at a time on a single background thread rather than on the
         * main thread.
         */
        private val downloadExecutor = Executors.newSingleThreadExecutor()

        /**
         * 异步获取指定file位图
         */
        fun asyncFetchBitmapFile(file: File?, listener: FetchImageListener<Bitmap>?) {
            // A null file or listener makes the call a no-op and reports no failure. Callbacks go
            // through UiThreadImmediateExecutorService, so they run on the main thread, and run
            // inline when the result already arrives there.
            if (file != null && listener != null) {
                Fresco.getImagePipeline()
                        .fetchDecodedImage(ImageRequest.fromFile(file), null)
                        .subscribe(object : BaseBitmapDataSubscriber() {
                            // The bitmap is passed without a copy, and the subscriber base class
                            // releases its backing reference once this returns, so a listener that
                            // keeps it past the callback has to copy it, as syncFetchBitmapRef
                            // does.
                            override fun onNewResultImpl(bitmap: Bitmap?) {
                                listener.onSuccess(bitmap)
                            }

                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                                listener.onFail()
                            }
                        }, UiThreadImmediateExecutorService.getInstance())
            }
        }

        /**
         * 异步获取uri下的位图
         */
        fun asyncFetchBitmapRef(uri: Uri?, listener: FetchImageListener<Bitmap>?) {
            // Same flow as asyncFetchBitmapFile, but the source is any URI that
            // ImageRequest.fromUri accepts instead of a local file.
            if (uri != null && listener != null) {
                Fresco.getImagePipeline()
                        .fetchDecodedImage(ImageRequest.fromUri(uri), null)
                        .subscribe(object : BaseBitmapDataSubscriber() {
                            override fun onNewResultImpl(bitmap: Bitmap?) {
                                listener.onSuccess(bitmap)
                            }

                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                                listener.onFail()
                            }
                        }, UiThreadImmediateExecutorService.getInstance())
            }
        }

        /**
         * 同步等待获取uri下的位图，在工作线程执行
         */
        fun syncFetchBitmapRef(uri: Uri?): Bitmap? {
            // Blocks the caller until the pipeline delivers its final result, so it must not run
            // on the main thread. A null URI returns null at once.
            if (uri == null) {
                return null
            }
            var imageRef: CloseableReference<CloseableImage>? = null
            var dataSource: DataSource<CloseableReference<CloseableImage>>? = null
            try {
                dataSource = Fresco.getImagePipeline()
                        .fetchDecodedImage(ImageRequest.fromUri(uri), null)
                // waitForFinalResult returns only after the data source has finished, and a null
                // reference means no image was produced.
                imageRef = DataSources.waitForFinalResult(dataSource)
                // Images that are not a CloseableBitmap yield null. The result is an immutable
                // ARGB_8888 copy, so it stays valid after the finally block closes imageRef and
                // releases the pipeline's bitmap.
                return if (imageRef != null && imageRef.get() is CloseableBitmap) {
                    (imageRef.get() as CloseableBitmap).underlyingBitmap.copy(Bitmap.Config.ARGB_8888, false)
                } else {
                    null
                }
            } catch (e: Exception) {
            } finally {
                // Runs on every path, including the return inside try. Closing the image reference
                // and then the data source ends the pipeline's hold on the decoded image, and any
                // exception from the fetch is swallowed and ends as null.
                imageRef?.close()
                dataSource?.close()
            }
            return null
        }

        /**
         * 下载图片
         */
        fun downloadImage(uri: Uri?, imageFile: File?, context: Context, listener: FetchImageListener<File>?) {
            // fetchEncodedImage supplies the raw encoded bytes instead of a decoded bitmap, so the
            // saved file keeps the source's format. Nothing happens when uri or listener is null,
            // and context is used only to choose the default directory.
            if (uri != null && listener != null) {
                Fresco.getImagePipeline()
                        .fetchEncodedImage(ImageRequest.fromUri(uri), null)
                        .subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                                listener.onFail()
                            }

                            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                                // Intermediate results can also arrive here. Acting only once the
                                // source is finished means the file is written once. A finished
                                // source with a null result calls neither onSuccess nor onFail.
                                if (!dataSource.isFinished) {
                                    return
                                }
                                val result = dataSource.result
                                if (result != null) {
                                    try {
                                        val bytes = StreamUtils.read(PooledByteBufferInputStream(result.get()))
                                        // Without a target file, the bytes go to a new file in the
                                        // app's internal files directory, named by
                                        // EncryptUtils.genUUID().
                                        val file: File = imageFile
                                                ?: File(context.filesDir, EncryptUtils.genUUID())
                                        StreamUtils.write(file, bytes)
                                        listener.onSuccess(file)
                                    } catch (e: Exception) {
                                        // Read and write errors are reported through onFail, and
                                        // the finally block still closes the pooled buffer
                                        // reference.
                                        e.printStackTrace()
                                        listener.onFail()
                                    } finally {
                                        result.close()
                                    }
                                }
                            }
                        }, downloadExecutor)
            }
        }

        /**
         * 同步等待获取uri下的图片流
         */
        fun syncFetchStream(uri: Uri?): InputStream? {
            if (uri == null) {
                return null
            }
            var imageRef: CloseableReference<PooledByteBuffer>? = null
            var dataSource: DataSource<CloseableReference<PooledByteBuffer>>? = null
            try {
                dataSource = Fresco.getImagePipeline()
                        .fetchEncodedImage(ImageRequest.fromUri(uri), null)
                imageRef = DataSources.waitForFinalResult(dataSource)
                // The pooled bytes are copied into a heap array, so the returned stream stays
                // readable after the finally block closes imageRef and its buffer. A read failure
                // or a null result gives null, and like syncFetchBitmapRef this blocks the calling
                // thread.
                return if (imageRef != null) {
                    try {
                        ByteArrayInputStream(PooledByteBufferInputStream(imageRef.get()).readBytes())
                    } catch (e: Exception) {
                        return null
                    }
                } else {
                    return null
                }
            } catch (e: Exception) {
            } finally {
                // Also runs after the inner returns, so every path releases the buffer and then
                // the data source.
                imageRef?.close()
                dataSource?.close()
            }
            return null
        }

        /**
         * Typical order is view first, then setters, then a load call, for example
         * with(view).setupResizeOptions(200, 200).loadNetworkUri(url).
         */
        fun with(draweeView: DraweeView<GenericDraweeHierarchy>): Builder {
            return Builder().into(draweeView)
        }

        /**
         * Keeps its settings across calls, so a second load call on the same Builder reuses them
         * for the new URI.
         */
        class Builder {
            private var draweeView: DraweeView<GenericDraweeHierarchy>? = null
            private var loadUri: Uri? = null
            /**
             * By default the image is rotated according to its metadata when it is rendered.
             */
            private var rotationOptions: RotationOptions = RotationOptions.autoRotateAtRenderTime()
            private var resizeOptions: ResizeOptions? = null
            private var postprocessor: Postprocessor? = null
            private var requestListener: BaseRequestListener? = null
            private var callerContext: Any? = null
            /**
             * Defaults are that animated images start playing on their own and tap-to-retry is
             * off.
             */
            private var isAutoPlayAnimations: Boolean = true
            private var isTapToRetry: Boolean = false
            private var controllerListener: BaseControllerListener<ImageInfo>? = null

            fun into(draweeView: DraweeView<GenericDraweeHierarchy>?): Builder {
                this.draweeView = draweeView
                return this
            }

            fun setupRotationOptions(rotationOptions: RotationOptions): Builder {
                this.rotationOptions = rotationOptions
                return this
            }

            /**
             * ResizeOptions.forDimensions yields null for a non-positive width or height, which
             * leaves the request without resizing.
             */
            fun setupResizeOptions(width: Int, height: Int): Builder {
                this.resizeOptions = ResizeOptions.forDimensions(width, height)
                return this
            }

            fun setupPostProcessor(postprocessor: Postprocessor?): Builder {
                this.postprocessor = postprocessor
                return this
            }

            /**
             * Passes 20 as the blur radius. Because this writes the same field as
             * setupPostProcessor, enabling it replaces a custom postprocessor and disabling it
             * clears one.
             */
            fun enableBlurPostProcessor(enable: Boolean, context: Context): Builder {
                if (enable) {
                    this.postprocessor = BlurPostProcessor(20, context)
                } else {
                    this.postprocessor = null
                }
                return this
            }

            fun setupRequestListener(requestListener: BaseRequestListener?): Builder {
                this.requestListener = requestListener
                return this
            }

            fun setupCallerContext(callerContext: Any?): Builder {
                this.callerContext = callerContext
                return this
            }

            fun setupIsAutoPlayAnimations(isAutoPlayAnimations: Boolean): Builder {
                this.isAutoPlayAnimations = isAutoPlayAnimations
                return this
            }

            fun setupIsTapToRetry(isTapToRetry: Boolean): Builder {
                this.isTapToRetry = isTapToRetry
                return this
            }

            fun setupControllerListener(controllerListener: BaseControllerListener<ImageInfo>?): Builder {
                this.controllerListener = controllerListener
                return this
            }

            /**
             * Only non-empty strings with a network scheme are loaded. Anything else returns
             * silently and leaves the view's current image in place.
             */
            fun loadNetworkUri(uriString: String?) {
                if (TextUtils.isEmpty(uriString)) {
                    return
                }
                val uri = Uri.parse(uriString)
                if (!UriUtil.isNetworkUri(uri)) {
                    return
                }
                this.loadUri(uri)
            }

            /**
             * Resource ids are turned into Fresco's resource URI form. No check is made that the
             * id exists.
             */
            fun loadResource(resourceId: Int) {
                this.loadUri(UriUtil.getUriForResourceId(resourceId))
            }

            fun loadFile(file: File?) {
                if (file == null) {
                    return
                }
                this.loadUri(UriUtil.getUriForFile(file))
            }

            /**
             * The string must already be a full asset-scheme URI. A bare asset path fails
             * isLocalAssetUri and is ignored.
             */
            fun loadAsset(uriString: String?) {
                if (TextUtils.isEmpty(uriString)) {
                    return
                }
                val uri = Uri.parse(uriString)
                if (!UriUtil.isLocalAssetUri(uri)) {
                    return
                }
                this.loadUri(uri)
            }

            /**
             * The URI is stored even when no view is set, but then nothing is requested. Settings
             * are read here at call time, so setter calls made afterwards do not affect this
             * request.
             */
            private fun loadUri(uri: Uri?) {
                this.loadUri = uri
                if (uri == null || this.draweeView == null) {
                    return
                }

                val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setRotationOptions(this.rotationOptions)
                        .setResizeOptions(this.resizeOptions)
                        .setPostprocessor(this.postprocessor)
                        .setRequestListener(this.requestListener)
                        .build()

                val controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setCallerContext(this.callerContext)
                        .setAutoPlayAnimations(this.isAutoPlayAnimations)
                        .setTapToRetryEnabled(this.isTapToRetry)
                        .setOldController(this.draweeView?.controller)
                        .setControllerListener(this.controllerListener)
                        .build()

                // Setting the controller attaches it to the view and starts loading the request.
                this.draweeView?.setController(controller)
            }
        }
    }
}
