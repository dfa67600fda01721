/*
 * Wraps MMKV's process-mode constants so callers pick single-process or multi-process access by
 * name.
 */
package com.eltator.ivwen.storage

import com.tencent.mmkv.MMKV

enum class MMKVMode(val modeValue: Int) {
    SINGLE_PROCESS_MODE(MMKV.SINGLE_PROCESS_MODE),
    MULTI_PROCESS_MODE(MMKV.MULTI_PROCESS_MODE)
}
