// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
