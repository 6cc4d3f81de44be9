/*
 * Holds the audio bitrate bounds and the down/up weights, and derives a target bitrate from a
 * network mode by scaling the maximum with a per-mode factor, never letting the result drop below
 * the minimum.
 */
package com.netease.nrtc.utility.bitrate;

final class AudioBitrateConfig {
    static float scale10 = 1.0f;
    static float scale20 = 0.8f;
    static float scale30 = 0.7f;
    static float scale40 = 0.7f;
    static float scale50 = 0.1f;
    static float scaleDefault = 0.8f;

    int mode = 20;
    int minBitrate;
    int targetBitrate;
    int maxBitrate;
    int downWeight;
    int upWeight;

    AudioBitrateConfig() {
        setWeights(10, 10);
    }

    /**
     * Besides storing the weights, this resets max, min and target to their defaults, overwriting
     * any limits set earlier, e.g. by updateAudioLimits.
     */
    final void setWeights(int down, int up) {
        downWeight = down;
        upWeight = up;
        // just apply the default.
        maxBitrate = 48000;
        minBitrate = 12000;
        targetBitrate = 48000;
    }

    final void setMode(int mode) {
        float scale;
        switch (mode) {
            case 10:
                scale = scale10;
                break;
            case 20:
                scale = scale20;
                break;
            case 30:
                scale = scale30;
                break;
            case 40:
                scale = scale40;
                break;
            case 50:
                scale = scale50;
                break;
            default:
                scale = scaleDefault;
                break;
        }
        // E.g. mode 20: 0.8 × 48000 = 38400; mode 50: 0.1 × 48000 = 4800, which is raised to the
        // 12000 minimum.
        this.targetBitrate = Math.max((int) (scale * this.maxBitrate), this.minBitrate);
        this.mode = mode;
    }
}
