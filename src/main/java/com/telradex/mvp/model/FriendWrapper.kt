package com.telradex.mvp.model

data class FriendWrapper(
    val msgId: String,
    val friends: List<Friend>
) {
    /**
     * Each entry pairs an integer uid with remarks text and a Long create_time.
     */
    data class Friend(
        val create_time: Long,
        val remarks: String,
        val uid: Int
    )
}
