/*
 * Copies the given words to the clipboard on long press and returns true so the event is consumed.
 */
package com.telradex.view.adapter

import android.view.View
import com.telradex.module.imp.GeneralImp

internal class WordLongClickListener(private val words: String) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        GeneralImp.copyToClipboard(words)
        return true
    }
}
