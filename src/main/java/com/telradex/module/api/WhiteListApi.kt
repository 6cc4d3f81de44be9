/*
 * Trust-list contract: adding and deleting trusted users, listing both trust directions, and
 * fetching a trusting user's location.
 */
package com.telradex.module.api

interface WhiteListApi {

    fun addTrust(uids: List<String>, block: (String) -> Unit)

    fun getMeTrust(block: (code:String, data:List<Int>?)->Unit)

    fun getTrustMe(block: (code:String, data:List<Int>?)->Unit)

    fun getLocationByTrustMe(uid: String,block:(String,Double,Double)->Unit)

    fun delTrust(uid: Int, block:(String)->Unit)

}
