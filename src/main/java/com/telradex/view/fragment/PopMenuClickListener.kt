/*
 * On click, shows a popup with every popMenuList entry except the one the tip already shows.
 * Choosing an entry sets the fragment's type, updates the tip, marks the type as changed and
 * fetches squares again.
 */
package com.telradex.view.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telradex.R
import com.telradex.view.widget.CustomPopWindow

internal class PopMenuClickListener(private val anchor: View, private val subChildTips: TextView, private val fragment: HomeFocuseFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // The anchor must be a ViewGroup whose context is an Activity, or the casts throw.
        val context = (anchor as ViewGroup).context!! as Activity
        val list = fragment.popMenuList.filter { subChildTips.text != it }
        CustomPopWindow(context, list, R.drawable.bg_focus_pop, "#c1a4f7", 0, 500, { _: Int, str: String ->
            val integer = fragment.popMenuList.indexOf(str)
            if (integer > -1) {
                fragment.currentType = integer + 1
                subChildTips.text = str
                fragment.hasChangeType = true
                fragment.worldPresenter.fetchSquares(fragment.currentType, true)
            }
        }).showPopupWindow(view)
    }
}
