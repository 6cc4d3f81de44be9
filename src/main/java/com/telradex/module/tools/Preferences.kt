/*
 * Persists the signed-in user's profile fields, tokens and settings in the private telradex_config
 * SharedPreferences file. setup must run before any read or write: until then reads return null,
 * saveInt and clear do nothing, and saveString throws. Every getter and saver funnels through the
 * shared string and int helpers at the bottom. String writes commit synchronously, while int
 * writes apply asynchronously.
 */
package com.telradex.module.tools

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

// 数据持久化
object Preferences {
    val KEY_PWD_INIT = "key_pwd_init"
    private const val KEY_PROXY = "key_proxy"
    private const val KEY_USER_TOKEN = "key_token"
    private const val KEY_USER_TCODE = "key_tcode"
    private const val KEY_USER_PHONE = "key_phone"
    private const val KEY_USER_NAME = "key_name"
    private const val KEY_USER_HEADING = "key_heading"
    private const val KEY_USER_LV = "key_lv"
    private const val KEY_USER_ACCOUNT = "key_account"
    private const val KEY_USER_PROFILE_BG = "key_profile_bg"

    /**
     * Null until setup runs, and each helper reaches it through a safe call.
     */
    private var sharedPreferences: SharedPreferences? = null

    // Kotlin callers read these both as properties and through the get functions below.
    val userAccount @JvmName("userAccount") get() = getUserAccount()
    val userLv @JvmName("userLv") get() = getUserLv()
    val name @JvmName("name") get() = getName()
    val phone @JvmName("phone") get() = getPhone()
    val heading @JvmName("heading") get() = getHeading()
    val proxy @JvmName("proxy") get() = getProxy()
    val nimToken @JvmName("nimToken") get() = getNimToken()

    fun setup(ctx: Context) {
        sharedPreferences = ctx.getSharedPreferences("telradex_config", Context.MODE_PRIVATE)
    }

    fun getTcode(): String? {
        return getString(KEY_USER_TCODE)
    }

    fun saveTcode(tcode: String) {
        saveString(KEY_USER_TCODE, tcode)
    }

    // keys
    val KEY_USER_JSON = "key_user_json"

    val KEY_TOUCH_PAY = "key_touch_pay"
    val KEY_TOUCH_PAY_KEY = "key_touch_pay_key"

    val KEY_TOUCH_UNLOCK = "key_touch_unlock"
    val KEY_TOUCH_UNLOCK_KEY = "key_touch_unlock_key"

    val KEY_ERROR_COUNT = "key_error_count"

    //保存个人主页背景
    fun saveProfileBg(bg: String) {
        saveString(KEY_USER_PROFILE_BG, bg)
    }

    fun saveProxy(proxy: Int) {
        return saveInt(KEY_PROXY, proxy)
    }

    //代理设置
    fun getProxy(): Int {
        // Returns 0 when no proxy is saved, and the !! throws only when setup has not run.
        return getInt(KEY_PROXY, 0)!!
    }

    //个人主页背景
    fun getProfileBg(): String? {
        return getString(KEY_USER_PROFILE_BG)
    }

    //保存手机号
    fun savePhone(phone: String) {
        saveString(KEY_USER_PHONE, phone)
    }

    //用户手机号
    fun getPhone(): String? {
        return getString(KEY_USER_PHONE)
    }

    //保存name
    fun saveName(mode: String) {
        saveString(KEY_USER_NAME, mode)
    }

    //用户name
    fun getName(): String? {
        return getString(KEY_USER_NAME)
    }

    //保存头像
    fun saveHeading(mode: String) {
        saveString(KEY_USER_HEADING, mode)
    }

    //用户头像
    fun getHeading(): String? {
        return getString(KEY_USER_HEADING)
    }

    //保存用户等级
    fun saveUserLv(mode: String) {
        saveString(KEY_USER_LV, mode)
    }

    //用户等级
    fun getUserLv(): String? {
        return getString(KEY_USER_LV)
    }

    //保存account
    fun saveUserAccount(account: Int) {
        return saveInt(KEY_USER_ACCOUNT, account)
    }

    //用户account
    fun getUserAccount(): Int? {
        // Returns -1 when no account is saved, and null before setup.
        return getInt(KEY_USER_ACCOUNT, -1)
    }

    //保存token
    fun saveUserToken(token: String?) {
        saveString(KEY_USER_TOKEN, token)
    }

    //用户token
    fun getUserToken(): String? {
        return getString(KEY_USER_TOKEN)
    }

    fun saveNimToken(token: String?) {
        saveString("nim_token", token)
    }

    fun getNimToken(): String? {
        return getString("nim_token")
    }

    /**
     * commit writes synchronously and returns whether it succeeded. A null value removes the key,
     * so reading it back gives an empty string. Before setup this throws NullPointerException.
     */
    fun saveString(key: String, value: String?) =
        sharedPreferences?.edit()?.putString(key, value)?.commit() ?: throw NullPointerException()

    /**
     * apply writes in the background and reports no result, and before setup the value is silently
     * dropped.
     */
    fun saveInt(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    fun getInt(key: String, value: Int) =
        sharedPreferences?.getInt(key, value)

    /**
     * A missing key reads as an empty string rather than null, and null comes back only before
     * setup.
     */
    fun getString(key: String): String? =
        sharedPreferences?.getString(key, "")

    /**
     * Returns false both when setup has not run and when commit fails.
     */
    fun remove(key: String) =
        sharedPreferences?.edit()?.remove(key)?.commit() ?: false

    fun clear() {
        // Removes every stored key, tokens included, and applies the change asynchronously.
        sharedPreferences?.edit()?.clear()?.apply()
    }


    internal fun containsKey(key: String): Boolean {
        // A key counts as present only when it holds a non-empty string, so a key saved as an
        // empty string reads as absent.
        return !TextUtils.isEmpty(getString(key))
    }
}
