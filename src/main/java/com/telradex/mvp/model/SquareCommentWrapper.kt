/*
 * Repeats SquareAddComment's four fields and adds msgId, status, uid, is_del and cid, all
 * read-only.
 */
package com.telradex.mvp.model

data class SquareCommentWrapper(
        val msgId: String,
        val mid: String,
        val comment: String,
        val to_user: Int,
        val to_cid: Int,
        val status: Int,
        val uid: Int,
        val is_del: Int,
        val cid: Int
)
