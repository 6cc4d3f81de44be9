/*
 * Binds each language entry to a row showing its name and example, and shows a letter header only
 * on rows whose letter differs from the previous item's, so the list must be sorted by letter for
 * the headers to group correctly. Taps on the row container go to the optional listener with the
 * item and its position.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.telradex.R
import com.telradex.data.entity.LanguageBean
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class LanguageAdapter(ctx: Context, private val datas: MutableList<LanguageBean>) :
    CommonRecyclerAdapter<LanguageBean>(ctx, datas) {
    var onItemClickListener: OnItemClickListener? = null
    override fun getLayoutRes(
        data: LanguageBean?,
        position: Int
    ) = R.layout.item_language_select

    override fun convert(holder: CommonViewHolder, data: LanguageBean, position: Int) {
        holder.setText(R.id.tv_language_select_language, data.name)
        holder.setText(R.id.tv_language_select_example, data.example)
        // The catalog letter is shown only on the first item of each letter group
        if (position == 0) {
            holder.setViewVisibility(R.id.tv_language_select_catalog, View.VISIBLE)
            holder.setText(R.id.tv_language_select_catalog, data.letter)
        } else {
            // Compares against the same list given to the base adapter: with letters A, A, B,
            // position 1 hides its header and position 2 shows "B".
            val curLetter = datas[position].letter
            val presLetter = datas[position - 1].letter
            if (curLetter == presLetter) {
                // GONE must be set explicitly because a recycled holder may still show the header
                // from an earlier binding.
                holder.setViewVisibility(R.id.tv_language_select_catalog, View.GONE)
            } else {
                holder.setViewVisibility(R.id.tv_language_select_catalog, View.VISIBLE)
                holder.setText(R.id.tv_language_select_catalog, data.letter)
            }
        }
        val container = holder.getView<RelativeLayout>(R.id.rl_language_select_container)
        // The listener is read at tap time, so it can be set after binding; while it is null, taps
        // do nothing.
        container.setOnClickListener { onItemClickListener?.onItemClick(data, position) }
    }

    interface OnItemClickListener {
        fun onItemClick(data: LanguageBean, position: Int)
    }
}
