// Stand-in for the app's backend server (see BackendServer): what the start needs.
//   GET /config/app?local=<md5 of the config the app has>   server config, AES-encrypted as module/imp/EncryptImp
//        decrypts it (key: chars 8..24 of md5(X-random header)), hex; size 0 when the app's copy is current
//   GET /config/version/android                             the Android release (GeneralImp.checkVersion)
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendServer.ok;

final class StartApi {
    private StartApi() {}

    static void install(BackendServer s) {
        s.on("GET", "/config/app", c -> {
            String config = Json.write(config(s));
            if (md5(config).equalsIgnoreCase(String.valueOf(c.param("local")))) return ok("config", "", "size", 0);
            String random = c.header("X-random");
            String encrypted = encrypt(config, md5(random == null ? "" : random).substring(8, 24));
            return ok("config", encrypted, "size", encrypted.length());
        });

        s.on("GET", "/config/version/android", c -> {
            Store.Release r = c.store().release;
            if (r == null) {   // nothing published: the caller's own version is the latest
                String own = c.header("version");
                r = new Store.Release(own == null ? "1.0" : own, "0", "", false);
            }
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("update_time", r.time);
            version.put("update_size", r.sizeMb);
            version.put("update_url", r.url);
            version.put("app_version", r.version);
            version.put("update_detail", Json.write(r.detail));   // a JSON list inside a string
            return ok("version", version);
        });
    }

    /** The app's ConfigModel (data/entity/ConfigModel.kt); object storage is this server's /oss/. */
    static Map<String, Object> config(BackendServer s) {
        Map<String, Object> oss = new LinkedHashMap<>();
        oss.put("oss_key", "");
        oss.put("oss_secret", "");
        oss.put("bucket_name", FilesApi.BUCKET);
        oss.put("endpoint", FilesApi.endpoint(s));
        oss.put("oss_host", FilesApi.endpoint(s));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("yunxin", "");
        config.put("oss", oss);
        config.put("umeng", "");
        config.put("amap", "");
        config.put("alipay_online", 0);
        Map<String, Object> redPacket = new LinkedHashMap<>();   // metres within which AR red packets show and open
        redPacket.put("view_distance", WalletApi.VIEW);
        redPacket.put("seize_distance", WalletApi.SEIZE);
        config.put("red_packet", redPacket);
        return config;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}
