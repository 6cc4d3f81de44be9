/*
 * Lists groups of files, each row showing a title above a five-column grid of the group's files
 * drawn by a YunImageItemAdapter. selectMode is owned here and copied into each inner adapter on
 * bind. changeMode flips it, clears every cached inner adapter's selection, and rebinds all rows.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import java.util.IdentityHashMap

import com.telradex.R
import com.telradex.data.entity.YunImageItems
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class YunImageAdapter(ctx: Context, datas: MutableList<YunImageItems>) : CommonRecyclerAdapter<YunImageItems>(ctx, datas) {
    var selectMode = false
    var imgAdapter: YunImageItemAdapter? = null
    /**
     * Inner adapters are keyed by object identity, so two groups that compare equal still get
     * separate adapters and selections.
     */
    private val itemAdapters = IdentityHashMap<YunImageItems, YunImageItemAdapter>()

    override fun getLayoutRes(data: YunImageItems, position: Int) = R.layout.item_yun_image

    override fun convert(holder: CommonViewHolder, data: YunImageItems, position: Int) {
        val imgRecycleView = holder.getView<RecyclerView>(R.id.rv_item_yun_image)
        imgRecycleView.layoutManager = GridLayoutManager(holder.itemView.context, 5)
        holder.setText(R.id.tv_yun_image_title, data.title)
        // Each group keeps one inner adapter across rebinds, so its selectedFiles is kept;
        // imgAdapter refers only to the last bound row.
        imgAdapter = itemAdapters.getOrPut(data) { YunImageItemAdapter(holder.itemView.context, data.datas) }
        imgAdapter?.apply {
            itemSelectMode = selectMode
        }
        imgRecycleView.adapter = imgAdapter
        val params = imgRecycleView.layoutParams
        // The grid height is one fifth of the screen width times the row count, and the row count
        // is (size - 1) / 5 + 1. For example, on a 1080-pixel-wide screen with 7 files this gives
        // 216 * 2 = 432. With 0 files, -1 / 5 truncates to 0, so one row is still reserved.
        params.height = holder.itemView.context.resources.displayMetrics.widthPixels / 5 * ((data.datas.size - 1) / 5 + 1)
        imgRecycleView.layoutParams = params
    }

    fun changeMode() {
        selectMode = !selectMode
        // Every toggle starts with nothing selected, as the screen's own selection does.
        itemAdapters.values.forEach { it.selectedFiles.clear() }
        imgAdapter?.apply {
            itemSelectMode = selectMode
            notifyDataSetChanged()
        }
        notifyDataSetChanged()
    }
}
