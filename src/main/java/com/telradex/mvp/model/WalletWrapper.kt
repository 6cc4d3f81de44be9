/*
 * Carries a message id and the BillsHistory wallet records that fetchWallet returns.
 */
package com.telradex.mvp.model

import com.telradex.data.entity.BillsHistory

data class WalletWrapper(
    val msgId: String,
    val wallet_records: List<BillsHistory>
)
