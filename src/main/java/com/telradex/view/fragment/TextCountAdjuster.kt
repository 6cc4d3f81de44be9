/*
 * Adds value to the integer in the TextView and clamps the result to 0..99, so 98 plus 5 shows 99.
 */
package com.telradex.view.fragment

import android.widget.TextView

internal class TextCountAdjuster(private val view: TextView, private val value: Int) : () -> Unit {
    override fun invoke() {
        val i = view.text.toString().toInt() + value
        view.text = i.coerceIn(0, 99).toString()
    }

}
