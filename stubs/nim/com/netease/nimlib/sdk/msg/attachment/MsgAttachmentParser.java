// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
