/*
 * Logs a user in through two chained asynchronous steps: AuthService.login checks the phone and
 * password with the backend, and on a "0200" reply the tokens and profile fields are stored in
 * Preferences, SP and the static fields before doNimkitLogin signs into the NetEase IM SDK.
 * Registration sends the password through GeneratePassword and makes one backend call. Callers
 * learn the outcome only as the integer codes below, delivered through UserCallBack.onUser. All
 * state is static, so every caller shares one session, and doNimkitLogin reads the account and IM
 * token back from Preferences, so those must be saved first.
 */
package com.telradex.im.manager;

import android.content.Context;

import com.telradex.im.nim.DemoCache;
import com.telradex.im.nim.NimUIKit;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.module.model.User;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.utils.GeneratePassword;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class UserManager {

    public static String TAG = "UserManager";

    public static int LOGIN_SUCCESS = 11;
    public static int LOGIN_ERROR = 12;
    public static int LOGIN_ERROR_NO_EXIST = 13;
    public static int LOGIN_ERROR_PWD_ERROR = 14;

    public static int REG_SUCCESS = 21;
    public static int REG_ERROR = 22;
    public static int REG_ERROR_EXIST = 23;
    public static int REG_NO_REG = 24;

    public static int OTHER_ERROR = 30;

    public static User user;

    /**
     * Recomputed on each successful backend login from the user's lv value.
     */
    public static boolean isSuper = false;
    public static boolean isLogin = false;
    public static UserManager _um = null;

    public static String _phone = "";
    public static String _account = "";
    public static String _token = "";

    /**
     * The class has no instance fields, so the returned object carries no state of its own.
     */
    public static UserManager getInstance(){
        if(_um == null){
            _um = new UserManager();
        }
        return _um;
    }

    /**
     * Receives one of the LOGIN_ or REG_ codes declared above.
     */
    public interface UserCallBack {
        void onUser(int msg);
    }

    /**
     * LOGIN_SUCCESS is reported only after both the backend and the IM login succeed.
     */
    public static void Login(final Context context, final String phone, String pwd, final UserCallBack callBack) {
        AuthService.login(phone, pwd, new ResponseListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                if (response.msgId.equals("0200") ){
                    //登录成功
                    String token = response.token;
                    int account = response.user.uid;
                    // These saves must happen before doNimkitLogin, which builds its LoginInfo
                    // from Preferences.
                    Preferences.saveNimToken(response.user.mt_token);
                    Preferences.saveUserToken(token);
                    // The numeric uid is turned into a string by concatenation, so 1024 is stored
                    // as "1024".
                    Preferences.saveUserAccount(""+account);
                    _token = token;
                    _account = ""+account;
                    _phone = phone;
                    SP.putString("phone",phone);
                    SP.putString("tcode",response.user.tcode);
                    SP.putString("heading",response.user.avatar);
                    SP.putString("name",response.user.name);
                    Preferences.saveUserLv(response.user.lv);

                    // Only lv "1" marks a super user, and any other value resets the flag to false
                    // so that a previous login's value does not carry over.
                    if(response.user.lv.equals("1")){
                        isSuper = true;
                    }else {
                        isSuper = false;
                    }

                    doNimkitLogin(callBack);
                }else {
                    // "1404" means the user does not exist, "0400" means a wrong password, and any
                    // other code is a general error.
                    if(response.msgId.equals("1404")){
                        //登录失败
                        callBack.onUser(LOGIN_ERROR_NO_EXIST);
                    }else if(response.msgId.equals("0400")){
                        callBack.onUser(LOGIN_ERROR_PWD_ERROR);
                    }else {
                        callBack.onUser(LOGIN_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                //登录失败
                callBack.onUser(LOGIN_ERROR);
            }
        });
    }

    public static void register(Context context, String phone, String password, String code, final UserCallBack callBack) {
        // The password is replaced by the GeneratePassword result before it is sent.
        password = GeneratePassword.generate(password);
        // The tcode is always sent as an empty string.
        String tcode = "";
        AuthService.register(phone, code, password, tcode, new ResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse value) {
                // A null response is reported as REG_ERROR.
                if(value != null){
                    if(value.msgId.equals("0200")){
                        callBack.onUser(REG_SUCCESS);
                    }else {
                        if(value.msgId.equals("1414")){
                            callBack.onUser(REG_ERROR_EXIST);//已存在
                        }else if(value.msgId.equals("1405")){
                            // Codes "1405", "0500" and "0400" all map to the same REG_ERROR.
                            callBack.onUser(REG_ERROR);
                        }else if(value.msgId.equals("0500")){
                            callBack.onUser(REG_ERROR);
                        }else if(value.msgId.equals("0400")){
                            callBack.onUser(REG_ERROR);//注册失败
                        }
                    }
                }else {
                    callBack.onUser(REG_ERROR);//注册失败
                }
            }

            @Override
            public void onFailure(String msg) {
                callBack.onUser(REG_ERROR);//注册失败
            }
        });
    }

    public static void doNimkitLogin(final UserCallBack back){
        // Uses the values that Login stored in Preferences, not values passed in as arguments.
        NimUIKit.doLogin(new LoginInfo(Preferences.getUserAccount(), Preferences.getNimToken()), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {

                // The callback runs before DemoCache.setAccount, so the account is recorded only
                // after onUser returns.
                back.onUser(LOGIN_SUCCESS);
                DemoCache.setAccount(Preferences.getUserAccount());
            }

            @Override
            public void onFailed(int code) {
                // IM codes 302 and 404 are reported as a password error, and every other code as a
                // general login error.
                if (code == 302 || code == 404) {

                    back.onUser(LOGIN_ERROR_PWD_ERROR);
                } else {

                    back.onUser(LOGIN_ERROR);
                }
            }

            @Override
            public void onException(Throwable exception) {

                // An exception thrown during the IM login is reported as a general login error.
                back.onUser(LOGIN_ERROR);
            }
        });
    }
}
