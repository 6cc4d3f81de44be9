/*
 * Holds encoder settings and serialises them with org.json into an object keyed TemporalLayerNum,
 * IntraPeriod, NumRefFrame and FrameSkip; toJson prints the stack trace and returns null if
 * building that object throws.
 */
package com.netease.nrtc.video.codec;

import org.json.JSONObject;

public final class VideoEncodeParams {
    
    public int temporalLayerNum;
    
    public int intraPeriod;
    
    public int numRefFrame;
    
    public boolean frameSkip;

    public final String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("TemporalLayerNum", this.temporalLayerNum);
            obj.put("IntraPeriod", this.intraPeriod);
            obj.put("NumRefFrame", this.numRefFrame);
            obj.put("FrameSkip", this.frameSkip);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
