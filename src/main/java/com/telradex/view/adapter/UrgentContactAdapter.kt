/*
 * Binds contact maps, read by their "name" and "phone" keys, into rows of item_urgent_contact. A
 * tap on a row's remove view hands that row's map to a callback that the owner assigns.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.TextView

import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class UrgentContactAdapter(ctx: Context, datas: MutableList<Map<String, String>>) : CommonRecyclerAdapter<Map<String, String>>(ctx, datas) {

    override fun convert(holder: CommonViewHolder, data: Map<String, String>, position: Int) {
        holder.setText(R.id.tv_item_urgent_contact_name, data["name"])
        holder.setText(R.id.tv_item_urgent_contact_phone, data["phone"])
        holder.getView<TextView>(R.id.tv_item_urgent_contact_remove).setOnClickListener {
            // The map itself is passed rather than the position, so the owner finds the entry to
            // drop by value.
            onItemRemoveListener(data)
        }
    }

    override fun getLayoutRes(data: Map<String, String>?, position: Int): Int = R.layout.item_urgent_contact

    /**
     * Lateinit, so it must be assigned before any remove tap, or the tap throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemRemoveListener: (Map<String, String>) -> Unit
}
