/*
 * Holds one gallery page's MPDraweeView and progress view, found by id at construction, plus a
 * flag set through setSubsampling.
 */
package com.calletro.gupoapp.widget.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calletro.gupoapp.R
import com.calletro.gupoapp.widget.mpimageloader.MPDraweeView

/**
 * 图集的一页（item_pager_image）：图片与加载进度
 */
class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The layout must contain both ids, because these properties are non-null and a missing view
     * throws here.
     */
    val draweeView: MPDraweeView = itemView.findViewById(R.id.drawee_view)
    val progress: View = itemView.findViewById(R.id.progress)

    /** 超长/超宽图（≥8000px）按分块方式显示 */
    private var subsampling = false

    fun setSubsampling(subsampling: Boolean) {
        this.subsampling = subsampling
    }
}
