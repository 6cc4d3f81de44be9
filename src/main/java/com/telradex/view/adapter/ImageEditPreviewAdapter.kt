/*
 * Shows a row of image thumbnails in which an empty string stands for an "add" slot. A tap always
 * reports its position to onSelect; a tap on a real image also moves the purple highlight to that
 * image. Every cell is redrawn so the old highlight is cleared.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class ImageEditPreviewAdapter(
    ctx: Context,
    datas: List<String>,
    val onSelect: (position: Int, isEmpty: Boolean) -> Unit
) : CommonRecyclerAdapter<String>(ctx, datas) {

    /**
     * Starts at 0 and is not bounds-checked; if item 0 is the add slot, no cell is highlighted.
     */
    var selectedIndex = 0

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        holder.itemView.setOnClickListener {
            // Runs before the selection changes; tapping the add slot calls onSelect with isEmpty
            // true and leaves selectedIndex as it was.
            onSelect.invoke(position, data.isEmpty())
            if (data.isNotEmpty()) {
                selectedIndex = position
                this.notifyDataSetChanged()
            }
        }
        val mImageView = holder.getView<ImageView>(R.id.iv_simple_image)
        when {
            data.isEmpty() -> mImageView.setBackgroundResource(R.drawable.ic_edit_add)
            data.isNotEmpty() -> {
                Glide.with(holder.itemView.context).load(data).into(mImageView)
                if (position != selectedIndex) {
                    // Clearing the background removes a highlight left over from a recycled cell.
                    mImageView.setBackgroundResource(0)
                } else {
                    mImageView.setBackgroundResource(R.drawable.rect_purple_bg)
                }
            }
        }
    }

    override fun getLayoutRes(data: String?, position: Int): Int = R.layout.item_simple_image
}
