/*
 * Central singleton that turns the current network mode, an optional external level and session
 * settings into audio, video and network-threshold limits. initialize seeds the three config
 * objects and registers with NetworkMonitor. After that, network-type callbacks and
 * setExternalLevel recompute all three configs from the mode, while the audio and video setters
 * adjust only their own part. Changes are announced to registered ChangeListeners on the main
 * thread, and the getters and computeBitrateRange read the shared configs under the object's
 * monitor.
 */
package com.netease.nrtc.utility.bitrate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.utility.network.NetworkListener;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.utility.network.NetworkUtil;
import com.netease.nrtc.video.resolution.ResolutionUtil;

import java.util.HashSet;
import java.util.Set;

public class BitrateController implements NetworkListener {
    private static final String TAG = "Controller_J";

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance builds a
     * controller with fresh default configs.
     */
    private static BitrateController instance = null;

    /**
     * Zero means no external level; any other value competes with the network type in
     * applyBitrateLimits.
     */
    private int externalLevel = 0;
    /**
     * Last network mode, taken from NetworkUtil at initialize or from NetworkMonitor callbacks.
     */
    private int networkType;

    private Set<ChangeListener> listeners = new HashSet<>();
    /**
     * Guards only the listener set; config state is guarded by the object's own monitor through
     * the synchronized methods.
     */
    private final Object lock = new Object();

    /**
     * Bound to the main looper, so listener callbacks always run on the main thread.
     */
    private Handler handler;
    private NetThresholds netThresholds;
    private AudioBitrateConfig audioConfig;
    private VideoBitrateConfig videoConfig;

    /**
     * Constructor
     */
    private BitrateController() {
        handler = new Handler(Looper.getMainLooper());
        netThresholds = new NetThresholds();
        audioConfig = new AudioBitrateConfig();
        videoConfig = new VideoBitrateConfig();
    }

    @Override
    public final void onNetworkTypeChanged(int type) {
        networkType = type;
        applyBitrateLimits();
    }

    /**
     * Adding an already registered listener or removing an absent one has no effect, because the
     * set holds each listener once.
     */
    public final void updateListener(ChangeListener listener, boolean register) {
        synchronized (lock) {
            if (register) {
                listeners.add(listener);
            } else {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Get singleton instance of {@link BitrateController}
     *
     * @return this instance
     */
    public static BitrateController getInstance() {
        if (instance == null) {
            synchronized (BitrateController.class) {
                if (instance == null) {
                    instance = new BitrateController();
                }
            }
        }
        return instance;
    }

    /**
     * Store initial parameters for a session; null parameters are skipped.
     *
     * @param context      application context
     * @param netParam     optional parameters for network
     * @param audioParam   optional parameters for audio
     * @param videoParam   optional parameters for video
     */
    public final synchronized void initialize(Context context, RtcConfig.NetOptionalParam netParam,
                                              RtcConfig.AudioOptionalParam audioParam, RtcConfig.VideoOptionalParam videoParam) {
        if (netParam != null) {
            RtcConfig.NetOptionalParam.OtherThreshold threshold = netParam.threshold;
            RtcConfig.NetOptionalParam.RttRange r2G = netParam.rtt2G;
            RtcConfig.NetOptionalParam.RttRange r3G = netParam.rtt3G;
            RtcConfig.NetOptionalParam.RttRange r4G = netParam.rtt4G;
            RtcConfig.NetOptionalParam.RttRange rWifi = netParam.rttWifi;
            // Each value falls back to a default when its group is missing; with no netParam at
            // all, the thresholds keep their current values.
            netThresholds.setThresholds(threshold != null ? threshold.bandwidthThreshold : 27000,
                    threshold != null ? threshold.packetLossThreshold : 6,
                    r2G != null ? r2G.max : 900,
                    r3G != null ? r3G.max : 800,
                    r4G != null ? r4G.max : 800,
                    rWifi != null ? rWifi.max : 700,
                    r2G != null ? r2G.min : 400,
                    r3G != null ? r3G.min : 300,
                    r4G != null ? r4G.min : 300,
                    rWifi != null ? rWifi.min : 300);
        }

        if (audioParam != null) {
            RtcConfig.AudioOptionalParam.BitrateWeight weight = audioParam.weight;
            // setWeights also resets the audio bounds to 48000/12000, and setMode below then
            // recomputes the target from them.
            audioConfig.setWeights(weight != null ? weight.down : 10,
                    weight != null ? weight.up : 10);
        }

        // Null per-network entries are copied as well, which turns off the override for that
        // network in computeBitrateRange.
        if (videoParam != null) {
            videoConfig.cellularBitrate = videoParam.bitrateCellular;
            videoConfig.wifiBitrate = videoParam.bitrateWifi;
            videoConfig.ethernetBitrate = videoParam.bitrateEthernet;
        }
        // The detected type is used directly as the mode for all three configs, and initialize
        // notifies no listeners.
        networkType = NetworkUtil.getNetworkType(context);
        netThresholds.applyMode(networkType);
        audioConfig.setMode(networkType);
        videoConfig.setQualityLevel(networkType);

        // add network observer
        NetworkMonitor.getInstance().addObserver(this);
    }

    /**
     * Apply new network mode, according
     * current mode.
     */
    private void applyBitrateLimits() {
        // The effective mode is the larger of the external level and the network type, e.g.
        // external 40 over network 20 gives 40; a zero external level leaves the network type as
        // it is.
        int mode = networkType;
        if (externalLevel != 0) {
            mode = Math.max(externalLevel, mode);
        }

        netThresholds.applyMode(mode);
        audioConfig.setMode(mode);
        videoConfig.setQualityLevel(mode);
        // This path reports with only the net flag set.
        notifyChange(true, false, false);
    }

    /**
     * Set external level. The final mode (alias quality level)
     * is the greater one between the external and current network
     * mode (detected by on-board).
     */
    public final synchronized void setExternalLevel(int level) {
        externalLevel = level;
        applyBitrateLimits();
    }

    /**
     * Update bitrate limits for audio, according to
     * the current network mode.
     *
     * @param isHD     high-definition audio
     * @param isStereo Stereo encoding or not.
     */
    public final synchronized void updateAudioLimits(boolean isHD, boolean isStereo) {
        // HD selects 48000/32000 whether or not stereo is set; otherwise the bounds are
        // 20000/12000.
        if (isHD) {
            if (isStereo) {
                audioConfig.maxBitrate = 48000;
                audioConfig.minBitrate = 32000;
            } else {
                audioConfig.maxBitrate = 48000;
                audioConfig.minBitrate = 32000;
            }
        } else {
            audioConfig.maxBitrate = 20000;
            audioConfig.minBitrate = 12000;
        }
        // Uses the same scale table as AudioBitrateConfig.setMode, keyed on the last applied mode,
        // so switching HD keeps the current network scaling.
        float scale;
        switch (audioConfig.mode) {
            case 10:
                scale = AudioBitrateConfig.scale10;
                break;
            case 20:
                scale = AudioBitrateConfig.scale20;
                break;
            case 30:
                scale = AudioBitrateConfig.scale30;
                break;
            case 40:
                scale = AudioBitrateConfig.scale40;
                break;
            case 50:
                scale = AudioBitrateConfig.scale50;
                break;
            default:
                scale = AudioBitrateConfig.scaleDefault;
                break;
        }
        // E.g. non-HD in mode 30: 0.7 × 20000 = 14000; in mode 50 the result is 2000, which is
        // raised to 12000.
        audioConfig.targetBitrate = Math.max((int) (scale * audioConfig.maxBitrate), audioConfig.minBitrate);
        notifyChange(false, true, false);
    }

    /**
     * Set current video quality level, which selects the
     * min and max bitrate percentages.
     *
     * @param level the video quality level
     */
    public final synchronized void setVideoQualityLevel(int level) {
        // Levels 1 to 3 give 40–80 percent and level 4 gives 60–90; any other level keeps the
        // previous percentages but still notifies.
        switch (level) {
            case 1:
            case 2:
            case 3:
                videoConfig.minPercent = 40;
                videoConfig.maxPercent = 80;
                break;
            case 4:
                videoConfig.minPercent = 60;
                videoConfig.maxPercent = 90;
                break;
            default:
                break;
        }

        notifyChange(false, false, true);
    }

    /**
     * Set fixed video bitrate. Out-of-range values
     * are clamped to the limits.
     *
     * @param bitrate the desired fixed video bitrate.
     */
    public final synchronized void setVideoMaxBitrate(int bitrate) {
        Trace.info("Controller_J", "update video max bitrate : " + bitrate);

        // The bounds work out to 5242880 and 102400.
        int maxKBitrate = 5 * 1024 * 1024;  // 5 Mbps
        int minKBitrate = 100 * 1024;       // 100 Kbps

        // Check if bitrate is out of range
        if (bitrate > maxKBitrate) {
            Trace.info("Controller_J", "Too large, limit video max bitrate to default");
            bitrate = maxKBitrate;
        }

        if (bitrate < minKBitrate) {
            Trace.info("Controller_J", "Too small, limit video max bitrate to default");
            bitrate = minKBitrate;
        }

        // The stored value is at least 102400 and so always positive, which means it replaces the
        // resolution-based default in computeBitrateRange from now on; a per-network CodecBitrate
        // can still override it.
        videoConfig.fixedBitrate = bitrate;
        notifyChange(false, false, true);
    }

    /**
     * Set the video resolution.
     *
     * @param width  the width of resolution
     * @param height the height of resolution
     */
    public final synchronized void setVideoResolution(int width, int height) {
        // Read before the new size is stored so the level can be compared afterwards; a resize
        // that stays within one resolution level notifies nobody.
        int oldLevel = videoConfig.getResolutionLevel();
        Checks.checkState(width * height > 0);
        videoConfig.width = width;
        videoConfig.height = height;

        if (oldLevel != videoConfig.getResolutionLevel()) {
            notifyChange(false, false, true);
        }
    }

    /**
     * Copies the listeners under lock and posts one task to the main thread that calls each copied
     * listener, so later registrations or removals do not affect this notification; nothing is
     * posted when there are no listeners.
     */
    private void notifyChange(final boolean net, final boolean audio, final boolean video) {
        Trace.info(TAG, "notifyChange [net:" + net + ", audio:" + audio + ", video:" + video + "]");
        synchronized (lock) {
            final Set<ChangeListener> snapshot = new HashSet<>(listeners);
            if (!snapshot.isEmpty()) {
                // Here use main-thread event loop to notify changing.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        for (ChangeListener listener : snapshot) {
                            listener.onBitrateChanged(net, audio, video);
                        }
                    }
                });
            }
        }
    }

    /**
     * Drops listeners, stops network callbacks and forgets the singleton; a notification already
     * posted still runs for its snapshot.
     */
    public final synchronized void release() {
        listeners.clear();
        NetworkMonitor.getInstance().removeObserver(this);
        instance = null;
    }

    /**
     * Resolution level picks a base rate, the network type scales it, a fixed bitrate replaces it,
     * a per-network CodecBitrate sets, caps or floors it, and the quality percentages turn it into
     * min and max.
     */
    public final synchronized BitrateRange computeBitrateRange() {
        VideoBitrateConfig config = this.videoConfig;
        int dbitrate;
        switch (ResolutionUtil.getResolutionLevel(config.width, config.height)) {
            case 1:
                dbitrate = 200000;
                break;
            case 2:
                dbitrate = 350000;
                break;
            case 3:
                dbitrate = 550000;
                break;
            case 4:
                dbitrate = 800000;
                break;
            default:
                dbitrate = 1500000;
                break;
        }
        Checks.checkState(dbitrate > 0);

        // Multiply with a coefficient for the network type
        if (config.networkType == 1) {
            dbitrate = dbitrate * 80 / 100;
        } else if (config.networkType == 2) {
            dbitrate = dbitrate * 90 / 100;
        } else {
            dbitrate = dbitrate * 100 / 100;
        }

        if (config.fixedBitrate > 0) {
            dbitrate = config.fixedBitrate;
        }

        RtcConfig.CodecBitrate cell = null;
        switch (config.networkType) {
            case 1:
                cell = config.cellularBitrate;
                break;
            case 2:
                cell = config.wifiBitrate;
                break;
            case 3:
                cell = config.ethernetBitrate;
                break;
            default:
                break;
        }
        if (cell != null) {
            // Operation 0 replaces the rate with value, 1 caps it at value, and 2 raises it to at
            // least value; other codes leave it unchanged.
            switch (cell.operation) {
                case 0:
                    dbitrate = cell.value;
                    break;
                case 1:
                    dbitrate = Math.min(dbitrate, cell.value);
                    break;
                case 2:
                    dbitrate = Math.max(dbitrate, cell.value);
                    break;
                default:
                    break;
            }
        }

        // E.g. level 3 on wifi: 550000 × 90 / 100 = 495000, then 40–80 percent gives min 198000
        // and max 396000; the check below lifts max to min if maxPercent is below minPercent.
        int maxBitrate = dbitrate * config.maxPercent / 100;
        int minBitrate = dbitrate * config.minPercent / 100;
        if (maxBitrate < minBitrate) {
            maxBitrate = minBitrate;
        }
        // Arguments are min, max and the final base rate.
        return new BitrateRange(minBitrate, maxBitrate, dbitrate);
    }

    public final synchronized BitrateRange getAudioBitrateRange() {
        // Passed as min, target, max, an order that differs from the video range's min, max, base.
        return new BitrateRange(audioConfig.minBitrate, audioConfig.targetBitrate, audioConfig.maxBitrate);
    }

    public final synchronized int getAudioDownWeight() {
        return audioConfig.downWeight;
    }

    public final synchronized int getAudioUpWeight() {
        return audioConfig.upWeight;
    }

    public final synchronized int getBandwidthThreshold() {
        return netThresholds.bandwidthThreshold;
    }

    public final synchronized int getPacketLossThreshold() {
        return netThresholds.packetLossThreshold;
    }

    public final synchronized int getCurrentMinRtt() {
        return netThresholds.currentMinRtt;
    }

    public final synchronized int getCurrentMaxRtt() {
        return netThresholds.currentMaxRtt;
    }

    /**
     * Set by NetThresholds.applyMode to 2, 12, 1, 11 or 0, depending on the mode.
     */
    public final synchronized int getRttLevel() {
        return netThresholds.rttLevel;
    }

    public final synchronized int getResolutionLevel() {
        return videoConfig.getResolutionLevel();
    }

    /**
     * A listener to notify bitrate adaptations
     */
    public interface ChangeListener {

        /**
         * net comes from mode changes, audio from updateAudioLimits and video from the video
         * setters; always called on the main thread.
         */
        void onBitrateChanged(boolean net, boolean audio, boolean video);
    }
}
