/*
 * Declares Retrofit endpoints for text translation. Five methods post a JSON body to the same
 * array-translate path and send the token as a Cookie header. They differ only in the fixed target
 * language in the query string, and each returns an RxJava Observable that emits one parsed
 * TranslateEntity. The last method sends a GET to an absolute URL, which Retrofit uses as given
 * instead of the base address, and returns the raw response body for the caller to parse.
 */
package com.telradex.sdk.core;

import com.telradex.sdk.entities.TranslateEntity;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TranslateApi {
    @Headers({"Content-Type: application/json"})
    @POST("/translator/api/Translate/TranslateArray?from=-&to=zh-CHS")
    Observable<TranslateEntity> translateChineses(@Header("Cookie") String token, @Body RequestBody requestBody);

    @Headers({"Content-Type: application/json"})
    @POST("/translator/api/Translate/TranslateArray?from=-&to=en")
    Observable<TranslateEntity> translateEnglish(@Header("Cookie") String token, @Body RequestBody requestBody);

    @Headers({"Content-Type: application/json"})
    @POST("/translator/api/Translate/TranslateArray?from=-&to=ja")
    Observable<TranslateEntity> translateJapanese(@Header("Cookie") String token, @Body RequestBody requestBody);

    @Headers({"Content-Type: application/json"})
    @POST("/translator/api/Translate/TranslateArray?from=-&to=ko")
    Observable<TranslateEntity> translateKorea(@Header("Cookie") String token, @Body RequestBody requestBody);

    @Headers({"Content-Type: application/json"})
    @POST("/translator/api/Translate/TranslateArray?from=-&to=ru")
    Observable<TranslateEntity> translateRussia(@Header("Cookie") String token, @Body RequestBody requestBody);

    /**
     * 谷歌翻译接口
     */
    @GET("http://translate.google.cn/translate_a/single?client=t&al=auto&hl=zh-CN&dt=bd"
            + "&dt=ex&dt=ld&dt=md&dt=qc&dt=rw&dt=rm&dt=ss&dt=t&dt=at"
            + "&ie=UTF-8&oe=UTF-8&source=sel")
    Call<ResponseBody> translate(@Query("tl") String targetLanguage, @Query("tk") String token, @Query("q") String q);

}
