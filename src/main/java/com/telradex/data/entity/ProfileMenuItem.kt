package com.telradex.data.entity

/**
 * Plain value holder; equality compares id, name and redId together, so duplicate ids with
 * differing names stay distinct.
 */
data class ProfileMenuItem(
    val id: Int,
    val name: String,
    val redId: Int
)
