/*
 * Pairs a msgId with exactly one SquareAward; neither field can be reassigned.
 */
package com.telradex.mvp.model

data class SquareAwardWrapper(
    val msgId: String,
    val award: SquareAward
)
