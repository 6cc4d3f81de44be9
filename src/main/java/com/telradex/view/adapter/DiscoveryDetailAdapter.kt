/*
 * Shows each label string as a row prefixed with a hash mark and two spaces. Tapping a row starts
 * SquareDetailActivity with 1 and that label.
 */
package com.telradex.view.adapter

import android.content.Context
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.home.SquareDetailActivity

class DiscoveryDetailAdapter(
        context: Context,
        data: List<String>
) : CommonRecyclerAdapter<String>(context, data) {
    override fun getLayoutRes(data: String?, position: Int): Int =
            R.layout.item_discovery_detail


    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        holder.setText(R.id.item_discovery_item, "#  $data")
        // The listener is reset on every bind, so a recycled row always opens its current label.
        holder.itemView.setOnClickListener {
            SquareDetailActivity.start(it.context, 1, data)
        }

    }
}
