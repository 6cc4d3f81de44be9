/*
 * Pairs a message id with an alipay_param string; both are required and non-null.
 */
package com.telradex.mvp.model

data class RechargeWrapper(
    val msgId:String,
    val alipay_param: String
)
