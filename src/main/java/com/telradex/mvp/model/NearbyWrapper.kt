/*
 * NearbyModel.getNearbyInvisible emits this: a message id plus an integer status.
 */
package com.telradex.mvp.model

data class NearbyWrapper(
    val msgId:String,
    val status: Int
)
