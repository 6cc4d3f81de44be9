/*
 * Records one user's claim on an AR envelope; every field has a default, so it can be built with
 * no arguments.
 */
package com.telradex.data.entity

data class AREnvelopeClaimedDetail(
    val uid: Int = 0,
    // 抢红包时间
    val seizeTime: String = "",
    // 红包金额
    val amount: Double = 0.0,
    // 红包虚拟币是否来自付费
    var mark: String = "",
    val avatar: String = "",
    val nickname: String = "")
