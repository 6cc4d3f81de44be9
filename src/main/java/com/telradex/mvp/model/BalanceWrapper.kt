/*
 * Holds a balance response: money, profit, recharge, transfer and envelope amounts as Doubles.
 */
package com.telradex.mvp.model

data class BalanceWrapper(val msgId: String, val balance: Balance) {
    data class Balance(
            val money: Double,
            val profit: Double,
            val recharge: Double,
            val transfer: Double,
            val envelope: Double
    )
}
