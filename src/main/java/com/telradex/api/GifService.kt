package com.telradex.api

import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.GifLabelsWrapper
import com.telradex.mvp.model.GifWrapper

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Gif Rest接口
 */
interface GifService {


    /**
     * 获取所有热门GIF
     */
    @GET("gif/hot")
    fun fetchHotGif(@Header("token") token: String,
                    @Query("data", encoded = true) data: String
    ): Observable<GifWrapper>

    /**
     * 搜索GIF列表
     */
    @GET("gif/list")
    fun searchGif(@Header("token") token: String,
                  @Query("data", encoded = true) data: String
    ): Observable<GifWrapper>


    /**
     * 获取热门标签列表
     */
    @GET("tag/hot")
    fun fetchGifLabels(@Header("token") token: String,
                       @Query("data", encoded = true) data: String): Observable<GifLabelsWrapper>


    /**
     * 获取一个 GIF 的相关相似标签列表
     */
    @GET("tag/similar")
    fun searchGifLabels(@Header("token") token: String,
                        @Query("data", encoded = true) data: String): Observable<GeneralWrapper>

}
