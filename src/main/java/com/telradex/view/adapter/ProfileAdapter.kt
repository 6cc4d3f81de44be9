/*
 * Shows profile menu entries as icon-and-title rows and keeps one row highlighted, with its icon
 * selected and its title purple. The highlighted row's icon and title views are remembered in two
 * fields. A click on another row highlights that row, sets the remembered views back to unselected
 * and gray, and stores the new ones. Every click, whether or not it changes the highlight, is
 * passed to intemSelectListener with the row's position.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.data.entity.ProfileMenuItem
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class ProfileAdapter(ctx: Context?, datas: MutableList<ProfileMenuItem>) : CommonRecyclerAdapter<ProfileMenuItem>(ctx, datas) {

    var intemSelectListener:OnItemSelectListener? = null

    /**
     * Both fields stay null until position 0 is bound or a row is clicked, and they then point at
     * the highlighted row's views.
     */
    private var lastItemImageView:ImageView? = null
    private var lastItemTextView:TextView? = null

    override fun convert(holder: CommonViewHolder, data: ProfileMenuItem?, position: Int) {

        // Binding position 0 highlights it and makes it the remembered row, even if another row
        // was highlighted before.
        if (position == 0)
        {
            lastItemImageView = holder.getView<ImageView>(R.id.iv_item_profile_thumble)
            lastItemTextView = holder.getView<TextView>(R.id.tv_item_profile_title)

            lastItemImageView?.isSelected = true
            lastItemTextView?.setTextColor(ContextCompat.getColor(lastItemTextView!!.context, R.color.purple))
        }

        holder.setImageResource(R.id.iv_item_profile_thumble, data!!.redId)

        holder.getView<LinearLayout>(R.id.ll_item_profile_container).setOnClickListener {

            // This compares view instances, so clicking the row that is already highlighted skips
            // the color changes but still notifies the listener.
            if (lastItemImageView != it.findViewById<ImageView>(R.id.iv_item_profile_thumble))
            {
                var imageView: ImageView = it.findViewById<ImageView>(R.id.iv_item_profile_thumble)
                var textView: TextView = it.findViewById<TextView>(R.id.tv_item_profile_title)
                var linearLayout: LinearLayout = holder.getView<LinearLayout>(R.id.ll_item_profile_container)

                imageView.isSelected = true
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.purple))

                if (lastItemImageView != null)
                {
                    lastItemImageView!!.isSelected = false
                }
                if (lastItemTextView != null)
                {
                    lastItemTextView!!.setTextColor(ContextCompat.getColor(textView.context, R.color.gray))
                }

                lastItemImageView = imageView
                lastItemTextView = textView
            }
            intemSelectListener?.onItemSelect(position,it.context)
        }

        holder.setText(R.id.tv_item_profile_title, data.name)
    }


    override fun getLayoutRes(data: ProfileMenuItem?, position: Int): Int {
        return R.layout.item_profile
    }

    interface OnItemSelectListener {
        fun onItemSelect(index: Int,ctx: Context)
    }
}
