package com.telradex.extension

import com.telradex.module.imp.LogImp

/**
 * Runs block; an exception thrown inside is logged and goes no further, so the rest of block is
 * skipped and the caller carries on.
 */
inline fun exception(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        LogImp.logException(e)
    }
}
