/*
 * Resolves display names and avatars for user ids, answering the signed-in user from Preferences
 * and other users from friend records or user information. Names are cached in aliasHashPool under
 * two suffixed keys: a non-empty friend alias ("_1") wins over a user name ("_2"). Once either key
 * is stored, later lookups skip the friend and user queries. fetchAvatar and fetchName hand
 * results to a callback, while the Local variants return a string at once and give "" when nothing
 * is found.
 */
package com.telradex.view.widget

import com.telradex.IMSDK.imp.FriendImp
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.data.entity.MIMUser
import com.telradex.module.imp.LogImp
import com.telradex.module.tools.Preferences

object UserMainInfo {

    val myUid: String
        get() {
            // The stored account is turned into a string so it can be compared with the uid
            // strings passed to the fetch methods.
            return Preferences.getUserAccount().toString()
        }

    val myName: String?
        get() {
            return Preferences
                .getName()
        }

    val myAvatar: String?
        get() {
            return Preferences
                .getHeading()
        }


    // "<uid>_1" holds the friend alias, "<uid>_2" holds the user's own name
    val aliasHashPool = HashMap<String, String>()

    fun fetchAvatar(uid: String, block: (String, String?) -> Unit) {
        try {
            if (uid == myUid)
                return block(uid, myAvatar!!)
            IMUserImp.fetchUserInformation(uid) { myUser: MIMUser? ->
                val avatar = myUser?.avatar ?: ""
                block(uid, avatar)
            }
        } catch (e: Exception) {
            LogImp.logException(e)
        }

    }


    fun fetchName(uid: String, block: (String?, String?) -> Unit) {
        try {
            // An alias key holding an empty string is ignored, so the lookup falls through to "_2"
            // and the friend checks.
            if (aliasHashPool.containsKey("${uid}_1") && aliasHashPool["${uid}_1"]!!.isNotEmpty())
                return block(uid, aliasHashPool["${uid}_1"]!!)
            else if (aliasHashPool.containsKey("${uid}_2"))
                return block(uid, aliasHashPool["${uid}_2"]!!)
            else if (FriendImp.getFriendInCacheSize() > 0 && FriendImp.isfriendInCache(uid)
                || FriendImp.getFriendInCacheSize() == 0 && FriendImp.isMyFriend(uid)
            ) {
                // Reached for friends only: the friend cache is checked when it has entries, and
                // isMyFriend only when the cache is empty.
                val friend = FriendImp.getFriendByAccount(uid)
                val mFriendAlias = friend?.alias
                if (!mFriendAlias .isNullOrEmpty()) {
                    aliasHashPool["${uid}_1"] = mFriendAlias!!
                    return block(uid, mFriendAlias!!)
                } else {
                    // With no alias, the user name is fetched; it is cached under "_2" only when a
                    // user comes back, so a failed lookup is retried on the next call.
                    IMUserImp.fetchUserInformation(uid) { myUser: MIMUser? ->
                        if (null != myUser)
                            aliasHashPool["${uid}_2"] = myUser.name
                        val name = myUser?.name ?: ""
                        block(uid, name)
                    }
                }
            } else {
                // For non-friends, the signed-in user's name comes from Preferences without a
                // remote fetch.
                if (uid == myUid) {
                    aliasHashPool["${uid}_2"] = myName!!
                    return block(uid, myName!!)
                }
                IMUserImp.fetchUserInformation(uid) { myUser: MIMUser? ->
                    if (null != myUser)
                        aliasHashPool["${uid}_2"] = myUser.name
                    val name = myUser?.name ?: ""
                    block(uid, name)
                }
            }
        } catch (e: Exception) {
            LogImp.logException(e)
        }

    }

    fun fetchAvatarLocal(uid: String): String {
        if (uid == myUid)
            return myAvatar ?: ""
        val myUser =
            IMUserImp.getUserInfoFromLocal(
                uid
            )
        return myUser?.avatar ?: ""
    }

    /**
     * Uses the same cache order as fetchName, but checks the own uid before friendship and reads
     * only locally stored user information.
     */
    fun fetchNameLocal(uid: String): String {
        try {
            if (aliasHashPool.containsKey("${uid}_1") && aliasHashPool["${uid}_1"]!!.isNotEmpty())
                return aliasHashPool["${uid}_1"] ?: ""
            else if (aliasHashPool.containsKey("${uid}_2"))
                return aliasHashPool["${uid}_2"] ?: ""
            else if (uid == myUid)
                return myName ?: ""
            else if (FriendImp.isMyFriend(uid)) {
                val friend =
                    FriendImp.getFriendByAccount(uid)
                val mFriendAlias = friend?.alias
                if (mFriendAlias.isNullOrEmpty()) {

                    val myUser =
                        IMUserImp.getUserInfoFromLocal(
                            uid
                        )
                    // Empty names are returned but not cached, so a later call looks them up
                    // again.
                    return if (myUser?.name?.isNotEmpty() == true) {
                        aliasHashPool["${uid}_2"] = myUser.name
                        myUser.name ?: ""
                    } else {
                        myUser?.name ?: ""
                    }
                } else {
                    aliasHashPool["${uid}_1"] = mFriendAlias!!

                    return mFriendAlias!!
                }
            } else {
                // A null local record throws here; the exception is logged and the method returns
                // "".
                if (IMUserImp.getUserInfoFromLocal(uid)!!.name.isEmpty()) {
                    return ""
                }
                val myUser =
                    IMUserImp.getUserInfoFromLocal(
                        uid
                    )!!.name
                aliasHashPool["${uid}_2"] = myUser
                return myUser
            }
        } catch (e: Exception) {
            LogImp.logException(e)

        }
        // Reached only when an exception was caught above.
        return ""
    }
}
