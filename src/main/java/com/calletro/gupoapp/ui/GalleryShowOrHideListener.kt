/*
 * Forwards every click on the view it is attached to on to the activity's showOrHide, through the
 * adapter.
 */
package com.calletro.gupoapp.ui

import android.view.View

class GalleryShowOrHideListener(private val adapter: GalleryActivity.GalleryPagerAdapter) :
    View.OnClickListener {
    override fun onClick(view: View) {
        adapter.activity.showOrHide()
    }
}
