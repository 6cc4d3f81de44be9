/*
 * Ignores the money amount and opens the password payment input screen over the activity on top of
 * ActivityTaskStack, tagged with REQUEST_GET_PAY_VIEW_PASSWORD.
 */
package com.telradex.view.adapter

import android.app.Activity
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.code.RequestCode
import com.telradex.view.activity.general.PasswordPayInputActivity

internal object PlayMiQuanVideoCallback : (Double) -> Unit {
    override fun invoke(money: Double) {
        PasswordPayInputActivity.start(ActivityTaskStack.getTop() as Activity, RequestCode.REQUEST_GET_PAY_VIEW_PASSWORD)
    }
}
