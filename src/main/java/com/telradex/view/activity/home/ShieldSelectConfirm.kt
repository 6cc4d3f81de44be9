/*
 * Confirm action for the shield-select dialog: it opens MiQuanShieldSelectActivity for a result
 * under REQUEST_MIQUAN_SHIELD, passing the allow-repost switch state, then closes the dialog.
 */
package com.telradex.view.activity.home

import android.view.View
import android.widget.Switch
import com.telradex.R
import com.telradex.data.code.RequestCode
import com.telradex.view.widget.dialog.base.Dialog

class ShieldSelectConfirm(private val activity: PublishActivity) : (View, Dialog) -> Unit {

    override fun invoke(view: View, dialog: Dialog) {
        MiQuanShieldSelectActivity.start(activity, RequestCode.REQUEST_MIQUAN_SHIELD, activity.findViewById<Switch>(R.id.switch_publish_allow_repost).isChecked)
        dialog.dismiss()
    }

}
