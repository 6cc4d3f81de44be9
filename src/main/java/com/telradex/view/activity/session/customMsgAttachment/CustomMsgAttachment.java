package com.telradex.view.activity.session.customMsgAttachment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The app's own chat message kinds, sent as custom attachments: type 3 sticker, 5 merge forward,
 * 6 red package, 7 transfer, 8 link forward, 9 personal card, 10 square forward, 11 game. data is
 * the matching object of the data package. On the wire it is {"type": type, "data": {...}}, read
 * back by CustomMsgAttachmentParser.
 */
public class CustomMsgAttachment implements MsgAttachment {

    private final int type;
    private final Object data;

    public CustomMsgAttachment(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toJson(boolean send) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.add("data", new Gson().toJsonTree(data));
        return json.toString();
    }
}
