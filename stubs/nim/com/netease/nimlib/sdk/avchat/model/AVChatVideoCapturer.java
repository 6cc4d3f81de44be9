// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer.
package com.netease.nimlib.sdk.avchat.model;

public abstract class AVChatVideoCapturer {
}
