/*
 * Pairs a message id with a list of SquareAward entries.
 */
package com.telradex.mvp.model

data class SquareListAwardWrapper(
    val msgId: String,
    val awards: List<SquareAward>
) {
}
