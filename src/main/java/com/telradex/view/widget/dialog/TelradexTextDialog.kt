/*
 * Wraps a bottom-animated Dialog built from the dialog_telradex_text layout with a title, a
 * content text, a cancel image button and a custom right button, configured through chained
 * setters that each return this. The constructor builds the dialog and looks up both text views at
 * once, so any setter can run straight after construction. Clicks on the two buttons go through
 * replaceable lambda fields that receive the view and the Dialog. Configure first, then call
 * show().
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.extension.dp2px
import com.telradex.view.widget.RoundCornerButton
import com.telradex.view.widget.dialog.base.Dialog

class TelradexTextDialog(val context: Context) : View.OnClickListener {

    private lateinit var mDialog: Dialog
    private lateinit var mTvTitle: TextView
    /**
     * This runs before the listener initializers below, but the click lambdas read the listener
     * fields only when a click happens, so they see the values set later.
     */
    init {
        initDialog()
    }
    private var mOnRightClickListener: (View, Dialog) -> Unit = { _, _ ->}
    /**
     * The default dismisses; a replacement must call dismiss itself if the dialog should close.
     */
    private var mOnCancelClickListener: (View, Dialog) -> Unit = { _, _ -> mDialog.dismiss() }
    private lateinit var mTvContent: TextView

    /**
     * The cancel button gets a lambda that forwards to the current cancel listener, and btn_custom
     * uses this object, whose onClick forwards to the right-button listener.
     */
    private fun initDialog() {
        mDialog = Dialog.Builder(context)
            .setContentView(R.layout.dialog_telradex_text)
            .setOnClickListener(R.id.btn_cancel) { view ->
                mOnCancelClickListener(view, mDialog)
            }
            .setOnClickListener(R.id.btn_custom, this)
            .setWindowSize(0.9f, 1f)
            .addAnimation(R.style.DialogAnimBottom)
            .create()

        mTvTitle = mDialog.getView(R.id.title_text) as TextView
        mTvContent = mDialog.getView(R.id.content_text) as TextView
    }

    fun setDialogCenterText(text: CharSequence) : TelradexTextDialog{
        mTvTitle.text = text
        return this
    }

    fun setDialogCancelable(isCancelable: Boolean): TelradexTextDialog {
        mDialog.setCancelable(isCancelable)
        return this
    }

    /**
     * Hiding the button also makes the dialog non-cancelable; showing it again does not restore
     * cancelability.
     */
    fun setCancelButtonVisibility(visibility: Boolean): TelradexTextDialog {
        val btnCancel = mDialog.getView(R.id.btn_cancel) as ImageButton
        btnCancel.visibility = if (visibility) View.VISIBLE else View.GONE
        if (!visibility) {
            setDialogCancelable(false)
        }
        return this
    }

    /**
     * Sets every title property on each call, so omitted arguments fall back to the defaults shown
     * rather than keeping earlier values.
     */
    fun configTitleText(
        visibility: Boolean,
        gravity: Int = Gravity.CENTER,
        textColor: Int = Color.BLACK,
        textSize: Float = 13f,
        text: CharSequence,
        listener: (View, Dialog) -> Unit = { _, _ ->}
    ): TelradexTextDialog {
        mTvTitle.visibility = if (visibility) View.VISIBLE else View.GONE
        mTvTitle.gravity = gravity
        mTvTitle.setTextColor(textColor)
        // Size is in sp, so the default 13 follows the user's font scale.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        mTvTitle.text = text
        mTvTitle.setOnClickListener { listener(it, mDialog)}
        return this
    }

    fun configContentText(
        visibility: Boolean,
        gravity: Int = Gravity.CENTER,
        textColor: Int = Color.BLACK,
        textSize: Float = 11f,
        text: CharSequence,
        padding: Int = 20,
        listener: (View, Dialog) -> Unit = { _, _ ->}
    ): TelradexTextDialog {
        mTvContent.visibility = if (visibility) View.VISIBLE else View.GONE
        mTvContent.gravity = gravity
        mTvContent.setTextColor(textColor)
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        mTvContent.text = text
        // Left and right use the padding argument, while top and bottom stay fixed at 10 and 20
        // dp; with the default 20 this gives 20, 10, 20, 20 dp.
        mTvContent.setPadding(context.dp2px(padding), context.dp2px(10), context.dp2px(padding), context.dp2px(20))
        mTvContent.setOnClickListener {
            listener(it, mDialog)
        }
        return this
    }

    /**
     * The button click calls only this listener, so it must dismiss the dialog itself if needed.
     */
    fun setRightButton(text: CharSequence = "删除", listener: (View, Dialog) -> Unit): TelradexTextDialog {
        val btnRight = mDialog.getView(R.id.btn_custom) as RoundCornerButton
        btnRight.text = text
        mOnRightClickListener = listener
        return this
    }
    fun setCancelClickListener(listener: (View, Dialog) -> Unit): TelradexTextDialog {
        mOnCancelClickListener = listener
        return this
    }

    fun show() {
        // When ActivityTaskStack.getTop() returns null, nothing is shown and no error is raised.
        if (ActivityTaskStack.getTop() != null) {
            mDialog.show()
        }
    }

    /**
     * Only btn_custom is registered with this listener, so every call here is a right-button
     * click.
     */
    override fun onClick(view: View) {
        mOnRightClickListener(view, mDialog)
    }

    companion object {
        fun init(context: Context): TelradexTextDialog {
            return TelradexTextDialog(context)
        }
    }
}
