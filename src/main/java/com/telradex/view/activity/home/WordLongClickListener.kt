/*
 * A long press copies the word through GeneralImp, and returning true consumes the event so no
 * click follows.
 */
package com.telradex.view.activity.home

import android.view.View
import com.telradex.module.imp.GeneralImp

class WordLongClickListener(private val word: String) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        GeneralImp.copyToClipboard(word)
        return true
    }
}
