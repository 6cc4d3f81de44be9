/*
 * Toggles following of a moment's author. The item's flag is flipped first, so the label refresh,
 * the presenter call and the adapter-wide state update all read the new value.
 */
package com.telradex.view.adapter

import android.view.View
import android.widget.TextView
import com.telradex.data.entity.Moment
import com.telradex.mvp.contract.SquareContract

class FocusClickListener(private val textView: TextView, private val adapter: WorldAdapter, private val item: Moment) : View.OnClickListener {

    override fun onClick(view: View) {
        item.is_follower = !item.is_follower
        adapter.refreshFocusFlag(textView, item.is_follower)
        // 11 follows, 12 unfollows
        if (item.is_follower)
            adapter.presenter.focus(SquareContract.TYPE_ADD_FOCUS, item.uid.toInt())
        else
            adapter.presenter.focus(SquareContract.TYPE_DEL_FOCUS, item.uid.toInt())
        adapter.refreshDataSestsFocusState(item.is_follower, item.uid)
    }
}
