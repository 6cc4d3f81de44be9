/*
 * Exposes trust-list calls on RetrofitManager.service as Observables passed through
 * SchedulerUtils.ioToMain(); both fetches return WhiteListWrapper id lists, while add and remove
 * return GeneralWrapper.
 */
package com.telradex.mvp.model

import com.google.gson.Gson
import com.telradex.api.ApiService
import com.telradex.base.android.SchedulerUtils
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

class WhiteModel {
    fun getMeTrust(): Observable<WhiteListWrapper> =
        RetrofitManager.service.getMeTrust().compose(SchedulerUtils.ioToMain())

    fun getTrustMe(): Observable<WhiteListWrapper> =
        RetrofitManager.service.getTrustMe().compose(SchedulerUtils.ioToMain())

    fun addMeTrust(uids: List<Int>): Observable<GeneralWrapper> {
        val service: ApiService = RetrofitManager.service
        // Gson turns the ids into one JSON array string, so [3, 7] becomes "[3,7]" and several
        // users go in a single request.
        val string = Gson().toJson(uids)
        return service.addMeTrust(string)
            .compose(SchedulerUtils.ioToMain())
    }

    fun removeMeTrust(uid: Int): Observable<GeneralWrapper> =
        RetrofitManager.service.removeMeTrust(uid)
            .compose(SchedulerUtils.ioToMain())
}
