/*
 * Renders a list of chat messages in a RecyclerView. Tip, notification and audio/video call
 * messages use a tips layout that only shows text. Every other message gets a frame with avatar,
 * nickname, send time, left or right direction and a multi-select checkbox, and MessageViewManager
 * then fills in the body. Avatars and names are cached by numeric account id and loaded
 * asynchronously, and each view's tag is compared before a late result is written, so a recycled
 * row does not show the wrong user. Selected messages are kept in a local list and reported to the
 * listener.
 */
package com.telradex.view.activity.session.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.support.design.widget.CheckableImageButton
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.telradex.IMSDK.imp.TeamImp
import com.telradex.R
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.getRecentContactFormat
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.CheckedContactsActionCreator
import com.telradex.view.activity.contacts.officialAccount.services.TelradexServiceOfficialAccount
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.activity.session.main.support.TextFormatHelper
import com.telradex.view.activity.session.messageView.support.MessageViewHelper
import com.telradex.view.activity.session.messageView.support.MessageViewManager
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class SessionAdapter(private val context: Context,
                     private val messages: List<IMMessage>,
                     private val imageUrls: ArrayList<String>,
                     private val bindListener: OnSessionAdapterListener)
     : CommonRecyclerAdapter<IMMessage>(context, messages) {

    /**
     * Chooses a body view from the message type and attachment, and receives status updates for
     * messages already shown.
     */
    private val mMessageViewManager = MessageViewManager(context)
    /**
     * Display names keyed by fromAccount parsed to Int, so every non-self sender account must be
     * numeric or toInt throws NumberFormatException.
     */
    internal val mNameCache = SparseArray<String>()
    /**
     * Decoded avatar bitmaps keyed the same way as mNameCache. notifyUserNicknameChanged does not
     * clear this cache.
     */
    internal val mAvatarCache = SparseArray<Bitmap>()
    /**
     * Messages ticked while multi-select mode is on. Binding any frame row while the mode is off
     * empties it.
     */
    private val mCheckedAll = ArrayList<IMMessage>()

    /**
     * Told each time a message is ticked or unticked, with the message that changed.
     */
    interface OnSessionAdapterListener {
        fun onMsgChecked(data: IMMessage)
        fun onMsRemoved(data: IMMessage)
    }

    fun notifyMsgStatusChanged(msg: IMMessage?) {
        mMessageViewManager.notifyMsgStatusChanged(msg)
    }

    /**
     * Emptying the name cache makes the full rebind below fetch every sender name again, from team
     * nicknames or the network.
     */
    fun notifyUserNicknameChanged() {
        mNameCache.clear()
        notifyDataSetChanged()
    }

    /**
     * Must match the branches in convert: a tip message maps to item_chat_msg_tips, whose tv_tips
     * view convert fills, while a text message maps to item_chat_msg_frame.
     */
    override fun getLayoutRes(data: IMMessage, position: Int): Int {
        return if (data.msgType == MsgTypeEnum.tip || data.msgType == MsgTypeEnum.notification
                || data.msgType == MsgTypeEnum.avchat) {
            R.layout.item_chat_msg_tips
        } else {
            R.layout.item_chat_msg_frame
        }
    }

    override fun convert(holder: CommonViewHolder, data: IMMessage?, position: Int) {

        // A null message has a null msgType here, so it falls to the empty else branch and then
        // skips the null check below, leaving the row unbound.
        when(data?.msgType) {
            MsgTypeEnum.tip -> {
                holder.setText(R.id.tv_tips, data.content)
                return
            }

            MsgTypeEnum.notification -> {
                val viewText = holder.getView<View>(R.id.tv_tips) as TextView
                TextFormatHelper.formatTeamNotificationMsgText(viewText, data)
                return
            }

            MsgTypeEnum.avchat -> {
                holder.setText(R.id.tv_tips, "音视频消息")
                return
            }
            else -> {}
        }

        if (data != null) {
            setupMsgFrame(holder, data)
            // get can return null for a type or attachment it does not handle. The frame is then
            // still set up but no body is bound.
            val view = mMessageViewManager.get(data.msgType, data.attachment)?.init(holder)
            view?.bindImageUrls(imageUrls)?.bindIMMessage(data)
        }
    }

    /**
     * Sets avatar, name, time, direction and checkbox on the shared frame for every non-tip
     * message.
     */
    private fun setupMsgFrame(holder: CommonViewHolder, data: IMMessage) {
        //头像
        setupUserAvatar(context, holder.getView(R.id.user_avatar)!!, data)

        //名字
        setupUserName(holder.getView<TextView>(R.id.nickname)!!, data)

        //发送时间
        holder.setText(R.id.msg_send_time, data.time.getRecentContactFormat(true))

        //方向
        resetLayoutDirection(holder, data.direct)

        //多选框显示隐藏
        weatherOrNotMultiChecked(holder, data)
    }

    private fun setupUserAvatar(context: Context, view: ImageView, data: IMMessage) {
        // Tapping opens the sender's profile, except in the self session or an official account's
        // session. It reads fromAccount as an Int.
        view.setOnClickListener {
            if (data.sessionId != UserMainInfo.myUid &&
                    !TelradexServiceOfficialAccount.isTelradexOfficialAccount(data.sessionId)) {
                UserProfileActivity.start(context, data.fromAccount.toInt())
            }
        }

        // Long press inside a team on an incoming message adds the sender as an @ mention.
        // Returning true consumes the gesture, so the click listener does not also fire.
        view.setOnLongClickListener {
            if (data.sessionType == SessionTypeEnum.Team && data.direct == MsgDirectionEnum.In) {
                CheckedContactsActionCreator.pushAtTeamMember(
                        SimpleUserModel(data.fromAccount, "", data.fromNick), false)
            }
            true
        }

        displayUserAvatar(context, view, data)
    }

    private fun displayUserAvatar(context: Context, view: ImageView, data: IMMessage) {
        val id = data.fromAccount.toInt()
        // In the self session, incoming messages show the computer avatar and outgoing ones the
        // phone avatar, with no network load.
        if (data.sessionId == UserMainInfo.myUid) {
            view.setImageResource(
                    if (data.direct == MsgDirectionEnum.In) R.drawable.avatar_my_computer else R.drawable.avatar_my_phone)
        } else {
            if (mAvatarCache.get(id) != null) {
                // The tag is set on a cache hit too, so a fetch still pending for the account this
                // view showed before fails the tag check and leaves this bitmap alone.
                view.tag = data.fromAccount
                view.setImageBitmap(mAvatarCache.get(id))
            } else {
                view.tag = data.fromAccount
                // fetchAvatar resolves the URL. Glide then decodes a bitmap, shows the default
                // contacts avatar on error, and caches the transformed result on disk.
                UserMainInfo.fetchAvatar(data.fromAccount, { requestUid, url ->
                    Glide.with(context).load(OssImp.getCompableUrl(url)).asBitmap().error(R.drawable.avatar_default_contacts)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                    resource?.run {
                                        // The bitmap is cached even if the view has moved on to
                                        // another row, so the next bind of this sender is a cache
                                        // hit.
                                        mAvatarCache.put(Integer.parseInt(requestUid), resource)
                                        // Example: the view asked for account "1001" but was
                                        // recycled and tagged "1002" before loading finished.
                                        // "1001" is cached but not drawn here.
                                        if (view.tag == requestUid) {
                                            view.setImageBitmap(resource)
                                        }
                                    }
                                }
                            })
                })
            }
        }
    }

    private fun setupUserName(view: TextView, data: IMMessage) {
        val id = data.fromAccount.toInt()
        // In the self session the name is the fixed computer or phone label, chosen by direction
        // as for the avatar.
        val name =
                if (data.sessionId == UserMainInfo.myUid) {
                    if (data.direct == MsgDirectionEnum.In) "我的电脑" else "我的手机"
                } else {
                    if (mNameCache.get(id) == null) {
                        // On a cache miss, team sessions try the member's team nickname first.
                        // Other sessions go straight to the network lookup.
                        if (data.sessionType == SessionTypeEnum.Team) {
                            view.tag = data.fromAccount
                            //群组的用户先尝试查找群中昵称，找不到再通过网络获取
                            TeamImp.queryTeamMember(data.sessionId, data.fromAccount, { _, member ->
                                if (member == null || member.teamNick.isNullOrEmpty()) {
                                    displayUserNameFromNetwork(view, data.fromAccount)
                                } else {
                                    // The cache is keyed by the returned member's account, and the
                                    // text is set only if the view still carries that account as
                                    // its tag.
                                    mNameCache.put(member.account.toInt(), member.teamNick)
                                    if (view.tag == member.account) {
                                        view.text = member.teamNick
                                    }
                                }
                            })
                            // This return leaves setupUserName itself, so the assignment at the
                            // end is skipped and the callback sets the text later.
                            return
                        } else {
                            displayUserNameFromNetwork(view, data.fromAccount)
                            return
                        }
                    } else {
                        view.tag = data.fromAccount
                        // A cache hit tags the view with this sender, so a pending lookup for an
                        // earlier occupant of the view fails its tag check.
                        mNameCache.get(id)
                    }
                }
        view.text = name
    }

    /**
     * Tags the view before the lookup. The result is posted to the main looper so the cache and
     * the TextView are touched on the UI thread. uid is force-unwrapped, so a null uid throws.
     */
    private fun displayUserNameFromNetwork(view: TextView, uidStr: String) {
        view.tag = uidStr
        UserMainInfo.fetchName(uidStr, { uid, destName ->
            Handler(Looper.getMainLooper()).post {
                mNameCache.put(uid!!.toInt(), destName)
                if (view.tag == uid) {
                    view.text = destName
                }
            }
        })
    }

    @SuppressLint("WrongConstant")
    private fun resetLayoutDirection(holder: CommonViewHolder, direct: MsgDirectionEnum) {
        val timeView = holder.getView<TextView>(R.id.msg_send_time)
        // Incoming messages align the time left and keep the container LTR. Outgoing ones align
        // right and flip the container to RTL, which mirrors the avatar to the other side.
        timeView.gravity = if (direct == MsgDirectionEnum.In) Gravity.LEFT else Gravity.RIGHT
        val msgContain = holder.getView<LinearLayout>(R.id.msg_root_container)
        msgContain.layoutDirection = if (direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
    }

    @SuppressLint("RestrictedApi")
    private fun weatherOrNotMultiChecked(holder: CommonViewHolder, data: IMMessage) {
        val btnChecked = holder.getView<CheckableImageButton>(R.id.btn_multi_checked)
        // isMultiChecked is a global flag in MessageViewHelper, so the mode applies to every
        // adapter that reads it.
        if (MessageViewHelper.isMultiChecked) {
            btnChecked.visibility = View.VISIBLE
            // Matches with isTheSame, not object identity, so a rebound message object still shows
            // as ticked.
            val index = mCheckedAll.indexOfFirst {
                it.isTheSame(data)
            }
            btnChecked.isChecked = (index != -1)
            btnChecked.setOnClickListener {
                toggleChecked(btnChecked, data)
            }
        } else {
            mCheckedAll.clear()
            btnChecked.visibility = View.GONE
        }
    }

    @SuppressLint("RestrictedApi")
    private fun toggleChecked(btnChecked: CheckableImageButton, data: IMMessage) {
        if (!btnChecked.isChecked) {
            btnChecked.isChecked = true
            mCheckedAll.add(data)
            bindListener.onMsgChecked(data)
        } else {
            btnChecked.isChecked = false
            // Removal uses the list's equals check, unlike the isTheSame lookup used when binding.
            mCheckedAll.remove(data)
            bindListener.onMsRemoved(data)
        }
    }

}
