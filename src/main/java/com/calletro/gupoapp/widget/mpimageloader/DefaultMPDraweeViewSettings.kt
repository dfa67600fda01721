/*
 * Fixed defaults for drawee views. Tap-to-retry is off, animations autoplay, and rotation is
 * applied automatically at render time. Postprocessor, resize options and both listeners are null.
 */
package com.calletro.gupoapp.widget.mpimageloader

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.Postprocessor

class DefaultMPDraweeViewSettings {

    companion object {
        const val isTapToRetry = false
        const val isAutoPlayAnimations = true
        /**
         * Copied once from Fresco's default image request config when the companion is
         * initialised, so later changes are not picked up.
         */
        val isProgressiveRenderingEnabled = ImagePipelineConfig.getDefaultImageRequestConfig().isProgressiveRenderingEnabled
        val postprocessor: Postprocessor? = null
        val resizeOption: ResizeOptions? = null
        val rotationOption: RotationOptions = RotationOptions.autoRotateAtRenderTime()
        val controllerListener: BaseControllerListener<ImageInfo?>? = null
        val requestListener: BaseRequestListener? = null
    }

}
