// Stands in for Umeng Share's com.umeng.socialize.PlatformConfig (not served by any registry):
// keeps the app ids and keys handed in for the share platforms.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId, weixinSecret, qqId, qqKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }
}
