/*
 * Holds uid, name and autograph strings plus a focused flag, all required, with no defaults.
 */
package com.telradex.data.entity

data class FocusBean(
    val uid: String,
    val name: String,
    val autograph: String,
    val focused: Boolean
)
