/*
 * Shows a list of ProfileMenuItem rows, each with an image and a name, and highlights the row at
 * selectedPosition with a purple background, white text and a selected image. The highlighted
 * row's three views are kept in fields so a tap can repaint them without a rebind. A bind at
 * selectedPosition takes over that tracking. A tap on another row repaints the tracked views white
 * and grey, highlights the tapped row and moves the tracking and selectedPosition to it. Every
 * tap, including one on the already highlighted row, is then reported to intemSelectListener.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.data.entity.ProfileMenuItem
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class YunControlAdapter(ctx: Context?, datas: List<ProfileMenuItem>) : CommonRecyclerAdapter<ProfileMenuItem>(ctx, datas) {
    var lastItemLinearLayout: RelativeLayout? = null
    private var lastItemTextView: TextView? = null
    private var lastItemImageView: ImageView? = null
    /**
     * Starts at 0, so the first row is highlighted on its first bind until a tap moves the
     * selection.
     */
    private var selectedPosition = 0
    var intemSelectListener: OnItemSelectListener? = null

    override fun getLayoutRes(data: ProfileMenuItem, position: Int) = R.layout.item_find

    override fun convert(holder: CommonViewHolder, data: ProfileMenuItem, position: Int) {
        // Binding the selected position highlights it and makes it the tracked selection, replacing
        // whichever row was tracked before.
        if (position == selectedPosition) {
            lastItemLinearLayout = holder.getView(R.id.rl_item_find_container)
            lastItemTextView = holder.getView(R.id.tv_item_find_title)
            lastItemImageView = holder.getView(R.id.iv_item_find_thumble)
            lastItemImageView!!.isSelected = true
            lastItemTextView!!.setTextColor(Color.parseColor("#ffffff"))
            lastItemLinearLayout?.apply {
                setBackgroundColor(ContextCompat.getColor(lastItemLinearLayout!!.context, R.color.purple))
            }
        } else {
            // A recycled holder that was tracked may now show another position. Dropping the
            // tracking here stops a later tap from repainting a row that no longer shows the
            // selected item. The check uses identity (===), not equality.
            if (lastItemLinearLayout === holder.getView<RelativeLayout>(R.id.rl_item_find_container)) {
                lastItemLinearLayout = null
                lastItemTextView = null
                lastItemImageView = null
            }
            holder.getView<ImageView>(R.id.iv_item_find_thumble).isSelected = false
            holder.getView<TextView>(R.id.tv_item_find_title).setTextColor(Color.parseColor("#666666"))
            holder.getView<RelativeLayout>(R.id.rl_item_find_container).apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }
        holder.getView<RelativeLayout>(R.id.rl_item_find_container).setOnClickListener {
            // A tap on the row already tracked skips all repainting and only notifies the
            // listener. For example, with row 0 tracked, a tap on row 3 turns row 0 white with
            // #666666 text and an unselected image, turns row 3 purple with white text and a
            // selected image, and sets selectedPosition to 3.
            if (lastItemLinearLayout != it) {
                (it as RelativeLayout).apply {
                    setBackgroundColor(ContextCompat.getColor(it.context, R.color.purple))
                    holder.getView<TextView>(R.id.tv_item_find_title).setTextColor(Color.parseColor("#ffffff"))
                }
                lastItemImageView?.isSelected = false
                holder.getView<ImageView>(R.id.iv_item_find_thumble).isSelected = false
                lastItemLinearLayout?.apply {
                    setBackgroundColor(ContextCompat.getColor(it.context, R.color.white))
                }
                lastItemTextView?.setTextColor(Color.parseColor("#666666"))
                // position is the value captured when this row was bound, so the listener and
                // selectedPosition get the bind-time index.
                selectedPosition = position
                lastItemLinearLayout = it as RelativeLayout?
                lastItemTextView = holder.getView(R.id.tv_item_find_title)
                lastItemImageView = holder.getView(R.id.iv_item_find_thumble)
                lastItemImageView!!.isSelected = true
            }
            intemSelectListener?.onItemSelect(position, it.context)
        }
        // The item image is drawn as the view's background from redId, while the highlight only
        // switches the view's isSelected state.
        holder.getView<ImageView>(R.id.iv_item_find_thumble).setBackgroundResource(data.redId)
        holder.getView<TextView>(R.id.tv_item_find_title).apply {
            text = data.name
        }
    }

    interface OnItemSelectListener {
        fun onItemSelect(index: Int, ctx: Context)
    }
}
