/*
 * Declares the group endpoints. Each is keyed by the team id tid in the path and returns an RxJava
 * Observable that sends nothing until subscribed. Every body is a raw okhttp RequestBody, so
 * callers choose both its content and its content type, and no field names are fixed here.
 */
package com.telradex.api

import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.InviteTeamWrapper
import com.telradex.mvp.model.TeamWrapper

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TeamService {

    // 创建新群
    @POST("/im/team")
    fun createTeam2(@Body params: RequestBody): Observable<TeamWrapper>

    // 群邀请
    @POST("/im/team/{tid}/members")
    fun inviteToJoinTeam2(@Path("tid") tid: String,
                          @Body params: RequestBody): Observable<InviteTeamWrapper>

    // 群踢人
    @HTTP(method = "DELETE", path = "/im/team/{tid}/members", hasBody = true)
    fun kickoutTeamMember2(@Path("tid") tid: String,
                           @Body params: RequestBody): Observable<GeneralWrapper>

    // 群主解散
    @DELETE("/im/team/{tid}")
    fun releaseTeam2(@Path("tid") tid: String): Observable<GeneralWrapper>

    // 普通成员退群
    @DELETE("/im/team/member/{tid}")
    fun quitTeam2(@Path("tid") tid: String): Observable<GeneralWrapper>

    // 更新群资料
    @PUT("/im/team/{tid}")
    fun updateTeam2(@Path("tid") tid: String,
                    @Body params: RequestBody): Observable<GeneralWrapper>

    // 成员昵称更变
    @PUT("/im/team/{tid}/member/nick")
    fun updateMemberNick2(@Path("tid") tid: String,
                          @Body params: RequestBody): Observable<GeneralWrapper>

    // 成员消息提醒设置
    @PUT("/im/team/{tid}/member/notify")
    fun updateTeamMemberNotify2(@Path("tid") tid: String,
                                @Body params: RequestBody): Observable<GeneralWrapper>
}
