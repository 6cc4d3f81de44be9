// Stand-in for the app's backend server (see BackendServer): what the requests stored, in memory.
// Handlers run one at a time (BackendServer locks this object around each), so no locking here.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class Store {

    public static final class Account {
        public final int uid;
        public String phone;
        public String password;
        public final String chatToken;   // mt_token: the chat SDK login token
        public String name;
        public String avatar;
        public int sex;
        public int lv;                    // 1 = VIP member
        public final String tcode;        // invitation code
        public String autograph = "";
        public String birthday = "";
        public String mtNumber;           // "mt_..." until the user picks one
        public String area = "";
        public List<String> photoWall = new ArrayList<>();
        public boolean isAgent;
        public final long created = System.currentTimeMillis();
        public String invitedBy = "";     // tcode given at register (expandId)
        public long cents;                // wallet balance
        public long profitCents;          // spread income not yet moved into the wallet
        public String payPassword;        // null until set
        public String alipay;             // bound Alipay account, null until set
        public long vipUntil;             // end of paid membership (ms); stays 0 unless a payment was confirmed
        public final List<Map<String, Object>> bills = new ArrayList<>();   // newest first (BillsHistory)

        Account(int uid, String phone, String password) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.chatToken = UUID.randomUUID().toString().replace("-", "");
            this.name = phone;
            this.avatar = DEFAULT_AVATARS[uid % DEFAULT_AVATARS.length];
            this.tcode = Integer.toString(uid, 36).toUpperCase();
            this.mtNumber = "mt_" + uid;
        }

        /** The user as the app parses it (data/entity/User, LoginWrapper.User, UserProfileWrapper.Profile). */
        public Map<String, Object> toJson(boolean withChatToken) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", uid);
            if (withChatToken) m.put("mt_token", chatToken);
            m.put("phone", phone);
            m.put("avatar", avatar);
            m.put("name", name);
            m.put("lv", lv);
            m.put("sex", sex);
            m.put("tcode", tcode);
            m.put("autograph", autograph);
            m.put("birthday", birthday);
            m.put("mt_number", mtNumber);
            m.put("area", area);
            m.put("photo_wall", photoWall);
            m.put("is_agent", isAgent);
            return m;
        }
    }

    /** An Android release announced by the version check. */
    static final class Release {
        final String version, sizeMb, url, time;
        final List<String> detail = new ArrayList<>();

        Release(String version, String sizeMb, String url, boolean force, String... notes) {
            this.version = version;
            this.sizeMb = sizeMb;
            this.url = url;
            this.time = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            detail.add(force ? "1" : "0");   // the app reads the first entry as the force flag
            detail.addAll(Arrays.asList(notes));
        }
    }

    // the object keys of the app's default avatars (data/config/Config.DEFAULT_AVATAR)
    static final String[] DEFAULT_AVATARS = {"images/default/1.jpg", "images/default/2.jpg", "images/default/3.jpg", "images/default/4.jpg"};

    private final Random random = new Random();
    private int nextUid = 10001;
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<Integer, Account> byUid = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();       // phone + "/" + type -> code
    final Map<String, String> lastCodes = new HashMap<>();           // phone -> last code sent
    /** uid -> uids they follow (square area). */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** uid -> uids of their friends (contacts area). */
    public final Map<Integer, Set<Integer>> friends = new HashMap<>();
    Release release;
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private int nextId = 1;

    /** The state one area keeps (an XxxApi's own State class), made on first use. */
    public <T> T area(Class<T> type) {
        Object state = areas.get(type);
        if (state == null) {
            try {
                java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                areas.put(type, state = c.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return type.cast(state);
    }

    /** A new id, unique over all areas. */
    public int nextId() {
        return nextId++;
    }

    public Account byUidOrFail(int uid) {
        Account a = byUid(uid);
        if (a == null) throw BackendServer.fail(BackendServer.NO_SUCH);
        return a;
    }

    public List<Account> accounts() {
        return new ArrayList<>(byUid.values());
    }

    public boolean areFriends(int a, int b) {
        return setOf(friends, a).contains(b);
    }

    public static long cents(double yuan) {
        return Math.round(yuan * 100);
    }

    public static double yuan(long cents) {
        return cents / 100.0;
    }

    /**
     * Moves money into (cents > 0) or out of (cents < 0) the wallet and records the bill: type as the
     * bill list reads it (1 income in, 2 transfer out, 3 transfer in, 4 withdraw, 5 recharge,
     * 6 red packet out, 7 red packet back, 8 red packet in, 10..15 square: even paid, odd received).
     */
    public void book(Account a, long cents, int type, String description, Account other, String mark) {
        a.cents += cents;
        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("wrid", Integer.toString(nextId()));
        bill.put("create_time", System.currentTimeMillis());
        bill.put("uid", cents < 0 ? a.uid : other == null ? 0 : other.uid);
        bill.put("receive_uid", cents < 0 ? (other == null ? 0 : other.uid) : a.uid);
        bill.put("pay_account", cents < 0 ? a.phone : other == null ? "" : other.phone);
        bill.put("receive_account", cents < 0 ? (other == null ? "" : other.phone) : a.phone);
        bill.put("money", yuan(Math.abs(cents)));
        bill.put("type", type);
        bill.put("status", type == 4 ? 0 : 1);   // a withdrawal waits for the payout service
        bill.put("description", description);
        bill.put("mark", mark);
        a.bills.add(0, bill);
        WalletApi.walletNotice(a, type, cents, other, description);
    }

    /** Pays from the wallet after checking the pay password (609) and the balance (607). */
    public void pay(Account a, String password, long cents, int type, String description, Account to, String mark) {
        checkPayPassword(a, password);
        if (cents > a.cents) throw BackendServer.fail(BackendServer.NOT_ENOUGH);
        book(a, -cents, type, description, to, mark);
    }

    public void checkPayPassword(Account a, String password) {
        if (a.payPassword == null || !a.payPassword.equals(password)) throw BackendServer.fail(BackendServer.WRONG_PASSWORD);
    }

    /** True if the code is the one last sent to this phone for this purpose, without using it up. */
    public boolean codeMatches(String phone, String type, String code) {
        return code != null && code.equals(codes.get(phone + "/" + type));
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    public Account byUid(int uid) {
        return byUid.get(uid);
    }

    public Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public Account createAccount(String phone, String password) {
        Account a = new Account(nextUid++, phone, password);
        byPhone.put(phone, a);
        byUid.put(a.uid, a);
        return a;
    }

    public void changePhone(Account a, String phone) {
        byPhone.remove(a.phone);
        a.phone = phone;
        byPhone.put(phone, a);
    }

    /** A new login token for the account (earlier ones stay valid). */
    public String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        return token;
    }

    /** Makes a 6-digit code for this phone and purpose; the real server would send it by SMS. */
    public String issueCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code);
        BackendServer.log("verification code for " + phone + " (type " + type + "): " + code);
        return code;
    }

    /** True if the code is the one sent to this phone for this purpose; a code is good once. */
    public boolean useCode(String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    public Set<Integer> setOf(Map<Integer, Set<Integer>> relation, int uid) {
        Set<Integer> set = relation.get(uid);
        if (set == null) relation.put(uid, set = new HashSet<>());
        return set;
    }

    /** How many follow this uid. */
    public int followerCount(int uid) {
        int n = 0;
        for (Set<Integer> followed : follows.values()) if (followed.contains(uid)) n++;
        return n;
    }
}
