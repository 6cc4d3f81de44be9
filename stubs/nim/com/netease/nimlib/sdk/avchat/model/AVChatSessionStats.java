// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatSessionStats.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
