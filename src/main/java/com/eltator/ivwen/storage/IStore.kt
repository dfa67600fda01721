/*
 * Declares one contract that joins preference reading and editing, and exposes the backing engine
 * as delegate.
 */
package com.eltator.ivwen.storage

import android.content.SharedPreferences

interface IStore<out T> : SharedPreferences, SharedPreferences.Editor {
    val delegate: T
}
