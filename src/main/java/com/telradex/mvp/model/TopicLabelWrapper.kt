/*
 * Message id plus topics, each with image, numeric id and label strings.
 */
package com.telradex.mvp.model

data class TopicLabelWrapper(val msgId: String, val topics: List<TopicLabel>) {
    data class TopicLabel(
        val topic: String,
        val image: String,
        val topic_id: Int,
        val labels: List<String>
    )
}
