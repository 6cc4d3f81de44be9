/*
 * Holds one record entry as mutable data.
 */
package com.telradex.data.entity

/**
 * Each field has a default, so Records() builds zero values.
 */
data class Records(
        var redId: Int = 0,
        var createTime: String = "",
        var over:Int = 0,
        var amount:Double = 0.0
)
