/*
 * Immutable pair of string id and key, compared by value as a data class.
 */
package com.telradex.data.entity

data class QQModel(
        val id: String,
        val key: String
)
