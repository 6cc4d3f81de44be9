/*
 * Holds a response of activity entries, each with an id, a start and end time, eligible levels, a
 * maximum count, image URLs and a link.
 */
package com.telradex.mvp.model

// 获取活动信息
data class ActivityWrapper(val msgId: String, val activities: List<TelradexActivity>) {
    data class TelradexActivity(
            val aid: Int,
            val name: String,
            val start_time: Long,
            val end_time: Long,
            val levels: List<Int>,
            val max_count: Int,
            val images: List<String>,
            val url: String,
            val pop: Int,
            val style: Int
    )
}
