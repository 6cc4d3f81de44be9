/*
 * Pairs a message id with a list of collected moments, each carrying its author, content, payment
 * state and collection time.
 */
package com.telradex.mvp.model

data class CollectionWrapper(
    val msgId: String,
    val collections: List<Collection>
) {
    /**
     * When not supplied, is_paied defaults to false and pay_view_money defaults to zero.
     */
    data class Collection(
        val mid: String,
        val uid: Int,
        val type: Int,
        val res_json: String,
        val words: String,
        val location: String,
        val is_del: Int,
        val moment_time: String,
        val name: String,
        val avatar: String,
        val is_paied: Boolean = false,
        val pay_view_money: Double = 0.toDouble(),
        val collect_time: Long
    )
}
