/*
 * Carries a message id and a list of integer user ids for trust-list queries.
 */
package com.telradex.mvp.model

data class WhiteListWrapper(
    val msgId: String,
    val users: List<Int>
)
