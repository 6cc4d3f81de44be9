/*
 * Binds each user in a friend search result to a row showing avatar, name, signature and a sex
 * icon, and decides for each row whether that user can still be added. The decision combines two
 * checks: whether FriendImp reports the uid as an existing friend, and whether the uid equals the
 * account stored in Preferences. Tapping the add icon opens friend verification, while tapping the
 * row or the avatar opens the user's profile.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.R
import com.telradex.data.entity.User
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.general.VerifyFriendActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.circleView.CircleImageView

class FriendSearchAdapter(ctx: Context, datas: MutableList<User>): CommonRecyclerAdapter<User>(ctx, datas) {

    override fun getLayoutRes(data: User?, position: Int): Int = R.layout.item_friend_search

    override fun convert(holder: CommonViewHolder, data: User, position: Int) {
        Glide.with(holder.itemView.context).load(OssImp.getCompableUrl(data.avatar)).asBitmap().centerCrop().into(holder.getView(R.id.civ_friend_search_header))
        holder.setText(R.id.tv_friend_search_name, data.name)
        holder.setText(R.id.tv_friend_search_autograph, data.autograph)
        // sex 1 is male, anything else is shown as female
        holder.setImageResource(R.id.iv_friend_search_sex, if (data.sex == 1) R.drawable.general_man else R.drawable.general_woman)
        // FriendImp is queried with the uid as a string, while the self check below compares the
        // uid directly with the stored account.
        val isMyFriend = FriendImp.isMyFriend(data.uid.toString())
        val isMySelf = data.uid == Preferences.getUserAccount()
        // The added label and the add icon are mutually exclusive: if either check is true, the
        // label shows and the icon hides; otherwise only the icon shows.
        holder.setViewVisibility(R.id.tv_friend_search_added, when(isMySelf || isMyFriend) {
            true -> View.VISIBLE
            else -> View.GONE
        })
        // The self check decides the label text, so a user who is both self and a friend gets the
        // self text.
        holder.setText(R.id.tv_friend_search_added, when(isMySelf) {
            true -> "自己"
            else -> "已添加"
        })
        holder.setViewVisibility(R.id.iv_friend_search_add, when(isMyFriend || isMySelf) {
            true -> View.GONE
            else -> View.VISIBLE
        })
        // Listeners are set again on every bind so a recycled holder acts on the current row's uid
        // rather than an earlier one.
        holder.getView<ImageView>(R.id.iv_friend_search_add).setOnClickListener {
            VerifyFriendActivity.start(it.context, data.uid.toString())
        }
        holder.getView<LinearLayout>(R.id.ll_friend_search).setOnClickListener {
            UserProfileActivity.start(it.context, data.uid)
        }
        holder.getView<CircleImageView>(R.id.civ_friend_search_header).setOnClickListener {
            UserProfileActivity.start(it.context, data.uid)
        }
    }
}
