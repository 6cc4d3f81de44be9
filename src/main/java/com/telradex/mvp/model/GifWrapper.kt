/*
 * Gif list response where error_code defaults to null but data has no default and must be
 * supplied.
 */
package com.telradex.mvp.model

data class GifWrapper(
    val error_code: String? = null,
    val data: List<Gif>
) {
    data class Gif(
        val tags: String,
        val stillUrl: String,
        val ratio: Float,
        val gifUrl: String,
        val gifId: String,
        val previewUrl: String
    )
}
