/*
 * Pairs a msgId with a non-null isInitialized Boolean flag.
 */
package com.telradex.mvp.model

data class InitLabelWrapper(
    val msgId: String,
    val isInitialized: Boolean
)
