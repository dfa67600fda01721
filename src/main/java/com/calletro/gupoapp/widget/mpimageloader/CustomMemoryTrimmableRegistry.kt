/*
 * Implements Fresco's trimmable registry by collecting every non-null trimmable into one lazily
 * created list, and ignoring null arguments.
 */
package com.calletro.gupoapp.widget.mpimageloader

import com.facebook.common.memory.MemoryTrimmable
import com.facebook.common.memory.MemoryTrimmableRegistry

object CustomMemoryTrimmableRegistry : MemoryTrimmableRegistry {

    /**
     * The list allows duplicates. A single unregister removes only the first matching entry.
     */
    val memoryTrimmables: MutableList<MemoryTrimmable> by lazy { mutableListOf<MemoryTrimmable>() }

    override fun unregisterMemoryTrimmable(trimmable: MemoryTrimmable?) {
        trimmable?.let { memoryTrimmables.remove(trimmable) }
    }

    override fun registerMemoryTrimmable(trimmable: MemoryTrimmable?) {
        trimmable?.let { memoryTrimmables.add(trimmable) }
    }
}
