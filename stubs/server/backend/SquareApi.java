// Stand-in for the app's backend server (see BackendServer): the square (moments) and the friend circle.
// Moments are listed newest first, 10 at a time, older than the lasttime cursor (ms) or by page.
//   POST   /squares/moment                     JSON SquaresPublishWrapper -> the Moment; type 5 forwards {"mid"} (403 deleted
//                                             or not repostable); a forward reward is paid from the wallet (609, 607, 604)
//   GET    /squares/moments?type&lasttime      the focus page: 1 all (friends, followed users and me), 2 friends, 3 followed users
//   GET    /squares/moments/{uid}?lasttime     one user's;  /squares/moment/friend/{uid}/detail/{mid}  one (pv + 1)
//   GET    /squares/hot/moments?page           by likes + comments;  /squares/recommand/moments?lasttime  my interest topics
//   GET    /squares/search?key&type&lasttime&page   1 words, 2 words by likes (page), 3 label, 4 topic
//   GET    /squares/search/label/{word}        labels in use containing the word;  /squares/stat/{page}  my 24h likes + comments
//   DELETE /squares/moment/{mid}               own only (403)
//   POST|DELETE /squares/thumbsup/{mid}        like;  POST /squares/hide/{mid}  hide (report) for me;  POST /squares/reprint/{mid}
//   POST   /squares/comment/{mid}              JSON {comment, to_user, to_cid} -> SquareCommentWrapper
//   GET    /squares/comments/{mid}?page        first-level comments;  /squares/comments/{mid}/{cid}?page  replies in that thread
//   DELETE /squares/comment/{mid}/{cid}        by its writer or the moment's;  POST|DELETE /squares/comment/thumbsup/{mid}/{cid}
//   POST   /squares/award/{mid}                money, password, show_type, message -> award (wallet to wallet)
//   GET    /squares/award/{mid}?lasttime       awards;  POST /squares/pay/view/{mid}  money, password: unlocks a paid moment
//   POST   /squares/collection  mid;  DELETE /squares/collection/{mid};  GET /squares/collection/{page}
//   POST   /squares/focus_user  uid;  DELETE /squares/focus_user/{uid};  GET /squares/focus_user|follower/{uid}/{page}
//   GET    /squares/topics, /squares/topics/labels (the operator's topics, BackendServer.addTopic, with the labels in use)
//   GET    /squares/interest_topics/check;  POST /squares/interest_topics  topicIds (JSON array)
//   friend circle (friends only): POST /friends/new_moment (JSON), GET /friends/moment?lasttime, /friends/moment/detail/{uid}
//   (403 not friends), POST /friends/moment/comment/{mid} (-> Comment), DELETE /friends/moment/{mid};
//   groups: GET|POST /label, PUT|DELETE /label/name, POST|DELETE /label/name/members (JSON {name, members, oldname, newname});
//   GET /user/shield|shielded/{uid}, POST|DELETE /user/shield|shielded (JSON {member}): hide my moments from / theirs from me
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.EXISTS;
import static backend.BackendServer.FORBIDDEN;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.TOO_SMALL;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class SquareApi {
    private SquareApi() {}

    static final int PAGE = 10;

    static final class State {
        final Map<String, Moment> moments = new LinkedHashMap<>();
        final List<Map<String, Object>> topics = new ArrayList<>();        // topic_id, image, topic, labels
        final Map<Integer, Map<String, Long>> collections = new HashMap<>(); // uid -> mid -> time
        final Map<Integer, Set<Integer>> interests = new HashMap<>(), shield = new HashMap<>(), shielded = new HashMap<>();
        final Map<Integer, Map<String, Set<Integer>>> groups = new HashMap<>(); // friend-circle labels
    }

    static final class Moment {
        String mid, resJson, words, location;
        int uid, type, shieldType, allowRepost, topicId, rewardNumber, forwards, pv;
        long time, payView, reward;
        boolean circle, deleted;
        Set<Integer> shield = new HashSet<>();
        List<Object> labels = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>(), paid = new HashSet<>(), hiddenBy = new HashSet<>(), rewarded = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final List<Map<String, Object>> awards = new ArrayList<>();   // newest first

        int liveComments() {
            int n = 0;
            for (Comment c : comments) if (!c.deleted) n++;
            return n;
        }
    }

    static final class Comment {
        int cid, uid, toUser, toCid, root;
        String text;
        long time;
        boolean deleted;
        final Set<Integer> likes = new HashSet<>();
    }

    static void install(BackendServer s) {
        s.on("POST", "/squares/moment", c -> {
            Store.Account me = c.user();
            Map<String, Object> b = c.json();
            long reward = Store.cents(num(b.get("forward_reward_money")));   // the total, shared by the first forwarders
            int rewardNumber = (int) num(b.get("forward_reward_number"));
            if (rewardNumber > 0) {
                if (reward < rewardNumber) throw fail(TOO_SMALL);
                c.store().checkPayPassword(me, str(b.get("password")));
                if (reward > me.cents) throw fail(BackendServer.NOT_ENOUGH);
            }
            Moment m = publish(c, me, b, false);
            if (rewardNumber > 0) {
                c.store().book(me, -reward, 14, "转发奖励", null, m.mid);
                m.rewardNumber = rewardNumber;
                m.reward = reward;
            }
            return withMsgId(moment(c, m, me.uid));
        });

        s.on("GET", "/squares/moments", c -> {
            Store.Account me = c.user();
            Set<Integer> followed = c.store().setOf(c.store().follows, me.uid);
            int type = c.intParam("type", 2);
            return list(c, me, false, c.cursor("lasttime"), m -> m.uid == me.uid && type == 1
                    || type != 3 && c.store().areFriends(m.uid, me.uid) || type != 2 && followed.contains(m.uid));
        });

        s.on("GET", "/squares/moments/{uid}", c -> {
            int uid = c.pathInt("uid");
            return list(c, c.user(), false, c.cursor("lasttime"), m -> m.uid == uid);
        });

        s.on("GET", "/squares/moment/friend/{uid}/detail/{mid}", c -> {
            Store.Account me = c.user();
            Moment m = visibleMoment(c, me, c.path("mid"));
            m.pv++;
            return ok("moments", java.util.Collections.singletonList(moment(c, m, me.uid)));
        });

        s.on("GET", "/squares/hot/moments", c -> ranked(c, c.user(), m -> true));

        s.on("GET", "/squares/recommand/moments", c -> {
            Store.Account me = c.user();
            Set<Integer> topics = c.store().setOf(state(c).interests, me.uid);
            Set<Integer> followed = c.store().setOf(c.store().follows, me.uid);
            return list(c, me, false, c.cursor("lasttime"), m -> m.uid != me.uid
                    && (topics.isEmpty() ? !followed.contains(m.uid) : topics.contains(m.topicId)));
        });

        s.on("GET", "/squares/search", c -> {
            Store.Account me = c.user();
            String key = c.require("key");
            State st = state(c);
            switch (c.intParam("type", 1)) {
                case 2: return ranked(c, me, m -> m.words.contains(key));
                case 3: return list(c, me, false, c.cursor("lasttime"), m -> m.labels.contains(key));
                case 4: return list(c, me, false, c.cursor("lasttime"), m -> key.equals(topicName(st, m.topicId)));
                default: return list(c, me, false, c.cursor("lasttime"), m -> m.words.contains(key));
            }
        });

        s.on("GET", "/squares/search/label/{word}", c -> {
            c.user();
            Set<String> labels = new LinkedHashSet<>();
            for (Moment m : state(c).moments.values()) {
                for (Object l : m.labels) if (!m.deleted && String.valueOf(l).contains(c.path("word"))) labels.add(String.valueOf(l));
            }
            return ok("labels", new ArrayList<>(labels));
        });

        s.on("GET", "/squares/stat/{page}", c -> {
            Store.Account me = c.user();
            long since = System.currentTimeMillis() - 24 * 3600 * 1000L;
            int n = 0;
            for (Moment m : state(c).moments.values()) {
                if (m.uid != me.uid || m.deleted) continue;
                n += m.likes.size();   // likes carry no time: all of them count
                for (Comment x : m.comments) if (!x.deleted && x.time >= since) n++;
            }
            return ok("count", n);
        });

        s.on("DELETE", "/squares/moment/{mid}", c -> deleteMoment(c));
        s.on("DELETE", "/friends/moment/{mid}", c -> deleteMoment(c));

        s.on("POST", "/squares/thumbsup/{mid}", c -> {
            Store.Account me = c.user();
            if (!visibleMoment(c, me, c.path("mid")).likes.add(me.uid)) throw fail(EXISTS);
            return ok();
        });

        s.on("DELETE", "/squares/thumbsup/{mid}", c -> {
            Store.Account me = c.user();
            if (!visibleMoment(c, me, c.path("mid")).likes.remove(me.uid)) throw fail(NO_SUCH);
            return ok();
        });

        s.on("POST", "/squares/hide/{mid}", c -> {
            Store.Account me = c.user();
            visibleMoment(c, me, c.path("mid")).hiddenBy.add(me.uid);
            return ok();
        });

        s.on("POST", "/squares/reprint/{mid}", c -> {
            Moment m = visibleMoment(c, c.user(), c.path("mid"));
            if (m.allowRepost != 1) throw fail(FORBIDDEN);
            m.forwards++;
            return ok();
        });

        s.on("POST", "/squares/comment/{mid}", c -> {
            Comment x = comment(c, c.user(), c.path("mid"), c.json());
            Map<String, Object> out = ok("mid", c.path("mid"), "comment", x.text, "to_user", x.toUser, "to_cid", x.toCid);
            out.put("status", 1);
            out.put("uid", x.uid);
            out.put("is_del", 0);
            out.put("cid", x.cid);
            return out;
        });

        s.on("GET", "/squares/comments/{mid}", c -> comments(c, 0));
        s.on("GET", "/squares/comments/{mid}/{cid}", c -> comments(c, c.pathInt("cid")));

        s.on("DELETE", "/squares/comment/{mid}/{cid}", c -> {
            Store.Account me = c.user();
            Moment m = visibleMoment(c, me, c.path("mid"));
            Comment x = findComment(m, c.pathInt("cid"));
            if (x.uid != me.uid && m.uid != me.uid) throw fail(FORBIDDEN);
            x.deleted = true;
            return ok();
        });

        s.on("POST", "/squares/comment/thumbsup/{mid}/{cid}", c -> {
            Store.Account me = c.user();
            if (!findComment(visibleMoment(c, me, c.path("mid")), c.pathInt("cid")).likes.add(me.uid)) throw fail(EXISTS);
            return ok();
        });

        s.on("DELETE", "/squares/comment/thumbsup/{mid}/{cid}", c -> {
            Store.Account me = c.user();
            if (!findComment(visibleMoment(c, me, c.path("mid")), c.pathInt("cid")).likes.remove(me.uid)) throw fail(NO_SUCH);
            return ok();
        });

        s.on("POST", "/squares/award/{mid}", c -> {
            Store.Account me = c.user();
            Moment m = visibleMoment(c, me, c.path("mid"));
            long cents = Store.cents(c.number("money"));
            if (cents < 1) throw fail(TOO_SMALL);
            Store.Account author = c.store().byUidOrFail(m.uid);
            c.store().pay(me, c.param("password"), cents, 10, "广场赞赏", author, m.mid);
            c.store().book(author, cents, 11, "广场赞赏", me, m.mid);
            Map<String, Object> award = new LinkedHashMap<>();
            award.put("uid", me.uid);
            award.put("avatar", me.avatar);
            award.put("name", me.name);
            award.put("money", Store.yuan(cents));
            award.put("message", c.param("message") == null ? "" : c.param("message"));
            award.put("show_type", c.intParam("show_type", 1));
            award.put("create_time", Long.toString(System.currentTimeMillis()));
            m.awards.add(0, award);
            return ok("award", award);
        });

        s.on("GET", "/squares/award/{mid}", c -> {
            Moment m = visibleMoment(c, c.user(), c.path("mid"));
            long before = c.cursor("lasttime");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : m.awards) {
                if (Long.parseLong((String) a.get("create_time")) < before && out.size() < PAGE) out.add(a);
            }
            return ok("awards", out);
        });

        s.on("POST", "/squares/pay/view/{mid}", c -> {
            Store.Account me = c.user();
            Moment m = visibleMoment(c, me, c.path("mid"));
            if (m.payView <= 0 || m.uid == me.uid || m.paid.contains(me.uid)) return ok();
            if (Store.cents(c.number("money")) != m.payView) throw fail(BAD_REQUEST);
            Store.Account author = c.store().byUidOrFail(m.uid);
            c.store().pay(me, c.param("password"), m.payView, 12, "付费查看", author, m.mid);
            c.store().book(author, m.payView, 13, "付费查看", me, m.mid);
            m.paid.add(me.uid);
            return ok();
        });

        s.on("POST", "/squares/collection", c -> {
            Store.Account me = c.user();
            Moment m = visibleMoment(c, me, c.require("mid"));
            if (collections(c, me).put(m.mid, System.currentTimeMillis()) != null) throw fail(EXISTS);
            return ok();
        });

        s.on("DELETE", "/squares/collection/{mid}", c -> {
            if (collections(c, c.user()).remove(c.path("mid")) == null) throw fail(NO_SUCH);
            return ok();
        });

        s.on("GET", "/squares/collection/{page}", c -> {
            Store.Account me = c.user();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map.Entry<String, Long> e : collections(c, me).entrySet()) {
                Moment m = state(c).moments.get(e.getKey());
                Store.Account author = c.store().byUid(m.uid);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("mid", m.mid);
                item.put("uid", m.uid);
                item.put("type", m.type);
                item.put("res_json", resJson(c, m, me.uid));
                item.put("words", m.words);
                item.put("location", m.location);
                item.put("is_del", m.deleted ? 1 : 0);
                item.put("moment_time", Long.toString(m.time));
                item.put("name", author.name);
                item.put("avatar", author.avatar);
                item.put("is_paied", m.payView <= 0 || m.uid == me.uid || m.paid.contains(me.uid));
                item.put("pay_view_money", Store.yuan(m.payView));
                item.put("collect_time", e.getValue());
                all.add(0, item);
            }
            return ok("collections", page(all, c.pathInt("page")));
        });

        s.on("POST", "/squares/focus_user", c -> {
            Store.Account me = c.user();
            int uid = (int) c.number("uid");
            if (uid == me.uid) throw fail(BAD_REQUEST);
            c.store().byUidOrFail(uid);
            if (!c.store().setOf(c.store().follows, me.uid).add(uid)) throw fail(EXISTS);
            return ok();
        });

        s.on("DELETE", "/squares/focus_user/{uid}", c -> {
            if (!c.store().setOf(c.store().follows, c.user().uid).remove(c.pathInt("uid"))) throw fail(NO_SUCH);
            return ok();
        });

        s.on("GET", "/squares/focus_user/{uid}/{page}", c -> {
            Store.Account me = c.user();
            List<Integer> uids = new ArrayList<>(c.store().setOf(c.store().follows, c.store().byUidOrFail(c.pathInt("uid")).uid));
            return ok("users", users(c, me, page(uids, c.pathInt("page"))));
        });

        s.on("GET", "/squares/follower/{uid}/{page}", c -> {
            Store.Account me = c.user();
            int uid = c.store().byUidOrFail(c.pathInt("uid")).uid;
            List<Integer> uids = new ArrayList<>();
            for (Store.Account a : c.store().accounts()) if (c.store().setOf(c.store().follows, a.uid).contains(uid)) uids.add(a.uid);
            return ok("users", users(c, me, page(uids, c.pathInt("page"))));
        });

        s.on("GET", "/squares/topics", c -> {
            c.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : state(c).topics) {
                Map<String, Object> topic = new LinkedHashMap<>(t);
                topic.remove("labels");
                out.add(topic);
            }
            return ok("topics", out);
        });

        s.on("GET", "/squares/topics/labels", c -> {
            c.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : state(c).topics) {
                Map<String, Object> topic = new LinkedHashMap<>(t);
                Set<Object> labels = new LinkedHashSet<>((List<?>) t.get("labels"));
                for (Moment m : state(c).moments.values()) if (!m.deleted && m.topicId == (int) t.get("topic_id")) labels.addAll(m.labels);
                topic.put("labels", new ArrayList<>(labels));
                out.add(topic);
            }
            return ok("topics", out);
        });

        s.on("GET", "/squares/interest_topics/check", c ->
                ok("isInitialized", !c.store().setOf(state(c).interests, c.user().uid).isEmpty()));

        s.on("POST", "/squares/interest_topics", c -> {
            Set<Integer> topics = ints(parse(c.require("topicIds")));
            if (topics.isEmpty()) throw fail(BAD_REQUEST);
            Set<Integer> mine = c.store().setOf(state(c).interests, c.user().uid);
            mine.clear();
            mine.addAll(topics);
            return ok();
        });

        // the friend circle
        s.on("POST", "/friends/new_moment", c -> withMsgId(moment(c, publish(c, c.user(), c.json(), true), c.user().uid)));

        s.on("GET", "/friends/moment", c -> list(c, c.user(), true, c.cursor("lasttime"), m -> true));

        s.on("GET", "/friends/moment/detail/{uid}", c -> {
            Store.Account me = c.user();
            int uid = c.pathInt("uid");
            if (uid != me.uid && !c.store().areFriends(me.uid, uid)) throw fail(FORBIDDEN);
            return list(c, me, true, c.cursor("lasttime"), m -> m.uid == uid);
        });

        s.on("POST", "/friends/moment/comment/{mid}", c -> {
            Comment x = comment(c, c.user(), c.path("mid"), c.json());
            Map<String, Object> out = ok("cid", x.cid, "comment", x.text, "to_cid", x.toCid, "to_user", x.toUser, "uid", x.uid);
            out.put("comment_time", Long.toString(x.time));
            return out;
        });

        s.on("GET", "/label", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Set<Integer>> e : groups(c).entrySet()) {
                Map<String, Object> label = new LinkedHashMap<>();
                label.put("name", e.getKey());
                label.put("members", new ArrayList<>(e.getValue()));
                out.add(label);
            }
            return ok("labels", out);
        });

        s.on("POST", "/label", c -> {
            Map<String, Object> b = c.json();
            String name = str(b.get("name"));
            if (name.isEmpty()) throw fail(BAD_REQUEST);
            if (groups(c).putIfAbsent(name, ints(b.get("members"))) != null) throw fail(EXISTS);
            return ok();
        });

        s.on("PUT", "/label/name", c -> {
            Map<String, Object> b = c.json();
            Map<String, Set<Integer>> groups = groups(c);
            String newName = str(b.get("newname"));
            if (newName.isEmpty()) throw fail(BAD_REQUEST);
            if (groups.containsKey(newName)) throw fail(EXISTS);
            Set<Integer> members = groups.remove(str(b.get("oldname")));
            if (members == null) throw fail(NO_SUCH);
            groups.put(newName, members);
            return ok();
        });

        s.on("DELETE", "/label/name", c -> {
            if (groups(c).remove(str(c.json().get("name"))) == null) throw fail(NO_SUCH);
            return ok();
        });

        s.on("POST", "/label/name/members", c -> {
            Map<String, Object> b = c.json();
            group(c, b).addAll(ints(b.get("members")));
            return ok();
        });

        s.on("DELETE", "/label/name/members", c -> {
            Map<String, Object> b = c.json();
            group(c, b).removeAll(ints(b.get("members")));
            return ok();
        });

        for (String type : new String[]{"shield", "shielded"}) {
            s.on("GET", "/user/" + type + "/{uid}", c ->
                    ok("is_" + type, c.store().setOf(power(c, type), c.user().uid).contains(c.pathInt("uid"))));
            s.on("POST", "/user/" + type, c -> {
                Store.Account me = c.user();
                int member = (int) num(c.json().get("member"));
                c.store().byUidOrFail(member);
                if (member == me.uid || !c.store().setOf(power(c, type), me.uid).add(member)) throw fail(EXISTS);
                return ok();
            });
            s.on("DELETE", "/user/" + type, c -> {
                if (!c.store().setOf(power(c, type), c.user().uid).remove((int) num(c.json().get("member")))) throw fail(NO_SUCH);
                return ok();
            });
        }
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    static Moment publish(BackendServer.Call c, Store.Account me, Map<String, Object> b, boolean circle) {
        State st = state(c);
        Moment m = new Moment();
        m.type = (int) num(b.get("type"));
        m.resJson = str(b.get("res_json"));
        m.words = str(b.get("words"));
        m.location = str(b.get("location"));
        m.shieldType = b.containsKey("shield_type") ? (int) num(b.get("shield_type")) : 1;
        m.shield = ints(b.get("shield_array"));
        m.allowRepost = (int) num(b.get("allow_repost"));
        m.topicId = (int) num(b.get("topic_id"));
        if (b.get("labels") instanceof List) m.labels = new ArrayList<>((List<?>) b.get("labels"));
        m.payView = Store.cents(num(b.get("pay_view_money")));
        if (m.type < 1 || m.type > 6 || m.payView < 0) throw fail(BAD_REQUEST);
        if (m.type == 2 || m.type == 3) {
            if (!(parse(m.resJson) instanceof List) || ((List<?>) parse(m.resJson)).isEmpty()) throw fail(BAD_REQUEST);
        } else if (m.type == 5) {
            Object ref = parse(m.resJson);
            Moment original = ref instanceof Map ? st.moments.get(str(((Map<?, ?>) ref).get("mid"))) : null;
            if (original == null) throw fail(NO_SUCH);
            if (original.deleted || original.allowRepost != 1 || !visible(c, original, me.uid)) throw fail(FORBIDDEN);
            original.forwards++;
            if (original.reward > 0 && original.rewarded.size() < original.rewardNumber
                    && original.uid != me.uid && original.rewarded.add(me.uid)) {   // the forward reward, once per user
                c.store().book(me, original.reward / original.rewardNumber, 15, "转发奖励", c.store().byUid(original.uid), original.mid);
            }
        }
        m.mid = Integer.toString(c.store().nextId());
        m.uid = me.uid;
        m.time = System.currentTimeMillis();
        m.circle = circle;
        st.moments.put(m.mid, m);
        return m;
    }

    static Object deleteMoment(BackendServer.Call c) {
        Store.Account me = c.user();
        Moment m = state(c).moments.get(c.path("mid"));
        if (m == null || m.deleted) throw fail(NO_SUCH);
        if (m.uid != me.uid) throw fail(FORBIDDEN);
        m.deleted = true;
        return ok();
    }

    static boolean visible(BackendServer.Call c, Moment m, int viewer) {
        State st = state(c);
        if (m.deleted) return false;
        if (m.uid == viewer) return true;
        if (c.store().setOf(st.shield, m.uid).contains(viewer) || c.store().setOf(st.shielded, viewer).contains(m.uid)) return false;
        if (m.circle && !c.store().areFriends(m.uid, viewer)) return false;
        switch (m.shieldType) {
            case 1: return true;
            case 2: return m.shield.contains(viewer);
            case -2: return !m.shield.contains(viewer);
            default: return false;   // private
        }
    }

    static Moment visibleMoment(BackendServer.Call c, Store.Account me, String mid) {
        Moment m = state(c).moments.get(mid);
        if (m == null || !visible(c, m, me.uid)) throw fail(NO_SUCH);
        return m;
    }

    static Map<String, Object> list(BackendServer.Call c, Store.Account me, boolean circle, long before, Predicate<Moment> which) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Moment> all = new ArrayList<>(state(c).moments.values());
        for (int i = all.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Moment m = all.get(i);
            if (m.circle == circle && m.time < before && !m.hiddenBy.contains(me.uid) && visible(c, m, me.uid) && which.test(m)) {
                out.add(moment(c, m, me.uid));
            }
        }
        return ok("moments", out);
    }

    static Map<String, Object> ranked(BackendServer.Call c, Store.Account me, Predicate<Moment> which) {
        List<Moment> all = new ArrayList<>();
        for (Moment m : state(c).moments.values()) {
            if (!m.circle && !m.hiddenBy.contains(me.uid) && visible(c, m, me.uid) && which.test(m)) all.add(0, m);
        }
        all.sort(Comparator.comparingInt((Moment m) -> -(m.likes.size() + m.liveComments())));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Moment m : page(all, c.intParam("page", 1))) out.add(moment(c, m, me.uid));
        return ok("moments", out);
    }

    /** A moment as the viewer sees it (data/entity/Moment.kt). */
    static Map<String, Object> moment(BackendServer.Call c, Moment m, int viewer) {
        Store.Account author = c.store().byUid(m.uid);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("mid", m.mid);
        j.put("uid", Integer.toString(m.uid));
        j.put("name", author.name);
        j.put("avatar", author.avatar);
        j.put("type", m.type);
        j.put("res_json", resJson(c, m, viewer));
        j.put("words", m.words);
        j.put("location", m.location);
        j.put("moment_time", m.time);
        j.put("allow_repost", m.allowRepost);
        j.put("forwards_times", m.forwards);
        j.put("topic", topicName(state(c), m.topicId));
        j.put("labels", m.labels);
        j.put("pv", m.pv);
        j.put("is_report", m.hiddenBy.contains(viewer));
        j.put("is_follower", c.store().setOf(c.store().follows, viewer).contains(m.uid));
        j.put("is_collect", state(c).collections.getOrDefault(viewer, new HashMap<>()).containsKey(m.mid));
        j.put("is_thumbsup", m.likes.contains(viewer));
        j.put("award_number", m.awards.size());
        j.put("pay_view_money", Store.yuan(m.payView));
        j.put("is_forward_reward", m.reward > 0 && m.rewarded.size() < m.rewardNumber);
        j.put("is_paied", m.payView <= 0 || m.uid == viewer || m.paid.contains(viewer));
        j.put("is_rewarded", m.rewarded.contains(viewer));
        j.put("reward_money", Store.yuan(m.reward));
        j.put("comment_number", m.liveComments());
        j.put("thumbsup_number", m.likes.size());
        return j;
    }

    /** A forward carries the original moment (or {"is_del":1}) in res_json. */
    static String resJson(BackendServer.Call c, Moment m, int viewer) {
        if (m.type != 5) return m.resJson;
        Moment original = state(c).moments.get(str(((Map<?, ?>) parse(m.resJson)).get("mid")));
        if (original == null || !visible(c, original, viewer)) {
            Map<String, Object> gone = new LinkedHashMap<>();
            gone.put("is_del", 1);
            gone.put("mid", original == null ? "" : original.mid);
            return Json.write(gone);
        }
        return Json.write(moment(c, original, viewer));
    }

    /** The pictures (video covers) of a user's latest square moments the viewer may see, at most 9. */
    static List<String> momentPics(BackendServer.Call c, int uid, int viewer) {
        List<String> pics = new ArrayList<>();
        List<Moment> all = new ArrayList<>(state(c).moments.values());
        for (int i = all.size() - 1; i >= 0 && pics.size() < 9; i--) {
            Moment m = all.get(i);
            if (m.uid != uid || m.circle || !visible(c, m, viewer) || (m.type != 2 && m.type != 3)) continue;
            List<?> res = (List<?>) parse(m.resJson);
            if (m.type == 3 && res.size() > 1) pics.add(str(res.get(1)));
            for (int k = 0; m.type == 2 && k < res.size() && pics.size() < 9; k++) pics.add(str(res.get(k)));
        }
        return pics;
    }

    static Comment comment(BackendServer.Call c, Store.Account me, String mid, Map<String, Object> b) {
        Moment m = visibleMoment(c, me, mid);
        Comment x = new Comment();
        x.text = str(b.get("comment"));
        if (x.text.isEmpty()) throw fail(BAD_REQUEST);
        x.toCid = (int) num(b.get("to_cid"));
        x.toUser = (int) num(b.get("to_user"));
        if (x.toCid > 0) {
            Comment to = findComment(m, x.toCid);
            x.root = to.root == 0 ? to.cid : to.root;
        }
        x.cid = c.store().nextId();
        x.uid = me.uid;
        x.time = System.currentTimeMillis();
        m.comments.add(x);
        return x;
    }

    static Comment findComment(Moment m, int cid) {
        for (Comment x : m.comments) if (x.cid == cid && !x.deleted) return x;
        throw fail(NO_SUCH);
    }

    /** First-level comments (root 0) or the replies in one thread, newest first (SquareHotCommentWrapper). */
    static Map<String, Object> comments(BackendServer.Call c, int root) {
        Store.Account me = c.user();
        Moment m = visibleMoment(c, me, c.path("mid"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (Comment x : m.comments) {
            if (x.deleted || x.root != root) continue;
            List<Map<String, Object>> subs = new ArrayList<>();
            for (Comment y : m.comments) if (!y.deleted && y.root == x.cid) subs.add(map("uid", y.uid));
            Map<String, Object> j = map("mid", m.mid);
            j.put("comment", x.text);
            j.put("to_user", x.toUser);
            j.put("to_cid", x.toCid);
            j.put("uid", x.uid);
            j.put("cid", x.cid);
            j.put("comment_time", x.time);
            j.put("thumbsup_number", x.likes.size());
            j.put("is_thumbsup", x.likes.contains(me.uid));
            j.put("comment_number", subs.size());
            j.put("sub_comments", subs);
            all.add(0, j);
        }
        return ok("comments", page(all, c.intParam("page", 1)));
    }

    static List<Map<String, Object>> users(BackendServer.Call c, Store.Account me, List<Integer> uids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int uid : uids) {
            Map<String, Object> u = c.store().byUid(uid).toJson(false);
            u.put("is_followed", c.store().setOf(c.store().follows, uid).contains(me.uid));
            u.put("is_follower", c.store().setOf(c.store().follows, me.uid).contains(uid));
            out.add(u);
        }
        return out;
    }

    static Map<String, Long> collections(BackendServer.Call c, Store.Account me) {
        return state(c).collections.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
    }

    static Map<String, Set<Integer>> groups(BackendServer.Call c) {
        return state(c).groups.computeIfAbsent(c.user().uid, k -> new LinkedHashMap<>());
    }

    static Set<Integer> group(BackendServer.Call c, Map<String, Object> b) {
        Set<Integer> members = groups(c).get(str(b.get("name")));
        if (members == null) throw fail(NO_SUCH);
        return members;
    }

    static Map<Integer, Set<Integer>> power(BackendServer.Call c, String type) {
        return type.equals("shield") ? state(c).shield : state(c).shielded;
    }

    static String topicName(State st, int topicId) {
        for (Map<String, Object> t : st.topics) if ((int) t.get("topic_id") == topicId) return (String) t.get("topic");
        return "";
    }

    /** Adds a topic to the square's catalogue (an operator's job; see BackendServer.addTopic). */
    static int addTopic(Store store, String topic, String image, String... labels) {
        int id = store.area(State.class).topics.size() + 1;
        Map<String, Object> t = map("topic_id", id);
        t.put("image", image);
        t.put("topic", topic);
        t.put("labels", new ArrayList<>(java.util.Arrays.asList(labels)));
        store.area(State.class).topics.add(t);
        return id;
    }

    static Map<String, Object> withMsgId(Map<String, Object> body) {
        Map<String, Object> out = ok();
        out.putAll(body);
        return out;
    }

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    static Object parse(String json) {
        try {
            return Json.parse(json);
        } catch (RuntimeException e) {
            throw fail(BAD_REQUEST);
        }
    }

    static double num(Object v) {
        if (v == null || "".equals(v)) return 0;
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            throw fail(BAD_REQUEST);
        }
    }

    static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    static Set<Integer> ints(Object list) {
        Set<Integer> out = new LinkedHashSet<>();
        if (list instanceof List) for (Object o : (List<?>) list) out.add((int) num(o));
        else if (list != null) throw fail(BAD_REQUEST);
        return out;
    }
}
