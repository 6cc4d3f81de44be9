/*
 * Shows one sticker group as a grid of square images loaded from the app's local Stickers
 * directory, and reports the tapped sticker's file name through stickerSelItem. Each cell's size
 * comes from the screen width, not from the RecyclerView's own width.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.library.DisplayManager
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class StickerStoreSubAdapter(ctx: Context, datas: List<String>, val folder: String, val stickerSelItem: (sticker: String) -> Unit) : CommonRecyclerAdapter<String>(ctx, datas) {
    override fun getLayoutRes(data: String?, position: Int): Int {
        return R.layout.item_sticker_store_sub_layout
    }

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {

        // With folder "a" and data "b.png", this loads /data/data/com.telradex/Stickers/a/b.png.
        Glide.with(holder.itemView.context).load("/data/data/com.telradex/Stickers/${folder}/$data").into(holder.getView(R.id.iv_sticker_sub_img) as ImageView)
        
        (holder.getView(R.id.iv_sticker_sub_img) as ImageView).run {
            val params = layoutParams
            // This is a third of the screen width, matching the three-column grid. Integer
            // division gives 333 for a 1000-pixel screen.
            params.width = DisplayManager.screenWidth / 3
            // Setting the height to the width keeps each image square.
            params.height = params.width
            layoutParams = params
        }
        holder.itemView.setOnClickListener {
            stickerSelItem(data)
        }
    }
}
