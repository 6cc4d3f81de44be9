/*
 * Shows topics as rows with a name, a thumbnail and a selection flag, and lets the user select one
 * row at a time or clear the selection. The selected position is kept in the adapter. Each click
 * updates it, reports the change through onSelected and redraws the whole list, so only one row
 * shows the selected flag.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.mvp.model.TopicWrapper

class TopicAdapter(ctx: Context, val datas: List<TopicWrapper.Topic>, val onselectedListener: (isOperate: Int, data: TopicWrapper.Topic?) -> Unit) : CommonRecyclerAdapter<TopicWrapper.Topic>(ctx, datas) {

    /**
     * -1 means no topic is selected.
     */
    var selectedPosition: Int = -1
    /**
     * Starts as the constructor's listener but can be replaced. A first argument of 1 means a
     * topic was selected, and -1 with null means the selection was cleared.
     */
    var onSelected: (isOperate: Int, topic: TopicWrapper.Topic?) -> Unit = onselectedListener
    override fun convert(holder: CommonViewHolder, data: TopicWrapper.Topic, position: Int) {
        holder.setText(R.id.tv_topic_name, data.topic)

        Glide.with(holder.itemView.context).load(OssImp.getCompableUrl(data.image)).into(holder.getView<ImageView>(R.id.civ_topic_thumb))
        val holderView = holder.itemView
        val selectFlag = holder.getView<ImageView>(R.id.iv_topic_flag)
        setFlagBg(selectFlag, selectedPosition == position)
        // The listener uses the position captured at binding. For example, with row 2 selected,
        // tapping row 2 sets -1 and reports (-1, null), while tapping row 5 sets 5 and reports (1,
        // datas[5]).
        holderView.setOnClickListener {
            if (position == selectedPosition) {
                selectedPosition = -1
                onSelected(-1, null)
                setFlagBg(selectFlag, false)
            } else {
                setFlagBg(selectFlag, true)
                selectedPosition = position
                onSelected(1, datas[position])
            }
            // A full refresh rebinds the previously selected row so its flag turns off.
            notifyDataSetChanged()
        }
    }

    private fun setFlagBg(img: ImageView, selected: Boolean) {
        img.setBackgroundResource(if (selected) R.drawable.general_icon_select else R.drawable.general_icon_unselect)
    }

    override fun getLayoutRes(data: TopicWrapper.Topic?, position: Int): Int {
        return R.layout.item_topic_layout
    }
}
