/*
 * Holds a menu entry: a title, an Int iconRes and a labels list, all required.
 */
package com.telradex.data.entity

data class FindMenuItem(
    val title: String,
    val iconRes: Int,
    val labels: List<String>
)
