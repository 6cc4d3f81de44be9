/*
 * Renders a list of MiQuanShield options, each row with a title, an optional right icon and a
 * nested, initially hidden list of ShiledItem entries shown by MiQuanShieldItemAdapter. Tapping a
 * row's control area reports its title through onItemSelectListener and then calls changeStyle,
 * which recolors the newly selected title and opens or closes the nested list. lastTitleText,
 * lastRcv and lastPosition are shared across all rows and track the highlighted title and the open
 * nested list. While flag is set, choosing rows 1..3 goes through a confirmation dialog first.
 * Both lateinit listeners must be assigned before any row is tapped or a member is picked.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.data.entity.MiQuanShield
import com.telradex.data.entity.ShiledItem
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.widget.dialog.TelradexTextDialog

class MiQuanShieldSelectAdapter(ctx: Context, datas: MutableList<MiQuanShield>, var flag: Boolean)
    : CommonRecyclerAdapter<MiQuanShield>(ctx, datas) {

    /**
     * Title view currently highlighted; it is set when row 0 is bound and replaced in changeStyle.
     */
    var lastTitleText: TextView? = null
    /**
     * Nested list currently open, or null when none is; only rows 2..3 ever set it.
     */
    var lastRcv: RecyclerView? = null

    lateinit var onItemSelectListener: (title: String) -> Unit

    lateinit var onMemberSelectListener: (teamID: Int, item: ShiledItem) -> Unit

    /**
     * Index of the highlighted row, compared in changeStyle to tell a new selection from a
     * repeated tap.
     */
    var lastPosition = 0

    override fun convert(holder: CommonViewHolder, data: MiQuanShield, position: Int) {

        // Binding row 0 makes it the selection again, so a rebind drops any highlight kept in
        // lastPosition.
        if (position == 0) {
            lastPosition = 0
            lastTitleText = holder.getView(R.id.tv_miquan_shield_select_title)
            holder.getView<TextView>(R.id.tv_miquan_shield_select_title).setTextColor(Color.parseColor("#a2abfe"))
        } else {
            holder.getView<TextView>(R.id.tv_miquan_shield_select_title).setTextColor(Color.parseColor("#666666"))
        }

        holder.setText(R.id.tv_miquan_shield_select_title, data.title)
        if (data.rightIcon > 0) {
            holder.setImageResource(R.id.iv_miquan_shield_select_right_icon, data.rightIcon)
        }
        // The nested list starts hidden on every bind and only changeStyle opens it.
        holder.setViewVisibility(R.id.rv_miquan_shield_select_item_list, View.GONE)

        val rv = holder.getView<RecyclerView>(R.id.rv_miquan_shield_select_item_list)
        rv.layoutManager = LinearLayoutManager(holder.itemView.context)
        // A blank ShiledItem is inserted at index 0 unless the list already starts with one, so a
        // row bound again keeps a single leading entry, also after the list is refilled.
        if (data.item.firstOrNull() != ShiledItem()) {
            data.item.add(0, ShiledItem())
        }
        rv.adapter = MiQuanShieldItemAdapter(holder.itemView.context, data.item)

        (rv.adapter as MiQuanShieldItemAdapter).onMemberSelectListener = {
            teamID, item -> onMemberSelectListener(teamID, item)
        }

        val controlView = holder.getView<RelativeLayout>(R.id.rl_miquan_shield_select_control)
        controlView.setOnClickListener {
            if (1 > position || 3 < position) {
                onItemSelectListener(data.title)
            } else {
                // Selecting positions 1..3 while flag is set needs confirmation first
                if (flag) {
                    TelradexTextDialog.init(controlView.context)
                            .setDialogCenterText("设置公开权限后将不能使用转发权限，确定要这样设置码?")
                            .setRightButton("确定"){
                                _, dialog ->
                                    dialog.dismiss()
                                    // Clearing flag here means later taps on rows 1..3 skip the
                                    // dialog; changeStyle runs inside the callback because the
                                    // return below skips the call at the end.
                                    flag = false
                                    onItemSelectListener(data.title)
                                    changeStyle(holder, data, position)
                            }.show()
                    // Until the dialog's button is pressed, the selection, listener and flag stay
                    // unchanged.
                    return@setOnClickListener
                } else {
                    onItemSelectListener(data.title)
                }
            }
            changeStyle(holder, data, position)
        }
    }

    override fun getLayoutRes(data: MiQuanShield?, position: Int): Int {
        return R.layout.item_miquan_shield_select
    }

    // Highlights the selected title and toggles the member list for positions 2..3
    fun changeStyle(holder: CommonViewHolder, data: MiQuanShield, position: Int) {
        // Example: with lastPosition 0, tapping row 2 turns row 0's title #333333 and row 2's
        // #c1a4f7, opens row 2's list and sets lastPosition to 2; tapping row 4 next hides that
        // list and clears lastRcv.
        if (position != lastPosition) {
            lastTitleText!!.setTextColor(Color.parseColor("#333333"))

            lastTitleText = holder.getView(R.id.tv_miquan_shield_select_title)
            lastTitleText!!.setTextColor(Color.parseColor("#c1a4f7"))

            if (2 > position || 3 < position) {
                if (lastRcv != null) {
                    lastRcv!!.visibility = View.GONE
                    lastRcv = null
                }
            } else {
                if (lastRcv == null) {
                    lastRcv = holder.getView(R.id.rv_miquan_shield_select_item_list)
                    lastRcv!!.visibility = View.VISIBLE
                } else {
                    // Hiding the previous list before showing the new one keeps at most one nested
                    // list open.
                    lastRcv!!.visibility = View.GONE
                    lastRcv = holder.getView(R.id.rv_miquan_shield_select_item_list)
                    lastRcv!!.visibility = View.VISIBLE
                }
            }
            lastPosition = position
        } else {
            // Tapping the same row again toggles its list, and does nothing when no list is open.
            if (lastRcv == null) {
                return
            }
            if (lastRcv!!.visibility == View.GONE) {
                lastRcv!!.visibility = View.VISIBLE
            } else {
                lastRcv!!.visibility = View.GONE
            }
        }
    }

}
