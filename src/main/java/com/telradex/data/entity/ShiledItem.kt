/*
 * Mutable holder of a name and an Int member list, both defaulting to empty values.
 */
package com.telradex.data.entity

data class ShiledItem(
    var name: String = "",
    var members: MutableList<Int> = arrayListOf()
)
