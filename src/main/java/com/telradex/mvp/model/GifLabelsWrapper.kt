/*
 * Label response where data defaults to an empty list and error_code to null.
 */
package com.telradex.mvp.model

data class GifLabelsWrapper(
    val error_code: String? = null,
    val data: List<String> = emptyList()
)
