/*
 * Shows system messages as friend-notification rows in a RecyclerView list, and tapping a row
 * opens the sender's profile. For add-friend messages it fetches the sender's user info in the
 * background to fill the avatar, name and request text. It then picks a fixed status line from the
 * notify event and the message's stored status. Pending verification requests get accept and
 * refuse controls. Tapping one sends the answer through the NIM FriendService, saves the new
 * message status on success, switches the row to the result text at once and reports the choice
 * and account to dealListener.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.general.NewFriendActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.activity.session.main.support.MessageSend
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.model.AddFriendNotify
import com.netease.nimlib.sdk.msg.SystemMessageService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.SystemMessage

class SystemNotifyAdapter(ctx: Context, datas: List<SystemMessage>,
                          val dealListener: (dealType: Int, userId: Int) -> Unit) : CommonRecyclerAdapter<SystemMessage>(ctx, datas) {
    override fun convert(holder: CommonViewHolder, data: SystemMessage, position: Int) {
        // The cast expects every message's attachment to be an AddFriendNotify, and it runs before
        // the type is checked, so any other attachment throws ClassCastException.
        val notify = data.attachObject as AddFriendNotify
        // Tags the recycled row with this message id, so the background user fetch below can check
        // that the row still shows the same message when its result comes back.
        holder.itemView.setTag(R.id.civ_system_notify_header, data.messageId)

        holder.getView<LinearLayout>(R.id.ll_system_notify).setOnClickListener {
            // The account string is parsed with toInt when tapped, so an account that isn't a
            // number throws NumberFormatException.
            UserProfileActivity.start(holder.itemView.context,notify.account.toInt())
        }
        // A null type returns early, and the row keeps whatever a previous binding of this
        // recycled view set.
        when (data.type ?: return) {
            SystemMessageType.AddFriend -> {
                // The callback draws only if a user came back and the row's tag still equals this
                // message id, so a view rebound to another message during the fetch is not
                // overwritten.
                IMUserImp.fetchUserInformation(notify.account, { user ->
                    if (user != null && holder.itemView.getTag(R.id.civ_system_notify_header) == data.messageId) {
                        Glide.with(holder.itemView.context).load(user.avatar).into(holder.getView<ImageView>(R.id.civ_system_notify_header))
                        holder.setText(R.id.tv_system_notify_name, user.name)
                        // An empty request message falls back to a fixed default tip.
                        if (notify.msg.isEmpty()) {
                            holder.setText(R.id.tv_system_notify_tips, "请求加为好友")
                        } else {
                            holder.setText(R.id.tv_system_notify_tips, notify.msg)
                        }
                    }
                })

                // A null event returns early, and events not listed leave the status area as the
                // recycled view last had it.
                when (notify.event ?: return) {

                    AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT -> renderNotifyView(holder, "已添加你为好友")

                    AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND -> renderNotifyView(holder, "通过了你的好友请求")

                    AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND -> renderNotifyView(holder, "拒绝了你的好友请求")

                    // For a verification request, the stored status decides the view: passed or
                    // declined show fixed result text, and any other status is treated as pending.
                    AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST -> {
                        when {
                            data.status == SystemMessageStatus.passed -> renderNotifyView(holder, "已同意")
                            data.status == SystemMessageStatus.declined -> renderNotifyView(holder, "已拒绝")
                            else -> {
                                // Pending request: show the accept / refuse controls
                                holder.setViewVisibility(R.id.tv_system_notify_msg, View.GONE)
                                holder.setViewVisibility(R.id.ll_system_notify_control, View.VISIBLE)
                                // Refuse sends a negative acknowledgement for the requesting
                                // account.
                                holder.getView<LinearLayout>(R.id.ll_system_notify_refuse).setOnClickListener {
                                    NIMClient.getService(FriendService::class.java)
                                            .ackAddFriendRequest(notify.account, false)
                                            .setCallback(object : RequestCallback<Void> {
                                                override fun onSuccess(param: Void?) {
                                                    // The declined status is saved only in onSuccess,
                                                    // and onFailed and onException do nothing, so the
                                                    // stored status stays unchanged when the request
                                                    // fails.
                                                    NIMClient.getService(SystemMessageService::class.java)
                                                            .setSystemMessageStatus(data.messageId, SystemMessageStatus.declined)
                                                }

                                                override fun onFailed(code: Int) {

                                                }

                                                override fun onException(exception: Throwable?) {
                                                }
                                            })
                                    // The row and the listener are updated right after the request
                                    // is sent, without waiting for its reply.
                                    renderNotifyView(holder, "已拒绝")

                                    dealListener(NewFriendActivity.TYPE_FRIEND_REJECT, notify.account.toInt())
                                }
                                holder.getView<LinearLayout>(R.id.ll_system_notify_agree).setOnClickListener {
                                    NIMClient.getService(FriendService::class.java)
                                            .ackAddFriendRequest(notify.account, true)
                                            .setCallback(object : RequestCallback<Void> {
                                                override fun onSuccess(param: Void?) {


                                                    NIMClient.getService(SystemMessageService::class.java)
                                                            .setSystemMessageStatus(data.messageId, SystemMessageStatus.passed)
                                                    // On success it also sends a tip message into the
                                                    // P2P session with the new friend.
                                                    MessageSend.sendTipsMessage(notify.account, SessionTypeEnum.P2P, "你们已经成为好友了")

                                                }

                                                override fun onFailed(code: Int) {
                                                }

                                                override fun onException(exception: Throwable?) {
                                                }
                                            })
                                    renderNotifyView(holder, "已同意")
                                    dealListener(NewFriendActivity.TYPE_FRIEND_AGREE, notify.account.toInt())
                                }
                            }
                        }

                    }
                    else -> {

                    }
                }
            }
            else -> {}
        }

    }

    /**
     * Puts a row into its result state: it shows the text line and hides the controls, which a
     * recycled row may still show from a pending item.
     */
    private fun renderNotifyView(holder: CommonViewHolder, text: String) {
        holder.setViewVisibility(R.id.tv_system_notify_msg, View.VISIBLE)
        holder.setViewVisibility(R.id.ll_system_notify_control, View.GONE)
        holder.setText(R.id.tv_system_notify_msg, text)
    }

    /**
     * Every item uses the same layout.
     */
    override fun getLayoutRes(data: SystemMessage?, position: Int): Int {
        return R.layout.item_system_notify
    }
}
