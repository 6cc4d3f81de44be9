/*
 * Lists sticker groups, each with a title and a nested three-column grid built from
 * StickerStoreSubAdapter. A tap in the nested grid calls stickerSel with the group's type and a
 * path made from the group folder and the sticker name. Each bind builds a new layout manager and
 * sub-adapter for the nested RecyclerView.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.fragment.StickerStoreFragment.StickerItem

class StickerStoreAdapter(ctx: Context, val datas: List<StickerItem>, val stickerSel: (type: String, url: String) -> Unit) : CommonRecyclerAdapter<StickerItem>(ctx, datas) {
    override fun getLayoutRes(data: StickerItem?, position: Int): Int {
        return R.layout.item_sticker_store_layout
    }

    override fun convert(holder: CommonViewHolder, data: StickerItem, position: Int) {
        
        holder.setText(R.id.tv_sticker_title, datas[position].type)
        val subRcv = holder.getView(R.id.rcv_sticker_adapter) as RecyclerView
        subRcv.layoutManager = GridLayoutManager(holder.itemView.context, 3)
        // For folder "a" and sticker "b.png", the callback gets "a/b.png". The sub-adapter passes
        // back only the file name, so the folder is added here.
        subRcv.adapter = StickerStoreSubAdapter(holder.itemView.context, data.stickers, data.folder) {
            stickerSel(datas[position].type, "${data.folder}/${it}")
        }
    }
}
