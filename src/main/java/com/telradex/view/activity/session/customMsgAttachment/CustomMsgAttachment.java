package com.telradex.view.activity.session.customMsgAttachment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

/**
 * A custom chat message: the kind code (3 sticker, 5 merge forward, 6 red package, 7 transfer,
 * 8 url forward, 9 personal card, 10 miquan forward, 11 game) and the data object of that kind.
 * It goes over the wire as {"type": code, "data": {...}}; CustomMsgAttachmentParser reads it back.
 */
public class CustomMsgAttachment implements MsgAttachment {

    private final int type;

    private final Serializable data;

    public CustomMsgAttachment(int type, Serializable data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Serializable getData() {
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
