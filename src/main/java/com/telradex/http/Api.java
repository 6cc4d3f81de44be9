package com.telradex.http;

import com.telradex.http.Constants.TelradexServerUrl;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.im.nim.network.HttpRequest;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.sdk.entities.PhoneFindModel;
import com.telradex.sdk.entities.RelationLocation;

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

    /** Likes a talk. */
    public static void toUp(int talkId, String token, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("talkId", String.valueOf(talkId));
        HttpRequest.post(TelradexServerUrl.TOUP, params, token, callBack);
    }

    /** Takes back the like of a talk. */
    public static void cancleUp(int talkId, String token, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("talkId", String.valueOf(talkId));
        HttpRequest.post(TelradexServerUrl.CANCLE_UP, params, token, callBack);
    }

    public static void delTalk(String talkId, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("talkId", talkId);
        HttpRequest.post(TelradexServerUrl.DEL_TALK, params, Preferences.getUserToken(), callBack);
    }

    public static void getTalkDetails(String talkId, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("talkId", talkId);
        HttpRequest.post(TelradexServerUrl.TALK_DETAILS, params, Preferences.getUserToken(), callBack);
    }

    /** Saves the given profile fields of the logged-in user. */
    public static void updateUserInfo(Map<String, String> params, CallBack callBack) {
        HttpRequest.post(TelradexServerUrl.UPDATE_USER_INFO, params, Preferences.getUserToken(), callBack);
    }

    public static void getUserInfo(String uid, CallBack2<LoginResponse> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequest.post(TelradexServerUrl.GET_USER_INFO, params, LoginResponse.class, callBack);
    }

    public static void getUserInfo(String uid, String token, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequest.post(TelradexServerUrl.GET_USER_INFO, params, token, callBack);
    }

    /** Stops trusting the user with this id. */
    public static void delTrust(String uid, CallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequest.post(TelradexServerUrl.DEL_TRUST, params, Preferences.getUserToken(), callBack);
    }

    /** The users the logged-in user trusts. */
    public static void getAllUserTrust(CallBack callBack) {
        HttpRequest.post(TelradexServerUrl.GET_ALL_USER_TRUST, new HashMap<String, String>(), Preferences.getUserToken(), callBack);
    }

    /** The users who trust the logged-in user. */
    public static void getAllUserTrustMe(CallBack callBack) {
        HttpRequest.post(TelradexServerUrl.GET_ALL_USER_TRUST_ME, new HashMap<String, String>(), Preferences.getUserToken(), callBack);
    }

    /** Where a user who trusts the logged-in user is. */
    public static void getRelationLocation(String uid, CallBack2<RelationLocation> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", Preferences.getUserToken());
        HttpRequest.post(TelradexServerUrl.RELATION_LOCATION, params, RelationLocation.class, callBack);
    }

    /** The logged-in user's profit from the users brought in, not yet withdrawn. */
    public static void getProfit(CallBack callBack) {
        HttpRequest.post(TelradexServerUrl.GETPROFIT, new HashMap<String, String>(), Preferences.getUserToken(), callBack);
    }
}
