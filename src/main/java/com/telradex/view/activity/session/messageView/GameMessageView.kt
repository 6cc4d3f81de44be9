/*
 * Renders a chat message that shares a game as a card. createView inflates the layout and keeps
 * its containers, title, thumbnail and tip views, and bindData then fills them from the message.
 * createView must run before bindData, because bindData reads the lateinit containers. Incoming
 * messages get a yellow card laid out left to right, and outgoing ones a purple card laid out
 * right to left. Tapping the card opens the game URL in BrowserActivity.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.general.BrowserActivity
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.GameData
import com.telradex.view.activity.session.messageView.support.MessageView
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class GameMessageView(context: Context) : MessageView(context){
    private lateinit var mGameContainer: CardView
    private lateinit var mMsgContainer: ViewGroup

    var tvTile: TextView? = null
    var ivThumble: ImageView? = null
    var tvTips: TextView? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_url_forward, parent, false)

        mGameContainer = view.findViewById(R.id.article_container)
        mMsgContainer = view.findViewById(R.id.msg_content)
        tvTile = view.findViewById(R.id.tv_details)
        ivThumble = view.findViewById(R.id.iv_article)
        tvTips = view.findViewById(R.id.tv_url)
        return view
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        // Colour and layout direction are set before the attachment checks, so they apply even
        // when binding returns early.
        mGameContainer.setCardBackgroundColor(ContextCompat.getColor(context, if (message.direct === MsgDirectionEnum.In) R.color.yellow else R.color.purple))
        mMsgContainer.setLayoutDirection(if (message.direct === MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL)

        // If the attachment is not a CustomMsgAttachment holding GameData, the text, image and
        // click handler are left untouched.
        val attachment: CustomMsgAttachment = message.getAttachment() as? CustomMsgAttachment ?: return

        val data: GameData = attachment.data as? GameData ?: return

        if(tvTile != null) {
            tvTile?.setText(data.title)
        }

        if(tvTips != null){
            // The tip reads "我" (me) when the sender is the logged-in account, and otherwise the
            // name UserMainInfo.fetchNameLocal returns for the sender. Either is followed by
            // "分享了游戏" (shared a game).
            tvTips?.setText("" + (if(message.fromAccount == Preferences.getUserAccount().toString()) "我" else UserMainInfo.fetchNameLocal(message.fromAccount)) + "分享了游戏")
        }

        Glide.with(context)
                .load(OssImp.getCompableUrl(data.thumbnail)).into(ivThumble)

        view.setOnClickListener {
            BrowserActivity.start(context, BrowserActivity.TYPE_GAME, "", data.url)
        }
    }


}
