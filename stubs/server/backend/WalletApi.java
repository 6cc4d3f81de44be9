// Stand-in for the app's backend server (see BackendServer): the wallet, red packets and transfers. Money is kept in
// cents; every movement is a bill (Store.book). Paying in (recharge, membership) goes through Alipay, an outside
// service: the server hands out an unsigned order the Alipay SDK refuses, so nothing is ever credited that way
// (BackendServer.credit is the operator's booking).
//   GET  /pay/wallet/balance                    money, profit, recharge, transfer, envelope
//   GET  /pay/wallet/record?lasttime            bills older than lasttime, newest first
//   GET|POST /pay/wallet/account/alipay         accounts.alipay_account (602 none) | account (402 not a phone or e-mail)
//   POST /pay/wallet/recharge                   amount, type 0 -> alipay_param (604 below 1, 402 other type)
//   POST /pay/wallet/transfer[/{account}]       account (phone), money, description, password (402, 602, 604, 609, 607)
//   POST /pay/alipay/withdraw                   name, account, money, pwd: waits for the payout (604 below 1, 608 one waiting)
//   POST /pay/profit/transfer/wallet            amount: spread income into the wallet (607)
//   POST /pay/passwd/init (603 set already), /change (password_old, password_new), /forget (password_new, msg_code 104)
//   POST /pay/passwd/check                      password, type login|pay -> pass;  GET -> initialized
//   POST /pay/passwd/forget/msg_code/check      msg_code (606), not used up
//   POST /red_envelope/give                     ope 0 P2P | 1 team, fid, type 1 lucky (amount = total) | 2 equal (amount each),
//                                               num, password, mark -> red_id (602, 604, 609, 607); back after 24 h (bill 7)
//   POST /red_envelope/get                      red_id: the receiver (P2P) or a member (team) takes a share; the P2P sender
//                                               sees it -> RedPackageDetail + is_get, uid, fid, create_time, out_time (803 over)
//   POST /red_envelope/get_detail               red_id -> RedPackageDetail (602, 803 over and not mine)
//   AR red packets: POST /ar_envelope/send (longitude, latitude, amount, count, payPwd, image, url, resource_links,
//   type 0 default picture | 1 pictures | 2 video: the kind of resource_links), GET /ar_envelope/map/{lng}/{lat} (within VIEW m), GET /ar_envelope/{redId},
//   POST /ar_envelope/seize (redId, longitude, latitude; within SEIZE m: 402 too far, 802 non-members 5 a day),
//   GET /ar_envelope/seize/detail/{redId} (602 none yet), POST /ar_envelope/mark (redId, mark), GET /ar_envelope/record/{page}
package backend;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import com.netease.nimlib.server.ChatCloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.EXISTS;
import static backend.BackendServer.EXPIRED;
import static backend.BackendServer.FORBIDDEN;
import static backend.BackendServer.NOT_ENOUGH;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.TOO_SMALL;
import static backend.BackendServer.WRONG_CODE;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.SquareApi.map;
import static backend.SquareApi.str;

final class WalletApi {
    private WalletApi() {}

    static final String BAD_ACCOUNT = "402";
    static final long DAY = 24 * 3600 * 1000L;
    static final double VIEW = 5000, SEIZE = 200;   // metres; also in the server config (red_packet)

    static final class State {
        final Map<Integer, Envelope> envelopes = new LinkedHashMap<>();
        final List<Map<String, Object>> orders = new ArrayList<>();   // Alipay orders waiting to be paid
        final Random random = new Random();
    }

    static final class Envelope {
        int id, from, type, num;
        boolean team, ar;
        String to, mark, image, url;
        List<Object> links = new ArrayList<>();
        double lng, lat;
        long total, left, time, finished;
        final List<Map<String, Object>> taken = new ArrayList<>();   // uid, amount, create_time, mark

        Long share(int uid) {
            for (Map<String, Object> t : taken) if ((int) t.get("uid") == uid) return Store.cents((double) t.get("amount"));
            return null;
        }

        boolean over() {
            return taken.size() >= num || System.currentTimeMillis() > time + DAY;
        }
    }

    static void install(BackendServer s) {
        s.on("GET", "/pay/wallet/balance", c -> {
            Store.Account me = c.user();
            settle(c);
            long[] sums = new long[9];
            for (Map<String, Object> b : me.bills) {
                int type = (int) b.get("type");
                if (type < sums.length) sums[type] += Store.cents((double) b.get("money"));
            }
            Map<String, Object> balance = map("money", Store.yuan(me.cents));
            balance.put("profit", Store.yuan(me.profitCents));
            balance.put("recharge", Store.yuan(sums[5]));
            balance.put("transfer", Store.yuan(sums[3]));
            balance.put("envelope", Store.yuan(sums[8]));
            return ok("balance", balance);
        });

        s.on("GET", "/pay/wallet/record", c -> {
            Store.Account me = c.user();
            settle(c);
            long before = c.cursor("lasttime");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : me.bills) if ((long) b.get("create_time") < before && out.size() < 20) out.add(b);
            return ok("wallet_records", out);
        });

        s.on("GET", "/pay/wallet/account/alipay", c -> {
            Store.Account me = c.user();
            if (me.alipay == null) throw fail(NO_SUCH);
            return ok("accounts", map("alipay_account", me.alipay));
        });

        s.on("POST", "/pay/wallet/account/alipay", c -> {
            c.user().alipay = alipayAccount(c.param("account"));
            return ok();
        });

        s.on("POST", "/pay/wallet/recharge", c -> {
            Store.Account me = c.user();
            double amount = c.number("amount");
            if (c.intParam("type", 0) != 0) throw fail(BAD_ACCOUNT);
            if (amount < 1) throw fail(TOO_SMALL);
            return ok("alipay_param", order(c, me, amount, "钱包充值"));
        });

        s.on("POST", "/pay/wallet/transfer", c -> transfer(c, c.param("account")));
        s.on("POST", "/pay/wallet/transfer/{account}", c -> transfer(c, c.path("account")));

        s.on("POST", "/pay/alipay/withdraw", c -> {
            Store.Account me = c.user();
            String account = alipayAccount(c.param("account"));
            long cents = Store.cents(c.number("money"));
            if (cents < 100) throw fail(TOO_SMALL);
            for (Map<String, Object> b : me.bills) if ((int) b.get("type") == 4 && (int) b.get("status") == 0) throw fail("608");
            c.store().pay(me, c.param("pwd"), cents, 4, "提现到支付宝 " + c.param("name"), null, account);
            return ok();
        });

        s.on("POST", "/pay/profit/transfer/wallet", c -> {
            Store.Account me = c.user();
            long cents = Store.cents(c.number("amount"));
            if (cents < 1) throw fail(TOO_SMALL);
            if (cents > me.profitCents) throw fail(NOT_ENOUGH);
            me.profitCents -= cents;
            c.store().book(me, cents, 1, "收益转入", null, null);
            return ok();
        });

        s.on("POST", "/pay/passwd/init", c -> {
            Store.Account me = c.user();
            if (me.payPassword != null) throw fail("603");
            me.payPassword = c.require("password");
            return ok();
        });

        s.on("POST", "/pay/passwd/change", c -> {
            Store.Account me = c.user();
            c.store().checkPayPassword(me, c.param("password_old"));
            me.payPassword = c.require("password_new");
            return ok();
        });

        s.on("POST", "/pay/passwd/forget", c -> {
            Store.Account me = c.user();
            String password = c.require("password_new");
            if (!c.store().useCode(me.phone, "104", c.param("msg_code"))) throw fail(WRONG_CODE);
            me.payPassword = password;
            return ok();
        });

        s.on("POST", "/pay/passwd/forget/msg_code/check", c -> {
            if (!c.store().codeMatches(c.user().phone, "104", c.param("msg_code"))) throw fail(WRONG_CODE);
            return ok();
        });

        s.on("POST", "/pay/passwd/check", c -> {
            Store.Account me = c.user();
            String stored = "login".equals(c.param("type")) ? me.password : me.payPassword;
            return ok("pass", stored != null && stored.equals(c.param("password")));
        });

        s.on("GET", "/pay/passwd/check", c -> ok("initialized", c.user().payPassword != null));

        s.on("POST", "/red_envelope/give", c -> {
            Store.Account me = c.user();
            Envelope e = new Envelope();
            e.team = c.intParam("ope", 0) == 1;
            e.to = c.require("fid");
            e.type = c.intParam("type", 2);
            e.num = e.team ? c.intParam("num", 1) : 1;
            long amount = Store.cents(c.number("amount"));
            e.total = e.type == 2 ? amount * e.num : amount;
            if (e.num < 1 || e.total < e.num || (e.type == 2 && amount < 1)) throw fail(TOO_SMALL);
            Set<Integer> members = e.team ? ContactsApi.teamMembers(c.store(), e.to) : null;
            if (e.team ? members != null && !members.contains(me.uid)
                    : c.store().byUid(parseUid(e.to)) == null || parseUid(e.to) == me.uid) throw fail(NO_SUCH);
            e.mark = c.param("mark") == null ? "" : c.param("mark");
            pay(c, me, e, c.param("password"));
            Map<String, Object> data = map("amount", c.number("amount"));
            data.put("fid", e.team ? 0 : parseUid(e.to));
            data.put("id", e.id);
            data.put("mark", e.mark);
            data.put("num", e.num);
            data.put("ope", e.team ? 1 : 0);
            data.put("type", e.type);
            data.put("uid", me.uid);
            ChatCloud.message(Integer.toString(me.uid), e.to, e.team, push(6, "data", data));
            return ok("red_id", e.id);
        });

        s.on("POST", "/red_envelope/get", c -> {
            Store.Account me = c.user();
            settle(c);
            Envelope e = envelope(c, (int) c.number("red_id"));
            boolean sender = !e.team && e.from == me.uid;
            if (!sender && e.share(me.uid) == null) {
                if (!e.team && parseUid(e.to) != me.uid) throw fail(FORBIDDEN);
                Set<Integer> members = e.team ? ContactsApi.teamMembers(c.store(), e.to) : null;
                if (members != null && !members.contains(me.uid)) throw fail(FORBIDDEN);
                if (e.over()) throw fail(EXPIRED);
                take(c, me, e, null);
                Map<String, Object> taken = map("type", 8);
                taken.put("fid", e.team ? e.to : Integer.toString(me.uid));
                taken.put("uid", Integer.toString(me.uid));
                ChatCloud.notification(Integer.toString(me.uid), Integer.toString(e.from), push("push", "content", taken));
            }
            Map<String, Object> out = detail(c, e, me);
            out.put("is_get", e.taken.isEmpty() ? 0 : 1);
            out.put("uid", e.from);
            out.put("fid", e.team ? 0 : parseUid(e.to));
            if (sender) out.put("amount", Store.yuan(e.total));
            out.put("create_time", date(e.time));
            out.put("out_time", date(e.time + DAY));
            return out;
        });

        s.on("POST", "/red_envelope/get_detail", c -> {
            Store.Account me = c.user();
            settle(c);
            Envelope e = envelope(c, (int) c.number("red_id"));
            if (e.over() && e.from != me.uid && e.share(me.uid) == null) throw fail(EXPIRED);
            return detail(c, e, me);
        });

        s.on("POST", "/ar_envelope/send", c -> {
            Store.Account me = c.user();
            Envelope e = new Envelope();
            e.ar = true;
            e.type = c.intParam("type", 2);
            e.num = c.intParam("count", 0);
            e.total = Store.cents(c.number("amount"));
            e.lng = c.number("longitude");
            e.lat = c.number("latitude");
            e.image = str(c.param("image"));
            e.url = str(c.param("url"));
            e.mark = "";
            if (c.param("resource_links") != null) e.links = new ArrayList<>((List<?>) SquareApi.parse(c.param("resource_links")));
            if (e.num < 1 || e.total < e.num) throw fail(TOO_SMALL);
            pay(c, me, e, c.param("payPwd"));
            return ok("redId", e.id);
        });

        s.on("GET", "/ar_envelope/map/{lng}/{lat}", c -> {
            Store.Account me = c.user();
            double lng = number(c.path("lng")), lat = number(c.path("lat"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Envelope e : state(c).envelopes.values()) {
                if (!e.ar || System.currentTimeMillis() > e.time + DAY || metres(lng, lat, e.lng, e.lat) > VIEW) continue;
                Map<String, Object> j = map("redId", e.id);
                j.put("isSeize", e.over() || e.share(me.uid) != null ? 1 : 0);
                j.put("longitude", Double.toString(e.lng));
                j.put("latitude", Double.toString(e.lat));
                out.add(j);
            }
            return ok("arEnvelopes", out);
        });

        s.on("GET", "/ar_envelope/{redId}", c -> {
            Store.Account me = c.user();
            Envelope e = arEnvelope(c, c.pathInt("redId"));
            if (System.currentTimeMillis() > e.time + DAY) throw fail(EXPIRED);
            Map<String, Object> out = ok("uid", e.from, "isSeize", e.over() || e.share(me.uid) != null ? 1 : 0);
            out.put("over", e.taken.size() >= e.num ? 1 : 0);
            out.put("image", e.image);
            out.put("url", e.url);
            out.put("count", e.num);
            out.put("resource_links", e.links);
            out.put("type", e.type);
            return out;
        });

        s.on("POST", "/ar_envelope/seize", c -> {
            Store.Account me = c.user();
            Envelope e = arEnvelope(c, (int) c.number("redId"));
            if (e.share(me.uid) != null) throw fail(EXISTS);
            if (e.over()) throw fail(EXPIRED);
            if (metres(c.number("longitude"), c.number("latitude"), e.lng, e.lat) > SEIZE) throw fail(BAD_ACCOUNT);
            if (me.vipUntil < System.currentTimeMillis()) {
                int today = 0;
                for (Envelope x : state(c).envelopes.values()) {
                    for (Map<String, Object> t : x.taken) {
                        if (x.ar && (int) t.get("uid") == me.uid && (long) t.get("time") > System.currentTimeMillis() - DAY) today++;
                    }
                }
                if (today >= 5) throw fail("802");
            }
            return ok("amount", Store.yuan(take(c, me, e, "")));
        });

        s.on("GET", "/ar_envelope/seize/detail/{redId}", c -> {
            c.user();
            Envelope e = arEnvelope(c, c.pathInt("redId"));
            if (e.taken.isEmpty()) throw fail(NO_SUCH);
            List<Map<String, Object>> detail = new ArrayList<>();
            for (Map<String, Object> t : e.taken) {
                Store.Account a = c.store().byUid((int) t.get("uid"));
                Map<String, Object> j = map("uid", a.uid);
                j.put("seizeTime", t.get("create_time"));
                j.put("amount", t.get("amount"));
                j.put("mark", t.get("mark"));
                j.put("avatar", a.avatar);
                j.put("nickname", a.name);
                detail.add(j);
            }
            return ok("uid", e.from, "detail", detail);
        });

        s.on("POST", "/ar_envelope/mark", c -> {
            Store.Account me = c.user();
            for (Map<String, Object> t : arEnvelope(c, (int) c.number("redId")).taken) {
                if ((int) t.get("uid") == me.uid) {
                    t.put("mark", c.require("mark"));
                    return ok();
                }
            }
            throw fail(NO_SUCH);
        });

        s.on("GET", "/ar_envelope/record/{page}", c -> {
            Store.Account me = c.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Envelope e : state(c).envelopes.values()) {
                if (!e.ar || e.from != me.uid) continue;
                Map<String, Object> j = map("redId", e.id);
                j.put("createTime", date(e.time));
                j.put("over", e.over() ? 1 : 0);
                j.put("amount", Store.yuan(e.total));
                mine.add(0, j);
            }
            return ok("records", SquareApi.page(mine, c.pathInt("page")));
        });
    }

    static State state(BackendServer.Call c) {
        return c.store().area(State.class);
    }

    static Object transfer(BackendServer.Call c, String account) {
        Store.Account me = c.user();
        if (account == null || !account.matches("1\\d{10}")) throw fail(BAD_ACCOUNT);
        Store.Account to = c.store().byPhone(account);
        if (to == null) throw fail(NO_SUCH);
        if (to == me) throw fail(BAD_ACCOUNT);
        long cents = Store.cents(c.number("money"));
        if (cents < 1) throw fail(TOO_SMALL);
        String description = c.param("description") == null ? "" : c.param("description");
        c.store().pay(me, c.param("password"), cents, 2, description, to, null);
        c.store().book(to, cents, 3, description, me, null);
        return ok();
    }

    /** The wallet official account's notice of a bill (Store.book), as a custom notification: PersonalWalletDB. */
    static void walletNotice(Store.Account a, int billType, long cents, Store.Account other, String description) {
        int type = billType >= 10 ? billType : new int[]{0, 8, 3, 4, 0, 5, 1, 2, 0}[billType];
        if (type == 0) return;
        long now = System.currentTimeMillis();
        Map<String, Object> attach = map("type", type);
        attach.put("send_time", now);
        attach.put("finish_time", now);
        attach.put("money", Store.yuan(Math.abs(cents)));
        attach.put("uid", other == null ? a.uid : other.uid);
        attach.put("pay_way", description);
        attach.put("refund_way", description);
        attach.put("refund_reason", description);
        Map<String, Object> content = map("type", 9);
        content.put("attach", attach);
        ChatCloud.notification("official.account.wallet", Integer.toString(a.uid), push("push", "content", content));
    }

    /** {"type": type, key: value} as JSON: a custom attachment or notification. */
    static String push(Object type, String key, Object value) {
        Map<String, Object> out = map("type", type);
        out.put(key, value);
        return Json.write(out);
    }

    static String alipayAccount(String account) {
        if (account == null || !(account.matches("1\\d{10}") || account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            throw fail(BAD_ACCOUNT);
        }
        return account;
    }

    /**
     * An Alipay app-pay order for this amount. Signing needs the merchant's key, which this stand-in doesn't have, so the
     * order goes out unsigned and the Alipay SDK refuses it: the order stays unpaid.
     */
    static String order(BackendServer.Call c, Store.Account me, double amount, String subject) throws Exception {
        Map<String, Object> order = map("out_trade_no", me.uid + "-" + c.store().nextId());
        order.put("total_amount", String.format("%.2f", amount));
        order.put("subject", subject);
        order.put("product_code", "QUICK_MSECURITY_PAY");
        state(c).orders.add(order);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return "biz_content=" + URLEncoder.encode(Json.write(order), "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + URLEncoder.encode(now, "UTF-8") + "&version=1.0";
    }

    static void pay(BackendServer.Call c, Store.Account me, Envelope e, String password) {
        if (e.total > 0) c.store().pay(me, password, e.total, 6, e.ar ? "AR福包" : "福包", null, e.mark);
        e.id = c.store().nextId();
        e.from = me.uid;
        e.left = e.total;
        e.time = System.currentTimeMillis();
        state(c).envelopes.put(e.id, e);
    }

    /** Takes the next share: equal parts, or lucky (random, at least a cent each); the last share takes what is left. */
    static long take(BackendServer.Call c, Store.Account me, Envelope e, String mark) {
        int sharesLeft = e.num - e.taken.size();
        long cents = sharesLeft == 1 ? e.left
                : e.type == 1 && !e.ar ? Math.min(e.left - (sharesLeft - 1), 1 + (long) (state(c).random.nextDouble() * (2.0 * e.left / sharesLeft - 1)))
                : e.left / sharesLeft;
        e.left -= cents;
        Map<String, Object> t = map("uid", me.uid);
        t.put("amount", Store.yuan(cents));
        t.put("create_time", date(System.currentTimeMillis()));
        t.put("time", System.currentTimeMillis());
        t.put("mark", mark);
        e.taken.add(t);
        if (e.taken.size() == e.num) e.finished = System.currentTimeMillis();
        if (cents > 0) c.store().book(me, cents, 8, e.ar ? "AR福包" : "福包", c.store().byUid(e.from), e.mark);
        return cents;
    }

    /** RedPackageDetail: my share as amount, who took what in red. */
    static Map<String, Object> detail(BackendServer.Call c, Envelope e, Store.Account me) {
        Long mine = e.share(me.uid);
        Map<String, Object> out = ok("from_id", e.from, "amount", Store.yuan(mine == null ? 0 : mine));
        out.put("mark", e.mark);
        out.put("num", e.num);
        out.put("second", e.finished == 0 ? 0 : (e.finished - e.time) / 1000);
        out.put("total_amount", Store.yuan(e.total));
        List<Map<String, Object>> red = new ArrayList<>();
        for (Map<String, Object> t : e.taken) {
            Map<String, Object> r = map("uid", t.get("uid"));
            r.put("amount", t.get("amount"));
            r.put("create_time", t.get("create_time"));
            red.add(r);
        }
        out.put("red", red);
        return out;
    }

    /** Gives back what is left of red packets a day old (bill 7). */
    static void settle(BackendServer.Call c) {
        for (Envelope e : state(c).envelopes.values()) {
            if (e.left > 0 && System.currentTimeMillis() > e.time + DAY) {
                c.store().book(c.store().byUid(e.from), e.left, 7, "福包未领取返还", null, e.mark);
                e.left = 0;
            }
        }
    }

    static Envelope envelope(BackendServer.Call c, int id) {
        Envelope e = state(c).envelopes.get(id);
        if (e == null || e.ar) throw fail(NO_SUCH);
        return e;
    }

    static Envelope arEnvelope(BackendServer.Call c, int id) {
        Envelope e = state(c).envelopes.get(id);
        if (e == null || !e.ar) throw fail(NO_SUCH);
        return e;
    }

    static int parseUid(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw fail(BAD_REQUEST);
        }
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** Distance on the earth's surface (haversine), in metres. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
