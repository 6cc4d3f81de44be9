// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame.
package com.netease.nimlib.sdk.avchat.model;

import java.nio.ByteBuffer;

public class AVChatVideoFrame {
    public ByteBuffer data;
    public int width;
    public int height;
    public int dataLen;
}
