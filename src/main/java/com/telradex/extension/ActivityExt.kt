/*
 * Provides Activity helpers for the soft keyboard, short messages, choosing the first failed
 * check, and signing out. Each extension has a top-level twin that takes the Activity and carries
 * a distinct @JvmName, so Java callers get a plain static method. Signing out clears the stored
 * session values, stops location tracking, opens the login screen and then closes the tracked
 * activities.
 */
package com.telradex.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.telradex.base.android.ActivityTaskStack
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.home.LoginActvity
import com.telradex.view.service.LocationService
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import org.json.JSONObject

/**
 * When nothing has focus, a new View built on this activity stands in for the target, and the call
 * returns quietly if the input service is unavailable.
 */
fun Activity.showSoftInput() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    (inputManager ?: return).showSoftInput(currentFocus ?: View(this), InputMethodManager.SHOW_FORCED)
}

/**
 * With no focused view, the window token is taken from a new View built on this activity.
 */
fun Activity.hideSoftInput() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    (inputManager ?: return).hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
}

@JvmName("hideSoftInputOf")
fun hideSoftInput(activity: Activity) = activity.hideSoftInput()

fun Activity.toggleSoftInput() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    (inputManager ?: return).toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
}

@JvmName("toggleSoftInputOf")
fun toggleSoftInput(activity: Activity) = activity.toggleSoftInput()

/**
 * The text is shown through the shared toast in ContextExt, so a newer message replaces the one on
 * screen.
 */
fun Activity.tips(title: String? = "提示", text: String) {
    toast(text)
}

fun Activity.tips(msg: String) = tips(text = msg)

@JvmName("tipsOf")
fun tips(activity: Activity, title: String?, text: String) = activity.tips(title, text)

@JvmName("tipsOf")
fun tips(activity: Activity, message: String) = activity.tips(text = message)

/**
 * request and response are read pairwise: the message of the first condition that holds is
 * passed to block with true; when none holds, block gets false and "".
 */
fun askInvalid(request: List<Boolean>, response: List<String>, block: (Boolean, String) -> Unit) {
    // Example: request [false, true, true] with response ["a", "b"] gives index 1, so block(true,
    // "b"); if response has no entry at that index, "" is passed with true.
    val index = request.indexOfFirst { it }
    if (index == -1) block(false, "") else block(true, response.getOrElse(index) { "" })
}

/**
 * Ends the IM session first, then blanks the stored heading, tokens and name, resets the cached
 * photo wall and square entries, and sets auto-play to 0.
 */
fun Activity.logout() {
    NIMClient.getService(AuthService::class.java).logout()
    Preferences.saveHeading("")
    Preferences.saveNimToken("")
    Preferences.saveName("")
    Preferences.saveUserToken("")
    Preferences.saveString("photo_wall", Gson().toJson(emptyList<String>()))
    Preferences.saveString("squares_1", Gson().toJson(JSONObject()))
    Preferences.saveString("squares_2", Gson().toJson(JSONObject()))
    Preferences.saveString("squares_3", Gson().toJson(JSONObject()))
    Preferences.saveInt("telradex_auto_play", 0)

    // These touch-unlock, touch-pay and password-init keys are removed rather than overwritten.
    Preferences.remove(Preferences.KEY_TOUCH_UNLOCK)
    Preferences.remove(Preferences.KEY_TOUCH_UNLOCK_KEY)
    Preferences.remove(Preferences.KEY_TOUCH_PAY_KEY)
    Preferences.remove(Preferences.KEY_TOUCH_PAY)
    Preferences.remove(Preferences.KEY_PWD_INIT)

    //停止定位服务
    stopService(Intent(this, LocationService::class.java))
    val intent = Intent(this, LoginActvity::class.java)
    // FLAG_ACTIVITY_NEW_TASK lets the login screen be placed in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
    // This runs after startActivity, so the login launch is already requested when the tracked
    // activities are finished.
    ActivityTaskStack.finishAll()
}
