// Plain stand-ins, on this server, for two outside services the app calls directly (they can't be had here):
//   GET /translate/translate_a/single?sl&tl&q..   the translator (TranslationImp; its base is this server when
//                                                  telradex.host is set): the text back, marked with the target
//                                                  language ("[en] ..."), in the translator's answer form
//   GET /gif51/gif/hot|gif/list|tag/hot|tag/similar?data={page, pageSize, tag, ...}   the GIF search (UriConstant.
//                                                  BASE_GIF_URL): answers from the operator's GIF catalogue
//                                                  (BackendServer.addGif), newest first; a search matches a tag
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.SquareApi.map;
import static backend.SquareApi.num;
import static backend.SquareApi.str;

final class OutsideApi {
    private OutsideApi() {}

    static final class State {
        final List<Map<String, Object>> gifs = new ArrayList<>();
    }

    static void install(BackendServer s) {
        s.on("GET", "/translate/translate_a/single", c -> {
            String q = c.require("q"), tl = c.require("tl");
            List<Object> segment = Arrays.asList("[" + tl + "] " + q, q, null, null, 1);
            List<Object> answer = Arrays.asList(Arrays.asList(segment), null, str(c.param("sl")));
            c.respondHeader("Content-Type", "application/json; charset=utf-8");
            return Json.write(answer).getBytes(StandardCharsets.UTF_8);
        });

        s.on("GET", "/gif51/gif/hot", c -> gifs(page(c, state(c).gifs, data(c))));

        s.on("GET", "/gif51/gif/list", c -> {
            Map<String, Object> data = data(c);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> gif : state(c).gifs) if (tags(gif).contains(str(data.get("tag")))) found.add(gif);
            return gifs(page(c, found, data));
        });

        s.on("GET", "/gif51/tag/hot", c -> {
            Set<String> tags = new LinkedHashSet<>();
            for (Map<String, Object> gif : state(c).gifs) tags.addAll(tags(gif));
            return gifs(page(c, new ArrayList<>(tags), data(c)));
        });

        s.on("GET", "/gif51/tag/similar", c -> {
            String tag = str(data(c).get("tag"));
            Set<String> tags = new LinkedHashSet<>();
            for (Map<String, Object> gif : state(c).gifs) if (tags(gif).contains(tag)) tags.addAll(tags(gif));
            tags.remove(tag);
            return gifs(new ArrayList<>(tags));
        });
    }

    /** The operator adds a GIF (its address, still image address and width / height) to the catalogue. */
    static void addGif(Store store, String gifUrl, String stillUrl, float ratio, String... tags) {
        List<Map<String, Object>> gifs = store.area(State.class).gifs;
        Map<String, Object> gif = map("gifId", Integer.toString(store.nextId()));
        gif.put("gifUrl", gifUrl);
        gif.put("previewUrl", gifUrl);
        gif.put("stillUrl", stillUrl);
        gif.put("ratio", ratio);
        gif.put("tags", String.join(",", tags));
        gifs.add(0, gif);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(BackendServer.Call c) {
        Object data = SquareApi.parse(c.require("data"));
        if (!(data instanceof Map)) throw BackendServer.fail(BackendServer.BAD_REQUEST);
        return (Map<String, Object>) data;
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    static List<String> tags(Map<String, Object> gif) {
        return Arrays.asList(str(gif.get("tags")).split(","));
    }

    /** The service's page of a list: data's page (from 1) of pageSize. */
    static <T> List<T> page(BackendServer.Call c, List<T> all, Map<String, Object> data) {
        int size = data.get("pageSize") == null ? 24 : (int) num(data.get("pageSize"));
        int from = Math.max(0, ((int) num(data.get("page")) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> gifs(List<?> data) {
        return map("data", data);
    }
}
