// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
    public byte[] data;
    public int dataLen;
}
