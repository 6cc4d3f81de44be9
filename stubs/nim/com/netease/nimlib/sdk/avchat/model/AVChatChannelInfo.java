// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo (a created room).
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public interface AVChatChannelInfo extends Serializable {
}
