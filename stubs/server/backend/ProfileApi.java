// Stand-in for the app's backend server (see BackendServer): the profile's settings, membership and spreading.
// Membership (vip) is bought through Alipay, an outside service: the order the server hands out is never confirmed
// here, so no account becomes a member, and the members-only /vip/ writes answer 402.
//   POST   /user/pwd                           oldPwd, newPwd (609)
//   POST   /user/change_phone                  phone, vcode (type 103), password (609, 601 taken, 606)
//   POST   /user/mtnumber                      number: picked once (403), unique (601)
//   POST   /user/qrcode/login                  key: this account signs in the web client that shows the code
//   GET|POST|DELETE /user/emergent             urgent contacts: contacts | contact (JSON {name, phone}; 601 there already)
//   GET    /vip/safe, POST /vip/safe/on|off    phone finding: security
//   GET    /vip/user/trust/me_trust|trust_me   users;  POST /vip/user/trust  trustUids (JSON array, friends only: 400, 601)
//   DELETE /vip/user/trust/{uid};  GET /vip/user/trust/location/{uid}  [lng, lat] of someone who trusts me (403, 602)
//   POST   /feed_back  message;  GET /feed_back/report/types;  POST /feed_back/report  content, type
//   GET    /register/qrocde/path               url: the spread link with my invitation code
//   GET    /pay/deadline                       vip: deadline ("" when not a member), left_date (days)
//   GET    /pay/alipay/way/app                 alipay_param: a membership order (stays unpaid, see WalletApi.order)
//   GET    /expand/number/month                number: accounts registered this month with my invitation code
//   GET    /pay/expand/total_profit|today_profit|profit   spread income (from invitees' confirmed payments)
//   GET    /pay/expand/agent/profit, /pay/expand/agent/peoples/{yyyy-MM}   agents only (403)
//   GET    /activity/activities                the running activities (none unless the operator adds some)
package backend;

import com.netease.nimlib.server.ChatCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.EXISTS;
import static backend.BackendServer.FORBIDDEN;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.WRONG_CODE;
import static backend.BackendServer.WRONG_PASSWORD;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.SquareApi.map;
import static backend.SquareApi.str;

final class ProfileApi {
    private ProfileApi() {}

    static final String NOT_MEMBER = "402";
    static final double MEMBERSHIP_PRICE = 99;   // the operator's price of a year's membership

    // the kinds of report the server takes (report_type_id, description)
    static final String[] REPORT_TYPES = {"色情低俗", "欺诈骗钱", "广告骚扰", "政治敏感", "侮辱谩骂", "其他"};

    static final class State {
        final Map<Integer, List<Map<String, Object>>> urgent = new HashMap<>();
        final Map<Integer, Set<Integer>> trust = new HashMap<>();            // uid -> whom they trust
        final Map<Integer, Boolean> phoneSafe = new HashMap<>();
        final Map<String, Integer> webLogins = new HashMap<>();              // web sign-in key -> uid
        final List<Map<String, Object>> feedback = new ArrayList<>();        // suggestions and reports
        final Map<Integer, List<long[]>> income = new HashMap<>();           // uid -> {cents, time} spread income
        final List<Map<String, Object>> activities = new ArrayList<>();
    }

    static void install(BackendServer s) {
        s.on("POST", "/user/pwd", c -> {
            Store.Account me = c.user();
            if (!me.password.equals(c.param("oldPwd"))) throw fail(WRONG_PASSWORD);
            me.password = c.require("newPwd");
            return ok();
        });

        s.on("POST", "/user/change_phone", c -> {
            Store.Account me = c.user();
            String phone = c.require("phone");
            if (!me.password.equals(c.param("password"))) throw fail(WRONG_PASSWORD);
            if (c.store().byPhone(phone) != null) throw fail(EXISTS);
            if (!c.store().useCode(phone, "103", c.param("vcode"))) throw fail(WRONG_CODE);
            c.store().changePhone(me, phone);
            ChatCloud.userInfo(Integer.toString(me.uid), Collections.singletonMap("mobile", phone));
            return ok();
        });

        s.on("POST", "/user/mtnumber", c -> {
            Store.Account me = c.user();
            String number = c.require("number");
            if (!me.mtNumber.startsWith("mt_")) throw fail(FORBIDDEN);
            for (Store.Account a : c.store().accounts()) if (number.equals(a.mtNumber)) throw fail(EXISTS);
            me.mtNumber = number;
            return ok();
        });

        s.on("POST", "/user/qrcode/login", c -> {
            state(c).webLogins.put(c.require("key"), c.user().uid);
            return ok();
        });

        s.on("GET", "/user/emergent", c -> ok("contacts", urgent(c)));

        s.on("POST", "/user/emergent", c -> {
            Map<String, Object> contact = contact(c);
            if (urgent(c).contains(contact)) throw fail(EXISTS);
            urgent(c).add(contact);
            return ok();
        });

        s.on("DELETE", "/user/emergent", c -> {
            if (!urgent(c).remove(contact(c))) throw fail(NO_SUCH);
            return ok();
        });

        s.on("GET", "/vip/safe", c -> ok("security", state(c).phoneSafe.getOrDefault(c.user().uid, false)));
        s.on("POST", "/vip/safe/on", c -> {
            state(c).phoneSafe.put(member(c).uid, true);
            return ok();
        });
        s.on("POST", "/vip/safe/off", c -> {
            state(c).phoneSafe.put(member(c).uid, false);
            return ok();
        });

        s.on("GET", "/vip/user/trust/me_trust", c -> ok("users", new ArrayList<>(c.store().setOf(state(c).trust, c.user().uid))));

        s.on("GET", "/vip/user/trust/trust_me", c -> {
            Store.Account me = c.user();
            List<Integer> users = new ArrayList<>();
            for (Map.Entry<Integer, Set<Integer>> e : state(c).trust.entrySet()) if (e.getValue().contains(me.uid)) users.add(e.getKey());
            return ok("users", users);
        });

        s.on("POST", "/vip/user/trust", c -> {
            Store.Account me = member(c);
            Set<Integer> uids = SquareApi.ints(SquareApi.parse(c.require("trustUids")));
            Set<Integer> mine = c.store().setOf(state(c).trust, me.uid);
            for (int uid : uids) if (!c.store().areFriends(me.uid, uid)) throw fail(BAD_REQUEST);
            for (int uid : uids) if (mine.contains(uid)) throw fail(EXISTS);
            mine.addAll(uids);
            return ok();
        });

        s.on("DELETE", "/vip/user/trust/{uid}", c -> {
            if (!c.store().setOf(state(c).trust, c.user().uid).remove(c.pathInt("uid"))) throw fail(NO_SUCH);
            return ok();
        });

        s.on("GET", "/vip/user/trust/location/{uid}", c -> {
            Store.Account me = c.user();
            int uid = c.pathInt("uid");
            if (!c.store().setOf(state(c).trust, uid).contains(me.uid)) throw fail(FORBIDDEN);
            double[] at = FindApi.location(c.store(), uid);
            if (at == null) throw fail(NO_SUCH);
            List<Double> location = new ArrayList<>();
            location.add(at[0]);
            location.add(at[1]);
            return ok("location", location);
        });

        s.on("POST", "/feed_back", c -> {
            Map<String, Object> suggestion = map("uid", c.user().uid);   // read by the operator
            suggestion.put("message", c.require("message"));
            state(c).feedback.add(suggestion);
            return ok();
        });

        s.on("GET", "/feed_back/report/types", c -> {
            c.user();
            List<Map<String, Object>> types = new ArrayList<>();
            for (int i = 0; i < REPORT_TYPES.length; i++) {
                Map<String, Object> t = map("report_type_id", i + 1);
                t.put("description", REPORT_TYPES[i]);
                types.add(t);
            }
            return ok("report_types", types);
        });

        s.on("POST", "/feed_back/report", c -> {
            Store.Account me = c.user();
            int type = c.intParam("type", 0);
            if (type < 1 || type > REPORT_TYPES.length) throw fail(BAD_REQUEST);
            Map<String, Object> report = map("uid", me.uid);
            report.put("type", type);
            report.put("content", c.require("content"));
            state(c).feedback.add(report);
            return ok();
        });

        s.on("GET", "/register/qrocde/path", c -> ok("url", c.server().url() + "/register?expandId=" + c.user().tcode));

        s.on("GET", "/pay/deadline", c -> {
            Store.Account me = c.user();
            long left = me.vipUntil - System.currentTimeMillis();
            Map<String, Object> vip = map("deadline", left > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(me.vipUntil)) : "");
            vip.put("left_date", Long.toString(Math.max(0, (left + WalletApi.DAY - 1) / WalletApi.DAY)));
            return ok("vip", vip);
        });

        s.on("GET", "/pay/alipay/way/app", c -> ok("alipay_param", WalletApi.order(c, c.user(), MEMBERSHIP_PRICE, "会员")));

        s.on("GET", "/expand/number/month", c -> {
            Store.Account me = c.user();
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.set(Calendar.HOUR_OF_DAY, 0);
            month.set(Calendar.MINUTE, 0);
            int n = 0;
            for (Store.Account a : c.store().accounts()) if (me.tcode.equals(a.invitedBy) && a.created >= month.getTimeInMillis()) n++;
            return ok("number", n);
        });

        s.on("GET", "/pay/expand/total_profit", c -> ok("total_profit", Store.yuan(income(c, c.user(), 0))));
        s.on("GET", "/pay/expand/today_profit", c -> ok("today_profit", Store.yuan(income(c, c.user(), today()))));
        s.on("GET", "/pay/expand/profit", c -> ok("left_profit", Store.yuan(c.user().profitCents)));

        s.on("GET", "/pay/expand/agent/profit", c -> {
            Store.Account me = agent(c);
            Map<String, Object> out = ok("total_profit", Store.yuan(income(c, me, 0)), "left_profit", Store.yuan(me.profitCents));
            out.put("today_profit", Store.yuan(income(c, me, today())));
            out.put("city", me.area);
            out.put("agent_time", me.created);
            return out;
        });

        s.on("GET", "/pay/expand/agent/peoples/{date}", c -> {
            Store.Account me = agent(c);
            Calendar day = Calendar.getInstance();
            try {
                day.setTime(new SimpleDateFormat("yyyy-MM").parse(c.path("date")));
            } catch (java.text.ParseException e) {
                throw fail(BAD_REQUEST);
            }
            List<Integer> perDay = new ArrayList<>();   // invitees registered on each day of that month
            for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) perDay.add(0);
            Calendar at = Calendar.getInstance();
            for (Store.Account a : c.store().accounts()) {
                at.setTimeInMillis(a.created);
                if (me.tcode.equals(a.invitedBy) && at.get(Calendar.YEAR) == day.get(Calendar.YEAR) && at.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                    perDay.set(at.get(Calendar.DAY_OF_MONTH) - 1, perDay.get(at.get(Calendar.DAY_OF_MONTH) - 1) + 1);
                }
            }
            List<Integer> other = new ArrayList<>();
            for (int i = 0; i < perDay.size(); i++) other.add(0);   // all invitations come by the spread link here
            return ok("qrcodeExpands", perDay, "otherExpands", other);
        });

        s.on("GET", "/activity/activities", c -> {
            c.user();
            List<Map<String, Object>> running = new ArrayList<>();
            for (Map<String, Object> a : state(c).activities) {
                long now = System.currentTimeMillis();
                if ((long) a.get("start_time") <= now && now < (long) a.get("end_time")) running.add(a);
            }
            return ok("activities", running);
        });
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    /** The caller, if a member (402 otherwise). */
    static Store.Account member(BackendServer.Call c) {
        Store.Account me = c.user();
        if (me.vipUntil <= System.currentTimeMillis()) throw fail(NOT_MEMBER);
        return me;
    }

    static Store.Account agent(BackendServer.Call c) {
        Store.Account me = c.user();
        if (!me.isAgent) throw fail(FORBIDDEN);
        return me;
    }

    static List<Map<String, Object>> urgent(BackendServer.Call c) {
        return state(c).urgent.computeIfAbsent(c.user().uid, k -> new ArrayList<>());
    }

    /** The contact parameter: a JSON object with name and phone (else 400). */
    static Map<String, Object> contact(BackendServer.Call c) {
        Object o = SquareApi.parse(c.require("contact"));
        if (!(o instanceof Map) || str(((Map<?, ?>) o).get("phone")).isEmpty()) throw fail(BAD_REQUEST);
        Map<String, Object> contact = map("name", str(((Map<?, ?>) o).get("name")));
        contact.put("phone", str(((Map<?, ?>) o).get("phone")));
        return contact;
    }

    static long income(BackendServer.Call c, Store.Account me, long since) {
        long sum = 0;
        for (long[] e : state(c).income.getOrDefault(me.uid, new ArrayList<>())) if (e[1] >= since) sum += e[0];
        return sum;
    }

    static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
