/*
 * Lists map points of interest, each as one text line built from its province, city, district and
 * snippet, and passes taps on that text to a listener. The listener is optional and can be set
 * after the adapter is created.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class LocationSelectAdapter(
    ctx: Context,
    datas:List<PoiItem>
) : CommonRecyclerAdapter<PoiItem>(
    ctx,
    datas as MutableList<PoiItem>
) {
    override fun getLayoutRes(
        data: PoiItem?,
        position: Int
    ) = R.layout.item_location_select

    var onItemClickListener: OnLocationItemClickListener? = null
    override fun convert(holder: CommonViewHolder, data: PoiItem, position: Int) {
        holder.setText(
            R.id.tv_item_location,
            data.provinceName + data.cityName + data.adName + data.snippet
        )

        with(holder.getView<TextView>(R.id.tv_item_location)) {
            // Only the text view takes the click, not the whole row, and the listener is looked up
            // at tap time; while it is null, taps do nothing.
            setOnClickListener {
                if (onItemClickListener != null) onItemClickListener?.onItemClick(data)
                    ?: throw NullPointerException()
            }
        }

    }
    interface OnLocationItemClickListener {
        fun onItemClick(data: PoiItem)
    }
}
