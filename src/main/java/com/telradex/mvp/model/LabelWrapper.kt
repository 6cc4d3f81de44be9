/*
 * Carries a msgId together with its labels as plain strings.
 */
package com.telradex.mvp.model

data class LabelWrapper(
    val msgId: String,
    val labels: List<String>
)
