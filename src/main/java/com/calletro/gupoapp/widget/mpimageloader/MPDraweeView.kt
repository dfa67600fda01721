/*
 * Extends Fresco's SimpleDraweeView so that string, URI, resource and file sources all funnel into
 * one setImageURI, which builds an ImageRequest and a controller from per-view options. Those
 * options start as copies of the shared DefaultMPDraweeViewSettings and can be changed through
 * setters, but they are read only when setImageURI runs, so configure the view first and load
 * afterwards. A styled attribute supplies a color state list that recolors a round overlay
 * whenever the drawable state changes. Keyed views add themselves to CacheForGallery maps on
 * attach and remove themselves on detach.
 */
package com.calletro.gupoapp.widget.mpimageloader

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import com.facebook.common.util.UriUtil
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.calletro.gupoapp.R
import java.io.File

/**
 *
 * 自己编写一个imageview子类
 *
 */
class MPDraweeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SimpleDraweeView(context, attrs, defStyleAttr) {

    /**
     * Assigned in init and otherwise unread; setImageURI tests it to choose between the shared
     * defaults and this view's own fields.
     */
    private val defaultSettings: DefaultMPDraweeViewSettings

    // 是否渐进式加载
    var isProgressiveRenderingEnabled: Boolean = false

    /**
     * Like the other request options here, changing it affects only requests built by a later
     * setImageURI call.
     */
    var rotationOption: RotationOptions? = null

    private var resizeOption: ResizeOptions? = null

    var postprocessor: Postprocessor? = null

    var requestListener: BaseRequestListener? = null

    var isAutoPlayAnimations = true

    /**
     * Not copied from the defaults in init, so it stays false until set, and setImageURI forces
     * false while defaultSettings is unset.
     */
    var isTapToRetry: Boolean = false

    /**
     * Replaced wholesale by setAutoSize and setAutoSizeHeight, so a listener assigned earlier is
     * discarded by those calls.
     */
    var controllerListener: BaseControllerListener<ImageInfo?>? = null

    // 是否是半透明黑色遮罩
    private var isMPTranslucentBG: Boolean = false
    private var translucentBG: StateListDrawable? = null

    /**
     * Together with the two URLs below, this decides whether and under which key onAttach
     * registers the view in CacheForGallery.
     */
    private var isKeyed: Boolean = false
    private var keyedImageUrl: String? = null
    private var keyedThumbImageUrl: String? = null

    /**
     * When isKeyed is false the previously stored URLs are left untouched, so onDetach may still
     * remove entries under an old key.
     */
    @JvmOverloads
    fun setupKeyedImage(isKeyed: Boolean = false, keyedImageUrl: String? = null, keyedThumbImageUrl: String? = null) {
        this.isKeyed = isKeyed
        if (isKeyed) {
            this.keyedImageUrl = keyedImageUrl
            // A keyed view without a URL still needs a map key, so a fresh id from
            // CacheForGallery.genCacheId() is used.
            if (keyedImageUrl == null) this.keyedImageUrl = CacheForGallery.genCacheId()
            this.keyedThumbImageUrl = keyedThumbImageUrl
        }
    }

    /**
     * Returns the registration key, which is the generated id when none was passed to
     * setupKeyedImage.
     */
    val currentCacheKey: String?
        get() = keyedImageUrl

    // 统一圆形时颜色生效
    private var maybeRoundOverlayColorStateList: ColorStateList? = null

    init {
        if (attrs != null) {
            // The try/finally ensures the TypedArray is recycled even if reading the color state
            // list throws.
            val array = context.obtainStyledAttributes(attrs, R.styleable.MPDraweeView)
            try {
                if (array.hasValue(R.styleable.MPDraweeView_roundOverlayColor)) {
                    maybeRoundOverlayColorStateList = array.getColorStateList(R.styleable.MPDraweeView_roundOverlayColor)
                }
            } finally {
                array.recycle()
            }
        }

        // 载入全局的默认配置
        defaultSettings = DefaultMPDraweeViewSettings()
        // Each field copies the current value of the shared DefaultMPDraweeViewSettings at
        // construction, so later changes to the defaults do not reach existing views.
        isProgressiveRenderingEnabled = DefaultMPDraweeViewSettings.isProgressiveRenderingEnabled
        rotationOption = DefaultMPDraweeViewSettings.rotationOption
        resizeOption = DefaultMPDraweeViewSettings.resizeOption
        postprocessor = DefaultMPDraweeViewSettings.postprocessor
        requestListener = DefaultMPDraweeViewSettings.requestListener
        isAutoPlayAnimations = true
        controllerListener = DefaultMPDraweeViewSettings.controllerListener
    }

    override fun setImageURI(uriString: String?) {
        setImageURI(uriString, null)
    }

    override fun setImageURI(uriString: String?, callerContext: Any?) {
        setImageURI(if (uriString != null) Uri.parse(uriString) else null, callerContext)
    }

    override fun setImageURI(uri: Uri?) {
        setImageURI(uri, null)
    }

    // defaultSettings may still be null when the super constructor calls this
    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        // A null uri yields a null request, so the rebuilt controller loads nothing and the view
        // is cleared.
        val imageRequest: ImageRequest? = if (uri == null) null else ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(if (defaultSettings == null) DefaultMPDraweeViewSettings.isProgressiveRenderingEnabled else isProgressiveRenderingEnabled)
                .setRotationOptions(if (defaultSettings == null) DefaultMPDraweeViewSettings.rotationOption else rotationOption)
                .setResizeOptions(if (defaultSettings == null) DefaultMPDraweeViewSettings.resizeOption else resizeOption)
                .setPostprocessor(if (defaultSettings == null) DefaultMPDraweeViewSettings.postprocessor else postprocessor)
                .setRequestListener(if (defaultSettings == null) DefaultMPDraweeViewSettings.requestListener else requestListener)
                .build()

        // Passing the current controller as the old one lets the builder reuse it rather than
        // always allocating a new controller.
        controller = controllerBuilder
                .setImageRequest(imageRequest)
                .setCallerContext(callerContext)
                .setAutoPlayAnimations(if (defaultSettings == null) true else isAutoPlayAnimations)
                .setTapToRetryEnabled(if (defaultSettings == null) false else isTapToRetry)
                .setOldController(controller)
                .setControllerListener((if (defaultSettings == null) DefaultMPDraweeViewSettings.controllerListener else controllerListener) as ControllerListener<Any>?)
                .build()
    }

    override fun setActualImageResource(resourceId: Int) {
        setActualImageResource(resourceId, null)
    }

    override fun setActualImageResource(resourceId: Int, callerContext: Any?) {
        // Resources are turned into a resource URI so they go through the same request options as
        // remote images.
        setImageURI(UriUtil.getUriForResourceId(resourceId), callerContext)
    }

    @JvmOverloads
    fun setActualImageFile(file: File, callerContext: Any? = null) {
        setImageURI(UriUtil.getUriForFile(file), callerContext)
    }

    fun setImageUrl(urlString: String?) {
        if (urlString != null && !TextUtils.isEmpty(urlString)) {
            // Only the all-lowercase and all-uppercase prefixes are matched; a mixed-case "Http"
            // falls through to the file check.
            if (urlString.startsWith("http") || urlString.startsWith("HTTP")) {
                setImageURI(urlString)
            } else {
                val file = File(urlString)
                if (file.exists()) setActualImageFile(file)
                else setImageURI(urlString)
            }
        } else {
            // Null and empty strings are passed through unchanged, so a null clears the image.
            setImageURI(urlString)
        }
    }

    // 设置宽高
    fun setupResizeOption(width: Int, height: Int) {
        // Stored only; the decoded size changes on the next setImageURI call.
        resizeOption = ResizeOptions.forDimensions(width, height)
    }

    // 自动适应控件宽高
    fun setAutoSize() {
        // Sizes the view to the decoded image's pixel dimensions once the final image is set; a
        // null imageInfo leaves the layout unchanged.
        controllerListener = object : BaseControllerListener<ImageInfo?>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                if (imageInfo == null) return
                val layoutParams = layoutParams
                layoutParams.width = imageInfo.width
                layoutParams.height = imageInfo.height
                setLayoutParams(layoutParams)
            }
        }
    }

    // 指定宽度，自适应返回高度
    fun setAutoSizeHeight() {
        controllerListener = object : BaseControllerListener<ImageInfo?>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                if (imageInfo == null) return
                val layoutParams = layoutParams
                // Keeps the current width and scales the height by the image's aspect ratio: width
                // 300 with a 600×400 image gives 300 / 600 × 400 = 200.
                layoutParams.height = (width.toFloat() / imageInfo.width * imageInfo.height).toInt()
                setLayoutParams(layoutParams)
            }
        }
    }

    // 启用Blur图片效果
    @JvmOverloads
    fun enableBlurPostProcessor(enable: Boolean, blurRadius: Int = 25, needOverlay: Boolean = true) {
        // Passing false removes the post-processor, but like the other options it applies only to
        // the next load.
        postprocessor = if (enable) BlurPostProcessor(blurRadius, context) else null

        // 设置Overlay效果
        if (needOverlay) hierarchy.setOverlayImage(if (enable) ColorDrawable(Color.parseColor("#E6FFFFFF")) else null)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        // update圆的边框颜色
        val hierarchy = hierarchy
        val roundingParams = hierarchy.roundingParams
        if (roundingParams != null && roundingParams.roundingMethod == RoundingParams.RoundingMethod.OVERLAY_COLOR && maybeRoundOverlayColorStateList != null) {
            // Picks the color for the current state (such as pressed), falling back to the list's
            // default color when no state matches.
            val newOverlayColor = maybeRoundOverlayColorStateList!!.getColorForState(drawableState, maybeRoundOverlayColorStateList!!.defaultColor)
            // The rounding params are written back only when the color actually changes, which
            // avoids pushing the same params into the hierarchy on every state change.
            if (newOverlayColor != roundingParams.overlayColor) {
                roundingParams.overlayColor = newOverlayColor
                hierarchy.roundingParams = roundingParams
            }
        }

        // update半透明黑色的遮罩背景色颜色
        if (isMPTranslucentBG && translucentBG != null) {
            translucentBG?.state = drawableState
            hierarchy.setOverlayImage(translucentBG?.current)
        }
    }

    override fun onAttach() {
        super.onAttach()

        // Registration needs both the keyed flag and a non-empty key; the thumbnail URL is stored
        // even when it is null.
        if (isKeyed && !TextUtils.isEmpty(keyedImageUrl)) {
            CacheForGallery.cacheViews[keyedImageUrl!!] = this
            CacheForGallery.cacheUrls[keyedImageUrl!!] = keyedThumbImageUrl
        }

    }

    override fun onDetach() {
        super.onDetach()

        // Removal depends only on the key, not on isKeyed, so a key left over from an earlier
        // setupKeyedImage is still removed.
        if (!TextUtils.isEmpty(keyedImageUrl)) {
            CacheForGallery.cacheViews.remove(keyedImageUrl!!)
            CacheForGallery.cacheUrls.remove(keyedImageUrl!!)
        }

    }
}
