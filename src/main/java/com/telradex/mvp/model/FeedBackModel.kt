/*
 * Wraps two feedback endpoints of RetrofitManager.service as Observables, passing each through
 * dealComposeToMain before callers subscribe.
 */
package com.telradex.mvp.model

import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

class FeedBackModel {

    fun fetchReportTypes(): Observable<ReportTypeWrapper> = RetrofitManager.service.fetchReportTypes().dealComposeToMain()

    fun report(content: String, type: Int): Observable<GeneralWrapper> = RetrofitManager.service
        .report(content, type).dealComposeToMain()

}
