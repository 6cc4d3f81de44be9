/*
 * Shows users as rows with an avatar and a name. It wires an optional long-press callback to each
 * row, which passes the pressed user to the owner.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.User
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class WhitListAdapter(ctx: Context, datas: MutableList<User>) : CommonRecyclerAdapter<User>(ctx, datas) {
    /** Set by the white list screen; the card stack leaves it null. */
    var onItemLongClickListener: ((User) -> Unit)? = null

    override fun convert(holder: CommonViewHolder, data: User, position: Int) {
        // The listener is read at bind time, so assigning it later reaches only rows bound
        // afterwards. Returning true consumes the long press.
        onItemLongClickListener?.let { listener -> holder.itemView.setOnLongClickListener { listener(data); true } }
        // The avatar field is loaded as given, with no URL conversion.
        Glide.with(holder.itemView.context).load(data.avatar).into(holder.getView(R.id.portrait) as ImageView)
        holder.setText(R.id.name, data.name)
    }

    override fun getLayoutRes(data: User?, position: Int): Int = R.layout.item_white_list
}
