/*
 * Bundles comment text with its mid and two integer targets, to_user and to_cid.
 */
package com.telradex.mvp.model

data class SquareAddComment(
        val mid: String,
        val comment: String,
        val to_user: Int,
        val to_cid: Int
)
