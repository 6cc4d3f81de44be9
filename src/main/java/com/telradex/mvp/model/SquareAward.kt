/*
 * Holds one award record; only name is a var, so it alone can change after construction.
 */
package com.telradex.mvp.model

data class SquareAward(
        val uid: Int,
        val avatar: String,
        var name: String = "",
        val money: Double,
        val message: String,
        val show_type: Int,
        val create_time: String
)
