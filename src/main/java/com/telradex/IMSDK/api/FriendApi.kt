/*
 * Declares the contract for friend and blacklist handling over NIM SDK friend types. Some
 * operations hand their outcome to a callback and others return synchronously, often as a nullable
 * value. Accounts are plain strings throughout, and only Friend, VerifyType and FriendFieldEnum
 * come from the SDK.
 */
package com.telradex.IMSDK.api

import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.Friend

interface FriendApi {
   /**
    * The callback takes two Strings with no parameter names, so the two sides must agree on their
    * order; addFriend, addToBlackList, deleteFriend and removeFromBlackList use the same shape.
    */
   fun ackAddFriendRequest(account:String,agree:Boolean,block: (String, String) -> Unit)
   fun addFriend(account:String,verifyType:VerifyType,msg:String,block: (String, String) -> Unit)
   /**
    * This method and delFriendInCache take no callback and return Unit, so a caller sees no
    * outcome from the call itself.
    */
   fun addFriendInCache(account:String)
   fun addToBlackList(account:String,block: (String, String) -> Unit)
   fun delFriendInCache(account:String)
   fun deleteFriend(account:String,block: (String, String) -> Unit)
   /**
    * The list results are nullable, so callers must treat null separately from an empty list.
    */
   fun getBlackList():List<String>?
   fun getFriendAccounts():List<String>?
   fun getFriendByAccount(account:String):Friend?
   fun getFriendInCacheSize():Int
   fun getFriends(): List<Friend>?
   fun getMuteList(): List<String>?
   fun isInBlackList(account:String):Boolean
   fun isMyFriend(account:String):Boolean
   fun isNeedMessageNotify(account:String):Boolean
   fun isfriendInCache(account:String):Boolean
   fun removeFromBlackList(account: String, block: (String, String) -> Unit)
   /**
    * This method and updateFriendFields report through a single String, unlike the two-String
    * callbacks above.
    */
   fun setMessageNotify(account:String,notify:Boolean,block: (String) -> Unit)
   fun updateFriendFields(friendAccount:String,fields:Map<FriendFieldEnum,Any>,block: (String) -> Unit)
}
