/*
 * Four required values with no defaults: an Int type and three strings.
 */
package com.telradex.data.entity

data class MiquanForwardParseResult(
    val type: Int,
    val title: String,
    val thumble: String,
    val url: String
)
