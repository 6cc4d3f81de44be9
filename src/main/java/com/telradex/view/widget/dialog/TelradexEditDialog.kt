/*
 * Wraps a non-cancelable dialog that holds one text field and two buttons, configured through
 * chained setters that each return the same instance. The dialog and its field are built in the
 * constructor, so the setters work right away and show() comes last. Both buttons pass the field's
 * current text to a caller lambda, but only the cancel button closes the dialog itself.
 */
package com.telradex.view.widget.dialog

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import com.telradex.R
import com.telradex.view.widget.RoundCornerButton
import com.telradex.view.widget.dialog.base.Dialog

class TelradexEditDialog(val context : Context) : View.OnClickListener {

    companion object {
        fun init(context: Context) : TelradexEditDialog {
            return TelradexEditDialog(context)
        }
    }

    enum class InputType {
        TYPE_NORMAL,
        TYPE_NUMBER,
        TYPE_ACCOUNT,
        TYPE_PASSWORD
    }

    /**
     * These fields are declared above the init block because property initializers run in
     * declaration order. If they were declared below it, their null initializers would overwrite
     * what initDialog assigns.
     */
    private var mDialog : Dialog? = null
    private var mEditText : EditText? = null

    init {
        initDialog()
    }

    private var mOnRightClickListener : ((View, String, Dialog) -> Unit)? = {_, _, _ -> }
    private var mOnCancleClickListener : ((String) -> Unit) = { }

    private fun initDialog() {
        mDialog = Dialog.Builder(context)
                .setContentView(R.layout.dialog_telradex_edit)
                .setOnClickListener(R.id.btn_cancel) {
                    // The listener field is read at click time, so a lambda set later through
                    // setCancel is the one called. It receives the text before the dialog closes.
                    mOnCancleClickListener.invoke(getEditInput())
                    this.mDialog!!.dismiss()
                }
                .setOnClickListener(R.id.btn_custom, this)
                .setWindowSize(0.9f, 0.35f)
                .addAnimation(R.style.DialogAnimBottom)
                .setCancelable(false)
                .create()
        mEditText = mDialog!!.getView<EditText>(R.id.dialog_input)
    }

    private fun getEditInput() : String {
        return mEditText!!.text.toString()
    }

    override fun onClick(view: View) {
        // Unlike cancel, this does not dismiss the dialog. The listener receives the dialog and
        // must close it itself, for example after checking the text.
        this.mOnRightClickListener?.invoke(view, getEditInput(), this.mDialog!!);
    }

    fun setCancel(listener: ((String) -> Unit)) : TelradexEditDialog {
        mOnCancleClickListener = listener
        return this
    }

    fun setRightButton(text: CharSequence = "确定", listener: (View, String, Dialog) -> Unit) : TelradexEditDialog{
        mDialog!!.getView<RoundCornerButton>(R.id.btn_custom).text = text
        mOnRightClickListener = listener
        return this
    }

    fun setEditHintText(hintText : CharSequence) : TelradexEditDialog {
        mEditText!!.hint = hintText
        return this
    }

    fun setEditText(txt : CharSequence) : TelradexEditDialog {
        mEditText!!.setText(txt)
        return this
    }

    fun setEditInputType(inputType : InputType) : TelradexEditDialog {
        // Assignment replaces every earlier input type flag. TYPE_ACCOUNT keeps characters
        // visible, while TYPE_PASSWORD masks them.
        mEditText!!.inputType = when(inputType) {
            InputType.TYPE_NORMAL -> android.text.InputType.TYPE_CLASS_TEXT
            InputType.TYPE_NUMBER -> android.text.InputType.TYPE_CLASS_NUMBER
            InputType.TYPE_ACCOUNT -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            InputType.TYPE_PASSWORD -> android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        return this
    }

    fun setLines(count : Int) : TelradexEditDialog {
        mEditText!!.setLines(count)
        // Only a count of 1 gives a single horizontally scrolling line. For example, setLines(3)
        // gives three rows that wrap.
        mEditText!!.setSingleLine(count == 1)
        mEditText!!.setHorizontallyScrolling(count == 1)
        return this
    }

    fun setMaxLength(length : Int) : TelradexEditDialog {
        // This replaces any filters already on the field, so this length limit becomes the only
        // filter.
        mEditText!!.filters = arrayOf(InputFilter.LengthFilter(length))
        return this
    }

    fun show() {
        this.mDialog?.show()
    }
}
