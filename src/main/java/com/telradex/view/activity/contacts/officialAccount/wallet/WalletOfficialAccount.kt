/*
 * Presents the wallet official account as a NimUserInfo, so code that expects SDK user profiles
 * can show it like a contact. Only the account, name and avatar carry values, and every other
 * field returns null.
 */
package com.telradex.view.activity.contacts.officialAccount.wallet

import com.telradex.R
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

class WalletOfficialAccount : NimUserInfo {
    override fun getAccount(): String {
        return ACCOUNT
    }

    override fun getName(): String {
        return NAME
    }

    override fun getAvatar(): String {
        return AVATAR
    }

    override fun getBirthday(): String? {
        return null
    }

    override fun getEmail(): String? {
        return null
    }

    override fun getExtension(): String? {
        return null
    }

    override fun getExtensionMap(): Map<String, Any>? {
        return null
    }

    override fun getGenderEnum(): GenderEnum? {
        return null
    }

    override fun getMobile(): String? {
        return null
    }

    override fun getSignature(): String? {
        return null
    }

    companion object {
        val ACCOUNT = "official.account.wallet"
        val NAME = "[秘图钱包]"
        /**
         * Holds the drawable resource id as a decimal string, not a URL or file path.
         */
        var AVATAR: String = "" + R.drawable.avatar_offical_account_wallet
    }

}
