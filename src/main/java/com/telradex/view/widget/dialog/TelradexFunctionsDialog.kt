/*
 * Shows a grid of icon-and-label items in a dialog and forwards each item tap to a single caller
 * lambda together with the dialog, so the caller decides whether to close it. Items, column count
 * and icon scale are set by chained calls after construction. show() displays the dialog and logs,
 * rather than throws, if showing fails.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.support.annotation.DrawableRes
import android.view.View
import com.telradex.R
import com.telradex.module.imp.LogImp
import com.telradex.view.widget.FunctionPanel
import com.telradex.view.widget.dialog.base.Dialog

class TelradexFunctionsDialog(val context: Context) : FunctionPanel.OnItemClickListener {

    companion object {
        fun init(context: Context) : TelradexFunctionsDialog {
            return TelradexFunctionsDialog(context)
        }
    }

    private lateinit var mDialog: Dialog
    private lateinit var mFunctionPanel: FunctionPanel
    /**
     * This does nothing until setOnItemClickListener replaces it, so taps are ignored by default.
     */
    private var mOnItemClickListener : (View, String, Int, Dialog) -> Unit = {_, _, _, _ -> }

    init {
        initDialog()
    }

    private fun initDialog() {
        mDialog = Dialog.Builder(context)
                .setContentView(R.layout.dialog_telradex_image_function)
                .setOnClickListener(R.id.btn_cancel) {
                    this.mDialog.dismiss()
                }
                .setWindowSize(0.9f, 1.0f)
                .addAnimation(R.style.DialogAnimBottom)
                .create()
        mFunctionPanel = mDialog.getView<FunctionPanel>(R.id.function_panel)
        // Starts at 0.5, the same value setImageSacle uses when called with no argument.
        mFunctionPanel.setImageWidthPercent(0.5f)
        mFunctionPanel.setOnItemClickListener(this)
    }

    fun addItem(@DrawableRes resId: Int, text: CharSequence) : TelradexFunctionsDialog {
        this.mFunctionPanel.addFunction(resId, text.toString())
        return this
    }

    fun setImageSacle(scale : Float = 0.5f) : TelradexFunctionsDialog {
        this.mFunctionPanel.setImageWidthPercent(scale)
        return this
    }

    fun setColumnCount(columnCount: Int) : TelradexFunctionsDialog{
        this.mFunctionPanel.setColumnCount(columnCount)
        return this
    }

    fun setOnItemClickListener(listener: (View, String, Int, Dialog) -> Unit) : TelradexFunctionsDialog {
        this.mOnItemClickListener = listener
        return this
    }

    override fun onFunctionPanelItemClick(v: View, itemName: String, position: Int) {
        // The dialog is passed along because item taps do not close it; only the cancel button
        // does.
        mOnItemClickListener.invoke(v, itemName, position, mDialog)
    }

    fun show() {
        try {
            this.mDialog.show()
        } catch (e: Exception) {
            // Any exception from showing is logged and swallowed, so callers never see a failure
            // from show().
            LogImp.logException(e)
        }
    }
}
