/*
 * Maps an IM message type, and for custom messages the type carried by the attachment, to a
 * MessageView class, then gets an idle or new instance of that class from a MessageViewPool. get
 * picks the class through type2Class and customType2Class, and the pool's fetchMessageView returns
 * the view. notifyMsgStatusChanged searches the same pool's list of every created view, so the
 * views handed out here are the ones it can reach.
 */
package com.telradex.view.activity.session.messageView.support

import android.content.Context
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.messageView.AudioMessageView
import com.telradex.view.activity.session.messageView.FileMessageView
import com.telradex.view.activity.session.messageView.GameMessageView
import com.telradex.view.activity.session.messageView.ImageMessageView
import com.telradex.view.activity.session.messageView.LocationMessageView
import com.telradex.view.activity.session.messageView.MergeForwardMessageView
import com.telradex.view.activity.session.messageView.MiPackageMessageView
import com.telradex.view.activity.session.messageView.MiquanForwardMessageView
import com.telradex.view.activity.session.messageView.PersonalCardMessageView
import com.telradex.view.activity.session.messageView.StickerMessageView
import com.telradex.view.activity.session.messageView.TextMessageView
import com.telradex.view.activity.session.messageView.TransferMessageView
import com.telradex.view.activity.session.messageView.UrlForwardMessageView
import com.telradex.view.activity.session.messageView.VideoMessageView
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息项的缓存和复用
 */
class MessageViewManager(val context: Context) {

    /**
     * Each manager owns its own pool, so views are reused only among calls made through this
     * instance.
     */
    private val mPool = MessageViewPool(context)

    /**
     * 根据消息类型获取对应的消息项
     */
    operator fun get(type: MsgTypeEnum, attachment: MsgAttachment?): MessageView? {
        return when (type) {
            // A custom message with a null attachment yields null instead of a view; otherwise the
            // attachment is read as CustomMsgAttachment and its type chooses the class.
            MsgTypeEnum.custom -> {
                if (attachment != null) {
                    val customAttachment = attachment as CustomMsgAttachment?
                    val customMsgType = customAttachment!!.type
                    return mPool.fetchMessageView(type2Class(type, customMsgType))
                }
                null
            }
            else -> {
                // Non-custom types ignore the attachment, and type2Class runs with its default
                // customMsgType of -1.
                return mPool.fetchMessageView(type2Class(type))
            }
        }
    }

    /**
     * 通知绑定该消息的MessageView，消息的状态发生变化
     */
    fun notifyMsgStatusChanged(message: IMMessage?) {
        if (message == null) {
            return
        }
        // Walks from the last created view back to the first and stops at the first one whose
        // bound message equals this one, so at most one view is told of the change.
        for (i in mPool.queryAllMessageViews().indices.reversed()) {
            if (mPool.queryAllMessageViews()[i].getBindMessage() == message) {
                mPool.queryAllMessageViews()[i].onMsgStatusChanged()
                break
            }
        }
    }

    /**
     * Any type without its own branch is shown with TextMessageView, and customMsgType is read
     * only for MsgTypeEnum.custom.
     */
    private fun type2Class(type: MsgTypeEnum, customMsgType: Int = -1): Class<out MessageView> {
        return when (type) {
            MsgTypeEnum.text -> TextMessageView::class.java
            MsgTypeEnum.file -> FileMessageView::class.java
            MsgTypeEnum.image -> ImageMessageView::class.java
            MsgTypeEnum.video -> VideoMessageView::class.java
            MsgTypeEnum.audio -> AudioMessageView::class.java
            MsgTypeEnum.location -> LocationMessageView::class.java
            MsgTypeEnum.custom -> customType2Class(customMsgType)
            else -> TextMessageView::class.java
        }
    }

    private fun customType2Class(customMsgType: Int): Class<out MessageView> {
        // Codes 3 and 5 through 11 have their own view classes; any other code, for example 4 or
        // the default -1, falls back to TextMessageView.
        return when (customMsgType) {
            3 -> StickerMessageView::class.java
            5 -> MergeForwardMessageView::class.java
            6 -> MiPackageMessageView::class.java
            7 -> TransferMessageView::class.java
            8 -> UrlForwardMessageView::class.java
            9 -> PersonalCardMessageView::class.java
            10 -> MiquanForwardMessageView::class.java
            11 -> GameMessageView::class.java
            else -> TextMessageView::class.java
        }
    }

}
