/*
 * Turns a RecentContact into the one-line summary that getContent returns for its row. Text
 * messages show their content, and other messages with neither a tip type nor an attachment show
 * an empty string. Tip messages and messages with an attachment first ask the holder's callback
 * for a digest. They fall back to getDefaultDigest when no callback is set or it returns null.
 * getDefaultDigest picks a bracketed label by message type. For tips it looks up the stored
 * message, and for calls and custom messages it reads the call state or custom JSON.
 */
package com.telradex.im.nim.recent.holder;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.telradex.im.nim.NimUIKit;
import com.telradex.im.nim.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.telradex.im.nim.common.util.sys.TimeUtil;
import com.telradex.im.nim.session.helper.TeamNotificationHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class CommonRecentViewHolder extends RecentViewHolder {

    public CommonRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getContent(RecentContact recent) {
        return descOfMsg(recent);
    }

    /**
     * 消息摘要
     */
    protected String descOfMsg(RecentContact recent) {
        String msgType;
        /** 消息为非特殊类型 */
        if (recent.getMsgType() == MsgTypeEnum.text) {
            Log.i("TAG", "descOfMsg: "+recent.getContent());
            msgType = recent.getContent();
        } else if (recent.getMsgType() == MsgTypeEnum.tip) {
            msgType = null;

            if (getCallback() != null) {
                msgType = getCallback().getDigestOfTipMsg(recent);
            }

            if (msgType == null) {
                // A null attachment is passed because the tip case of getDefaultDigest reads only
                // recentContact.
                msgType = getDefaultDigest(null, recent);
            }
        } else if (recent.getAttachment() != null) {
            // Reached for non-text, non-tip messages with an attachment. The attachment passed
            // below is therefore non-null, which the avchat and custom cases rely on.
            msgType = null;
            if (getCallback() != null) {
                msgType = getCallback().getDigestOfAttachment(recent.getAttachment());
            }

            if (msgType == null) {
                msgType = getDefaultDigest(recent.getAttachment(), recent);
            }
        } else {
            msgType = "";
        }

        return msgType;
    }

    /**
     * 获取消息摘要
     *
     * @param attachment 附件对象
     * @return 摘要
     */
    private String getDefaultDigest(MsgAttachment attachment, RecentContact recentContact) {
        String msgAttachment= "[未知消息]";
        // Switches on the contact's message type, not on the attachment's class.
        switch (recentContact.getMsgType()) {
            case text:
                return recentContact.getContent();
            case image:
                return "[图片]";
            case video:
                return "[视频]";
            case audio:
                return "[语音消息]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case tip:

                List<String> uuids = new ArrayList<>();
                uuids.add(recentContact.getRecentMessageId());

                MsgService msgService = NIMClient.getService(MsgService.class);

                // Fetches the full message by its id with a blocking query on the calling thread.
                // Its content is shown, or the notice label when nothing comes back.
                List<IMMessage> messages = msgService.queryMessageListByUuidBlock(uuids);

                if (messages != null && messages.size() > 0) {
                    return messages.get(0).getContent();
                }

                return "[通知提醒]";
            case notification:
                // Casts the contact's own attachment to NotificationAttachment and lets
                // TeamNotificationHelper build the text from the contact id and sender.
                return TeamNotificationHelper.getTeamNotificationText(recentContact.getContactId(), recentContact.getFromAccount(), (NotificationAttachment) recentContact.getAttachment());
            case avchat:

                // The missed-call label is used only when the sender differs from
                // NimUIKit.getAccount(). A missed call sent from this account falls through to the
                // plain label below.
                AVChatAttachment avChatAttachment = (AVChatAttachment) attachment;
                /** 未接接听 */
                if (avChatAttachment.getState() == AVChatRecordState.Missed
                        && !recentContact.getFromAccount().equals(NimUIKit.getAccount())) {
                    StringBuilder sb = new StringBuilder("[未接");
                    if (avChatAttachment.getType() == AVChatType.VIDEO) {
                        sb.append("视频电话]");
                    } else {
                        sb.append("音频电话]");
                    }

                    return sb.toString();

                    /** 挂断成功 */
                } else if (avChatAttachment.getState() == AVChatRecordState.Success) {
                    StringBuilder sb = new StringBuilder();
                    if (avChatAttachment.getType() == AVChatType.VIDEO) {
                        sb.append("[视频电话]: ");
                    } else {
                        sb.append("[音频电话]: ");
                    }
                    // Duration goes through TimeUtil.secToTime and is appended after the colon.
                    sb.append(TimeUtil.secToTime(avChatAttachment.getDuration()));

                    return sb.toString();
                }

                // Any other call state, or a missed call from this account, shows only the call
                // kind.
                if (avChatAttachment.getType() == AVChatType.VIDEO) {
                    return "[视频电话]";
                }
                return "[音频电话]";
            case custom:
                try {
                    // The attachment's JSON is parsed with fastjson, and its integer type field
                    // chooses the label.
                    String attachStr = attachment.toJson(true);

                    JSONObject jsonObject = JSONObject.parseObject(attachStr);

                    /** 自定义消息类型 */
                    int type = jsonObject.getInteger("type");

                    // Types 6 and 5 have their own labels. A missing type field makes the unboxing
                    // to int throw, which the catch turns into the unknown-message label.
                    if (type == 6) {
                        return "[米包]";
                    }
                    /** 转发的消息 以及资讯分类的 []内容替换 */
                    if (type == 5) {

                        return "[转发消息]";
                    }

                } catch (Exception e) {
                    return msgAttachment;
                }

            // Custom types other than 5 and 6 fall through into default and show the
            // unknown-message label, as do message types with no case of their own.
            default:
                return msgAttachment;
        }
    }


}
