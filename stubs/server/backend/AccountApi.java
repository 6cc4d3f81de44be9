// Stand-in for the app's backend server (see BackendServer): the account endpoints.
//   GET  /vcode/{type}/{phone}      verification code (101 register, 102 forget password, 103 change phone,
//                                   104 forget pay password); logged, and BackendServer.lastVerificationCode(phone)
//   POST /register                  phone, password, vcode (, expandId)   601 registered, 606 wrong code
//   POST /login                     phone, password -> user (with mt_token), token   602 unknown, 609 wrong password
//   POST /forget/password           phone, vcode, password                 602 unknown, 606 wrong code
//   GET  /user/profile/{uid}        profile, momentPics (pictures of their latest moments I may see) (token)
//   PUT  /user                      any of name, avatar, sex, birthday, area, autograph, photo_wall (token)
//   GET  /squares/profile/{uid}     followStatistic, is_follower           (token)
// The chat account made at register and the profile's name, avatar, signature, gender and birthday go to the chat
// cloud through its server API (ChatCloud), as the SDK's user info.
package backend;

import com.netease.nimlib.server.ChatCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.BAD_REQUEST;
import static backend.BackendServer.EXISTS;
import static backend.BackendServer.NO_SUCH;
import static backend.BackendServer.WRONG_CODE;
import static backend.BackendServer.WRONG_PASSWORD;
import static backend.BackendServer.fail;
import static backend.BackendServer.ok;

final class AccountApi {
    private AccountApi() {}

    static void install(BackendServer s) {
        s.on("GET", "/vcode/{type}/{phone}", c -> {
            String type = c.path("type");
            String phone = c.path("phone");
            boolean registered = c.store().byPhone(phone) != null;
            switch (type) {
                case "101":
                case "103":
                    if (registered) throw fail(EXISTS);
                    break;
                case "102":
                case "104":
                    if (!registered) throw fail(NO_SUCH);
                    break;
                default:
                    throw fail(BAD_REQUEST);
            }
            c.store().issueCode(phone, type);
            return ok();
        });

        s.on("POST", "/register", c -> {
            String phone = c.require("phone");
            String password = c.require("password");
            if (c.store().byPhone(phone) != null) throw fail(EXISTS);
            if (!c.store().useCode(phone, "101", c.param("vcode"))) throw fail(WRONG_CODE);
            Store.Account a = c.store().createAccount(phone, password);
            if (c.param("expandId") != null) a.invitedBy = c.param("expandId");
            ChatCloud.account(Integer.toString(a.uid), a.chatToken, a.name, a.avatar);
            ChatCloud.userInfo(Integer.toString(a.uid), Collections.singletonMap("mobile", phone));   // the chat profile's mobile, as transfers read it
            return ok();
        });

        s.on("POST", "/login", c -> {
            Store.Account a = c.store().byPhone(c.require("phone"));
            if (a == null) throw fail(NO_SUCH);
            if (!a.password.equals(c.param("password"))) throw fail(WRONG_PASSWORD);
            return ok("user", a.toJson(true), "token", c.store().newToken(a));
        });

        s.on("POST", "/forget/password", c -> {
            String phone = c.require("phone");
            String password = c.require("password");
            Store.Account a = c.store().byPhone(phone);
            if (a == null) throw fail(NO_SUCH);
            if (!c.store().useCode(phone, "102", c.param("vcode"))) throw fail(WRONG_CODE);
            a.password = password;
            return ok();
        });

        s.on("GET", "/user/profile/{uid}", c -> {
            Store.Account me = c.user();
            Store.Account a = c.store().byUid(c.pathInt("uid"));
            if (a == null) throw fail(NO_SUCH);
            Map<String, Object> profile = a.toJson(false);
            profile.put("friend_count", c.store().setOf(c.store().friends, a.uid).size());
            return ok("profile", profile, "momentPics", SquareApi.momentPics(c, a.uid, me.uid));
        });

        s.on("PUT", "/user", c -> {
            Store.Account me = c.user();
            // checked first, so a bad value changes nothing
            Integer sex = c.param("sex") == null ? null : parseInt(c.param("sex"));
            List<String> photoWall = c.param("photo_wall") == null ? null : stringList(c.param("photo_wall"));
            if (c.param("name") != null) me.name = c.param("name");
            if (c.param("avatar") != null) me.avatar = c.param("avatar");
            if (c.param("birthday") != null) me.birthday = c.param("birthday");
            if (c.param("area") != null) me.area = c.param("area");
            if (c.param("autograph") != null) me.autograph = c.param("autograph");
            if (sex != null) me.sex = sex;
            if (photoWall != null) me.photoWall = photoWall;
            Map<String, String> info = new LinkedHashMap<>();
            for (String[] f : new String[][]{{"name", "name"}, {"avatar", "avatar"}, {"autograph", "sign"}, {"sex", "gender"}, {"birthday", "birth"}}) {
                if (c.param(f[0]) != null) info.put(f[1], c.param(f[0]));
            }
            ChatCloud.userInfo(Integer.toString(me.uid), info);
            return ok();
        });

        s.on("GET", "/squares/profile/{uid}", c -> {
            Store.Account me = c.user();
            int uid = c.pathInt("uid");
            if (c.store().byUid(uid) == null) throw fail(NO_SUCH);
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("focusUser", c.store().setOf(c.store().follows, uid).size());
            stat.put("follower", c.store().followerCount(uid));
            return ok("followStatistic", stat, "is_follower", c.store().setOf(c.store().follows, me.uid).contains(uid));
        });
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw fail(BAD_REQUEST);
        }
    }

    /** A JSON array of strings, as the photo wall is sent (else 400). */
    private static List<String> stringList(String json) {
        try {
            List<String> list = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(json)) list.add((String) o);
            return list;
        } catch (RuntimeException e) {
            throw fail(BAD_REQUEST);
        }
    }
}
