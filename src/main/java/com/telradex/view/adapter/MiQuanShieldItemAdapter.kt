/*
 * Binds a list of shield groups in which position 0 is an add entry that opens the contact query
 * screen. Each later row shows a group name, its members' names, a selection flag and an edit
 * button. Selection is tracked in selectedMembers by group name, and each toggle reports 1 or -1
 * together with the item through onMemberSelectListener. Member names come from an asynchronous
 * lookup that fills the row when it returns.
 */
package com.telradex.view.adapter

import android.app.Activity
import android.widget.ImageView
import android.content.Context
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.data.entity.ShiledItem
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.contacts.query.ContactsQueryActivity
import com.telradex.view.activity.home.MiQuanLabelEditActivity

class MiQuanShieldItemAdapter(ctx: Context, datas: List<ShiledItem>) : CommonRecyclerAdapter<ShiledItem>(ctx, datas) {

    /**
     * Must be set before any flag is tapped, because an unset lateinit listener throws on the
     * first toggle; type is 1 on select and -1 on deselect.
     */
    lateinit var onMemberSelectListener: (type: Int, item: ShiledItem) -> Unit

    /**
     * Keyed by group name, so two groups sharing a name show and toggle as one selection.
     */
    private val selectedMembers = mutableListOf<String>()

    /**
     * Position 0 always uses the add layout whatever its data, so the first item's fields are
     * never displayed.
     */
    override fun getLayoutRes(data: ShiledItem?, position: Int): Int = if (position == 0) R.layout.item_miquan_shield_select_add else R.layout.item_miquan_shield_select_item

    override fun convert(holder: CommonViewHolder, data: ShiledItem, position: Int) {
        if (position == 0) {
            holder.itemView.setOnClickListener {
                val context = holder.itemView.context as Activity
                ContactsQueryActivity.start(context, 1)
            }
            // Returning here skips the group bindings below for the add entry.
            return
        }
        //名字
        holder.setText(R.id.tv_miquan_shield_select_item_title, data.name)

        //成员
        var members = ""
        // The names arrive asynchronously; the setText below clears the row first, and the
        // callback sets the joined names once they arrive. Two users give "a,b".
        if (data.members.size > 0) {
            IMUserImp.fetchUserInformationMulti(data.members.map { it.toString() }) {
                it ?: throw NullPointerException()
                if (it.size == 1) {
                    members = it[0].name
                } else {
                    it.forEachIndexed { index, user ->
                        members += if (index != it.size - 1) user.name + "," else user.name
                    }
                }
                holder.setText(R.id.tv_miquan_shield_select_item_name, members)
            }

        }
        holder.setText(R.id.tv_miquan_shield_select_item_name, members)

        //选中
        holder.getView<ImageView>(R.id.iv_miquan_shield_select_item_flag).setBackgroundResource(if (selectedMembers.contains(data.name)) R.drawable.general_icon_select else R.drawable.general_icon_unselect)
        holder.getView<ImageView>(R.id.iv_miquan_shield_select_item_flag).setOnClickListener {
            dealChange(data, holder)
        }

        //编辑
        holder.getView<ImageView>(R.id.tv_miquan_shield_select_item_add).setOnClickListener {
            MiQuanLabelEditActivity.start(holder.itemView.context, data.name, data.members as ArrayList<Int>, MiQuanLabelEditActivity.TYPE_SET_LABEL)
        }

    }

    /**
     * Flips the group's selection by swapping the flag icon, calling the listener with -1 or 1,
     * and then removing or adding the name. Because convert draws the flag from selectedMembers, a
     * later rebind shows the same state.
     */
    private fun dealChange(data: ShiledItem, holder: CommonViewHolder) {
        if (selectedMembers.contains(data.name)) {
            holder.getView<ImageView>(R.id.iv_miquan_shield_select_item_flag).setBackgroundResource(R.drawable.general_icon_unselect)
            onMemberSelectListener(-1, data)
            selectedMembers.remove(data.name)
        } else {
            holder.getView<ImageView>(R.id.iv_miquan_shield_select_item_flag).setBackgroundResource(R.drawable.general_icon_select)
            onMemberSelectListener(1, data)
            selectedMembers.add(data.name)
        }
    }
}
