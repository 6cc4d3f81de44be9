/*
 * Lists GIF label strings; each row shows its label and hands that same string to
 * onItemClickListener when tapped.
 */
package com.telradex.view.adapter

import android.content.Context

import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class GifLabelsAdapter(ctx: Context, datas: MutableList<String>, val onItemClickListener: (String) -> Unit)
    : CommonRecyclerAdapter<String>(ctx,datas) {

    override fun getLayoutRes(data: String?, position: Int): Int = R.layout.item_gif_labels

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        holder.setText(R.id.tv_gif_label, data)
        holder.itemView.setOnClickListener {
            onItemClickListener(data)
        }
    }
}
