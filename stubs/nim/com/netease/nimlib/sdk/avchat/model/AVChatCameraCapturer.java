// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer (front/back camera).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer extends AVChatVideoCapturer {
    private boolean front = true;

    /** Switches between the front and the back camera; returns 1 for front, 0 for back. */
    public int switchCamera() {
        front = !front;
        return front ? 1 : 0;
    }
}
