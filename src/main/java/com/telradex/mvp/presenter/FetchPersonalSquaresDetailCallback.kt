/*
 * Reports a moment-detail response under TYPE_FETCH_PERSONAL_SQUARES_DETAIL without changing
 * presenter state. Each failure code is mapped to its own message.
 */
package com.telradex.mvp.presenter

import com.telradex.data.code.ServerCodeType
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquaresWrapper

internal class FetchPersonalSquaresDetailCallback(private val presenter: SquarePresenter) : (SquaresWrapper) -> Unit {
    override fun invoke(wrapper: SquaresWrapper) {
        generalAnalysisResponse(wrapper.msgId,SquarePresenter.getView(presenter),{
            val list= wrapper.moments
            // An empty moments list is reported as an error rather than as an empty success.
            if (list.isNotEmpty()) {
                SquarePresenter.getView(presenter)?.success(SquareContract.TYPE_FETCH_PERSONAL_SQUARES_DETAIL, list)
            } else {
                SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_PERSONAL_SQUARES_DETAIL, "没有更多数据")
            }

        },{
            // The when expression picks the text: CODE_602 gives a data-deleted message, CODE_403
            // a no-permission message, and every other code a generic could-not-get-data message.
            SquarePresenter.getView(presenter)?.error(SquareContract.TYPE_FETCH_PERSONAL_SQUARES_DETAIL, when(it) {
                ServerCodeType.CODE_602 -> { "数据已经被删除"}
                ServerCodeType.CODE_403 -> { "没有权限查看"}
                else -> {"没有获取到数据"}})
        })
    }
}
