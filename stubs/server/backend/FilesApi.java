// Stand-in for the app's backend server (see BackendServer): object storage, stickers and the cloud files.
// The server config names this server, by its domain name (localhost: a domain bound to the bucket, as a CNAME), as the
// OSS endpoint; the OSS SDK puts to such a domain as PUT /<key> (to an IP it would put path-style, PUT /telradex/<key>, with
// the Host header the app's client configuration never sets) and the app reads it back as <endpoint>images/... = GET /oss/<key>.
//   GET  /config/sts?types=["images",...]      auth: AccessKeyId, AccessKeySecret, SecurityToken, Expiration (1 h),
//                                              AccessPath (the caller's folder under each granted type)
//   PUT  /telradex/{*key}, /images/.., /videos/.. stores the bytes (HTTP 403 unless the x-oss-security-token is one handed out,
//                                              unexpired, for that type and folder) -> ETag
//   GET  /oss/{*key}, /telradex/{*key}         the stored bytes (HTTP 404)
//   GET  /nos/{key}                            a file sent in a chat message, kept by the chat cloud (ChatCloud.upload)
//   POST /sticker/create  urls (JSON array) -> stickers;  POST /sticker/collect  sid, url -> sticker (601 have it)
//   POST /sticker/uncollect  sids (JSON array);  GET /sticker/my_collection  stickers
//   POST /vip/resource                         fid, file_name, size, duration, url, type: save to my cloud (members: 402,
//                                              601 saved already);  GET /vip/resource/{type}/{page}  files
//   DELETE /vip/resource?rids=[...];  POST /vip/resource/file_name_change  rid, new_file_name
package backend;

import com.netease.nimlib.server.ChatCloud;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.EXISTS;
import static backend.BackendServer.FORBIDDEN;
import static backend.BackendServer.NOT_FOUND;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.SquareApi.map;
import static backend.SquareApi.str;

final class FilesApi {
    private FilesApi() {}

    static final String BUCKET = "telradex";

    static final class State {
        final Map<String, byte[]> objects = new HashMap<>();
        final Map<String, Map<String, Object>> tokens = new HashMap<>();   // security token -> types, path, expires
        final Map<Integer, List<Map<String, Object>>> stickers = new HashMap<>();
        final Map<Integer, List<Map<String, Object>>> files = new HashMap<>();
    }

    static void install(BackendServer s) {
        s.on("GET", "/config/sts", c -> {
            Store.Account me = c.user();
            List<?> types = (List<?>) SquareApi.parse(c.require("types"));
            String token = UUID.randomUUID().toString().replace("-", "");
            long expires = System.currentTimeMillis() + 3600 * 1000L;
            Map<String, Object> grant = map("types", types);
            grant.put("path", Integer.toString(me.uid));
            grant.put("expires", expires);
            state(c).tokens.put(token, grant);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            Map<String, Object> auth = map("AccessKeyId", "STS." + Integer.toString(me.uid, 36) + token.substring(0, 8));
            auth.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            auth.put("SecurityToken", token);
            auth.put("Expiration", iso.format(new Date(expires)));
            auth.put("AccessPath", grant.get("path"));
            return ok("auth", auth);
        });

        s.on("PUT", "/" + BUCKET + "/{*key}", c -> put(c, c.path("key")));
        for (String type : new String[]{"images", "videos"}) s.on("PUT", "/" + type + "/{*key}", c -> put(c, type + "/" + c.path("key")));

        for (String prefix : new String[]{"/oss/{*key}", "/" + BUCKET + "/{*key}"}) {
            s.on("GET", prefix, c -> {
                byte[] bytes = state(c).objects.get(c.path("key"));
                if (bytes == null && java.util.Arrays.asList(Store.DEFAULT_AVATARS).contains(c.path("key"))) bytes = defaultAvatar();
                if (bytes == null) {
                    c.status(404);
                    throw fail(NOT_FOUND);
                }
                String type = java.net.URLConnection.guessContentTypeFromName(c.path("key"));
                if (type != null) c.respondHeader("Content-Type", type);
                return bytes;
            });
        }

        s.on("GET", "/nos/{key}", c -> {
            byte[] bytes = ChatCloud.file(c.path("key"));
            if (bytes == null) {
                c.status(404);
                throw fail(NOT_FOUND);
            }
            return bytes;
        });

        s.on("POST", "/sticker/create", c -> {
            List<Map<String, Object>> added = new ArrayList<>();
            for (Object url : (List<?>) SquareApi.parse(c.require("urls"))) added.add(sticker(c, "", str(url)));
            return ok("stickers", added);
        });

        s.on("POST", "/sticker/collect", c -> ok("sticker", sticker(c, str(c.param("sid")), c.require("url"))));

        s.on("POST", "/sticker/uncollect", c -> {
            List<?> sids = (List<?>) SquareApi.parse(c.require("sids"));
            stickers(c).removeIf(x -> sids.contains(x.get("sid")));
            return ok();
        });

        s.on("GET", "/sticker/my_collection", c -> ok("stickers", stickers(c)));

        s.on("POST", "/vip/resource", c -> {
            Store.Account me = ProfileApi.member(c);
            String url = c.require("url");
            List<Map<String, Object>> mine = files(c);
            for (Map<String, Object> f : mine) if (url.equals(f.get("url"))) throw fail(EXISTS);
            Map<String, Object> f = map("rid", c.store().nextId());
            f.put("fid", c.intParam("fid", me.uid));
            f.put("type", c.intParam("type", 0));
            f.put("duration", c.intParam("duration", 0));
            f.put("uid", me.uid);
            f.put("file_name", c.require("file_name"));
            f.put("create_time", Long.toString(System.currentTimeMillis()));   // the app reads milliseconds
            f.put("url", url);
            f.put("size", (long) c.number("size"));
            f.put("channel_id", 0);
            mine.add(0, f);
            return ok();
        });

        s.on("GET", "/vip/resource/{type}/{page}", c -> {
            List<Map<String, Object>> ofType = new ArrayList<>();
            for (Map<String, Object> f : files(c)) if ((int) f.get("type") == c.pathInt("type")) ofType.add(f);
            return ok("files", SquareApi.page(ofType, c.pathInt("page")));
        });

        s.on("DELETE", "/vip/resource", c -> {
            List<Integer> rids = new ArrayList<>(SquareApi.ints(SquareApi.parse(c.require("rids"))));
            if (!files(c).removeIf(f -> rids.contains((Integer) f.get("rid")))) throw fail(NO_SUCH);
            return ok();
        });

        s.on("POST", "/vip/resource/file_name_change", c -> {
            int rid = c.intParam("rid", 0);
            for (Map<String, Object> f : files(c)) {
                if ((int) f.get("rid") == rid) {
                    f.put("file_name", c.require("new_file_name"));
                    return ok();
                }
            }
            throw fail(NO_SUCH);
        });
    }

    /** Stores an upload under key path, if the security token was handed out, unexpired, for its type and folder. */
    static Object put(BackendServer.Call c, String path) throws Exception {
        String[] key = path.split("/", 3);
        Map<String, Object> grant = state(c).tokens.get(c.header("x-oss-security-token"));
        if (grant == null || (long) grant.get("expires") < System.currentTimeMillis() || key.length < 3
                || !((List<?>) grant.get("types")).contains(key[0]) || !key[1].equals(grant.get("path"))) {
            c.status(403);
            throw fail(FORBIDDEN);
        }
        state(c).objects.put(path, c.body());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(c.body())) md5.append(String.format("%02X", b));
        c.respondHeader("ETag", "\"" + md5 + "\"");
        return ok();
    }

    /** The storage's address in the server config: this server under its domain name. */
    static String endpoint(BackendServer s) {
        return "http://localhost:" + s.port() + "/oss/";
    }

    /** The app's default avatars (Store.DEFAULT_AVATARS), which the operator keeps in the storage: placeholder art, a solid square. */
    static byte[] defaultAvatar() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xC1A4F7));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    static List<Map<String, Object>> stickers(BackendServer.Call c) {
        return state(c).stickers.computeIfAbsent(c.user().uid, k -> new ArrayList<>());
    }

    static List<Map<String, Object>> files(BackendServer.Call c) {
        return state(c).files.computeIfAbsent(c.user().uid, k -> new ArrayList<>());
    }

    /** Adds a sticker to my collection: a new one (no sid) or one collected from someone's (601 if I have it). */
    static Map<String, Object> sticker(BackendServer.Call c, String sid, String url) {
        if (url.isEmpty()) throw fail(BAD_REQUEST);
        for (Map<String, Object> x : stickers(c)) if (url.equals(x.get("url")) || sid.equals(x.get("sid"))) throw fail(EXISTS);
        Map<String, Object> sticker = map("sid", sid.isEmpty() ? Integer.toString(c.store().nextId()) : sid);
        sticker.put("url", url);
        stickers(c).add(0, sticker);
        return sticker;
    }
}
