/*
 * Holds a message id and an isFriend flag that defaults to false.
 */
package com.telradex.mvp.model

data class MyFriendWrapper(
    val msgId:String,
    val isFriend: Boolean =false
)
