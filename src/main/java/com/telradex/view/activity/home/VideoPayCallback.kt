/*
 * Pay-dialog callback that ignores the amount and opens PasswordPayInputActivity from the top
 * activity for a result under REQUEST_GET_PAY_VIEW_PASSWORD.
 */
package com.telradex.view.activity.home

import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.code.RequestCode
import com.telradex.view.activity.general.PasswordPayInputActivity

object VideoPayCallback : (Double) -> Unit {

    override fun invoke(money: Double) {
        PasswordPayInputActivity.start(ActivityTaskStack.getTop(), RequestCode.REQUEST_GET_PAY_VIEW_PASSWORD)
    }

}
