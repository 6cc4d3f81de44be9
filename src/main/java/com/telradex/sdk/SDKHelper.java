package com.telradex.sdk;

import com.telradex.net.RetrofitManager;

import retrofit2.Retrofit;

/**
 * Hands the old sdk services the program's Retrofit (RetrofitManager), which sends the token header
 * and parses replies with Gson; JSON bodies go as RequestBody, so both getters give the same one.
 */
public class SDKHelper {

    /** The token MiquanService.getTalkDetails sends; MiQuanActivity fills it from Preferences. */
    public static String TOKEN;

    public static Retrofit getRetrofit() {
        return RetrofitManager.INSTANCE.getApi();
    }

    public static Retrofit getJsonRetrofit() {
        return RetrofitManager.INSTANCE.getApi();
    }
}
