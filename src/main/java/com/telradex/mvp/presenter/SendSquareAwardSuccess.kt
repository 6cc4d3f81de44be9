/*
 * On a successful award, stamps the award with the current name from Preferences and sends it to
 * the view.
 */
package com.telradex.mvp.presenter

import com.telradex.module.tools.Preferences
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareAwardWrapper

internal class SendSquareAwardSuccess(private val response: SendSquareAwardResponse, private val wrapper: SquareAwardWrapper) : () -> Unit {
    override fun invoke() {
        // The award object from the reply is changed in place before the view receives it.
        wrapper.award.name = Preferences.name.toString()
        response.presenter.view?.success(SquareContract.TYPE_SQUARES_AWARD, wrapper.award)
    }
}
