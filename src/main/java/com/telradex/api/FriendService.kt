package com.telradex.api

import com.telradex.mvp.model.BlackListWrapper
import com.telradex.mvp.model.FriendWrapper
import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.MyFriendWrapper

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Friend Rest接口
 */
interface FriendService {
    // 获取用户的好友列表接口
    @GET("/im/friend")
    fun fetchFriends(): Observable<FriendWrapper>

    // 获取用户的黑名单列表接口
    @GET("/im/friend/blacklist")
    fun fetchBlackList(): Observable<BlackListWrapper>

    // 好友申请
    @POST("/im/friend/{fid}")
    fun addFriend(@Path("fid") fid: Int,
                  @Body body: RequestBody): Observable<GeneralWrapper>

    // 添加好友为黑名单
    @POST("/im/friend/blacklist/{uid}")
    fun addBlackList(@Path("uid") uid: Int): Observable<GeneralWrapper>

    // 删除好友接口
    @DELETE("/im/friend/{fid}")
    fun delFriend(@Path("fid") fid: Int): Observable<GeneralWrapper>

    // 添加好友为免打扰
    @POST("/im/friend/mute/{uid}")
    fun addMuteFriend(@Path("uid") uid: Int): Observable<GeneralWrapper>

    // 设置好友备注
    @PUT("/im/friend/{fid}")
    fun remark(@Path("fid") fid: Int,
               @Body body: RequestBody): Observable<GeneralWrapper>

    // 是否是好友
    @GET("/im/friend/check/{uid}")
    fun isMyFriend(@Path("uid") uid: Int): Observable<MyFriendWrapper>

    // 取消免打扰
    @DELETE("/im/friend/mute/{uid}")
    fun removeMuteFriend(@Path("uid") uid: Int): Observable<GeneralWrapper>

    //移除黑名单
    @DELETE("/im/friend/blacklist/{uid}")
    fun removeBlackList(@Path("uid") uid: Int): Observable<GeneralWrapper>


}
