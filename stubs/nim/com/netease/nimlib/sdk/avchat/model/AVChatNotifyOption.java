// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption (push options of an
// outgoing call; the app passes none).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
}
