/*
 * Handles a click that shares one moment. It refuses with a tip when reposting is off. Otherwise
 * it opens a share menu and, once the moment passes the deletion check, forwards it to a friend,
 * forwards it to a group or opens the publish screen.
 */
package com.telradex.view.adapter

import android.app.Activity
import android.view.View
import com.google.gson.Gson
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.Moment
import com.telradex.extension.tips
import com.telradex.library.telradexShareMenuView.TelradexShareMenuView
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.MiQuanImp
import com.telradex.view.activity.home.PublishActivity

internal class ShareViewClickListener(private val adapter: WorldAdapter, private val item: Moment, private val holder: CommonViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        // A value of 0 blocks sharing before any menu is shown.
        if (item.allow_repost == 0) {
            tips(holder.itemView.context as Activity, "提示", "没有权限转发")
            return
        }
        TelradexShareMenuView.attach(v, 1.8f, false) { _, itemName ->
            val isForward = MiQuanImp.isDel(item)
            if (isForward) {
                val activity = ActivityTaskStack.getTop() as Activity
                tips(activity, "提示", "说说已经被删除，无法转发")
                return@attach
            }
            // The first label forwards with target 0 and the second with target 1. The third opens
            // PublishActivity with the whole moment serialized by Gson.
            GeneralImp.checkNoDraft(holder.itemView.context) {
                when (itemName) {
                    "好友" -> adapter.onMomentForwardListener(item, 0)
                    "群组" -> adapter.onMomentForwardListener(item, 1)
                    "秘圈" -> PublishActivity.start(holder.itemView.context, PublishActivity.TYPE_SHARE_FROM_MIQUAN, null, Gson().toJson(item))
                }
            }
        }
    }
}
