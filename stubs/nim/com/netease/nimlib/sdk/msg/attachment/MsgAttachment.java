// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.msg.attachment.MsgAttachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON; send is true for the form that goes over the wire. */
    String toJson(boolean send);
}
