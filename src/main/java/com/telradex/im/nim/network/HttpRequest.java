/*
 * Sends form-encoded POST and query-string GET requests through one shared OkHttp client. It
 * reports to a CallBack, or to a CallBack2 when JSON is parsed into a given class. Each public
 * request method first checks NetworkUtil.isNetworkAvailable and, when that is false, reports
 * failure at once on the caller's thread. Otherwise it builds a Request and enqueues it. OkHttp's
 * worker-thread handlers then turn the outcome into a body string, a parsed object or an error
 * text. Those handlers never call back directly: the private post, postSucceed and postError
 * helpers hand each callback to UIRunner.post.
 */
package com.telradex.im.nim.network;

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

    /**
     * okhttp3相关
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)//读取超时
            .writeTimeout(10, TimeUnit.SECONDS)//写入超时
            .connectTimeout(10, TimeUnit.SECONDS)//连接超时
            .build();

    //生成requestBody
    public static RequestBody generateRequestBody(Map<String, String> requestBodyMap) {
        // Copies every map entry into the form body in the map's iteration order. A null map
        // throws on entrySet, so every caller that reaches this must pass a non-null map.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestBodyMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Sends url with a token header and reports through the private post helper. The result
     * argument carries the body on success or an error text otherwise, and errorMsg is always
     * null.
     */
    public static void post(String url, Map<String, String> postParams, String token, final CallBack callBack) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack != null) {
                // Offline failure is reported synchronously: the message goes in result, and
                // errorMsg is null.
                callBack.onFinished(false, "网络不可用", null);
            }

            return;
        }

        if (null != postParams) {
            addCertificationInfo(postParams);
        }

        Request request;

        // The null check decides the HTTP method. A map gives a form POST, while null gives a
        // request with no body, which OkHttp sends as GET.
        if (null != postParams) {
            /**
             * 创建post请求
             */

            /**
             * 添加token到请求头，每次请求携带token验证
             */
            request = new Request.Builder()
                    .url(url)
                    .addHeader("token", token)
                    .post(generateRequestBody(postParams))
                    .build();

        } else {
            /**
             * 添加token到请求头
             */
            request = new Request.Builder()
                    .url(url)
                    .addHeader("token", token)
                    .build();

        }

        // Every request shares the static client, so the 10-second read, write and connect
        // timeouts apply to all of them.
        Call call = client.newCall(request);

        /**
         * 回调函数在工作线程中
         */
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                try {
                    // Inside the anonymous Callback, post(boolean, String, CallBack) resolves to
                    // the private helper, not to a public overload. String.valueOf turns a null
                    // exception message into the text "null".
                    post(false, String.valueOf(e.getMessage()), callBack);
                } catch (Exception e1) {
                    // An exception from handing off the result is only logged at info level, and
                    // in that case callBack is not invoked.
                    Log.i("exception", e1.toString());
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory. An IOException from it propagates
                    // out of onResponse without reaching callBack.
                    final String result = response.body().string();
                    post(true, result, callBack);
                } else {
                    // Any status outside 200–299 becomes text through errorMsg; for example, 404
                    // gives the client-error text with ",404" appended.
                    post(false, errorMsg(response.code()), callBack);
                }

            }
        });
    }

    /**
     * 提交post请求，并自动将返回的json解析为对象
     *
     * @param url        请求链接
     * @param postParams 请求参数
     * @param type       返回数据解析为的对象类型
     */
    public static <T> void post(String url, Map<String, String> postParams, final Class<T> type, final CallBack2<T> callBack2) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack2 != null) {
                // Offline errors go straight to onError on the caller's thread, before any request
                // is built.
                callBack2.onError("网络不可用");
            }

            return;
        }

        addCertificationInfo(postParams);

        // postParams must be non-null, since generateRequestBody iterates it without a check. The
        // token is read from Preferences when the request is built rather than passed in.
        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(postParams))
                .addHeader("token", Preferences.getUserToken())
                .build();

        Call call = client.newCall(request);

        /**
         * 回调函数在工作线程中
         */
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The failed call is cancelled unless it already is, and then the exception
                // message is queued for onError.
                if (!call.isCanceled()) {
                    call.cancel();
                }

                try {
                    postError(String.valueOf(e.getMessage()), callBack2);
                } catch (Exception e1) {
                    Log.i("exception", e1.toString());
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String result = response.body().string();

                    T t = null;

                    try {
                        /** 返回数据
                         * 为json时不为空解析，
                         * 为纯字符串、空字符串会导致解析异常，直接调用失败回调*/
                        t = GsonHelper.fromJson(result, type);

                        // postSucceed is reached only when fromJson returns without throwing.
                        postSucceed(t, callBack2);
                    } catch (JsonSyntaxException e) {
                        // Only JsonSyntaxException is caught, and onError receives that class name
                        // as its message. Other exceptions from fromJson propagate out of
                        // onResponse.
                        postError("JsonSyntaxException", callBack2);
                    }

                } else {
                    postError(errorMsg(response.code()), callBack2);
                }

            }
        });
    }


    /**
     * 提交http post请求
     *
     * @param url        请求链接
     * @param postParams 请求参数
     * @param callBack   回调
     */
    public static void post(String url, Map<String, String> postParams, final CallBack callBack) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack != null) {
                callBack.onFinished(false, "网络不可用", null);
            }

            return;
        }

        addCertificationInfo(postParams);

        /**
         * 创建post请求
         */
        Request request = new Request.Builder()
                .url(url)
                .post(generateRequestBody(postParams))
                .build();

        // This overload adds no token header and needs a non-null map. Otherwise its request and
        // result handling match the token variant given a map.
        Call call = client.newCall(request);

        /**
         * 回调函数在工作线程中
         */
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(false, String.valueOf(e.getMessage()), callBack);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    post(true, result, callBack);
                } else {
                    post(false, errorMsg(response.code()), callBack);
                }

            }
        });
    }


    /**
     * 提交get请求
     *
     * @param url        请求链接
     * @param getParams 请求参数
     * @param callBack   回调
     */
    public static void get(String url, Map<String, String> getParams, String token, final CallBack callBack) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callBack != null) {
                callBack.onFinished(false, "网络不可用", null);
            }

            return;
        }

        // With null params url is used unchanged; otherwise urlBuilder appends them.
        if (null != getParams) {
            url = urlBuilder(url, getParams);
        }

        // No body is set, so OkHttp sends this as a GET carrying the token header.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", token)
                .build();

        Call call = client.newCall(request);

        /**
         * 回调函数在工作线程中
         */
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                post(false, String.valueOf(e.getMessage()), callBack);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String result = response.body().string();
                    post(true, result, callBack);
                } else {
                    post(false, errorMsg(response.code()), callBack);
                }

            }
        });
    }

    /** get 请求发送参数
     * 注意：get请求如果参数中含有需要转码的字符会抛出java.lang.IllegalArgumentException: Unexpected char异常
     */
    private static String urlBuilder(String url, Map<String, String> getParams) {
        // Each entry is appended as &key=value, so url must already contain the start of its
        // query. Only values are encoded, not keys. For a url ending "?x=1" and {a: "b c"}, the
        // result ends "?x=1&a=b+c", because URLEncoder turns spaces into +.
        StringBuilder urlSb = new StringBuilder(url);
        // A null or empty map returns url as given.
        if (null != getParams && getParams.size() > 0) {
            for (Map.Entry<String, String> entry : getParams.entrySet()) {
                /** 处理中文等特殊字符转码导致get请求参数格式错误 */
                try {
                    String value = URLEncoder.encode(entry.getValue(), "utf-8");

                    urlSb.append("&").append(entry.getKey()).append("=").append
                            (value);
                } catch (UnsupportedEncodingException e) {
                    // An entry whose value cannot be encoded is logged and left out. Java requires
                    // UTF-8 support, so this branch should not run for this charset.
                    Log.e("urlBuilder", e.getLocalizedMessage());
                }
            }
        }

        return urlSb.toString();
    }

    /**
     * 添加认证信息
     *
     * @param url 请求链接
     * @return 组装后的url
     */
    private static String addCertificationInfo(String url) {
        StringBuilder sb = new StringBuilder(url);

        return sb.toString();
    }

    private static void addCertificationInfo() {

    }

    private static void addCertificationInfo(Map<String, String> parameter) {

    }

    /**
     * 在工作线程中，不能修改UI
     */
    private static void post(final boolean succeed, final String result, final CallBack
            callBack) {
        // A null callBack drops the result. Otherwise the call is queued through UIRunner.post
        // with errorMsg fixed to null, so error text travels in result.
        if (callBack != null) {
            UIRunner.post(new Runnable() {

                @Override
                public void run() {
                    callBack.onFinished(succeed, result, null);
                }
            });

        }
    }


    /**
     * 线程内回调
     */
    private static <T> void postSucceed(final T t, final CallBack2<T>
            callBack2) {
        // Same hand-off as post, but for CallBack2 success. The value parsed on the worker thread
        // is captured in the Runnable and delivered later.
        if (null != callBack2) {
            UIRunner.post(new Runnable() {

                @Override
                public void run() {
                    callBack2.onResult(t);
                }
            });

        }
    }

    private static <T> void postError(final String msg, final CallBack2<T>
            callBack2) {
        // Error counterpart of postSucceed; nothing happens for a null callBack2.
        if (null != callBack2) {
            UIRunner.post(new Runnable() {

                @Override
                public void run() {
                    callBack2.onError(msg);
                }
            });

        }
    }


    /**
     * 将错误码转换成错误信息
     *
     * @param code 错误码
     * @return 错误信息
     */
    public static String errorMsg(int code) {
        String msg;

        // Ranges include the lower bound only: 400–499 is a client error and 500–599 a server
        // error. Anything else, such as 302 or 600, gets the generic message without the code.
        if (code >= 400 && code < 500) {
            msg = "请求错误," + code;
        } else if (code >= 500 && code < 600) {
            msg = "服务器错误," + code;
        } else {
            msg = "出错了";
        }

        return msg;
    }
}
