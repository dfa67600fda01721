package com.eltator.ivwen.storage

enum class MMKVMode(val modeValue: Int) {
    SINGLE_PROCESS_MODE(1),
    MULTI_PROCESS_MODE(2)
}
