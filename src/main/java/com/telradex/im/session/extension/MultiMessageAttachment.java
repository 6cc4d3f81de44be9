/*
 * Carries a forwarded chat-record message of type Multi. parseData keeps the incoming JSON as a
 * string, and packData parses that string back into a JSONObject for sending.
 */
package com.telradex.im.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 会话聊天记录消息.
 *
 */
public class MultiMessageAttachment extends CustomAttachment {


    String msg;

    public String getMsg() {
        return msg;
    }

    MultiMessageAttachment() {
        super(CustomAttachmentType.Multi);
    }

    @Override
    protected void parseData(JSONObject data) {
        msg=data.toString();
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = JSON.parseObject(msg);
        return data;
    }

}
