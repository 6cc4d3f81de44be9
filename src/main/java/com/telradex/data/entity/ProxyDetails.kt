/*
 * Read-only Serializable summary: three Double profit amounts, a city string and agent_time as
 * Long.
 */
package com.telradex.data.entity

import java.io.Serializable

data class ProxyDetails(
        val totalProfit: Double, // 累计已赚
        val leftProfit: Double, // 剩余可提现的积分
        val todayProfit: Double, // 今日获佣
        val proxyCity: String, // 代理城市
        val agent_time: Long // 代理时间
) : Serializable
