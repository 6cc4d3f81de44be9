/*
 * Pairs a message id with a url string; both are required and non-null.
 */
package com.telradex.mvp.model

data class QRCodeWrapper(
    val msgId:String,
    val url: String
)
