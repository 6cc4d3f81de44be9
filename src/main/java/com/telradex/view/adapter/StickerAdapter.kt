/*
 * Shows a list of sticker image sources, loads each one with Glide and passes the tapped source
 * string back to the caller through onSelect.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class StickerAdapter(ctx: Context, datas: List<String>, val onSelect: (img: String) -> Unit) : CommonRecyclerAdapter<String>(ctx, datas) {
    override fun getLayoutRes(data: String?, position: Int): Int {
        return R.layout.item_sticker_layout
    }

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        
        // data goes to Glide unchanged, so each entry must be a source Glide can load.
        Glide.with(holder.itemView.context).load(data).into(holder.getView(R.id.iv_item_sticker_img) as ImageView)
        
        // Each bind sets a new listener, which replaces the old one when a view holder is reused.
        holder.itemView.setOnClickListener {
            onSelect(data)
        }

    }
}
