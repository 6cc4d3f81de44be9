package com.telradex.data.entity

/**
 * Only msgId is required; data1 and data2 default to null.
 */
data class BaseResponse (val msgId:String,
                         val data1:String? = null,
                         val data2:String? = null)
