/*
 * Picks which service account a user talks to, either at random or fixed by the last digit of the
 * stored phone number, and checks whether a uid belongs to that set of service accounts.
 */
package com.telradex.view.activity.contacts.officialAccount.services

import com.telradex.module.tools.Preferences
import java.util.Random

object TelradexServiceOfficialAccount {

    private val mServiceAccounts = arrayListOf("1031")
    private val mRandom = Random()

    /**
     * 返回随机一个服务号
     */
    val randomAccount: String
        get() = mServiceAccounts[mRandom.nextInt(mServiceAccounts.size)]

    /**
     * 根据手机号规则获得固定服务号
     */
    val account: String
        get() {
            val phone = Preferences.phone
            return if (!(phone == null || phone.isEmpty()) && phone.length == 11) {
                // With an 11-digit phone ending in 7 and one account, 7 % 1 = 0 selects index 0.
                val parseInt = phone.substring(phone.length - 1).toInt()
                mServiceAccounts[parseInt % mServiceAccounts.size]
            } else mServiceAccounts[0]

        }

    /**
     * 判断是否是当前服务号
     */
    fun isTelradexOfficialAccount(uid: String): Boolean {
        return mServiceAccounts.indexOf(uid) != -1
    }

}
