/*
 * Turns chat text and message attachments into what a TextView shows. Bracketed emoji tags become
 * image spans, and an "@you" prefix is recolored. Team notifications become fixed Chinese
 * sentences, except member changes, whose text is set later, once every target member's name has
 * come back through callbacks. A forward URL string is also built from a file model's fields.
 */
package com.telradex.view.activity.session.main.support

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.telradex.data.entity.FileModel
import com.telradex.view.activity.session.function.stickerManager.EmojiManager
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.DismissAttachment
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment

import java.util.regex.Pattern

object TextFormatHelper {

    /**
     * 格式化表情文本
     */
    fun formatEmojiText(
        target: TextView,
        source: CharSequence,
        cursorEndPosition: Int = -1
    ) {

        // An incoming SpannableString gets the spans set on that same object. Any other
        // CharSequence is first copied into a new SpannableString.
        val spannable =
            if (source is SpannableString) source else SpannableString(source)
        // Matches a bracketed run of one or more CJK ideographs or word characters, such as
        // "[ok]". The pattern is compiled on every call.
        val pattern =
            Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]")
        val matcher = pattern.matcher(spannable)
        while (matcher.find()) {
            val key = matcher.group()
            val start = matcher.start()

            val pos = EmojiManager.getEmojiPosByTag(key)
            // Tags that EmojiManager does not know are left as plain text.
            if (pos == -1) continue

            val bitmap = EmojiManager.getEmojiBitmap(
                target.context, pos
            )
            val span = ImageSpan(target.context, bitmap)

            // 用表情图片覆盖标签文字
            val end = start + key.length
            // For "hi[ok]" the match starts at 2 with key length 4, so the span covers indices 2
            // to 5.
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        target.text = spannable
        // The cursor is moved only for an EditText and only when a position other than -1 is
        // given.
        if (cursorEndPosition != -1 && target is EditText)
            target.setSelection(cursorEndPosition)
    }

    fun formatAtText(
        target: TextView,
        source: CharSequence
    ) {

        val spannable =
            if (source is SpannableString) source else SpannableString(source)

        // The prefix is colored only when the text starts with the marker and also contains the
        // user's own name with a space on each side.
        if (source.startsWith("[有人@你]")) {
            val pos = source.indexOf(" @${UserMainInfo.myName} ")
            if (pos != -1) {
                // 高亮前缀
                val clickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(textPaint: TextPaint) {
                        super.updateDrawState(textPaint)
                        //去掉下划线
                        textPaint.color = Color.parseColor("#ffff4444")
                        textPaint.isUnderlineText = false
                    }

                    override fun onClick(widget: View?) {}
                }
                // The span covers only the marker, from 0 to its length.
                spannable.setSpan(
                    clickableSpan, 0, "[有人@你]".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        target.text = spannable
    }

    fun formatTeamNotificationMsgText(tv: TextView, msg: IMMessage) {
        val attachment = msg.attachment
        when (attachment) {
            is MemberChangeAttachment -> {

                // 文本在成员名取回后异步设置
                getMembersName(attachment.targets){ name ->
                    tv.text = when (attachment.type) {
                        NotificationType.KickMember -> "${name}被踢出该群"
                        NotificationType.InviteMember -> "${name}加入了该群"
                        else -> "群成员变更"
                    }
                }
                // The result of this branch is Unit, so returning here skips the apply block and
                // its String cast.
                return
            }
            is DismissAttachment -> {
                "当前群已解散"
            }
            is LeaveTeamAttachment -> "${msg.fromNick}离开了群"
            is UpdateTeamAttachment -> {
                when (attachment.field) {
                    TeamFieldEnum.Name -> "当前群名已更新"
                    TeamFieldEnum.ICON -> "当前群头像已更新"
                    TeamFieldEnum.Introduce -> "当前群简介已更新"
                    else -> "群组资料变更"
                }
            }
            else -> {
                "通知消息"
            }
        }.apply {
            // Every branch that reaches this point yields a String.
            tv.text = this as String
        }
    }

    /**
     * Names are requested for all uids at once. With an empty list, remaining starts at 0 and no
     * callback ever runs, so block is never called.
     */
    private fun getMembersName(uids: ArrayList<String>, block: (String) -> Unit) {
        val names = arrayOfNulls<String>(uids.size)
        var remaining = uids.size
        uids.forEachIndexed { index, uid ->
            UserMainInfo.fetchName(uid) { _, name ->
                // Names are kept in uids order, and the text is handed to the block once every
                // name has arrived.
                val done = synchronized(names) {
                    names[index] = "$name"
                    remaining--
                    remaining == 0
                }
                // Only the callback that brings the count to zero calls block, and it does so
                // outside the lock. For example, with uids [a, b] and names A and B, block gets
                // "A、B ".
                if (done) {
                    block(names.joinToString("、") + " ")
                }
            }
        }

    }

    fun formatUrlForwardFieldUrlByFileModel(model: FileModel): String {
        // With uri "u", name "a.mp4", size 10 and duration 3, this gives
        // u#!fwinfo={"fname":"a.mp4", "size":10, "duration":3}.
        return "${model.uri}#!fwinfo={\"fname\":\"${model.name}\", \"size\":${model.size}, \"duration\":${model.duration}}"
    }
}
