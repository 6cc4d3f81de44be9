// Stand-in for the app's backend server (see BackendServer): where users are, and who is near.
// (Translation is not the server's: the app asks an outside translation service directly.)
//   POST /location                             longitude, latitude: where I am now
//   GET  /location/{uid}                       location {longitude, latitude}: mine or a friend's (403, 602 unknown)
//   GET|POST /location/invisible               status | type: 1 shown to people nearby, 2 hidden
//   GET  /location/person/{condition}          persons within NEARBY m, nearest first (Personal.kt):
//                                              108 friends, 109 women, 110 everyone, 111 men
//   GET  /games/gameList/index.html            the games page the find tab opens (Config.GAME_HOME_URL): the operator
//                                              has put no game up, so it says so
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.FORBIDDEN;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.SquareApi.map;

final class FindApi {
    private FindApi() {}

    static final double NEARBY = 10000;   // metres

    static final class State {
        final Map<Integer, double[]> at = new HashMap<>();   // uid -> {longitude, latitude, time}
        final Map<Integer, Integer> status = new HashMap<>();
    }

    static void install(BackendServer s) {
        s.on("GET", "/games/gameList/index.html", c -> {
            c.respondHeader("Content-Type", "text/html; charset=utf-8");
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游戏</title></head><body><p>暂无游戏</p></body></html>"
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });

        s.on("POST", "/location", c -> {
            double lng = c.number("longitude"), lat = c.number("latitude");
            if (Math.abs(lng) > 180 || Math.abs(lat) > 90) throw fail(BAD_REQUEST);
            state(c).at.put(c.user().uid, new double[]{lng, lat, System.currentTimeMillis()});
            return ok();
        });

        s.on("GET", "/location/{uid}", c -> {
            Store.Account me = c.user();
            int uid = c.pathInt("uid");
            if (uid != me.uid && !c.store().areFriends(me.uid, uid)) throw fail(FORBIDDEN);
            double[] at = location(c.store(), uid);
            if (at == null) throw fail(NO_SUCH);
            return location(at);
        });

        s.on("GET", "/location/invisible", c -> ok("status", state(c).status.getOrDefault(c.user().uid, 1)));

        s.on("POST", "/location/invisible", c -> {
            int type = c.intParam("type", 0);
            if (type != 1 && type != 2) throw fail(BAD_REQUEST);
            state(c).status.put(c.user().uid, type);
            return ok();
        });

        s.on("GET", "/location/person/{condition}", c -> {
            Store.Account me = c.user();
            int condition = c.pathInt("condition");
            double[] here = location(c.store(), me.uid);
            if (here == null) throw fail(NO_SUCH);
            List<Map<String, Object>> persons = new ArrayList<>();
            for (Store.Account a : c.store().accounts()) {
                double[] at = location(c.store(), a.uid);
                if (a.uid == me.uid || at == null || state(c).status.getOrDefault(a.uid, 1) == 2) continue;
                if (condition == 108 ? !c.store().areFriends(me.uid, a.uid) : condition == 109 ? a.sex != 2 : condition == 111 && a.sex != 1) continue;
                double distance = WalletApi.metres(here[0], here[1], at[0], at[1]);
                if (distance > NEARBY) continue;
                Map<String, Object> p = map("uid", a.uid);
                p.put("distance", distance);
                p.put("sex", a.sex);
                p.put("name", a.name);
                p.put("avatar", a.avatar);
                p.put("before_time", since((long) at[2]));
                p.put("autograph", a.autograph);
                p.put("longitude", at[0]);
                p.put("latitude", at[1]);
                if (!a.birthday.isEmpty()) p.put("birthday", a.birthday);
                p.put("latest_online_time", (long) at[2]);
                persons.add(p);
            }
            persons.sort(Comparator.comparingDouble(p -> (double) p.get("distance")));
            return ok("persons", persons);
        });
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    /** Where the user last said they were ({longitude, latitude, time}), or null. */
    static double[] location(Store store, int uid) {
        return store.area(State.class).at.get(uid);
    }

    static Map<String, Object> location(double[] at) {
        Map<String, Object> location = map("longitude", at[0]);
        location.put("latitude", at[1]);
        return ok("location", location);
    }

    /** "刚刚", "5分钟前", "3小时前" or the date. */
    static String since(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
