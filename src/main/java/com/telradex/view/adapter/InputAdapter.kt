/*
 * Builds a form of input rows from `InputMenu` entries. Each row's text changes are reported as a
 * (tag, text) pair through `onInputChange`, and SMS button taps are passed to `onCountDown`. Focus
 * drives a highlight: the adapter remembers the last focused row's view and position, so it can
 * restore that row's normal look when another row gains focus.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.telradex.R
import com.telradex.data.entity.InputMenu
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.shouldVisible
import com.telradex.library.CountDownTimerButton
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.tools.Preferences

class InputAdapter(ctx: Context, val datas: List<InputMenu>,
                   val onInputChange: (String, String) -> Unit,
                   val onCountDown: (CountDownTimerButton) -> Unit,
                   val defaultCountDrawableRes: Int, val isLogin: Boolean = false) : CommonRecyclerAdapter<InputMenu>(ctx, datas) {
    /**
     * Position of the highlighted row; it is read only once `lastView` is set.
     */
    private var lastPos = 0
    /**
     * Root view of the highlighted row, or null before any row has gained focus.
     */
    private var lastView: ViewGroup? = null

    override fun convert(holder: CommonViewHolder, data: InputMenu, position: Int) {
        val editText = holder.getView<EditText>(R.id.et_input)
        editText.hint = data.hitStr
        editText.inputType = data.inputType
        // A non-null tag marks that this EditText already has a watcher, so recycled views get
        // only one.
        val watcherAdded = editText.getTag(R.id.et_input) != null
        editText.setTag(R.id.et_input, data.tag)
        if (!watcherAdded) {
            // The watcher reads the tag when the text changes rather than capturing it now, so a
            // recycled view reports the tag of the row it currently shows.
            editText.addSimpleTextChange { onInputChange(editText.getTag(R.id.et_input) as String, it) }
        }

        // On the login form, the first row is prefilled with the stored phone number and the
        // cursor is placed at its end.
        if (isLogin && position == 0) {
            editText.setText(Preferences.phone)
            editText.setSelection(editText.text.length)
        }
        // Losing focus does nothing; the previous row is restored only when another row gains
        // focus.
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                if (lastView != null) {
                    showLow(lastView!!, lastPos)
                }
                doShowHight(holder, position)
                lastPos = position
            }
        }

        val button = holder.getView<CountDownTimerButton>(R.id.tv_sms)
        // A resource id of 0 or below keeps the button's own background.
        if (defaultCountDrawableRes > 0) {
            button.refreshBg(defaultCountDrawableRes)
        }
        button.setOnClickListener {
            onCountDown(it as CountDownTimerButton)
        }
        holder.getView<TextView>(R.id.tv_sms).shouldVisible(data.needSms)
        holder.getView<ImageView>(R.id.iv_icon).setBackgroundResource(data.iconNormal)

    }

    private fun doShowHight(holder: CommonViewHolder, position: Int) {
        lastView = holder.itemView as ViewGroup
        if (lastView != null) {
            showHight(lastView!!, position)
        }
    }

    private fun showHight(view: ViewGroup, position: Int) {
        // The highlighted look uses the selected icon from the row's `InputMenu` and a dark
        // divider.
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(datas[position].iconSel)
        view.findViewById<View>(R.id.line).setBackgroundColor(Color.parseColor("#333333"))
    }

    private fun showLow(view: ViewGroup, position: Int) {
        // The normal look uses the unselected icon and a light divider.
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(datas[position].iconNormal)
        view.findViewById<View>(R.id.line).setBackgroundColor(Color.parseColor("#cccccc"))
    }


    override fun getLayoutRes(data: InputMenu?, position: Int): Int {
        return R.layout.item_input_layout
    }
}
