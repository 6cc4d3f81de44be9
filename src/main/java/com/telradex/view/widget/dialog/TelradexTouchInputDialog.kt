/*
 * Wraps a centered Dialog built from the dialog_touch_input layout, whose cancel icon calls a
 * replaceable listener that dismisses the dialog by default. The dialog is built in the
 * constructor, and show and dismiss pass straight to it.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.telradex.R
import com.telradex.view.widget.dialog.base.Dialog

class TelradexTouchInputDialog(val context: Context) {

    private lateinit var mDialog: Dialog

    private var mOnCancelClickListener: (View, Dialog) -> Unit = { _, _ -> mDialog.dismiss() }


    init {
        initDialog()
    }

    private fun initDialog() : TelradexTouchInputDialog{
        mDialog = Dialog.Builder(context)
            .setContentView(R.layout.dialog_touch_input)
            .setGravity(Gravity.CENTER)
            .setWindowSize(0.9f, 1f)
            .setOnClickListener(R.id.iv_dialog_touch_cancel) { view ->
                mOnCancelClickListener(view, mDialog)
            }
            .create()
        return this
    }

    /**
     * The replacement block must call dismiss itself for the cancel icon to close the dialog.
     */
    fun setCancel(block: ((View, Dialog) -> Unit)) {
        mOnCancelClickListener = block

    }
    fun show() {
        mDialog.show()
    }
    fun dismiss() {
        mDialog.dismiss()
    }

}
