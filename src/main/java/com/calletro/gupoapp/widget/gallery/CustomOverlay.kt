package com.calletro.gupoapp.widget.gallery

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

// Implement this interface to supply a custom overlay view for the gallery
// and override any of the methods you want to use.
interface CustomOverlay {
    // Override to provide a view to add to the gallery's view tree;
    // by default no view is provided.
    fun provideView(parent: ViewGroup, activity: FragmentActivity): View? { return null }
}
