package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.Personal
import com.telradex.extension.getNStrEndWithDot
import com.telradex.extension.getTimeFormatText
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.home.ReportActivity
import com.telradex.view.activity.session.main.SessionActivity
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * Adapter for nearby-chat rows; type 1 shows a chat button and opens the session on tap, type 2
 * shows an unread count badge and clears it on tap.
 */
class NearbyChatAdapter(ctx: Context, datas: MutableList<Personal>, val type: Int, val itemRemove: (Int, Int) -> Unit) : CommonRecyclerAdapter<Personal>(ctx, datas) {

    override fun convert(holder: CommonViewHolder, data: Personal, position: Int) {
        Glide.with(holder.itemView.context).load(OssImp.getCompableUrl(data.avatar)).error(R.drawable.avatar_default_contacts).into(holder.getView<ImageView>(R.id.civ_nearby_chat_avatar))

        holder.getView<ImageView>(R.id.iv_nearby_chat_sex).setBackgroundResource(if (data.sex == 1) R.drawable.general_man else R.drawable.general_woman )

        holder.setText(R.id.tv_nearby_chat_autography, data.autograph)

        holder.setText(R.id.tv_nearby_chat_nickname, data.name.getNStrEndWithDot(10))

        // Distance is floored at 0.01 so a zero or negative value still prints a positive figure,
        // e.g. 0.0f shows as "0.01km" and 1.234f as "1.23km".
        holder.setText(R.id.tv_nearby_chat_distance_time, "${String.format("%.2f", Math.max(data.distance, 0.01f))}km ${getLastOnlineTime(data)}")

        if (type == 1){
            // No listener is set for other types, so a recycled holder keeps whatever listener it
            // had before.
            holder.getView<LinearLayout>(R.id.ll_root_view).setOnClickListener {
                //用户聊天界面
                SessionActivity.start(it.context, data.uid.toString(), SessionTypeEnum.P2P)
            }
        }

        var icon = holder.getView<TextView>(R.id.iv_nearby_chat_icon)
        if (type == 1)
        {
            icon.setBackgroundResource(R.drawable.btn_nearby_chat)
        } else {
            if (data.count > 0)
            {
                icon.setBackgroundResource(R.drawable.circle_pink_bg)
                icon.text = data.count.toString()
            } else {
                // Resource 0 removes the badge background; the text is left as set, so a recycled
                // view can keep an old count.
                icon.setBackgroundResource(0)
            }
        }

        if (type == 2)
        {
            // Clearing count before notifyItemChanged makes the rebind draw no badge; the position
            // is the one captured at bind time.
            holder.getView<LinearLayout>(R.id.ll_root_view).setOnClickListener {
                //用户聊天界面
                data.count = 0
                notifyItemChanged(position)
                SessionActivity.start(it.context, data.uid.toString(), SessionTypeEnum.P2P)
            }
        }

        holder.getView<TextView>(R.id.tv_nearby_chat_report).setOnClickListener {
            ReportActivity.start(it.context,null, 2,data.uid.toString())
        }
        holder.getView<ImageButton>(R.id.ib_nearby_chat_delete).setOnClickListener {
            // The callback gets both uid and position so the owner can remove the row and notify
            // the adapter.
            itemRemove.invoke(data.uid,position)
        }
    }

    private fun getLastOnlineTime(data:Personal):String
    {
        // A last-online time of 0 is treated as offline instead of being formatted.
        if (data.latest_online_time == 0L)
        {
            return "离线"
        }

        return data.latest_online_time.getTimeFormatText()
    }

    override fun getLayoutRes(data: Personal?, position: Int): Int {
        return R.layout.item_nearby_chat_layout
    }
}
