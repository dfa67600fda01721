/*
 * Page callbacks for a gallery: onInit takes an optional end-of-animation callback, onDrag and
 * onRestore pass the view and a float fraction, and onRelease passes just the view.
 */
package com.calletro.gupoapp.widget.gallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 图集每一页的初始化与拖动（下拉关闭）回调
 */
interface GalleryAdapterListener {
    fun onInit(viewHolder: RecyclerView.ViewHolder, animEndCallback: (() -> Unit)?)

    fun onRestore(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float)

    fun onDrag(viewHolder: RecyclerView.ViewHolder, view: View, fraction: Float)

    fun onRelease(viewHolder: RecyclerView.ViewHolder, view: View)
}
