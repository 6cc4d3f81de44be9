/*
 * Holds one red-package entry as data.
 */
package com.telradex.data.entity

/**
 * Only luck is mutable; amount is a Float, unlike Records' Double.
 */
data class RedPackage(
    val uid: Int = 0,
    val amount: Float = 0f,
    val create_time: String = "",
    var luck: Boolean = false
)
