/*
 * Converts a list of chosen IM messages into pages of forward records, five messages per page, in
 * input order. Utils.imm2mfm slices the input into pages and flattens each message into a
 * ForwardMessage. Its private helpers fill only the fields that fit the message type and leave an
 * empty string elsewhere. Each page becomes one MergeForwardData with a fixed subtitle and a title
 * built from the stored user name, and every class here is Serializable.
 */
package com.telradex.view.activity.session.customMsgAttachment.data

import com.telradex.module.tools.Preferences
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.Serializable

/**
 * One page of forwarded messages; imm2mfm fills forwardMessage with one to five entries.
 */
data class MergeForwardData(
    var subTitle: String,
    var title: String,
    var forwardMessage: MutableList<ForwardMessage>
) : Serializable {
    companion object {
        /**
         * Digit-string type codes written to ForwardMessage.type by getMFType.
         */
        const val FORWARD_TEXT = "0"
        const val FORWARD_IMAGE = "1"
        const val FORWARD_FILE = "2"
        const val FORWARD_AUDIO = "3"
        const val FORWARD_VIDEO = "4"
    }

    /**
     * Flat record of one message where every value, numbers included, is held as a String and
     * defaults to an empty string; only the fields that fit the message type get content.
     */
    data class ForwardMessage(
        var type: String? = "",
        var from: String? = "",
        var name: String? = "",
        var avatarUrl: String? = "",
        var timestamp: String? = "",
        var text: String? = "",
        var width: String? = "",
        var height: String? = "",
        var duration: String? = "",
        var url: String? = "",
        var fileName: String? = "",
        var fileLength: String? = ""
    ) : Serializable

    object Utils {
        fun imm2mfm(checkedMessages: ArrayList<IMMessage>): ArrayList<MergeForwardData> {
            val mergeForwardData = arrayListOf<MergeForwardData>()
            val filterChecked = checkedMessages
            // Built once, so every page carries the same title.
            val recordTitle = "${Preferences.getName()}的聊天记录"
            val size = filterChecked.size
            // Ceiling division by five: 12 messages give 2 + 1 = 3 pages, 10 give 2, and an empty
            // input gives 0 pages and an empty result.
            val pageNum = size / 5 + if (size % 5 == 0) 0 else 1
            for (page in 0 until pageNum) {
                // 5条数据一页,在这个范围内的data添加到一起
                val mfmRemainingData =
                    mutableListOf<Int>().apply {
                        for (i in 0..4) {
                            val idx = page * 5 + i
                            // Cuts the last page short: with 12 messages, page 2 gets only indices
                            // 10 and 11.
                            if (idx <= filterChecked.lastIndex) add(idx)
                        }
                    }
                // 按照5条数据一页创建数据,数据结构为 MergeForwardData
                val currPageData = arrayListOf<ForwardMessage>()
                mfmRemainingData.forEach {
                    val currData = filterChecked[it]

                    val type = getMFType(currData)
                    val from = currData.fromAccount
                    val name = currData.fromNick
                    val avatarUrl = UserMainInfo.fetchAvatarLocal(currData.fromAccount)
                    val timestamp = currData.time.toString()
                    // Only text messages keep their content; all other types store an empty text.
                    val text = if (currData.msgType == MsgTypeEnum.text) currData.content else ""
                    val width = getMFWidth(currData)
                    val height = getMFHeight(currData)
                    val duration = getMFDuration(currData)
                    val url = getMFUrl(currData)
                    val fileName = getMFFileName(currData)
                    val fileLength = getMFFileLength(currData)
                    currPageData.add(
                        ForwardMessage(
                            type, from, name, avatarUrl, timestamp, text, width, height,
                            duration, url, fileName, fileLength
                        )
                    )
                }
                mergeForwardData.add(
                    MergeForwardData(
                        "转发消息",
                        recordTitle,
                        currPageData
                    )
                )
            }
            return mergeForwardData
        }

        /**
         * Types other than these five get a descriptive label instead of a digit code.
         */
        private fun getMFType(msg: IMMessage) = when (msg.msgType) {
            MsgTypeEnum.text -> FORWARD_TEXT
            MsgTypeEnum.image -> FORWARD_IMAGE
            MsgTypeEnum.file -> FORWARD_FILE
            MsgTypeEnum.audio -> FORWARD_AUDIO
            MsgTypeEnum.video -> FORWARD_VIDEO
            else -> "未知消息类型"
        }

        /**
         * Image and video attachments give their width; any other attachment or a null attachment
         * gives an empty string.
         */
        private fun getMFWidth(msg: IMMessage) = msg.attachment?.let {
            when (it) {
                is ImageAttachment -> it.width.toString()
                is VideoAttachment -> it.width.toString()
                else -> ""
            }
        } ?: ""

        private fun getMFHeight(msg: IMMessage) = msg.attachment?.let {
            when (it) {
                is ImageAttachment -> it.height.toString()
                is VideoAttachment -> it.height.toString()
                else -> ""
            }
        } ?: ""

        /**
         * Needs both the audio message type and an AudioAttachment; otherwise the duration is
         * empty.
         */
        private fun getMFDuration(msg: IMMessage) =
            if (msg.msgType == MsgTypeEnum.audio && msg.attachment != null && msg.attachment is AudioAttachment)
                (msg.attachment as AudioAttachment).duration.toString()
            else ""

        /**
         * Unlike the file name and length, this is not limited to file messages; it applies to any
         * attachment that is a FileAttachment.
         */
        private fun getMFUrl(msg: IMMessage) = (msg.attachment as? FileAttachment)?.url ?: ""

        private fun getMFFileName(msg: IMMessage) =
            if (msg.msgType == MsgTypeEnum.file) (msg.attachment as? FileAttachment)?.displayName
                ?: "" else ""

        /**
         * The size is written as a decimal string, and it is empty for non-file messages or when
         * the attachment is not a FileAttachment.
         */
        private fun getMFFileLength(msg: IMMessage) =
            if (msg.msgType == MsgTypeEnum.file) {
                (msg.attachment as? FileAttachment)?.size?.toString() ?: ""
            } else ""
    }
}
