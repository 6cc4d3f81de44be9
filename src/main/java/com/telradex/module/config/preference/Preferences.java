/*
 * Wraps one private SharedPreferences file named "Demo" in typed static save and get pairs, each
 * pair sharing a single key. The pairs cover ring, move, level, lock, audio effect, the pip mode,
 * a selection flag, cached miquan data, the account and two tokens. Every call reopens the file
 * through DemoCache's Context, and every write commits synchronously.
 */
package com.telradex.module.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telradex.im.nim.DemoCache;

public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_AUDIO_EFFECT = "key_audio_effect";
    /**
     * The constant's name differs from its stored key string, key_avchat_pip.
     */
    private static final String KEY_AVCHAT_PIN = "key_avchat_pip";
    private static final String KEY_RTS_RECORD = "key_rts_record";
    private static final String KEY_MIQUAN_CACHE = "key_miquan_cache";
    private static final String KEY_USER_LV = "lv";
    private static final String Ring = "ring";
    private static final String Move = "move";
    private static final String LOCK_PHONE = "lock";

    public static void saveRing(String r) {
        saveString(Ring, r);
    }

    public static String getRing() {
        return getString(Ring);
    }

    public static void saveMove(String r) {
        saveString(Move, r);
    }

    public static String getMove() {
        return getString(Move);
    }

    public static void saveUserLv(String r) {
        saveString(KEY_USER_LV, r);
    }

    public static String getUserLv() {
        return getString(KEY_USER_LV);
    }

    public static void saveLockStatus(String isOpen) {
        saveString(LOCK_PHONE, isOpen);
    }

    public static String getLockStatus() {
        return getString(LOCK_PHONE);
    }

    public static void saveAudioEffectMode(String effectName) {
        saveString(KEY_AUDIO_EFFECT, effectName);
    }

    public static String getAudioEffectMode() {
        return getString(KEY_AUDIO_EFFECT);
    }

    public static void saveAVChatPin(int model) {
        saveInt(KEY_AVCHAT_PIN, model);
    }

    /**
     * If no value has been saved, this returns 2.
     */
    public static int getAVChatPip() {
        return getInt(KEY_AVCHAT_PIN, 2); // 2为默认值
    }

    private static final String selectFlage = "selectFlage";

    /**
     * If setSelectFlag has never run, this returns 0. Both methods use the selectFlage key.
     */
    public static int getSelectFlage() {
        return getInt(selectFlage, 0);
    }

    public static void setSelectFlag(int flag) {
        saveInt(selectFlage, flag);
    }


    public static void saveMiquanCache(String mq) {
        saveString(KEY_MIQUAN_CACHE, mq);
    }

    public static String getMiquanCache() {
        return getString(KEY_MIQUAN_CACHE);
    }

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /**
     * The nim token is stored apart from the user token, under the literal key nim_token.
     */
    public static void saveNimToken(String nimToken) {
        saveString("nim_token", nimToken);
    }

    public static String getNimToken() {
        return getString("nim_token");
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    /**
     * commit() writes to disk before it returns, so it blocks the calling thread. Its boolean
     * result is discarded.
     */
    public static void saveString(String key, String moveStatus) {
        SharedPreferences.Editor s = getSharedPreferences().edit();
        s.putString(key, moveStatus);
        s.commit();
    }

    public static void saveInt(String key, int pip) {
        SharedPreferences.Editor s = getSharedPreferences().edit();
        s.putInt(key, pip);
        s.commit();
    }

    /**
     * The caller supplies the fallback that is returned for a missing key.
     */
    public static int getInt(String key, int defaultInt) {
        return getSharedPreferences().getInt(key, defaultInt);
    }

    /**
     * A missing key comes back as an empty string, not null.
     */
    public static String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    /**
     * Every accessor goes through this method, so DemoCache must already hold a Context.
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the "Demo" file, including the account and both tokens.
     */
    public static void clear() {
        SharedPreferences.Editor s = getSharedPreferences().edit();
        s.clear();
        s.commit();
    }
}
