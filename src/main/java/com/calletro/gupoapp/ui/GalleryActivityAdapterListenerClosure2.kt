package com.calletro.gupoapp.ui

class GalleryActivityAdapterListenerClosure2(val activity: GalleryActivity) :
    () -> GalleryAdapterListenerImpl {
    override fun invoke(): GalleryAdapterListenerImpl {
        return GalleryAdapterListenerImpl(this)
    }

}
