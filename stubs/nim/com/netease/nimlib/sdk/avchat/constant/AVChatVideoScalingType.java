// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.constant.AVChatVideoScalingType.
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoScalingType {
    int SCALE_ASPECT_FIT = 0;
    int SCALE_ASPECT_FILL = 1;
    int SCALE_ASPECT_BALANCED = 2;
}
