package com.telradex.IMSDK.api

import com.telradex.data.entity.MIMUser
import com.netease.nimlib.sdk.StatusCode

/**
 * User-side facade over the NIM SDK: login state, and user info fetched remotely or read from
 * local storage.
 */
interface ImUserApi {
   fun fetchUserInformation(uid:String,block:(mimUser:MIMUser)->Unit)
   fun fetchUserInformationMulti(uids:List<String>,block:(users: List<MIMUser>) -> Unit)
   fun getAllUserInfo():List<MIMUser>
   fun getFriendsAccount():List<String>
   fun getStatusCode():StatusCode
   /**
    * The accounts list is mutable and the result may be null, so callers should check err before
    * using users.
    */
   fun getUserInfoFromInternet(accounts:MutableList<String>, block: (err:String?,users: MutableList<MIMUser>?) -> Unit)
   fun getUserInfoFromLocal(account:String):MIMUser?
   fun getUserInfosFromLocal(accounts:MutableList<String>): MutableList<MIMUser>?
   fun login(account:String,token:String,block:(err:String?)->Unit)
   fun logout()
}
