package com.telradex.module.network;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.telradex.module.config.preference.Preferences;
import com.telradex.utils.GsonHelper;
import com.telradex.utils.NetworkUtil;
import com.telradex.utils.UIRunner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final String PASS_WORD = "password";
    private static final String USER_NAME = "username";

    private static OkHttpClient client;

    static {
        client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static RequestBody generateRequestBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * post 不携带cookie发送
     **/
    public static void post(String url, final Map<String, String> postParams, String token, final CallBack callBack) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack != null) {
                callBack.onFinished(false, "网络不可用", null);
            }
            return;
        }
        if (postParams != null) {
            addCertificationInfo(postParams);
        }
        Request request;
        if (postParams != null) {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("token", token)
                    .post(generateRequestBody(postParams))
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("token", token)
                    .build();
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    post(false, String.valueOf(e.getMessage()), callBack);
                } catch (Exception e1) {
                    Log.i("exception", e1.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                if (resp.isSuccessful()) {
                    String jsonStr = resp.body().string();
                    post(true, jsonStr, callBack);
                } else {
                    post(false, errorMsg(resp.code()), callBack);
                }
            }
        });
    }

    /**
     * post 不携带cookie发送 JavaBean 需要和服务器返回的json属性一模一样才行，
     **/
    public static <T> void post(String url, Map<String, String> postParams, final Class<T> type, final CallBack2<T> callBack2) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack2 != null) {
                callBack2.onError("网络不可用");
            }
            return;
        }
        addCertificationInfo(postParams);
        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(postParams))
                .addHeader("token", Preferences.getUserToken())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
                try {
                    postError(String.valueOf(e.getMessage()), callBack2);
                } catch (Exception ee) {
                    postError("网络请求错误", callBack2);
                    Log.i("exception", ee.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                if (resp.isSuccessful()) {
                    String jsonStr = resp.body().string();
                    try {
                        T t = GsonHelper.fromJson(jsonStr, type);
                        postSucceed(t, callBack2);
                    } catch (JsonSyntaxException e) {
                        postError("JsonSyntaxException", callBack2);
                    }

                } else {
                    postError(errorMsg(resp.code()), callBack2);
                }
            }
        });
    }

    /**
     * post 不携带cookie发送
     **/
    public static void post(String url, final Map<String, String> postParams, final CallBack callBack) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack != null) {
                callBack.onFinished(false, "网络不可用", null);
            }
            return;
        }
        addCertificationInfo(postParams);
        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(postParams))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(false, String.valueOf(e.getMessage()), callBack);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                if (resp.isSuccessful()) {
                    String jsonStr = resp.body().string();
                    post(true, jsonStr, callBack);
                } else {
                    post(false, errorMsg(resp.code()), callBack);
                }
            }
        });
    }

    /**
     * get 不携带cookie发送
     **/
    public static void get(String url, Map<String, String> getParams, String token, final CallBack callBack) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack != null) {
                callBack.onFinished(false, "网络不可用", null);
            }
            return;
        }

        if (getParams != null) {
            url = urlBuilder(url, getParams);
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", token)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(false, String.valueOf(e.getMessage()), callBack);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                if (resp.isSuccessful()) {
                    String jsonStr = resp.body().string();
                    post(true, jsonStr, callBack);
                } else {
                    post(false, errorMsg(resp.code()), callBack);
                }
            }
        });
    }

    private static String urlBuilder(String url, Map<String, String> getParams) {
        StringBuilder urlSb = new StringBuilder(url);
        if (getParams != null && getParams.size() > 0) {
            for (Map.Entry<String, String> next : getParams.entrySet()) {
                String value;
                try {
                    value = URLEncoder.encode(next.getValue(), "utf-8");
                    urlSb.append(urlSb.indexOf("?") < 0 ? "?" : "&").append(next.getKey()).append("=").append(value);
                } catch (UnsupportedEncodingException e) {
                    Log.e("urlBuilder", e.getLocalizedMessage());
                }
            }
        }
        return urlSb.toString();
    }

    private static String addCertificationInfo(String url) {
        StringBuilder sb = new StringBuilder(url);
        return sb.toString();
    }

    private static void addCertificationInfo(){
    }

    private static void addCertificationInfo(Map<String, String> parameter) {
    }

    private static void post(final boolean res, final String result, final CallBack callBack) {
        if (callBack != null) {
            UIRunner.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFinished(res, result, null);
                }
            });
        }
    }


    /**
     * 请求成功，在UI线程回调
     */
    private static <T> void postSucceed(final T t, final CallBack2<T> callBack2) {
        if (callBack2 != null) {
                UIRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack2.onResult(t);
                    }
                });
        }
    }

    /**
     * 失败
     */
    private static <T> void postError(final String msg, final CallBack2<T> callBack2) {
        if (callBack2 != null) {
                UIRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack2.onError(msg);
                    }
                });
        }
    }

    public static String errorMsg(int code) {
        if (code >= 400 && code < 500) {
            return "请求错误," + code;
        } else if (code >= 500 && code < 600) {
            return "服务器错误," + code;
        } else {
            return "出错了";
        }
    }
}
