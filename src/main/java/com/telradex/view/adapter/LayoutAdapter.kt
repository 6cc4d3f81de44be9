/*
 * Shows labels with icons and highlights one tapped row, reporting its label to onSelect.
 */
package com.telradex.view.adapter

import android.content.Context

import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class LayoutAdapter(
    ctx: Context,
    datas: MutableList<String>,
    val iconsSel: MutableList<Int>,
    val iconsUnSel: MutableList<Int>,
    val onSelect: (String) -> Unit
) : CommonRecyclerAdapter<String>(ctx, datas) {
    override fun getLayoutRes(data: String?, position: Int) = R.layout.item_layout_layout

    /**
     * 当前选定的位置
     */
    private var curSelPos = -1

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        holder.setText(R.id.tv_layout, data)
        holder.setImageResource(
            R.id.iv_layout_icon,
            if (curSelPos == position) iconsSel[position] else iconsUnSel[position]
        )
        holder.itemView.setOnClickListener {
            curSelPos = position
            // Rebinds every row so the previously selected row goes back to its unselected icon.
            notifyDataSetChanged()
            onSelect(data)
        }
    }
}
