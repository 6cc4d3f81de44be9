/*
 * Pairs a message id with one blacklist entry, whose blocked flag defaults to false.
 */
package com.telradex.mvp.model

data class BlackListWrapper(
    val msgId: String,
    val blacklist: BlackList
) {
    data class BlackList(
        val blocked: Boolean = false,
        val create_time: Long,
        val remarks: String,
        val uid: Int
    )
}
