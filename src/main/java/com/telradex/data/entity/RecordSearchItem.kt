/*
 * Describes one hit from a chat record search.
 */
package com.telradex.data.entity

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * All six values are required and read-only after construction.
 */
data class RecordSearchItem (val sessionId:String, val nickname:String, val content:String, val sessionType: SessionTypeEnum, val type:String, val timestramp:Long)
