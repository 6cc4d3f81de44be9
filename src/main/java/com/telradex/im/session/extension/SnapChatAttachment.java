/*
 * Describes a snap-chat file attachment built on the NIM SDK FileAttachment. It writes its path,
 * md5, url and size to JSON and loads them back. toJson wraps the fields with the SnapChat type
 * through CustomAttachParser, and the JSONObject constructor restores them through load.
 */
package com.telradex.im.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚消息附件解析. 1. 作为接收方，SDK尚未下载，只有url、md5等信息，需要开发者调用 com.netease.nimlib.sdk.msg.MsgService#downloadAttachment(com.netease.nimlib.sdk.msg.model.IMMessage)
 * 下载，后续收到SDK的 onAttachmentProgress或onAttachmentDone回调。 2. 作为接收方，SDK已经下载，点击查看要进行的操作。(路径： path对应的文件） 3. 作为发送方，SDK不会去下载，只需点击查看。（本地路径path对应的文件）
 */
public class SnapChatAttachment extends FileAttachment {

    // 定义数据字段常量
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {}

    public SnapChatAttachment(JSONObject data) {
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            // The local path is written only for the non-send form, so a sent payload carries just
            // md5, url and size; an empty md5 is left out in both forms.
            if (!send)  {
                if (!TextUtils.isEmpty(path)) {
                    data.put(KEY_PATH, path);
                }
            }
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

    private void load(JSONObject data) {
        path = data.getString(KEY_PATH);
        md5 = data.getString(KEY_MD5);
        url = data.getString(KEY_URL);
        // A missing size defaults to 0 instead of unboxing a null Long.
        size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
    }
}
