/*
 * Pairs a message id with suggested users, each holding uid, description, avatar, name and an
 * optional, reassignable Moment.
 */
package com.telradex.mvp.model

import com.telradex.data.entity.Moment

data class SuggestFriendWrapper(
    val msgId: String,
    val suggestions: List<Suggestion>
) {
    data class Suggestion(
        val uid: Int,
        val description: String,
        val avatar: String,
        val name: String,
        var moment: Moment? = null
    )
}
