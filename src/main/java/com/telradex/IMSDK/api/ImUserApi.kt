/*
 * Declares user-level IM operations: login and logout, the SDK StatusCode, and MIMUser profile
 * lookups in both local and callback forms.
 */
package com.telradex.IMSDK.api

import com.telradex.data.entity.MIMUser
import com.netease.nimlib.sdk.StatusCode

interface ImUserApi {
   /**
    * This callback's type allows a null user, while the list given by fetchUserInformationMulti
    * cannot be null.
    */
   fun fetchUserInformation(uid: String, block: (MIMUser?) -> Unit)
   fun fetchUserInformationMulti(uids:List<String>,block:(users: List<MIMUser>) -> Unit)
   fun getAllUserInfo():List<MIMUser>
   fun getFriendsAccount():List<String>
   fun getStatusCode():StatusCode
   /**
    * Results arrive through the callback as a String code plus a nullable list, while the
    * getUserInfo*FromLocal methods return theirs directly.
    */
   fun getUserInfoFromInternet(accounts: List<String>, block: ((String, List<MIMUser>?) -> Unit))
   fun getUserInfoFromLocal(account:String):MIMUser?
   fun getUserInfosFromLocal(accounts: List<String>): List<MIMUser>?
   fun login(account: String, token: String, block: ((code: String) -> Unit))
   fun logout()
}
