// Stand-in for the app's backend server (see BackendServer): users, friends and teams as the server keeps them.
//   GET    /user/find/{keyword}                 users whose phone, uid or mt number is the keyword or whose name holds it
//   POST   /user/contact/registed               contact (JSON array of phones) -> registed: those with an account
//   GET    /im/friend                           friends (uid, remarks, create_time);  GET /im/friend/check/{uid}  isFriend
//   POST   /im/friend/{fid}                     JSON {type, message, remarks}: 1 ask (friends at once if they asked me),
//                                               2 agree to their request, 3 refuse it (602 no request, 601 friends already)
//   PUT    /im/friend/{fid}                     JSON {remarks};  DELETE /im/friend/{fid}, /user/friend/{fid}  both sides
//   GET    /user/friend_suggestion              non-friends sharing friends with me (or whom I follow);  DELETE .../{uid}
//   POST   /im/team                             JSON {name, invite_users, msg, manage_agree, join_mode} -> team (Team.kt)
//   POST   /im/team/{tid}/members               JSON {members, msg} -> fids added (members may invite unless invite_mode 1)
//   DELETE /im/team/{tid}/members               JSON {members} (owner);  DELETE /im/team/{tid}  dissolve (owner)
//   DELETE /im/team/member/{tid}                quit (the owner dissolves instead: 403)
//   PUT    /im/team/{tid}                       JSON fields to change (name, intro, icon, ...; owner or update_team_info_mode 1)
//   PUT    /im/team/{tid}/member/nick           JSON string;  PUT /im/team/{tid}/member/notify  JSON {ope} (1 mute, 2 notify)
//   POST | DELETE /im/friend/blacklist/{uid}, /im/friend/mute/{uid}   on or off my blacklist / mute list
// Friends and teams reach the chat cloud through its server API (ChatCloud), as system messages, friend lists,
// teams and team notifications there.
package backend;

import com.netease.nimlib.server.ChatCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.EXISTS;
import static backend.BackendServer.FORBIDDEN;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.SquareApi.ints;
import static backend.SquareApi.map;
import static backend.SquareApi.num;
import static backend.SquareApi.str;

final class ContactsApi {
    private ContactsApi() {}

    static final class State {
        final Map<String, Map<String, Object>> links = new HashMap<>();   // "me/friend" -> uid, remarks, create_time
        final Map<Integer, Set<Integer>> asked = new HashMap<>();          // uid -> who asked to be their friend
        final Map<String, String> remarks = new HashMap<>();               // "me/friend" -> remarks given with a request
        final Map<Integer, Set<Integer>> dismissed = new HashMap<>();      // uid -> suggestions put away
        final Map<String, Team> teams = new LinkedHashMap<>();
        final Map<Integer, Set<Integer>> blacklist = new HashMap<>();
        final Map<Integer, Set<Integer>> muted = new HashMap<>();
    }

    static final class Team {
        int owner;
        final Map<String, Object> info = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> members = new LinkedHashMap<>();   // uid -> nick, notify
    }

    static void install(BackendServer s) {
        s.on("GET", "/user/find/{keyword}", c -> {
            c.user();
            String k = c.path("keyword");
            List<Map<String, Object>> users = new ArrayList<>();
            for (Store.Account a : c.store().accounts()) {
                if (k.equals(a.phone) || k.equals(Integer.toString(a.uid)) || k.equals(a.mtNumber) || a.name.contains(k)) {
                    users.add(a.toJson(false));
                }
            }
            return ok("users", users);
        });

        s.on("POST", "/user/contact/registed", c -> {
            c.user();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Object phone : (List<?>) SquareApi.parse(c.require("contact"))) {
                Store.Account a = c.store().byPhone(str(phone));
                if (a == null) continue;
                Map<String, Object> r = map("uid", a.uid);
                r.put("phone", a.phone);
                r.put("avatar", a.avatar);
                r.put("name", a.name);
                found.add(r);
            }
            return ok("registed", found);
        });

        s.on("GET", "/im/friend", c -> {
            Store.Account me = c.user();
            List<Map<String, Object>> friends = new ArrayList<>();
            for (int uid : c.store().setOf(c.store().friends, me.uid)) friends.add(state(c).links.get(me.uid + "/" + uid));
            return ok("friends", friends);
        });

        s.on("GET", "/im/friend/check/{uid}", c -> ok("isFriend", c.store().areFriends(c.user().uid, c.pathInt("uid"))));

        s.on("POST", "/im/friend/{fid}", c -> {
            Store.Account me = c.user();
            Store.Account other = c.store().byUidOrFail(c.pathInt("fid"));
            Map<String, Object> b = c.json();
            Set<Integer> askedMe = c.store().setOf(state(c).asked, me.uid);
            if (other.uid == me.uid) throw fail(BAD_REQUEST);
            if (c.store().areFriends(me.uid, other.uid)) throw fail(EXISTS);
            if (!str(b.get("remarks")).isEmpty()) state(c).remarks.put(me.uid + "/" + other.uid, str(b.get("remarks")));
            switch ((int) num(b.get("type"))) {
                case 1:
                    if (askedMe.remove(other.uid)) befriend(c, me, other);
                    else c.store().setOf(state(c).asked, other.uid).add(me.uid);
                    if (!c.store().areFriends(me.uid, other.uid)) ChatCloud.friend("" + me.uid, "" + other.uid, 2, str(b.get("message")));
                    break;
                case 2:
                    if (!askedMe.remove(other.uid)) throw fail(NO_SUCH);
                    befriend(c, me, other);
                    break;
                case 3:
                    if (!askedMe.remove(other.uid)) throw fail(NO_SUCH);
                    ChatCloud.friend("" + me.uid, "" + other.uid, 4, "");
                    break;
                default:
                    throw fail(BAD_REQUEST);
            }
            return ok();
        });

        s.on("PUT", "/im/friend/{fid}", c -> {
            Map<String, Object> link = state(c).links.get(c.user().uid + "/" + c.pathInt("fid"));
            if (link == null) throw fail(NO_SUCH);
            link.put("remarks", str(c.json().get("remarks")));
            ChatCloud.alias("" + c.user().uid, c.path("fid"), str(link.get("remarks")));
            return ok();
        });

        for (String path : new String[]{"/im/friend/{fid}", "/user/friend/{fid}"}) {
            s.on("DELETE", path, c -> {
                Store.Account me = c.user();
                int fid = c.pathInt("fid");
                if (!c.store().areFriends(me.uid, fid)) throw fail(NO_SUCH);
                c.store().setOf(c.store().friends, me.uid).remove(fid);
                c.store().setOf(c.store().friends, fid).remove(me.uid);
                state(c).links.remove(me.uid + "/" + fid);
                state(c).links.remove(fid + "/" + me.uid);
                ChatCloud.unfriend("" + me.uid, "" + fid);
                return ok();
            });
        }

        s.on("GET", "/user/friend_suggestion", c -> {
            Store.Account me = c.user();
            Set<Integer> mine = c.store().setOf(c.store().friends, me.uid);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Account a : c.store().accounts()) {
                if (a.uid == me.uid || mine.contains(a.uid) || c.store().setOf(state(c).dismissed, me.uid).contains(a.uid)) continue;
                int shared = 0;
                for (int f : c.store().setOf(c.store().friends, a.uid)) if (mine.contains(f)) shared++;
                boolean followed = c.store().setOf(c.store().follows, me.uid).contains(a.uid);
                if (shared == 0 && !followed) continue;
                Map<String, Object> r = map("uid", a.uid);
                r.put("description", shared > 0 ? shared + "位共同好友" : "你关注的人");
                r.put("avatar", a.avatar);
                r.put("name", a.name);
                out.add(r);
            }
            return ok("suggestions", out);
        });

        s.on("DELETE", "/user/friend_suggestion/{uid}", c -> {
            c.store().setOf(state(c).dismissed, c.user().uid).add(c.store().byUidOrFail(c.pathInt("uid")).uid);
            return ok();
        });

        s.on("POST", "/im/team", c -> {
            Store.Account me = c.user();
            Map<String, Object> b = c.json();
            Team t = new Team();
            t.owner = me.uid;
            for (String key : new String[]{"name", "msg", "manage_agree", "join_mode", "beinvite_mode", "invite_mode",
                    "update_custom_mode", "update_team_info_mode"}) {
                t.info.put(key, b.containsKey(key) ? b.get(key) : key.endsWith("mode") || key.equals("manage_agree") ? 0 : "");
            }
            t.info.put("tid", Integer.toString(c.store().nextId()));
            t.members.put(me.uid, member());
            Set<Integer> invited = ints(b.get("invite_users"));
            for (int uid : invited) if (c.store().byUid(uid) != null) t.members.put(uid, member());
            t.info.put("invite_users", new ArrayList<>(invited));
            state(c).teams.put((String) t.info.get("tid"), t);
            ChatCloud.team((String) t.info.get("tid"), "" + me.uid, str(t.info.get("name")), strings(t.members.keySet()),
                    (int) num(t.info.get("join_mode")));
            return ok("team", t.info);
        });

        s.on("POST", "/im/team/{tid}/members", c -> {
            Store.Account me = c.user();
            Team t = team(c, me, false);
            if (me.uid != t.owner && (int) num(t.info.get("invite_mode")) == 1) throw fail(FORBIDDEN);
            List<Integer> added = new ArrayList<>();
            for (int uid : ints(c.json().get("members"))) {
                if (c.store().byUid(uid) != null && t.members.putIfAbsent(uid, member()) == null) added.add(uid);
            }
            ChatCloud.teamAdd(c.path("tid"), "" + me.uid, strings(added));
            return ok("fids", added);
        });

        s.on("DELETE", "/im/team/{tid}/members", c -> {
            Team t = team(c, c.user(), true);
            List<Integer> removed = new ArrayList<>();
            for (int uid : ints(c.json().get("members"))) if (uid != t.owner && t.members.remove(uid) != null) removed.add(uid);
            ChatCloud.teamKick(c.path("tid"), "" + t.owner, strings(removed));
            return ok();
        });

        s.on("DELETE", "/im/team/{tid}", c -> {
            team(c, c.user(), true);
            state(c).teams.remove(c.path("tid"));
            ChatCloud.teamDismiss(c.path("tid"), "" + c.user().uid);
            return ok();
        });

        s.on("DELETE", "/im/team/member/{tid}", c -> {
            Store.Account me = c.user();
            Team t = team(c, me, false);
            if (t.owner == me.uid) throw fail(FORBIDDEN);
            t.members.remove(me.uid);
            ChatCloud.teamLeave(c.path("tid"), "" + me.uid);
            return ok();
        });

        s.on("PUT", "/im/team/{tid}", c -> {
            Store.Account me = c.user();
            Team t = team(c, me, false);
            if (t.owner != me.uid && (int) num(t.info.get("update_team_info_mode")) != 1) throw fail(FORBIDDEN);
            Map<String, Object> b = c.json();
            b.remove("owner");
            b.remove("tid");
            t.info.putAll(b);
            Map<String, String> fields = new HashMap<>();
            for (String key : new String[]{"name", "intro", "icon"}) if (b.containsKey(key)) fields.put(key, str(b.get(key)));
            ChatCloud.teamUpdate(c.path("tid"), "" + me.uid, fields);
            return ok();
        });

        s.on("PUT", "/im/team/{tid}/member/nick", c -> {
            Store.Account me = c.user();
            Object nick = SquareApi.parse(new String(c.body(), java.nio.charset.StandardCharsets.UTF_8));
            team(c, me, false).members.get(me.uid).put("nick", str(nick));
            ChatCloud.teamNick(c.path("tid"), "" + me.uid, str(nick));
            return ok();
        });

        s.on("PUT", "/im/team/{tid}/member/notify", c -> {
            Store.Account me = c.user();
            team(c, me, false).members.get(me.uid).put("notify", (int) num(c.json().get("ope")));
            ChatCloud.teamMute(c.path("tid"), "" + me.uid, (int) num(c.json().get("ope")) == 1);
            return ok();
        });

        for (String kind : new String[]{"blacklist", "mute"}) {
            s.on("POST", "/im/friend/" + kind + "/{uid}", c -> relation(c, kind, true));
            s.on("DELETE", "/im/friend/" + kind + "/{uid}", c -> relation(c, kind, false));
        }
    }

    /** Puts the user in the path on (or off) my blacklist or mute list, here and on the chat cloud. */
    static Map<String, Object> relation(BackendServer.Call c, String kind, boolean on) {
        Store.Account me = c.user();
        int uid = c.store().byUidOrFail(c.pathInt("uid")).uid;
        Set<Integer> list = c.store().setOf(kind.equals("mute") ? state(c).muted : state(c).blacklist, me.uid);
        if (on) list.add(uid);
        else list.remove(uid);
        ChatCloud.relation("" + me.uid, "" + uid, kind.equals("mute") ? 2 : 1, on);
        return ok();
    }

    static List<String> strings(java.util.Collection<Integer> uids) {
        List<String> out = new ArrayList<>();
        for (int uid : uids) out.add(Integer.toString(uid));
        return out;
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    static void befriend(BackendServer.Call c, Store.Account a, Store.Account b) {
        c.store().setOf(c.store().friends, a.uid).add(b.uid);
        c.store().setOf(c.store().friends, b.uid).add(a.uid);
        for (Store.Account[] pair : new Store.Account[][]{{a, b}, {b, a}}) {
            Map<String, Object> link = map("uid", pair[1].uid);
            link.put("remarks", state(c).remarks.getOrDefault(pair[0].uid + "/" + pair[1].uid, ""));
            link.put("create_time", System.currentTimeMillis());
            state(c).links.put(pair[0].uid + "/" + pair[1].uid, link);
        }
        ChatCloud.friend("" + a.uid, "" + b.uid, 3, "");
        for (Store.Account[] pair : new Store.Account[][]{{a, b}, {b, a}}) {
            String remarks = str(state(c).links.get(pair[0].uid + "/" + pair[1].uid).get("remarks"));
            if (!remarks.isEmpty()) ChatCloud.alias("" + pair[0].uid, "" + pair[1].uid, remarks);
        }
    }

    /** The team in the path, if I'm in it (602 no such team, 403 not a member or, ownerOnly, not the owner). */
    static Team team(BackendServer.Call c, Store.Account me, boolean ownerOnly) {
        Team t = state(c).teams.get(c.path("tid"));
        if (t == null) throw fail(NO_SUCH);
        if (!t.members.containsKey(me.uid) || (ownerOnly && t.owner != me.uid)) throw fail(FORBIDDEN);
        return t;
    }

    static Map<String, Object> member() {
        Map<String, Object> m = map("nick", "");
        m.put("notify", 1);
        return m;
    }

    /** The members of a team the server knows, or null. */
    static Set<Integer> teamMembers(Store store, String tid) {
        Team t = store.area(State.class).teams.get(tid);
        return t == null ? null : new LinkedHashSet<>(t.members.keySet());
    }
}
