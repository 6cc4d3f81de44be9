/*
 * Data holder for a red package's sender, amounts, counts and nullable RedPackage list; only luck
 * is mutable and starts false.
 */
package com.telradex.data.entity

data class RedPackageDetail(
    val from_id: Int,
    val amount: Float,
    val mark: String,
    val num: Int,
    val second: Int,
    val total_amount: Float,
    val red: MutableList<RedPackage>?,
    var luck: Boolean = false
)
