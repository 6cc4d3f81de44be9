/*
 * Cancel action for the shield-select dialog, which only closes the dialog.
 */
package com.telradex.view.activity.home

import android.view.View
import com.telradex.view.widget.dialog.base.Dialog

class ShieldSelectCancel(private val activity: PublishActivity) : (View, Dialog) -> Unit {

    override fun invoke(view: View, dialog: Dialog) {
        dialog.dismiss()
    }

}
