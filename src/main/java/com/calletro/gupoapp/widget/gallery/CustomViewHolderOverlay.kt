package com.calletro.gupoapp.widget.gallery

// Custom overlay hooks tied to each gallery view holder
interface CustomViewHolderOverlay {

    // Sets up whatever custom views or listeners were added to the holder
    fun initialize(viewHolder: GalleryViewHolder) { }

    // Binds the item's data to the holder
    fun bind(viewHolder: GalleryViewHolder) { }
}
