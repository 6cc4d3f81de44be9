/*
 * Picks an award failure message by code under TYPE_SQUARES_AWARD: 609 means a wrong payment
 * password, 403 a deleted post, and anything else gets the generic failure text.
 */
package com.telradex.mvp.presenter

import com.telradex.data.code.ServerCodeType
import com.telradex.mvp.contract.SquareContract

internal class SendSquareAwardError(private val presenter: SquarePresenter) : (String) -> Unit {
    override fun invoke(code: String) {
        presenter.view?.error(SquareContract.TYPE_SQUARES_AWARD, if (code == ServerCodeType.CODE_609) "支付密码错误"
                        else if (code == ServerCodeType.CODE_403) "打赏失败，该条状态已删除"
                        else "打赏失败")
    }
}
