/*
 * Message id plus topics, each with numeric id, image and text.
 */
package com.telradex.mvp.model

data class TopicWrapper(
    val msgId: String,
    val topics: List<Topic>
) {
    data class Topic(val topic_id: Int, val image: String, val topic: String)
}
