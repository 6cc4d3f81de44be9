/*
 * Six constants; ordinal values follow the declared order, so reordering changes them.
 */
package com.telradex.data.entity

enum class OSS_TYPE {
    IMAGES,
    AUDIOS,
    HEADINGS,
    VIDEOS,
    EMOJIS,
    BANNERS,
}
