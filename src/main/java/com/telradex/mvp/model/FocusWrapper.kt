/*
 * Pairs a message id with a list of User entities.
 */
package com.telradex.mvp.model

import com.telradex.data.entity.User

data class FocusWrapper(
    val msgId: String,
    val users: List<User>
)
