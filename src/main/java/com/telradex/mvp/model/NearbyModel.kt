/*
 * Reads and sets the nearby-invisible setting through RetrofitManager.service, returning
 * Observables after dealComposeToMain; setNearbyInvisible passes its Int type on unchanged.
 */
package com.telradex.mvp.model

import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager
import io.reactivex.Observable

class NearbyModel {
    fun getNearbyInvisible(): Observable<NearbyWrapper> {
        return RetrofitManager.service.getNearbyInvisible().dealComposeToMain()
    }

    fun setNearbyInvisible(type: Int): Observable<GeneralWrapper> {
        return RetrofitManager.service.setNearbyInvisible(type).dealComposeToMain()
    }
}
