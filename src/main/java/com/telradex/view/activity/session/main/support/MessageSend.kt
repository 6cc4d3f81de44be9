/*
 * Turns each kind of chat message into a send request: most methods pack their arguments into a
 * string-keyed map and hand it, with a MsgTypeEnum, to IMActionCreator.sendMessage, and custom
 * kinds first wrap their data in a CustomMsgAttachment tagged by an integer code. Red packet
 * methods go to RedPackageActionCreator.sendEnvelope instead, while forwarding and tip messages
 * call the NIM MsgService directly. The object holds no state, so its methods can be called in any
 * order and for any session.
 */
package com.telradex.view.activity.session.main.support

import com.telradex.data.entity.Sticker
import com.telradex.redux.action.IMActionCreator
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.GameData
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData
import com.telradex.view.activity.session.customMsgAttachment.data.MiquanForwardData
import com.telradex.view.activity.session.customMsgAttachment.data.PersonalCardData
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData
import com.telradex.view.activity.session.customMsgAttachment.data.TransferData
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File
import java.io.Serializable
import java.util.Date

object MessageSend {

    /**
     * Kotlin evaluates default arguments on each call, so every call gets its own empty
     * atMemberUids and remoteExt. The map keys are the only link to what
     * IMActionCreator.sendMessage reads, so renaming a key changes its input.
     */
    fun sendTextMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            text: String,
            atMemberUids: ArrayList<String> = arrayListOf(),
            remoteExt: HashMap<String, Any> = hashMapOf()
    ) {
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "text" to text,
                "atMemberUids" to atMemberUids,
                "remoteExt" to remoteExt)
        IMActionCreator.sendMessage(MsgTypeEnum.text, map)
    }

    fun sendImageMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            imagePath: String,
            remoteExt: HashMap<String, Any> = hashMapOf()
    ) {
        // The path is wrapped in a File without checking that it exists, so an empty or wrong path
        // is passed on as it is.
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "file" to File(imagePath),
                "remoteExt" to remoteExt)
        IMActionCreator.sendMessage(MsgTypeEnum.image, map)
    }

    fun sendAudioMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            file: File,
            duration: Long,
            remoteExt: HashMap<String, Any> = hashMapOf()
    ) {
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "file" to file,
                "duration" to duration,
                "remoteExt" to remoteExt)
        IMActionCreator.sendMessage(MsgTypeEnum.audio, map)
    }

    fun sendVideoMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            file: File,
            duration: Long,
            width: Int,
            height: Int,
            displayName: String,
            remoteExt: HashMap<String, Any> = hashMapOf()
    ) {
        // Width, height and displayName travel as separate keys next to the file, and nothing here
        // checks them against the file itself.
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "file" to file,
                "duration" to duration,
                "width" to width,
                "height" to height,
                "displayName" to displayName,
                "remoteExt" to remoteExt)
        IMActionCreator.sendMessage(MsgTypeEnum.video, map)
    }

    fun sendFileMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            file: File,
            displayName: String
    ) {
        // Unlike the other map-based senders, this map has no remoteExt key, so file messages sent
        // this way carry no extension fields.
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "file" to file,
                "displayName" to displayName)
        IMActionCreator.sendMessage(MsgTypeEnum.file, map)
    }

    fun sendLocationMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            lat: Double,
            lng: Double,
            addr: String,
            remoteExt: HashMap<String, Any> = hashMapOf()
    ) {
        // Coordinates are sent as given, with no range check, so a latitude of 91.0 is passed on
        // unchanged.
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "lat" to lat,
                "lng" to lng,
                "addr" to addr,
                "remoteExt" to remoteExt)
        IMActionCreator.sendMessage(MsgTypeEnum.location, map)
    }

    /**
     * Width and height default to 0.0 when the caller has no size. For example, a Sticker with sid
     * "a1" becomes StickerData(categoryName, "a1", its url, 0.0, 0.0).
     */
    fun sendStickerMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            categoryName: String,
            data: Serializable,
            remoteExt: HashMap<String, Any> = hashMapOf(),
            width: Double = 0.0,
            height: Double = 0.0
    ) {
        // Anything that is not a Sticker is sent by its string form with an empty sticker id
        val stickerData = when (data) {
            is Sticker -> StickerData(categoryName, data.sid, data.url, width, height)
            else -> StickerData(categoryName, "", data.toString(), width, height)
        }
        // The integer selects the kind of custom attachment. Each sender here uses its own code
        // (3, 5, 7, 8, 9, 10 and 11), so a new custom kind needs a code that is not already taken.
        val attachment = CustomMsgAttachment(3, stickerData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "attachment" to attachment,
                "remoteExt" to remoteExt)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    /**
     * The session type is fixed at P2P, so sessionId must name a single user, and no remoteExt is
     * sent.
     */
    fun sendTransferMessage(sessionId: String, transferData: TransferData) {
        val attachment = CustomMsgAttachment(7, transferData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to SessionTypeEnum.P2P,
                "attachment" to attachment)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    /**
     * ope, type and num are fixed at 0, 2 and 1, sessionId is sent under the key fid, and the
     * password is passed on exactly as the caller gave it.
     */
    fun sendP2PMiPackageMessage(sessionId: String, encryptPassword: String, mark: String, amount: Double) {
        RedPackageActionCreator.sendEnvelope(hashMapOf(
                "ope" to 0,
                "fid" to sessionId,
                "type" to 2,
                "num" to 1,
                "password" to encryptPassword,
                "mark" to mark,
                "amount" to amount))
    }

    /**
     * This map matches the P2P variant except that ope is 1 and type and num come from the caller
     * unchecked. For example, num 0 is sent unchanged.
     */
    fun sendTeamMiPackageMessage(
            sessionId: String,
            type: Int,
            encryptPassword: String,
            amount: Double,
            num: Int,
            mark: String
    ) {
        RedPackageActionCreator.sendEnvelope(hashMapOf(
                "ope" to 1,
                "fid" to sessionId,
                "type" to type,
                "num" to num,
                "password" to encryptPassword,
                "mark" to mark,
                "amount" to amount))
    }

    /**
     * This method and the URL, personal card, Miquan and game senders share one shape: no
     * remoteExt is sent, and only the attachment code and data class differ.
     */
    fun sendMergeForwardMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            mergeForwardData: MergeForwardData
    ) {
        val attachment = CustomMsgAttachment(5, mergeForwardData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "attachment" to attachment)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    fun sendUrlForwardMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            urlForwardData: UrlForwardData
    ) {
        val attachment = CustomMsgAttachment(8, urlForwardData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "attachment" to attachment)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    fun forwardMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            forwardMessage: IMMessage
    ) {
        // The SDK builds a new message from the given one, addressed to the target session, and
        // leaves the original message untouched.
        val message = MessageBuilder.createForwardMessage(
                forwardMessage,
                sessionId, sessionType)
        // The message goes straight to MsgService with resend set to false, bypassing
        // IMActionCreator, so no action is dispatched for it.
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
    }

    fun sendPersonalCardMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            personalCardData: PersonalCardData
    ) {
        val attachment = CustomMsgAttachment(9, personalCardData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "attachment" to attachment)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    fun sendMiquanForwardMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            miquanForwardData: MiquanForwardData
    ) {
        val attachment = CustomMsgAttachment(10, miquanForwardData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "attachment" to attachment)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    fun sendGameMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            gameData: GameData
    ) {
        val attachment = CustomMsgAttachment(11, gameData)
        val map = hashMapOf<String, Any>("sessionId" to sessionId,
                "sessionType" to sessionType,
                "attachment" to attachment)
        IMActionCreator.sendMessage(MsgTypeEnum.custom, map)
    }

    fun sendTipsMessage(
            sessionId: String,
            sessionType: SessionTypeEnum,
            content: String
    ) {
        // Tip messages are only stored locally and do not count as unread
        val message = MessageBuilder.createTipMessage(sessionId, sessionType)
        message.content = content
        // The tip never goes to the server, so it is marked success; this keeps it from appearing
        // as a pending or failed send.
        message.status = MsgStatusEnum.success
        val config = CustomMessageConfig()
        config.enableUnreadCount = false
        message.config = config
        // Passing true makes the SDK notify message observers so that open views show the tip, and
        // Date().time stamps it with the current time in milliseconds, which decides where it
        // sorts in the session.
        NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(message, true, Date().time)
    }
}
