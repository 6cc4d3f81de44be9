// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.avchat.model.AVChatVideoRender (the older SDK's video
// surface; a renderer here, so both generations of callers pass it where a render is taken).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;

public class AVChatVideoRender extends AVChatSurfaceViewRenderer {
    public AVChatVideoRender(Context context) {
        super(context);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
