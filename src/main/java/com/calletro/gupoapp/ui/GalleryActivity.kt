/*
 * Full-screen swipeable image gallery that can also show an item's title and description and offer
 * download, favourite and WeChat share actions. initView reads the image list from the launch
 * intent, falling back to a list in MMKV storage, and hands it to GalleryPagerAdapter inside a
 * ViewPager2. Each page uses a cached local file if one exists and otherwise downloads the image,
 * showing a cached thumbnail while it waits. pageChangedCallback keeps index, the page counter and
 * the per-image caption in step with the visible page. The same index is what onClickSave and
 * release read. The two companion starters build an image-only launch, while other callers can
 * supply a "detailinfo" item that unlocks sharing and favouriting.
 */
package com.calletro.gupoapp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ActivityUtils
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.calletro.baselibrary.base.BaseActivity
import com.calletro.baselibrary.utils.EmptyUtils
import com.calletro.baselibrary.utils.EncryptUtils
import com.calletro.baselibrary.utils.SharedPreferenceUtil
import com.calletro.baselibrary.utils.Toaster
import com.calletro.baselibrary.utils.image.DownloadImageKit
import com.calletro.baselibrary.widget.BottomView
import com.calletro.gupoapp.LMarketApplication
import com.calletro.gupoapp.R
import com.calletro.gupoapp.entity.OpenEyeInfoReturn
import com.calletro.gupoapp.net.BaseCom
import com.calletro.gupoapp.utils.FileUtil
import com.calletro.gupoapp.utils.Logger
import com.calletro.gupoapp.widget.gallery.Config
import com.calletro.gupoapp.widget.gallery.GalleryViewHolder
import com.calletro.gupoapp.widget.mpimageloader.CacheForGallery
import com.calletro.gupoapp.widget.mpimageloader.MPImageLoaderHelper
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialog.v3.TipDialog
import com.eltator.ivwen.storage.StoreManager

import java.io.File

import rx.Subscriber

/**
 * Lifecycle runs from initContentView to initView to onDestroy. The activity ends itself early
 * when required extras are missing or unparseable.
 */
class GalleryActivity : BaseActivity() {
    var tvCurrent: TextView? = null
    var tvMax: TextView? = null
    private lateinit var pager: ViewPager2
    /**
     * Position of the currently selected page. It is written by pageChangedCallback and read by
     * onClickSave.
     */
    protected var index: Int = 0
    private var talkId = -1
    /**
     * Comes from the int extra "enable_download". A value of 1, which is also the default, enables
     * it, and any other value disables it.
     */
    private var enable_download = true
    private lateinit var vSave: RelativeLayout
    internal lateinit var favLayout: LinearLayout
    private lateinit var sharelayout: LinearLayout
    internal lateinit var adapter: GalleryPagerAdapter
    var vSaveText: TextView? = null
    var vCancelDownload: ImageView? = null
    private var isUseTransitionAnim = false
    private var source = ""
    private var analyticsGallery = ""

    private lateinit var btmLayout: RelativeLayout
    internal lateinit var labelLayout: View
    internal lateinit var imageTitle: TextView
    internal lateinit var imageDesc: ExpandableTextView
    internal lateinit var btmMask: ImageView
    /**
     * Position whose first bind routes through adapterListener.onInit. It is reset to -1 after
     * that bind, so later binds of the same position load normally.
     */
    private var initIndex: Int = 0
    /**
     * When true, no "detailinfo" item is needed, and the share and favourite buttons are hidden.
     */
    private var onlyShowImg = false
    /**
     * Selects which JSON key holds the image URL. True uses "origin_img_url" and false uses
     * "img_url".
     */
    internal var isArticle = false
    private var shareWebUrl = ""
    private var shareTitle = ""
    private var shareContent = ""
    internal var shareBitmap: Bitmap? = null
    internal var imageUrls: JSONArray? = null
    internal var imageUrlDesc: JSONArray? = null
    internal var openEyeReturn: OpenEyeInfoReturn.OpenEyeInfoData? = null
    internal lateinit var favIv: ImageView
    override fun initView() {
        // A launch with no extras has nothing to show, so the screen closes at once.
        val ex = intent.extras ?: return finish()

        onlyShowImg = ex.getBoolean("onlyShowImg", false)
        // Outside image-only mode the page depends on a parsed detail item for share and favourite
        // data, so a missing or unparseable "detailinfo" closes the screen.
        if (!onlyShowImg) {
            openEyeReturn = JSON.parseObject(ex.getString("detailinfo"), OpenEyeInfoReturn.OpenEyeInfoData::class.java)
            if (openEyeReturn == null) {
                finish()
                return
            }
        }


        // The intent's "images" JSON comes first. The "preview_images" MMKV entry is the fallback,
        // and if both are absent the screen closes. onDestroy removes that MMKV entry.
        imageUrls = JSON.parseArray(ex.getString("images"))
        if (imageUrls == null) {
            imageUrls = JSON.parseArray(StoreManager.getMMKVInstance().getString("preview_images", null))
            if (imageUrls == null) {
                finish()
                return
            }
        }
        ImmersionBar.with(this).statusBarColor(R.color.black).init()

        btmLayout = findViewById(R.id.detail_btm_layout)
        // Captions are a separate array matched to images by position. It may be null, and
        // pageChangedCallback tolerates that.
        imageUrlDesc = JSON.parseArray(StoreManager.getMMKVInstance().getString("preview_images_desc", null))
        enable_download = ex.getInt("enable_download", 1) == 1
        isUseTransitionAnim = ex.getBoolean("isUseTransitionAnim", false)
        source = ex.getString("source", "")
        analyticsGallery = ex.getString("analytics_gallery", "")
        sharelayout = findViewById(R.id.detail_share_layout)

        favLayout = findViewById(R.id.detail_fav_layout)
        favIv = findViewById(R.id.fav_iv)
        downLoadLayout = findViewById(R.id.detail_download_layout)
        imageDesc = findViewById(R.id.galley_text_tv)
        if (onlyShowImg) {
            sharelayout.visibility = View.GONE
            favLayout.visibility = View.GONE
        }
        imageTitle = findViewById(R.id.galley_title_tv)
        btmMask = findViewById(R.id.gallery_mask_iv)

        pager = findViewById(R.id.pager)
        tvCurrent = findViewById(R.id.tv_current)
        tvMax = findViewById(R.id.tv_max)
        vSave = findViewById(R.id.v_save)
        vSaveText = findViewById(R.id.v_save_text)
        vCancelDownload = findViewById(R.id.v_cancel_download)
        // A negative index becomes 0. For example, index 2 shows "3" as the counter, with the
        // total taken from the array size, such as "5".
        index = ex.getInt("index", 0)
        if (index < 0) {
            index = 0
        }
        initIndex = index
        talkId = ex.getInt("talkId", -1)
        tvCurrent?.text = "${index + 1}"
        tvMax?.text = imageUrls!!.size.toString() + ""
        labelLayout = findViewById(R.id.layout_label)
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // The callback is registered before the adapter is attached, so selecting the start page
        // can also fill the caption.
        pager.registerOnPageChangeCallback(pageChangedCallback)
        pager.offscreenPageLimit = 1
        adapter = GalleryPagerAdapter(imageUrls!!)
        pager.adapter = adapter
        // The jump to the start page is not animated.
        pager.setCurrentItem(index, false)
        vSave.visibility = View.GONE
        // vSave is hidden just above, so this listener is only reachable if something shows vSave
        // again.
        if (enable_download) {
            vSave.setOnClickListener { onClickSave() }
        }
        // Saving through the bottom bar requires a non-empty session key, and users without one
        // are sent to the login screen instead.
        downLoadLayout.setOnClickListener {
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                onClickSave()
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
        shareWebUrl = openEyeReturn?.detailUrl ?: ""
        // A detail item that is already favourited disables the button so it cannot be sent again.
        // A null detail item counts as not favourited.
        if (openEyeReturn?.isHasFav == true) {
            favLayout.isEnabled = false
            favIv.setImageResource(R.drawable.new_fav_had)
        } else {
            favLayout.isEnabled = true
            favIv.setImageResource(R.drawable.new_fav_un)
        }
        favLayout.setOnClickListener {
            if (!TextUtils.isEmpty(SharedPreferenceUtil.getUserSessionKey())) {
                // Favourite requests use item type 3 with the detail item's eyeItemId, or 0 when
                // there is no detail item.
                favByType(3, openEyeReturn?.eyeItemId ?: 0)
            } else {
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        }
        sharelayout.setOnClickListener { doShare() }
        // The share title falls back to a fixed string, and the share text falls back to the
        // title.
        shareTitle = openEyeReturn?.title ?: "开眼图集"
        shareContent = openEyeReturn?.descripition ?: shareTitle

        DownloadImageKit.init(this)
        val cover = openEyeReturn?.cover ?: ""
        // The cover is fetched for use as the share image. An empty string is passed when there is
        // no detail item.
        DownloadImageKit.downloadImage(cover, CoverShareBitmapListener(this))

    }

    /**
     * Only dismisses the dialog, so the same dialog object can be shown again later.
     */
    private fun hideShareDialog() {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            (mShareDialog as BottomView).dismissBottomView()
        }
    }

    private var mShareDialog: BottomView? = null
    /**
     * Builds the bottom share dialog on the first call and reuses it afterwards, so its click
     * listeners are attached only once.
     */
    private fun doShare() {


        if (mShareDialog == null) {
            mShareDialog = BottomView(context, R.style.loadingDialogStyle, R.layout.dialog_share_invite_friend)
            mShareDialog!!.setAnimation(R.style.BottomToTopAnim)
            val shareView = mShareDialog?.view
            // If the share view already has a parent, all of that parent's children are removed
            // before the dialog is shown.
            val vp = shareView?.parent
            if (vp != null) {
                if (vp is ViewGroup) {
                    if (EmptyUtils.isNotEmpty(vp)) {
                        vp.removeAllViews()
                    }
                }
            }
            shareView?.findViewById<View>(R.id.tv_cancel)?.setOnClickListener { hideShareDialog() }
            shareView?.findViewById<View>(R.id.ll_share_weixin)?.setOnClickListener { doWxShare(Wechat.NAME) }
            shareView?.findViewById<View>(R.id.ll_share_circle)?.setOnClickListener { doWxShare(WechatMoments.NAME) }

        }
        mShareDialog?.showBottomView(true, 217)
    }

    /**
     * Closes the share dialog, then shares a web page link to the platform named by the argument,
     * either WeChat chat or Moments.
     */
    private fun doWxShare(sharePlatform: String) {
        if (EmptyUtils.isNotEmpty(mShareDialog)) {
            (mShareDialog as BottomView).dismissBottomView()
        }

        val sp = Platform.ShareParams()
        // Empty title or text strings are left unset rather than passed to the share parameters.
        if (!TextUtils.isEmpty(shareTitle)) {
            sp.title = shareTitle
        }
        if (!TextUtils.isEmpty(shareContent)) {
            sp.text = shareContent
        }
        sp.shareType = Platform.SHARE_WEBPAGE
        sp.url = shareWebUrl
        // When shareBitmap is set, it becomes the thumbnail. Otherwise the launch logo is decoded
        // again on each share.
        if (shareBitmap != null) {
            sp.imageData = shareBitmap
        } else {
            sp.imageData = BitmapFactory.decodeResource(resources, R.drawable.app_launch_logo)
        }
        val platform = ShareSDK.getPlatform(sharePlatform)
        platform.share(sp)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering is wrapped in a try so that a pager never assigned by initView, for
        // example after an early finish, only prints a stack trace.
        try {
            pager.unregisterOnPageChangeCallback(pageChangedCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clears the fallback image list and captions so a later gallery launch cannot pick up
        // stale entries.
        StoreManager.getMMKVInstance().remove("preview_images")
        StoreManager.getMMKVInstance().remove("preview_images_desc")
    }

    /**
     * Runs on every page selection. It updates index and the counter, then refreshes the caption
     * for that page.
     */
    val pageChangedCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            index = position
            tvCurrent!!.text = "${position + 1}"
            val jo = imageUrls!!.get(index) as JSONObject
            // A missing, non-object or out-of-range caption entry yields empty title and
            // description strings.
            val title = (imageUrlDesc?.getOrNull(index) as? JSONObject)?.getString("title") ?: ""
            val desc = (imageUrlDesc?.getOrNull(index) as? JSONObject)?.getString("desc") ?: ""
            if (!TextUtils.isEmpty(title)) {
                imageTitle.text = title
                // Caption views only become visible while labelLayout is visible, so swiping with
                // the chrome hidden keeps it hidden.
                if (labelLayout.visibility == View.VISIBLE) {
                    imageTitle.visibility = View.VISIBLE
                } else {
                    imageTitle.visibility = View.GONE
                }

            } else {
                imageTitle.visibility = View.GONE
                imageTitle.text = ""
            }
            if (!TextUtils.isEmpty(desc)) {
                imageDesc.setContent(desc)
                if (labelLayout.visibility == View.VISIBLE) {
                    imageDesc.visibility = View.VISIBLE
                } else {
                    imageDesc.visibility = View.GONE
                }

            } else {
                imageDesc.visibility = View.GONE
                imageDesc.setContent("")
            }
            // The bottom mask shows only when there is some caption text and the labels are
            // visible.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
                btmMask.visibility = View.GONE
            } else {
                if (labelLayout.getVisibility() == View.VISIBLE) {
                    btmMask.visibility = View.VISIBLE
                } else {
                    btmMask.visibility = View.GONE
                }
            }

        }
    }


    /**
     * Binds one full-screen page per JSON object in images. Each object must hold an image URL
     * under the key chosen by isArticle.
     */
    inner class GalleryPagerAdapter(var images: JSONArray) : RecyclerView.Adapter<GalleryViewHolder>() {
        val activity get() = this@GalleryActivity

        /**
         * Replaces the whole list and rebinds every page.
         */
        fun updateImages(images: JSONArray) {
            this.images = images
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
            return GalleryViewHolder(layoutInflater.inflate(R.layout.item_pager_image, parent, false))
        }

        override fun getItemCount(): Int {
            return images.size
        }

        /**
         * Tags the drawee view with its position and holder for later lookups. It then loads from
         * the disk cache, or shows a thumbnail and starts or defers a download.
         */
        override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
            holder.draweeView.setTag(R.id.gallery_adapter_item_key, position)
            holder.draweeView.setTag(R.id.gallery_adapter_item_holder, holder)
            val jsonObject = images[position] as JSONObject
            holder.progress.visibility = View.VISIBLE
            // Objects without this key get no image request, but the progress view is still shown.
            val imgKey = if (isArticle) "origin_img_url" else "img_url"
            var onInit: (() -> Unit)? = null

            if (jsonObject.containsKey(imgKey)) {
                val imgUrl = jsonObject.getString(imgKey)
                // The cache file name is the MD5 of the URL plus the URL's file extension, so the
                // same URL always maps to the same cached file.
                val path: String = FileUtil.getDiskCacheDir(this@GalleryActivity) + EncryptUtils.MD5(imgUrl) + "." + FileUtil.getFileExt(imgUrl)
                // A thumbnail URL is used only when CacheForGallery has a non-empty entry for this
                // image URL.
                val thumbnailUrl: String? = if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(CacheForGallery.cacheUrls[imgUrl])) {
                    CacheForGallery.cacheUrls[imgUrl]

                } else {
                    null
                }
                // A file already on disk skips the network and is displayed directly.
                if (File(path).exists()) {
                    loadImage(holder, File(path), thumbnailUrl, jsonObject, position)

                } else {
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        val draweeController: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
                                .setImageRequest(ImageRequest.fromUri(thumbnailUrl))
                                .setOldController(holder.draweeView.controller)
                                .build()
                        holder.draweeView.controller = draweeController
                    }
                    // For the starting page with a thumbnail, the download is wrapped as an action
                    // and handed to adapterListener.onInit instead of starting here. Every other
                    // page downloads immediately.
                    if (!TextUtils.isEmpty(thumbnailUrl) && position == initIndex) {
                        onInit = DownloadGalleryImageAction(this, imgUrl, path, holder, thumbnailUrl, jsonObject, position)
                    } else {
                        MPImageLoaderHelper.downloadImage(Uri.parse(imgUrl), File(path), this@GalleryActivity, LoadFetchedImageListener(this, holder, thumbnailUrl, jsonObject, position))
                    }
                }
            }
            // onInit receives null when the image was cached, had no thumbnail, or had no URL key.
            if (position == initIndex) {
                adapterListener.onInit(holder, onInit)
                initIndex = -1
            }
        }

        /**
         * Reads only the image bounds to choose a display mode, then marks the JSON object
         * "is_cached".
         */
        internal fun loadImage(holder: GalleryViewHolder, file: File, thumbnailUrl: String?, jsonObject: JSONObject, position: Int) {
            val imageView = holder.draweeView
            val progressBar = holder.progress
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            val h = options.outHeight
            val w = options.outWidth
            // Images with a side of 8000 pixels or more use the subsampling view. For example,
            // 1080x9000 counts as long, 9000x1000 counts as wide, and 4000x3000 counts as normal.
            // A square 8000x8000 image takes this first branch.
            if (h >= w && h >= 8000) {
                //长图
                holder.setSubsampling(true)
                imageView.visibility = View.GONE
                progressBar.visibility = View.GONE
                jsonObject.put("is_cached", true)
            } else if (w > h && w >= 8000) {
                //宽图
                holder.setSubsampling(true)
                imageView.visibility = View.GONE
                progressBar.visibility = View.GONE
                jsonObject.put("is_cached", true)
            } else {

                //普通图
                holder.setSubsampling(false)
                imageView.visibility = View.VISIBLE
                val uri = Uri.fromFile(file)
                // The thumbnail serves as a low-resolution placeholder while the local file
                // decodes. Automatic rotation is turned off.
                val previewImageRequest = if (TextUtils.isEmpty(thumbnailUrl)) null else ImageRequest.fromUri(thumbnailUrl)
                val imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setRotationOptions(RotationOptions.disableRotation())
                        .build()
                val draweeController: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
                        .setLowResImageRequest(previewImageRequest)
                        .setImageRequest(imageRequest)
                        .setAutoPlayAnimations(true) //自动播放gif动画
                        .setOldController(imageView.controller)
                        .build()
                imageView.controller = draweeController
                progressBar.visibility = View.GONE
                jsonObject.put("is_cached", true)
            }
            // A tap on the image is handled by GalleryShowOrHideListener, which is given this
            // adapter.
            imageView.setOnClickListener(GalleryShowOrHideListener(this))
        }


    }

    private lateinit var downLoadLayout: LinearLayout
    /**
     * Built from this activity on first use, which is the first bind of the starting page.
     */
    private val adapterListener by lazy(GalleryAdapterListenerProvider(this))

    override fun initContentView() {
        setContentView(R.layout.activity_gallery)
    }

    /**
     * 保存图片
     */
    fun onClickSave() {
        // Saving always reads "img_url", even in article mode, and skips pages without that key.
        val jo = imageUrls!![index] as JSONObject
        if (jo.containsKey("img_url")) {
            val imageUrl = jo.getString("img_url")
            // Each save gets a new UUID file name in the camera folder, so repeated saves create
            // separate files rather than overwriting one another.
            val path = FileUtil.getCamaroDir("Camera", LMarketApplication.getBaseApplication()) + EncryptUtils.genUUID() + "." + FileUtil.getFileExt(imageUrl)
            val uri = Uri.parse(imageUrl)
            val file = File(path)
            MPImageLoaderHelper.downloadImage(uri, file, LMarketApplication.getBaseApplication(), SaveImageFetchListener(this, path))
        }
    }

    /**
     * Toggles the labels, bottom bar, caption and mask together. When showing them, the title and
     * description are hidden again if their text is empty.
     */
    internal fun showOrHide() {
        if (labelLayout.visibility == View.VISIBLE) {
            labelLayout.visibility = View.GONE
            btmLayout.visibility = View.GONE
            imageDesc.visibility = View.GONE
            imageTitle.visibility = View.GONE
            btmMask.visibility = View.GONE
        } else {
            labelLayout.visibility = View.VISIBLE
            btmLayout.visibility = View.VISIBLE
            imageDesc.visibility = View.VISIBLE
            imageTitle.visibility = View.VISIBLE
            if (TextUtils.isEmpty(imageTitle.text.toString())) {
                imageTitle.visibility = View.GONE
            }
            if (TextUtils.isEmpty(imageDesc.text.toString())) {
                imageDesc.visibility = View.GONE
            }
            if (TextUtils.isEmpty(imageTitle.text.toString()) && TextUtils.isEmpty(imageDesc.text.toString())) {
                btmMask.visibility = View.GONE
            } else {
                if (labelLayout.visibility == View.VISIBLE) {
                    btmMask.visibility = View.VISIBLE
                } else {
                    btmMask.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Fades the labels and save button to alpha 0 over Config.DURATION_BG minus 50 milliseconds.
     */
    fun release(viewHolder: RecyclerView.ViewHolder) {
        val jsonObject = adapter.images[viewHolder.adapterPosition] as JSONObject
        val url = jsonObject.getString(if (isArticle) "origin_img_url" else "img_url")
        labelLayout.animate().setDuration(Config.DURATION_BG - 50.toLong()).alpha(0f).start()
        vSave.animate().setDuration(Config.DURATION_BG - 50.toLong()).alpha(0f).start()
    }

    /**
     * The button stays enabled while the request runs. Success disables it and shows the
     * favourited icon, and failure shows a toast and re-enables it.
     */
    private fun favByType(itemType: Int, itemId: Int) {
        BaseCom.favByType(itemType, itemId,
                SharedPreferenceUtil.getUserSessionKey(), object : Subscriber<Any>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {
                Toaster.showToast(this@GalleryActivity, "收藏失败，请稍候再试")
                favLayout.isEnabled = true
            }

            override fun onNext(v: Any?) {
                Logger.v("call_http_success:" + Gson().toJson(v))
                favLayout.isEnabled = false

                TipDialog.show(this@GalleryActivity, "收藏成功", TipDialog.TYPE.SUCCESS)
                favIv.setImageResource(R.drawable.new_fav_had)
            }


        })
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, index: Int, urls: Array<String>, source: String?, analytics_gallery: String?) {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra("index", index)
            val images = JSONArray()
            for (url in urls) {
                val iv = JSONObject()
                iv["img_url"] = url
                images.add(iv)
            }
            intent.putExtra("images", images.toJSONString())
            intent.putExtra("onlyShowImg", true)
            intent.putExtra("source", source)
            intent.putExtra("analytics_gallery", analytics_gallery)
            context.startActivity(intent)
            if (context is Activity) context.overridePendingTransition(R.anim.fade_in_popup, R.anim.selectposition_alpha)
        }

        @JvmStatic
        fun startActivityWithLoad(context: Context, index: Int, urls: Array<String>, talkId: Int, source: String?, analytics_gallery: String?) {
            val intent = Intent(context, GalleryActivity::class.java)
            intent.putExtra("index", index)
            val images = JSONArray()
            for (url in urls) {
                val iv = JSONObject()
                iv["img_url"] = url
                images.add(iv)
            }
            intent.putExtra("images", images.toJSONString())
            intent.putExtra("onlyShowImg", true)
            intent.putExtra("talkId", talkId)
            intent.putExtra("source", source)
            intent.putExtra("analytics_gallery", analytics_gallery)
            context.startActivity(intent)
            if (context is Activity) context.overridePendingTransition(R.anim.fade_in_popup, R.anim.selectposition_alpha)
        }
    }
}
