/*
 * Shows a merged-forward chat message as a card with up to two preview lines, a "more" marker, a
 * title and a subtitle, and opens a detail screen when tapped. createView inflates the layout and
 * caches six views in lateinit fields, which bindData then fills, so createView must run first.
 * bindData mirrors the layout for outgoing messages and reads MergeForwardData from the custom
 * attachment. It picks which preview rows are visible from the forwarded-message count and builds
 * each preview text with getForwardingContent, which puts the sender name in front of the content
 * and styles that name.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.telradex.R
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData
import com.telradex.view.activity.session.function.mergeForward.MergeForwardDetailsActivity
import com.telradex.view.activity.session.main.support.TextFormatHelper
import com.telradex.view.activity.session.messageView.support.MessageView
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

class MergeForwardMessageView(context: Context) : MessageView(context) {
    private lateinit var mContainer: LinearLayout
    private lateinit var mTvForwardMsgSimple1: TextView
    private lateinit var mTvForwardMsgSimple2: TextView
    private lateinit var mTvMoreFlag: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvSubTitle: TextView

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_msg_forward, parent, false)
        mContainer = view.findViewById(R.id.merge_forward_item_container)
        mTvForwardMsgSimple1 = view.findViewById(R.id.tv_forward_msg_simple1)
        mTvForwardMsgSimple2 = view.findViewById(R.id.tv_forward_msg_simple2)
        mTvMoreFlag = view.findViewById(R.id.tv_more_flag)
        mTvTitle = view.findViewById(R.id.tv_title)
        mTvSubTitle = view.findViewById(R.id.tv_sub_title)

        return view
    }

    /**
     * The lint suppression covers the layoutDirection assignment: incoming messages lay out
     * left-to-right and outgoing ones right-to-left.
     */
    @SuppressLint("WrongConstant")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        // 设置item方向
        mContainer.layoutDirection = if (message.direct == MsgDirectionEnum.In) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL

        // If the attachment or its data has the wrong type, bindData returns here. The previews,
        // title, subtitle and click listener then keep whatever a previously bound message set.
        val attachment = message.attachment as? CustomMsgAttachment ?: return
        val mergeForwardData = attachment.data as? MergeForwardData ?: return
        // Example: one forwarded message shows one preview, two show two, and three or more show
        // two previews plus the more flag.
        when (mergeForwardData.forwardMessage.size) {
            1 -> {
                mTvForwardMsgSimple1.visibility = View.VISIBLE
                mTvForwardMsgSimple2.visibility = View.GONE
                mTvMoreFlag.visibility = View.GONE
                TextFormatHelper.formatEmojiText(
                    mTvForwardMsgSimple1,
                    getForwardingContent(mergeForwardData.forwardMessage[0])
                )
            }
            2 -> {
                mTvForwardMsgSimple1.visibility = View.VISIBLE
                mTvForwardMsgSimple2.visibility = View.VISIBLE
                mTvMoreFlag.visibility = View.GONE
                TextFormatHelper.formatEmojiText(
                    mTvForwardMsgSimple1,
                    getForwardingContent(mergeForwardData.forwardMessage[0])
                )
                TextFormatHelper.formatEmojiText(
                    mTvForwardMsgSimple2,
                    getForwardingContent(mergeForwardData.forwardMessage[1])
                )
            }
            else -> {
                mTvForwardMsgSimple1.visibility = View.VISIBLE
                mTvForwardMsgSimple2.visibility = View.VISIBLE
                mTvMoreFlag.visibility = View.VISIBLE
                // The else branch also matches an empty list. In that case all three rows become
                // visible, but this guard skips setting any text.
                if (mergeForwardData.forwardMessage.size >= 2) {
                    TextFormatHelper.formatEmojiText(
                        mTvForwardMsgSimple1,
                        getForwardingContent(mergeForwardData.forwardMessage[0])
                    )
                    TextFormatHelper.formatEmojiText(
                        mTvForwardMsgSimple2,
                        getForwardingContent(mergeForwardData.forwardMessage[1])
                    )
                }
            }
        }
        // Title and subtitle are set only after both type checks above succeed.
        mTvTitle.text = mergeForwardData.title
        mTvSubTitle.text = mergeForwardData.subTitle
        view.setOnClickListener {
            MergeForwardDetailsActivity.start(context, mergeForwardData)
        }
    }

    /**
     * Example: a sender with a 3-character name and type "1" gives that name followed by [图片消息],
     * with styling on characters 0 to 3. Type "0" appends the message text itself, and any
     * unlisted type appends 未知消息类型.
     */
    private fun getForwardingContent(forwardMessage: MergeForwardData.ForwardMessage): SpannableString {
        val sb = StringBuilder()
        sb.append(forwardMessage.name)
        val tmsTypeStr: String? = when (forwardMessage.type) {
            "0" -> forwardMessage.text
            "1" -> "[图片消息]"
            "2" -> "[文件消息]"
            "3" -> "[音频消息]"
            "4" -> "[视频消息]"
            else -> "未知消息类型"
        }
        sb.append(tmsTypeStr)

        val spanStr = SpannableString(sb)
        // The span uses an empty family name, bold italic, a size of 13 passed through sp2px, and
        // black text.
        val span = TextAppearanceSpan("", Typeface.BOLD_ITALIC, sp2px(13), ColorStateList.valueOf(Color.BLACK), null)
        // The span covers exactly the name's characters, and the !! throws if the name is null.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the styling from spreading into text inserted at either
        // edge.
        spanStr.setSpan(span, 0, forwardMessage?.name?.length!!, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanStr
    }
}
