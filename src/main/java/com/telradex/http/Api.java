package com.telradex.http;

import com.telradex.http.Constants.TelradexServerUrl;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.im.nim.network.HttpRequest;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.sdk.entities.PhoneFindModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests of the older screens to the server ({@link TelradexServerUrl}); each posts
 * its arguments as form fields and answers through the callback on the main thread.
 */
public class Api {

    /** Sends a verification code by SMS; type "1" is for finding a lost password. */
    public static void requestRegisterCode(String phone, String type, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        HttpRequest.post(TelradexServerUrl.SEND_CODE, params, callBack);
    }

    public static void requestRegister(String phone, String tcode, String pwd, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("tcode", tcode);
        params.put("pwd", pwd);
        HttpRequest.post(TelradexServerUrl.REG, params, callBack);
    }

    public static void login(String phone, String pwd, CallBack2<LoginResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        HttpRequest.post(TelradexServerUrl.LOGIN, params, LoginResponse.class, callBack);
    }

    public static void findPwd(String phone, String code, String pwd, CallBack2<PhoneFindModel> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("pwd", pwd);
        HttpRequest.post(TelradexServerUrl.FIND_PWD, params, PhoneFindModel.class, callBack);
    }

    /** Records that the user with this phone was brought in by the logged-in user. */
    public static void addExpandRelationship(String phone, CallBack2<BaseResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        HttpRequest.post(TelradexServerUrl.addExpandRelationship, params, BaseResponse.class, callBack);
    }

    /** Creates an Alipay order for the logged-in user; the answer is the order string for the Alipay SDK. */
    public static void getAlipayOrders(CallBack callBack) {
        HttpRequest.post(TelradexServerUrl.ALIPAY_CREATE_ORDER, new HashMap<String, String>(), Preferences.getUserToken(), callBack);
    }

    /** Comments on a talk; tocomment is the comment answered (0 for none), foruser its author. */
    public static void toComment(int talkId, String comment, String foruser, int tocomment, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("talkId", String.valueOf(talkId));
        params.put("comment", comment);
        params.put("foruser", foruser);
        params.put("tocomment", String.valueOf(tocomment));
        HttpRequest.post(TelradexServerUrl.TO_COMMENT, params, Preferences.getUserToken(), callBack);
    }

    public static void delComment(String commentId, String talkId, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("talkId", talkId);
        HttpRequest.post(TelradexServerUrl.DEL_COMMENT, params, Preferences.getUserToken(), callBack);
    }
}
