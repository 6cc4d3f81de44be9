/*
 * Maps a codec name to its numeric type: openh264 gives 1, ffmpeg 2 and hw_h264 4, while i420 and
 * any other name give 3.
 */
package com.netease.nrtc.video.codec;

public final class CodecType {

    public static int parseCodecType(String codecName) {
        switch (codecName) {
            case "openh264":
                return 1;
            case "ffmpeg":
                return 2;
            case "hw_h264":
                return 4;
            case "i420":
            default:
                return 3;
        }
    }
}
