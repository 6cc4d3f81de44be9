/*
 * Holds a response carrying one stored Alipay payout account string.
 */
package com.telradex.mvp.model

// 获取支付宝账号
data class AlipayAccountWrapper(val msgId: String, val accounts: AlipayAccount) {
    data class AlipayAccount(
            val alipay_account: String
    )
}
