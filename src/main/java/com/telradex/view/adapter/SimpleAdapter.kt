/*
 * Lists text rows, optionally with an icon per row, all drawn in one shared text color, and
 * reports the tapped row's index through onItemSelectListener.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class SimpleAdapter( ctx: Context,val icons:List<Int>?,datas: List<String>,var textColorRes:String = "#ffffff") :
        CommonRecyclerAdapter<String>(ctx, datas) {

    /**
     * Must be assigned before any row is tapped; reading an unassigned lateinit property throws.
     */
    lateinit var onItemSelectListener: ((Int) -> Unit)

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        if (icons != null) {
            // Icons are matched to rows by position, so a non-null list needs at least as many
            // entries as there are rows.
            holder.getView<ImageView>(R.id.iv_item_setting_icon).setImageResource(icons[position])
        }
        holder.setText(R.id.tv_item_setting_name, data)
        holder.getView<TextView>(R.id.tv_item_setting_name).setTextColor(Color.parseColor(textColorRes))
        holder.getView<RelativeLayout>(R.id.rl_item_setting_container).setOnClickListener {
            onItemSelectListener(position)
        }
    }

    override fun getLayoutRes(data: String?, position: Int): Int {
        return R.layout.item_setting_layout

    }
}
