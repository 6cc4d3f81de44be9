/*
 * Shows plain text labels and hands the tapped label's text, not its index, to itemSelect.
 */
package com.telradex.view.adapter

import android.content.Context
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class SimpleLabelAdapter(ctx: Context, datas: List<String>, val itemSelect: (String) -> Unit) : CommonRecyclerAdapter<String>(ctx, datas) {

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        holder.setText(R.id.tv_simple, data)
        // The listener captures this bind's data, so a recycled row reports the label it was last
        // bound to.
        holder.itemView.setOnClickListener {
            itemSelect(data)
        }
    }

    override fun getLayoutRes(data: String?, position: Int): Int {
        return R.layout.item_simple_label
    }
}
