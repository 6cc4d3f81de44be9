/*
 * Logs users in and registers them against the backend API, and reports each outcome to a
 * UserCallBack as an integer code. Login sends the password with an "android" prefix. On a
 * "success" state it stores the token and account in Preferences and in static fields, and caches
 * the phone and profile strings in SP. Only users whose level is "1" go on to doNimkitLogin, which
 * reads back the Preferences values just saved, so saving must come before that call; other users
 * get LOGIN_SUCCESS at once. Register parses the raw reply with Gson and saves the returned token.
 * All state lives in static fields shared across the process.
 */
package com.telradex.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.http.Api;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.sdk.entities.RegResponse;
import com.telradex.sdk.entities.User;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.im.nim.DemoCache;
import com.telradex.im.nim.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Type;

public class UserManager {
    public static String TAG = "UserManager";
    /**
     * Login outcomes use 11 to 14, registration outcomes use 21 to 24, and 30 is for other errors;
     * callers compare the int passed to onUser against these values.
     */
    public static int LOGIN_SUCCESS = 11;
    public static int LOGIN_ERROR = 12;
    public static int LOGIN_ERROR_NO_EXIST = 13;
    public static int LOGIN_ERROR_PWD_ERROR = 14;

    public static int REG_SUCCESS = 21;
    public static int REG_ERROR = 22;
    public static int REG_ERROR_EXIST = 23;
    public static int REG_NO_REG = 24;

    public static int OTHER_ERROR = 30;


    /**
     * Assigned only for level "1" users during Login; for any other login it keeps whatever value
     * it held before.
     */
    public static User user;
    /**
     * Recomputed from the level check on every successful Login.
     */
    public static boolean isSuper = false;
    public static boolean isLogin = false;
    public static UserManager _um = null;

    public static String _phone = "";
    public static String _account = "";
    public static String _token = "";

    /**
     * Creates the shared instance lazily on the first call and returns that same instance on later
     * calls.
     */
    public static UserManager getInstance() {
        if (_um == null)
            _um = new UserManager();
        return _um;
    }

    public static void Login(final Context context, final String phone, String pwd, final UserCallBack callBack) {


        // The backend receives the password with the literal prefix "android", so "secret" is sent
        // as "androidsecret"; register does the same.
        Api.login(phone, "android" + pwd, new CallBack2<LoginResponse>() {
            @Override
            public void onError(String msg) {
                // Transport failures collapse to the generic LOGIN_ERROR, and msg is not passed
                // on.
                callBack.onUser(LOGIN_ERROR);
            }

            @Override
            public void onResult(LoginResponse loginResponse) {
                String state = loginResponse.state;
                // The state string decides the outcome: "success" continues below, "pwdError"
                // reports 14, "noExist" reports 13, and any other value reports 12.
                if (state.equals("success")) {
                    String token = loginResponse.user.getMtToken();
                    String acid = loginResponse.user.getId();
                    // This is saved before the level check because doNimkitLogin reads the account
                    // and token back from Preferences instead of taking them as arguments.
                    Preferences.saveUserToken(token);
                    Preferences.saveUserAccount(acid);
                    _token = token;
                    _account = acid;
                    _phone = phone;

                    SP.putString("phone", phone);
                    SP.putString("tcode", loginResponse.user.getTcode());
                    SP.putString("heading", loginResponse.user.getHeading());
                    SP.putString("name", loginResponse.user.name);


                    // Level "1" marks a super user, who must also sign in to NIM before success is
                    // reported, so the callback then fires from doNimkitLogin and not here.
                    if (loginResponse.user.getLv().equals("1")) {
                        isSuper = true;
                        user = loginResponse.getUser();
                        doNimkitLogin(callBack);//超级用户登录云信
                    } else {
                        isSuper = false;
                        // Non-super users are finished after the HTTP login, and no NIM sign-in
                        // happens for them.
                        callBack.onUser(LOGIN_SUCCESS);
                    }
                } else if (state.equals("pwdError"))
                    callBack.onUser(LOGIN_ERROR_PWD_ERROR);
                else if (state.equals("noExist"))
                    callBack.onUser(LOGIN_ERROR_NO_EXIST);
                else
                    callBack.onUser(LOGIN_ERROR);

            }
        });

    }

    //注册
    public static void register(Context context, final String phone, String pwd, String tcode, final UserCallBack callBack) {


        // Unlike Login, this callback delivers raw text, which is parsed below with Gson into
        // RegResponse.
        Api.requestRegister(phone, tcode, "android" + pwd, new CallBack() {
            @Override
            public void onFinished(boolean isOk, String ret, String msg) {
                Log.i(TAG, ret);
                if (isOk) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<RegResponse>() {
                    }.getType();
                    RegResponse regResponse = gson.fromJson(ret, type);
                    // A successful registration saves only the token; unlike Login, it stores no
                    // account or phone. "hasExist" reports 23, and any other state reports 22.
                    if (regResponse.state.equals("success")) {
                        //注册成功
                        Preferences.saveUserToken(regResponse.token);
                        callBack.onUser(REG_SUCCESS);


                    } else if (regResponse.state.equals("hasExist"))
                        callBack.onUser(REG_ERROR_EXIST);
                    else {
                        callBack.onUser(REG_ERROR);

                    }

                } else {
                    // A transport failure (isOk false) reports REG_ERROR, the same code as an
                    // unknown state.
                    callBack.onUser(REG_ERROR);
                }

            }
        });


    }


    /**
     * Signs in to NIM with the account and token last saved in Preferences, so it depends on an
     * earlier save such as the one in Login. It reports the result through the same callback
     * codes.
     */
    public static void doNimkitLogin(final UserCallBack callBack) {


        NimUIKit.doLogin(new LoginInfo(Preferences.getUserAccount(), Preferences.getUserToken()), new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {

                // Success is reported before the account is put into DemoCache, so any code that
                // runs synchronously inside onUser still sees the previous DemoCache account.
                callBack.onUser(LOGIN_SUCCESS);

                DemoCache.setAccount(Preferences.getUserAccount());
            }

            @Override
            public void onFailed(int code) {
                // Failure codes 302 and 404 are reported as a password error (14); any other code
                // is reported as 12.
                if (code == 302 || code == 404) {
                    callBack.onUser(LOGIN_ERROR_PWD_ERROR);

                } else {
                    callBack.onUser(LOGIN_ERROR);

                }
            }

            @Override
            public void onException(Throwable exception) {
                callBack.onUser(LOGIN_ERROR);

            }
        });

    }


    /**
     * Single-method listener that receives one of the integer outcome codes above.
     */
    public interface UserCallBack {

        void onUser(int type);

    }
}
