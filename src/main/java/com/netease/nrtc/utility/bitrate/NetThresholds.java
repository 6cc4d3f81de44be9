/*
 * Keeps RTT bounds for each network class plus bandwidth and packet-loss thresholds. On applyMode
 * it copies the bounds of the class matching the mode into currentMinRtt and currentMaxRtt,
 * together with an rttLevel code. New values from setThresholds reach the current fields only on
 * the next applyMode, because applyMode only reads the stored fields.
 */
package com.netease.nrtc.utility.bitrate;

public final class NetThresholds {
    int mode;
    int packetLossThreshold;
    int bandwidthThreshold;
    int currentMinRtt;
    int currentMaxRtt;
    int rttLevel;
    private int rttWifiMin;
    private int rttWifiMax;
    private int rtt2GMin;
    private int rtt2GMax;
    private int rtt3GMin;
    private int rtt3GMax;
    private int rtt4GMin;
    private int rtt4GMax;

    NetThresholds() {
        setThresholds(27000, 6,
                900, 800, 800, 700,
                400, 300, 300, 300);
    }

    /**
     * Maxima come before minima in the parameter list, unlike the field order, so callers must
     * pass them in this order.
     */
    final void setThresholds(int bandwidthThreshold, int packetLossThreshold,
                             int rtt2GMax, int rtt3GMax, int rtt4GMax, int rttWifiMax,
                             int rtt2GMin, int rtt3GMin, int rtt4GMin, int rttWifiMin) {
        this.bandwidthThreshold = bandwidthThreshold;
        this.packetLossThreshold = packetLossThreshold;
        this.rtt2GMax = rtt2GMax;
        this.rtt3GMax = rtt3GMax;
        this.rtt4GMax = rtt4GMax;
        this.rttWifiMax = rttWifiMax;

        this.rtt2GMin = rtt2GMin;
        this.rtt3GMin = rtt3GMin;
        this.rtt4GMin = rtt4GMin;
        this.rttWifiMin = rttWifiMin;
    }

    final void applyMode(int mode) {
        int currentMin, currentMax;
        switch (mode) {
            case 10:
            case 20:
                this.rttLevel = 2;
                currentMax = this.rttWifiMax;
                currentMin = this.rttWifiMin;
                break;
            case 30:
                this.rttLevel = 12;
                currentMax = this.rtt4GMax;
                currentMin = this.rtt4GMin;
                break;
            case 40:
            case 60:
                this.rttLevel = 1;
                currentMax = this.rtt3GMax;
                currentMin = this.rtt3GMin;
                break;
            case 50:
                this.rttLevel = 11;
                currentMax = this.rtt2GMax;
                currentMin = this.rtt2GMin;
                break;
            // Unknown modes fall back to the wifi range but report level 0, which distinguishes
            // them from modes 10 and 20, which use the same range with level 2.
            default:
                this.rttLevel = 0;
                currentMax = this.rttWifiMax;
                currentMin = this.rttWifiMin;
                break;
        }
        this.currentMinRtt = currentMin;
        this.currentMaxRtt = currentMax;
        this.mode = mode;
    }
}
