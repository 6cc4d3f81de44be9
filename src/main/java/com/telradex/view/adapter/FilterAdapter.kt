/*
 * Binds each filter id to a row that shows a preview of curBitmap and the name at the same
 * position in names. Positive ids get a filtered copy from ImageEffect through a callback, and
 * other ids show curBitmap as it is. A tap reports the row's id through onSelect.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.telradex.R
import com.telradex.extension.exception
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.utils.ImageEffect
import com.telradex.utils.ImageUtils

/**
 * Desc:滤镜适配器
 */
class FilterAdapter(ctx: Context, datas: MutableList<Int>, val names: MutableList<String>, val curBitmap: Bitmap, val onSelect: ((Int) -> Unit)) : CommonRecyclerAdapter<Int>(ctx, datas) {

    override fun getLayoutRes(data: Int?, position: Int): Int {
        return R.layout.item_filter_layout
    }

    override fun convert(holder: CommonViewHolder, data: Int, position: Int) {
        exception {
            // Ids of 0 or below take the else branch, so they show the unfiltered original.
            if (data > 0) {
                ImageEffect.filterImage(holder.itemView.context, curBitmap, data, object : ImageUtils.OnDealListener {
                    override fun onResult(bitmap: Bitmap?) {
                        // Posting moves the setImageBitmap call onto the view's message queue
                        // instead of running it inside the callback.
                        holder.itemView.post {
                            if (bitmap != null) {
                                (holder.getView(R.id.iv_filter_img) as ImageView).setImageBitmap(bitmap)
                            }
                        }
                    }
                })
            } else {
                (holder.getView(R.id.iv_filter_img) as ImageView).setImageBitmap(curBitmap)
            }
            // names is indexed by adapter position, so it needs an entry for every filter id.
            holder.setText(R.id.tv_origin, names[position])
            holder.itemView.setOnClickListener {
                onSelect(data)
            }
        }
    }
}
