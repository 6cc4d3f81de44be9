/*
 * Fetches activities from the general service, passing the call's Observable through
 * dealComposeToMain before handing it to the caller.
 */
package com.telradex.mvp.model

import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

class GeneralModel {
    fun getActivities(): Observable<ActivityWrapper> =
        RetrofitManager.generalService.getActivities().dealComposeToMain()
}
