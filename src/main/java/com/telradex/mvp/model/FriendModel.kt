/*
 * Sends friend operations through RetrofitManager.friendService and returns each call's Observable
 * after dealComposeToMain. Remark edits and friend requests serialize their fields with Gson into
 * a JSON request body, while deletion sends only the friend id.
 */
package com.telradex.mvp.model

import com.google.gson.Gson
import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

class FriendModel {

    fun delFriend(fid: Int): Observable<GeneralWrapper> = RetrofitManager.friendService.delFriend(fid)
        .dealComposeToMain()

    /**
     * The body is a one-key JSON object; for example, remarks "hi" becomes {"remarks":"hi"}.
     */
    fun remark(fid: Int, remarks: String): Observable<GeneralWrapper> = RetrofitManager.friendService
        .remark(fid, RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapOf("remarks" to remarks))))
        .dealComposeToMain()

    /**
     * Puts type, message and remarks into one JSON object, while fid is passed to the service call
     * as its own argument.
     */
    fun addFriend(fid: Int, type: Int, message: String, remarks: String): Observable<GeneralWrapper> = RetrofitManager
        .friendService.addFriend(
            fid, RequestBody.create(
                MediaType.parse("application/json"), Gson().toJson(
                    mapOf(
                        "type" to type,
                        "message" to message,
                        "remarks" to remarks
                    )
                )
            )
        )
        .dealComposeToMain()

}
