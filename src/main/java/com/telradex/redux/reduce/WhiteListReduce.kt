/*
 * Turns trust-list actions into result states by calling WhiteListImp and, for account lists,
 * IMUserImp to fetch user details. Each branch hands its outcome to the callback as a state tagged
 * with that branch's action constant. An in-memory map of account to User, held per instance, is
 * filled by the get-me-trust, is-in-list and add branches, emptied one key at a time by delete,
 * and queried by the is-in-list check. The cache is only as current as the last of those branches
 * that reached the server.
 */
package com.telradex.redux.reduce

import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.MIMUser
import com.telradex.data.entity.User
import com.telradex.extension.convertUser
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.WhiteListImp
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState

/**
 * Keeps meTrustCache between calls, so membership checks depend on earlier actions handled by this
 * same instance.
 */
class WhiteListReduce : Reduce {
    companion object {
        val ACTION_GET_TRUST_ME = "GET_TRUST_ME"
        val ACTION_GET_ME_TRUST = "GET_ME_TRUST"
        val ACTION_IS_IN_WHITE_LIST = "IS_IN_WHITE_LIST"
        val ACTION_ADD_ME_TRUST = "ADD_ME_TRUST"
        val ACTION_GET_TRUST_ME_LOCATION = "GET_TRUST_ME_LOCATION"
        val ACTION_DEL_ME_TRUST = "DEL_ME_TRUST"
    }

    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            // Two server steps: fetch account ids, then their user details; either non-200 code
            // yields FAILURE with no data, and this branch leaves the cache unchanged.
            ACTION_GET_TRUST_ME -> WhiteListImp.getTrustMe { code, accounts ->
                if (code == ServerCodeType.CODE_200) {
                    // Numeric ids become strings for the lookup, e.g. [12, 34] gives ["12", "34"].
                    IMUserImp.getUserInfoFromInternet(accounts!!.map { it.toString() }) { code, datas ->
                        if (code == ServerCodeType.CODE_200) {
                            call(CommonState(ACTION_GET_TRUST_ME, State.RESULT_SUCCESS, datas?.map { it.convertUser() }))
                        } else {
                            call(CommonState(ACTION_GET_TRUST_ME, State.RESULT_FAILURE, null))
                        }
                    }
                } else {
                    call(CommonState(ACTION_GET_TRUST_ME, State.RESULT_FAILURE, null))
                }
            }
            // Payload must carry "uid" as a String; success data is a map with keys "lat" and
            // "lon".
            ACTION_GET_TRUST_ME_LOCATION -> {
                val data = action.payload!!
                val accid = data["uid"] as String
                WhiteListImp.getLocationByTrustMe(accid) { code, lat, lon ->
                    if (code === ServerCodeType.CODE_200) {
                        call(
                            GenericState(
                                ACTION_GET_TRUST_ME_LOCATION,
                                State.RESULT_SUCCESS,
                                mapOf("lat" to lat, "lon" to lon)
                            )
                        )
                    } else {
                        call(GenericState(ACTION_GET_TRUST_ME_LOCATION, State.RESULT_FAILURE, null))
                    }
                }

            }
            // Three outcomes: SUCCESS with converted users, EMPTY when either the account list or
            // the returned details list is empty, FAILURE on a non-200 code from either call.
            ACTION_GET_ME_TRUST -> {
                WhiteListImp.getMeTrust { code, accounts ->
                    if (code == ServerCodeType.CODE_200) {
                        if(accounts!!.isNotEmpty()){
                            IMUserImp.getUserInfoFromInternet(accounts.map { it.toString() }) { code, datas ->
                                if (code == ServerCodeType.CODE_200) {
                                    // Caching runs before the emptiness check, so details already
                                    // cached stay cached even when EMPTY is reported.
                                    cacheMeTrustList(datas)
                                    if(datas!!.isNotEmpty()){
                                        call(CommonState(ACTION_GET_ME_TRUST, State.RESULT_SUCCESS, datas.map { it.convertUser() }))
                                    }else{
                                        call(CommonState(ACTION_GET_ME_TRUST, State.RESULT_EMPTY,null))
                                    }

                                }else{
                                    call(CommonState(ACTION_GET_ME_TRUST, State.RESULT_FAILURE, null))
                                }
                            }

                        }
                        else{
                            call(CommonState(ACTION_GET_ME_TRUST, State.RESULT_EMPTY,null))
                        }
                    } else {
                        call(CommonState(ACTION_GET_ME_TRUST, State.RESULT_FAILURE, null))
                    }
                }
            }
            // Refreshes the cache from the server before checking accid; FAILURE covers both "not
            // in the list" and any request error, and the state carries accid in every case.
            ACTION_IS_IN_WHITE_LIST -> {
                val data = action.payload!!
                val accid = data["uid"] as String
                WhiteListImp.getMeTrust { code, accounts ->
                    if (code == ServerCodeType.CODE_200) {
                        IMUserImp.getUserInfoFromInternet(accounts!!.map { it.toString() }) { code, datas ->
                            if (code == ServerCodeType.CODE_200) {
                                cacheMeTrustList(datas)
                                // The check is an exact string match, so accid must have the same
                                // form as the account keys cached from the user details.
                                if (checkIsInMeTrust(accid)) {
                                    call(StringState(ACTION_IS_IN_WHITE_LIST, State.RESULT_SUCCESS, accid))
                                } else {
                                    call(StringState(ACTION_IS_IN_WHITE_LIST, State.RESULT_FAILURE, accid))
                                }
                            } else {
                                call(StringState(ACTION_IS_IN_WHITE_LIST, State.RESULT_FAILURE, accid))
                            }
                        }
                    } else {
                        call(StringState(ACTION_IS_IN_WHITE_LIST, State.RESULT_FAILURE, accid))
                    }
                }
            }
            // Payload "uids" must be a List of String; the server add comes first, and details are
            // fetched only after it returns 200.
            ACTION_ADD_ME_TRUST -> {
                val data = action.payload!!
                val accids = data["uids"] as List<String>
                WhiteListImp.addTrust(accids) { code ->
                    if (code == ServerCodeType.CODE_200) {
                        IMUserImp.fetchUserInformationMulti(accids) {
                            try {
                                // The try wraps the whole loop, so one failing entry stops caching
                                // of the rest; unlike cacheMeTrustList, put here replaces an
                                // existing entry.
                                it!!.forEach { mimUser ->
                                    mimUser!!.convertUser()?.let { meTrustCache.put(mimUser.account, it) }
                                }
                            }catch (e : Exception){
                                LogImp.logException(e)
                            }
                            // The server has added them, whether or not their details came.
                            call(GenericState(ACTION_ADD_ME_TRUST, State.RESULT_SUCCESS, accids))

                        }
                    } else {
                        call(GenericState(ACTION_ADD_ME_TRUST, State.RESULT_FAILURE, null))
                    }
                }
            }
            ACTION_DEL_ME_TRUST -> {
                val data = action.payload!!
                val accid = data["uid"] as String
                // The server takes a numeric id, so a uid that is not an integer string throws
                // before any request is made.
                WhiteListImp.delTrust(accid.toInt()) {
                    if (it== ServerCodeType.CODE_200) {
                        // The cache entry is removed only after the server confirms, under the
                        // same string key the state reports.
                        removeMeTrustCache(accid)
                        call(StringState(ACTION_DEL_ME_TRUST, State.RESULT_SUCCESS, accid))
                    } else {
                        call(StringState(ACTION_DEL_ME_TRUST, State.RESULT_FAILURE, accid))
                    }
                }
            }
        }
    }

    /**
     * 用户列表缓存
     */
    private fun removeMeTrustCache(uid: String) {
        meTrustCache.remove(uid)
    }

    /**
     * Keyed by the account string from the user details; values are the converted User objects.
     */
    internal val meTrustCache: MutableMap<String, User> = mutableMapOf()

    private  fun checkIsInMeTrust(uid: String): Boolean {
        return meTrustCache.containsKey(uid)
    }

    /**
     * The try sits inside the loop, so a failed conversion is logged and skipped while later
     * entries are still cached.
     */
    private  fun cacheMeTrustList(datas: List<MIMUser>?) {
        //放入cache
        for (data in datas!!) {
            // Accounts already cached keep their stored User; entries missing from a later server
            // list are not removed here.
            if (!meTrustCache.containsKey(data!!.account)){
                try {
                    meTrustCache.put(data!!.account, data!!.convertUser()!!)
                }catch (e : Exception){
                    LogImp.logException(e)
                }
            }
        }
    }

}
