package com.telradex.view.activity.session.customMsgAttachment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.telradex.view.activity.session.customMsgAttachment.data.GameData;
import com.telradex.view.activity.session.customMsgAttachment.data.MergeForwardData;
import com.telradex.view.activity.session.customMsgAttachment.data.MiPackageData;
import com.telradex.view.activity.session.customMsgAttachment.data.MiquanForwardData;
import com.telradex.view.activity.session.customMsgAttachment.data.PersonalCardData;
import com.telradex.view.activity.session.customMsgAttachment.data.StickerData;
import com.telradex.view.activity.session.customMsgAttachment.data.TransferData;
import com.telradex.view.activity.session.customMsgAttachment.data.UrlForwardData;

/**
 * Turns the {"type", "data"} JSON of a received custom message back into a CustomMsgAttachment
 * whose data is the object of that type. An unknown type keeps data as its JSON text; text that
 * is not such JSON gives null.
 */
public class CustomMsgAttachmentParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JsonObject json = new JsonParser().parse(attach).getAsJsonObject();
            int type = json.get("type").getAsInt();
            JsonElement data = json.get("data");
            Class<?> dataClass = dataClassOf(type);
            Object value = data == null ? null
                    : dataClass == null ? data.toString() : new Gson().fromJson(data, dataClass);
            return new CustomMsgAttachment(type, value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Class<?> dataClassOf(int type) {
        switch (type) {
            case 3: return StickerData.class;
            case 5: return MergeForwardData.class;
            case 6: return MiPackageData.class;
            case 7: return TransferData.class;
            case 8: return UrlForwardData.class;
            case 9: return PersonalCardData.class;
            case 10: return MiquanForwardData.class;
            case 11: return GameData.class;
            default: return null;
        }
    }
}
