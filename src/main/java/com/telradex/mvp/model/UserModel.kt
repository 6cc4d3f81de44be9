/*
 * Fetches one user profile by uid from RetrofitManager.service and returns the Observable after
 * dealComposeToMain.
 */
package com.telradex.mvp.model

import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager
import io.reactivex.Observable

class UserModel {
    fun fetchUserByUid(uid: Int): Observable<UserProfileWrapper> {
        return RetrofitManager.service.fetchUserByUid(uid).dealComposeToMain()
    }
}
