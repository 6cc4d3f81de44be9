package com.telradex.api

import com.telradex.mvp.model.ActivityWrapper

import io.reactivex.Observable

import retrofit2.http.GET

/**
 * General Rest接口
 */
interface GeneralService {

    /**
     * 获取用户的更多动态活动
     */
    @GET("/activity/activities")
    fun getActivities(): Observable<ActivityWrapper>

}
