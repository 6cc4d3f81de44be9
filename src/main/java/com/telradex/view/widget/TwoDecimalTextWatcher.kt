package com.telradex.view.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Keeps a money amount being typed valid: at most two decimals, no leading zeros ("05" -> "5"),
 * and a lone "." becomes "0.".
 */
class TwoDecimalTextWatcher private constructor(private val textView: TextView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val text = s.toString()
        var fixed = text
        val dot = fixed.indexOf('.')
        if (dot >= 0 && fixed.length - dot - 1 > 2) {
            fixed = fixed.substring(0, dot + 3)
        }
        if (fixed.startsWith(".")) {
            fixed = "0$fixed"
        }
        if (fixed.length > 1 && fixed.startsWith("0") && fixed[1] != '.') {
            fixed = fixed.trimStart('0').ifEmpty { "0" }
        }
        if (fixed != text) {
            // Setting the text calls this watcher again, now with text that needs no change.
            textView.text = fixed
            if (textView is android.widget.EditText) {
                textView.setSelection(fixed.length)
            }
        }
    }

    companion object {
        fun getEditText(editText: android.widget.EditText): TextWatcher = TwoDecimalTextWatcher(editText)

        fun getTextView(textView: TextView): TextWatcher = TwoDecimalTextWatcher(textView)
    }
}
