/*
 * Each call builds a new GalleryAdapterListenerImpl tied to this provider's activity.
 */
package com.calletro.gupoapp.ui

class GalleryAdapterListenerProvider(val activity: GalleryActivity) :
    () -> GalleryAdapterListenerImpl {
    override fun invoke(): GalleryAdapterListenerImpl {
        return GalleryAdapterListenerImpl(this)
    }

}
