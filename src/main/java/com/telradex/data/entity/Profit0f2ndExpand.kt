/*
 * Read-only record of one integral entry, Serializable, with its time kept as text.
 */
package com.telradex.data.entity

import java.io.Serializable

data class Profit0f2ndExpand(
        val integral: Int, // 积分
        val create_time: String // 明细产生的时间
) : Serializable
