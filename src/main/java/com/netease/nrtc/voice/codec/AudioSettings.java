/*
 * Static audio configuration helpers for the voice pipeline. Most methods pass speakerphone,
 * Bluetooth SCO, mute and AEC/NS/AGC/high-pass state straight through to AudioEffects.
 * selectCodecPayload picks a codec number from an explicit setting or from the device level.
 * createCodec turns such a number into a configured AudioCodec.
 */
package com.netease.nrtc.voice.codec;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.utility.DeviceUtil;
import com.netease.nrtc.utility.settings.SettingsKeys;
import com.netease.nrtc.utility.settings.SettingsStore;
import com.netease.nrtc.voice.audiocodec.AudioCodec;
import com.netease.nrtc.voice.audiocodec.G711Codec;
import com.netease.nrtc.voice.audiocodec.OpusCodec;
import com.netease.nrtc.voice.audiocodec.PcmCodec;
import com.netease.nrtc.voice.device.AudioEffects;

public final class AudioSettings {
    
    public static final int[] sampleRates = { 8000, 16000, 32000, 44100, 48000 };
    
    public static final int[] channelCounts = { 1, 2 };

    public static boolean isSpeakerphoneOn() {
        return AudioEffects.isSpeakerphoneOn();
    }

    public static boolean isBluetoothScoOn() {
        return AudioEffects.isBluetoothScoOn();
    }

    public static boolean isMicMuted() {
        return AudioEffects.isMicMuted();
    }

    public static void setBluetoothScoOn(boolean on) {
        AudioEffects.setBluetoothScoOn(on);
    }

    public static void setSpeakerphoneOn(boolean on) {
        AudioEffects.setSpeakerphoneOn(on);
    }

    public static void setMicMuted(boolean mute) {
        AudioEffects.setMicMuted(mute);
    }

    public static boolean isAecEnabled() {
        return AudioEffects.isAecEnabled();
    }

    public static boolean isNsEnabled() {
        return AudioEffects.isNsEnabled();
    }

    public static boolean isAgcEnabled() {
        return AudioEffects.isAgcEnabled();
    }

    public static boolean isHighPassEnabled() {
        return AudioEffects.isHighPassEnabled();
    }

    public static void setNsEnabled(boolean enable) {
        AudioEffects.setNsEnabled(enable);
    }

    public static void setAecEnabled(boolean enabled) {
        AudioEffects.setAecEnabled(enabled);
    }

    public static void setAgcEnabled(boolean enabled) {
        AudioEffects.setAgcEnabled(enabled);
    }

    public static void setHighPassEnabled(boolean enabled) {
        AudioEffects.setHighPassEnabled(enabled);
    }

    /**
     * A configured AUDIO_CODEC wins over both the engine flag and the device level, and an
     * unrecognised name returns -1. createCodec maps -1, like any unhandled type, to PCM. Without
     * a configured codec, webRtcEngine chooses between two device-level tables.
     */
    public static int selectCodecPayload(boolean webRtcEngine) {
        if (SettingsStore.contains(SettingsKeys.AUDIO_CODEC)) {
            // an explicitly configured codec overrides the device-based choice
            switch ((String) SettingsStore.get(SettingsKeys.AUDIO_CODEC)) {
                case "ilbc":
                    return 5;
                case "opus":
                    return 4;
                case "g711":
                    return 2;
                default:
                    return -1;
            }
        } else if (!webRtcEngine) {
            switch (DeviceUtil.getDeviceLevel()) {
                case 1:
                    return Integer.parseInt("25");
                case 2:
                    return Integer.parseInt("52");
                default:
                    return Integer.parseInt("452");
            }
        } else {
            // Device level 1 gets 2 (g711), levels 2 and 3 get 5 (ilbc), and any other level gets
            // 4 (opus), using the same numbers as the configured names above.
            switch (DeviceUtil.getDeviceLevel()) {
                case 1:
                    return 2;
                case 2:
                case 3:
                    return 5;
                default:
                    return 4;
            }
        }
    }

    /**
     * Type 2 builds G711, type 4 builds Opus, and type 5 or any other value builds PCM; every
     * codec then gets mediaType and enableBypass. Opus runs at 48000 Hz when wideband and 16000
     * otherwise. highQuality passes (rate, 2, 20), logged as 20 ms; otherwise it passes (rate, 1,
     * 60), logged as 60 ms. Example: type 4, wideband and not highQuality gives OpusCodec(48000,
     * 1, 60).
     */
    public static AudioCodec createCodec(int codecType, int mediaType, boolean wideband, boolean highQuality, boolean enableBypass) {
        AudioCodec codec = null;
        switch (codecType) {
            case 2:
                
                Trace.info("CodecG711Inst_J", "create codec 60ms");
                codec = new G711Codec();
                break;
            case 4:
                
                int i = 16000;
                if (highQuality) {
                    Trace.info("CodecOpusInst", "create codec 20ms, high quality:" + highQuality);
                    if (wideband) {
                        i = 48000;
                    }
                    codec = new OpusCodec(i, 2, 20);
                    break;
                }
                Trace.info("CodecOpusInst", "create codec 60ms, high quality:" + highQuality);
                if (wideband) {
                    i = 48000;
                }
                codec = new OpusCodec(i, 1, 60);
                break;
            case 5:
                codec = PcmCodec.create();
                break;
        }
        // Unhandled types leave the switch with codec still null and end up here.
        if (codec == null) {
            codec = PcmCodec.create();
        }
        codec.mediaType = mediaType;
        codec.enableBypass = enableBypass;
        return codec;
    }

    /**
     * Payload type numbers are the codec type numbers unchanged.
     */
    public static int toPayloadType(int codecType) {
        return codecType;
    }
}
