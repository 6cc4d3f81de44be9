package com.telradex.view.activity.contacts.recent

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.RecentContactsModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.redux.action.IMActionCreator
import com.telradex.view.activity.contacts.officialAccount.wallet.WalletOfficialAccount
import com.telradex.view.activity.contacts.officialAccount.wallet.dynamic.WalletDynamicActivity
import com.telradex.view.activity.profile.NearbyChatActivity
import com.telradex.view.activity.session.main.SessionActivity
import com.telradex.view.widget.HorizontalDrawerLayout
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * 最近联系人列表。Each row slides open a sticky / delete menu; a tap opens the chat, the wallet
 * account's dynamics, or, for the merged stranger row ("strager"), the greetings list.
 */
class RecentContactsAdapter(
        ctx: Context,
        private val datas: List<RecentContactsModel>,
        private val listener: OnRecentContactsOptionListener
) : CommonRecyclerAdapter<RecentContactsModel>(ctx, datas) {

    override fun getLayoutRes(data: RecentContactsModel?, position: Int): Int = R.layout.item_recent_contacts

    override fun convert(holder: CommonViewHolder, data: RecentContactsModel, position: Int) {
        val context = holder.itemView.context
        val avatar = holder.getView<ImageView>(R.id.iv_recent_contacts_avatar)
        when (data.uid) {
            "strager" -> {
                holder.setText(R.id.tv_recent_contacts_name, "招呼")
                avatar.setImageResource(R.drawable.avatar_default_contacts)
            }
            WalletOfficialAccount.ACCOUNT -> {
                holder.setText(R.id.tv_recent_contacts_name, WalletOfficialAccount.NAME)
                avatar.setImageResource(R.drawable.avatar_offical_account_wallet)
            }
            else -> {
                holder.setText(R.id.tv_recent_contacts_name, data.nickname)
                Glide.with(context).load(data.avatar)
                        .error(if (data.sessionType == SessionTypeEnum.Team) R.drawable.avatar_default_team else R.drawable.avatar_default_contacts)
                        .into(avatar)
            }
        }
        holder.setText(R.id.tv_recent_contacts_time, data.recentTime)
        holder.setText(R.id.tv_recent_contacts_content, data.msgContent)
        holder.setText(R.id.tv_recent_contacts_unread, if (data.unreadCount > 99) "99+" else data.unreadCount.toString())
        holder.setViewVisibility(R.id.tv_recent_contacts_unread, if (data.unreadCount > 0) View.VISIBLE else View.GONE)

        // 置顶的会话底色加深
        val isSticky = (data.tag and 1L) == 1L
        holder.getView<View>(R.id.rl_recent_contacts_content).setBackgroundColor(if (isSticky) Color.parseColor("#f2f2f2") else Color.WHITE)
        holder.setText(R.id.tv_recent_contacts_sticky, if (isSticky) "取消置顶" else "置顶")

        val drawer = holder.itemView as HorizontalDrawerLayout
        holder.getView<TextView>(R.id.tv_recent_contacts_sticky).setOnClickListener {
            drawer.closeDrawer { if (isSticky) listener.onContactsCancelSticky(data) else listener.onContactsSticky(data) }
        }
        holder.getView<TextView>(R.id.tv_recent_contacts_delete).setOnClickListener {
            drawer.closeDrawer { listener.onContactsDelete(data) }
        }
        holder.getView<View>(R.id.rl_recent_contacts_content).setOnClickListener {
            when (data.uid) {
                "strager" -> NearbyChatActivity.start(context, NearbyChatActivity.TYPE_NEARBY_CHAT, uids = ArrayList(data.stragerSets))
                WalletOfficialAccount.ACCOUNT -> WalletDynamicActivity.start(context)
                else -> SessionActivity.start(context, data.uid, data.sessionType)
            }
            // 进入会话即清除未读
            if (data.uid != "strager" && data.unreadCount > 0) {
                data.unreadCount = 0
                IMActionCreator.clearUnreadCount(data.uid, data.sessionType)
                notifyItemChanged(holder.adapterPosition)
                notifyUnreadCountChanged()
            }
        }
    }

    /**
     * Tells the rest of the app the total number of unread messages in the list.
     */
    fun notifyUnreadCountChanged() {
        IMActionCreator.notifyRecentContactsUnreadCountChanged(datas.sumBy { it.unreadCount })
    }
}
