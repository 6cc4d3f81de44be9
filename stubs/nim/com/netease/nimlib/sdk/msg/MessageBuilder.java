// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.MessageBuilder. Builds outgoing messages from
// the logged-in account (uuid, session, type, time now, direction Out, status sending).
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.local.Message;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    private static <T extends FileAttachment> T file(T a, File file, String displayName) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setExtension(dot >= 0 ? name.substring(dot + 1) : "");
        a.setDisplayName(displayName != null ? displayName : name);
        return a;
    }

    private static IMMessage build(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, MsgAttachment attachment) {
        Message m = new Message(sessionId, type, msgType);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage m = build(sessionId, sessionType, MsgTypeEnum.text, null);
        m.setContent(text);
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return createImageMessage(sessionId, sessionType, file, null);
    }

    /** Width and height are read from the image file. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment a = file(new ImageAttachment(), file, displayName);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        a.setWidth(Math.max(o.outWidth, 0));
        a.setHeight(Math.max(o.outHeight, 0));
        return build(sessionId, sessionType, MsgTypeEnum.image, a);
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment a = file(new AudioAttachment(), file, null);
        a.setDuration(duration);
        return build(sessionId, sessionType, MsgTypeEnum.audio, a);
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        VideoAttachment a = file(new VideoAttachment(), file, displayName);
        a.setDuration(duration);
        a.setWidth(width);
        a.setHeight(height);
        return build(sessionId, sessionType, MsgTypeEnum.video, a);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return build(sessionId, sessionType, MsgTypeEnum.file, file(new FileAttachment(), file, displayName));
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                  double longitude, String address) {
        LocationAttachment a = new LocationAttachment();
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        a.setAddress(address);
        return build(sessionId, sessionType, MsgTypeEnum.location, a);
    }

    /** A tip: a line of text in the session, usually only saved locally. */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return build(sessionId, sessionType, MsgTypeEnum.tip, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return build(sessionId, sessionType, MsgTypeEnum.custom, attachment);
    }

    /** A message that stands only for a point in time, as the anchor of history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        Message m = new Message(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }

    /** A new message to another session with the content of an existing one. */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        IMMessage m = build(sessionId, sessionType, message.getMsgType(), message.getAttachment());
        m.setContent(message.getContent());
        m.setRemoteExtension(message.getRemoteExtension());
        m.setConfig(message.getConfig());
        return m;
    }
}
