/*
 * Sends form POST and GET requests through one shared OkHttp client and reports each outcome to a
 * CallBack or a typed CallBack2. Each post and get method first checks
 * NetworkUtil.isNetworkAvailable. When offline, it reports failure at once on the calling thread;
 * otherwise it builds a Request and enqueues it, and OkHttp's onFailure or onResponse becomes a
 * success or an error. These results pass through the private post, postSucceed and postError
 * helpers, which hand them to UIRunner.post. Unsuccessful status codes become text through
 * errorMsg, and the typed variant also parses the body with GsonHelper.
 */
package com.telradex.nim.network;

import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.telradex.config.preference.Preferences;
import com.telradex.nim.utils.GsonHelper;
import com.telradex.nim.utils.NetworkUtil;
import com.telradex.nim.utils.UIRunner;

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

/**
 * 说明: 网络请求</br>
 */
public class HttpRequest {

	private final static String USER_NAME = "username";
	private final static String PASS_WORD = "password";
	/**
	 * One client serves every request here, with 10-second connect, read and write timeouts. A
	 * request that exceeds them ends in onFailure with an IOException.
	 */
	private static OkHttpClient client = new OkHttpClient.Builder()
			.readTimeout(10, TimeUnit.SECONDS)
			.writeTimeout(10, TimeUnit.SECONDS)
			.connectTimeout(10, TimeUnit.SECONDS)
			.build();

	/**
	 * Adds every map entry to a form-encoded body in the map's iteration order. An empty map gives
	 * an empty form.
	 */
	public static RequestBody generateRequestBody(Map<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	/**
	 * post请求
	 */
	public static void post(String url, final Map<String, String> postParams, final String token, final CallBack callBack) {
		// When offline, the callback runs synchronously on the caller's thread, with the message
		// in result and err set to null.
		if (!NetworkUtil.isNetworkAvailable()) {
			if (callBack != null) {
				callBack.onFinished(false, "网络不可用", null);
			}
		} else {
			if(postParams!=null){
				addCertificationInfo(postParams);
			}

			Request request = null;
			// With null params the builder is given no method, so OkHttp sends a GET to url, still
			// carrying the token header.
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
					} catch (Exception exception) {
						Log.i("exception", exception.toString());
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {
						// The body can be read only once. Its raw text is passed on without
						// parsing.
						String str = response.body().string();
						post(true, str, callBack);
					} else {
						post(false, errorMsg(response.code()), callBack);
					}
				}
			});
		}
	}


	/**
	 * post请求
	 */
	public static <T> void post(String url, final Map<String, String> postParams, final Class<T> type, final CallBack2<T> callBack2) {
		if (!NetworkUtil.isNetworkAvailable()) {
			if (callBack2 != null) {
				callBack2.onError("网络不可用");
			}
		} else {
			// postParams must be non-null here, because generateRequestBody iterates it.
			addCertificationInfo(postParams);
			// The token header comes from Preferences.getUserToken, not from an argument.
			Request request = new Request.Builder()
					.url(url)
					.post(generateRequestBody(postParams))
					.addHeader("token", Preferences.getUserToken())
					.build();

			Call call = client.newCall(request);

			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// The failed call is cancelled, unless OkHttp already marks it cancelled,
					// before the error is reported.
					if (!call.isCanceled()) {
						call.cancel();
					}
					try {

						postError(String.valueOf(e.getMessage()), callBack2);
					} catch (Exception exception) {
						Log.i("exception", exception.toString());
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {//回调的方法执行在子线程。
						String data = response.body().string();

						try {
							// A body Gson cannot parse into type is reported as the fixed message
							// JsonSyntaxException, not as a result.
							T obj = GsonHelper.fromJson(data, type);
							postSucceed(obj, callBack2);
						} catch (JsonSyntaxException e) {
							postError("JsonSyntaxException", callBack2);
						}
					} else {
						postError(errorMsg(response.code()), callBack2);
					}

				}
			});
		}
	}

	/**
	 * post请求
	 */
	public static void post(String url, final Map<String, String> postParams, final CallBack callBack) {
		if (!NetworkUtil.isNetworkAvailable()) {
			if (callBack != null) {
				callBack.onFinished(false, "网络不可用", null);
			}
		} else {
			addCertificationInfo(postParams);

			// This variant sends no token header.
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
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {//回调的方法执行在子线程。
						String str = response.body().string();
						post(true, str, callBack);
					} else {
						post(false, errorMsg(response.code()), callBack);
					}
				}
			});
		}
	}

	/**
	 * Get请求
	 */
	public static void get(String url, final Map<String, String> params, final String token, final CallBack callBack) {

		if (!NetworkUtil.isNetworkAvailable()) {
			if (callBack != null) {
				callBack.onFinished(false, "网络不可用", null);
			}
		} else {
			if (params != null) {
				// Query parameters are appended only for a non-null map. The token header is
				// always added.
				url = urlBuilder(url, params);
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
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {
						post(true, response.body().string(), callBack);
					} else {
						post(false, errorMsg(response.code()), callBack);
					}
				}
			});
		}
	}

	/**
	 * Appends each entry as &key=value, with the value URL-encoded as UTF-8, so url should already
	 * contain a query. Example: list?page=1 with {name: "a b"} gives list?page=1&name=a+b. An
	 * entry whose encoding fails is logged and skipped.
	 */
	private static String urlBuilder(String url, Map<String, String> getParams) {
		StringBuilder urlSb = new StringBuilder(url);

		if (getParams != null && getParams.size() > 0) {
			for (Map.Entry<String, String> next : getParams.entrySet()) {
				String value;
				try {
					value = URLEncoder.encode(next.getValue(), "utf-8");
					urlSb.append("&")
							.append(next.getKey())
							.append("=")
							.append(value);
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

	/**
	 * Called on the params map before the form body is built, so any entry put into the map here
	 * would be sent.
	 */
	private static void addCertificationInfo(Map<String, String> parameter) {

	}

	private static void addCertificationInfo() {

	}

	/**
	 * Hands a CallBack result to UIRunner.post, always with err null, so failure messages travel
	 * in result. A null callBack drops the result.
	 */
	private static void post(final boolean successed, final String result, final CallBack callBack) {
		if (callBack != null) {

			UIRunner.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFinished(successed, result, null);
				}
			});
		}
	}

	/**
	 * Same hand-off for CallBack2 success: the parsed object goes to onResult. A null callback is
	 * ignored.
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
	 * Error counterpart: the message goes to onError through UIRunner.post.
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

	/**
	 * Turns an unsuccessful status into text: 404 gives 请求错误,404, 503 gives 服务器错误,503, and a code
	 * outside 400–599, such as 302, gives 出错了.
	 */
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
