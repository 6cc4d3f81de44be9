/*
 * Holds the state that computeBitrateRange reads: frame size, network type, quality percentages, a
 * fixed rate and per-network overrides. setQualityLevel maps a network mode onto the network type.
 */
package com.netease.nrtc.utility.bitrate;

import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.video.resolution.ResolutionUtil;

public final class VideoBitrateConfig {
    byte networkType;
    int minPercent;
    int maxPercent;
    int width;
    int height;
    int fixedBitrate;
    RtcConfig.CodecBitrate cellularBitrate;
    RtcConfig.CodecBitrate wifiBitrate;
    RtcConfig.CodecBitrate ethernetBitrate;

    /**
     * The defaults describe 176x144 on wifi with no fixed rate; a fixedBitrate of 0 means
     * computeBitrateRange keeps its derived rate.
     */
    VideoBitrateConfig() {
        this.width = 176;
        this.height = 144;
        this.networkType = 2;
        this.fixedBitrate = 0;
        this.minPercent = 40;
        this.maxPercent = 80;
        this.cellularBitrate = null;
        this.wifiBitrate = null;
        this.ethernetBitrate = null;
    }

    /**
     * Map the network mode to the network type used for bitrate selection
     * (1 cellular, 2 wifi, 3 ethernet). Unknown modes leave it unchanged.
     */
    final void setQualityLevel(int level) {
        int type;
        switch (level) {
            case 10:
                type = 3;
                break;
            case 20:
                type = 2;
                break;
            case 30:
            case 40:
            case 50:
                type = 1;
                break;
            // E.g. mode 60, which NetThresholds treats as 3G, leaves the previous type in place
            // here.
            default:
                return;
        }
        this.networkType = (byte) type;
    }

    final int getResolutionLevel() {
        return ResolutionUtil.getResolutionLevel(width, height);
    }
}
