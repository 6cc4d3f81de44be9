package com.telradex.extension

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.util.TypedValue
import android.widget.Toast
import com.telradex.base.android.App
import com.telradex.module.tools.Preferences
import com.telradex.view.widget.dialog.TelradexTextDialog
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * SharedPreferences的文件名
 */
val FILE_NAME: String = "mitrues_shared_preferences"

/**
 * The two pause-mode keys are only scoped by session id, so different accounts on one device share
 * them.
 */
fun SP_KEY_PASUEMODE_ANCHOR_MSG_TIME(sessionId: String): String {
    return "${sessionId}_pause_mode_anchor_msg_time"
}

fun SP_KEY_PASUEMODE_ANCHOR_MSG_CONTENT(sessionId: String): String {
    return "${sessionId}_pause_mode_anchor_msg_content"
}

/**
 * Prefixed with the current account, so each user keeps a separate background per session. An
 * account of "a" and session "s" gives "a:s_sp_key_session_bkg".
 */
fun SP_KEY_SESSION_BKG(sessionId: String): String {
    return "${Preferences.getUserAccount()}:${sessionId}_sp_key_session_bkg"
}

fun SP_KEY_HAVE_UNREAD_NEW_FRIENDS_MSG(): String {
    return "${Preferences.getUserAccount()}_sp_key_have_unread_new_friends_msg"
}

fun SP_KEY_HAVE_UNREAD_RECENT_CONTACTS_MSG(): String {
    return "${Preferences.getUserAccount()}_sp_key_have_unread_recent_contacts_msg"
}

fun SP_KEY_SESSION_TEXT_DRAFT(sessionId: String): String {
    return "${Preferences.getUserAccount()}:${sessionId}_sp_key_session_text_draft"
}


/**
 * SharedPreferences储存
 * @param key
 * @param value（String，Int，Boolean，Float，Long，其他类型按toString()储存）
 */
fun <T : Any> Context.spPut(key: String, value: T) {
    val sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    // Any type other than these five is stored as its toString() text. spGet cannot read such a
    // value back as the original type.
    when (value) {
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        is Long -> editor.putLong(key, value)
        else -> editor.putString(key, value.toString())
    }
    // apply() writes asynchronously, so a crash right after this call can lose the value.
    editor.apply()
}

/**
 * SharedPreferences获取值
 * @param key
 * @param defaultObject（只能为String，Int，Boolean，Float，Long这五种类型）
 * @return
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Context.spGet(key: String, defaultObject: T): T {
    val sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    // The stored type is chosen by the runtime type of defaultObject. A key saved under a
    // different type throws ClassCastException. An unsupported default type throws
    // NullPointerException.
    return when (defaultObject) {
        is String -> sharedPreferences.getString(key, defaultObject)
            ?: throw kotlin.TypeCastException("null cannot be cast to non-null type T")
        is Int -> sharedPreferences.getInt(key, defaultObject)
        is Boolean -> sharedPreferences.getBoolean(key, defaultObject)
        is Float -> sharedPreferences.getFloat(key, defaultObject)
        is Long -> sharedPreferences.getLong(key, defaultObject)
        else -> throw NullPointerException()
    } as T
}

/**
 * 移除某个key值以及对应的值
 * @param key
 */
fun Context.spRemove(key: String) {
    val sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.remove(key)
    editor.apply()
}

/**
 * SharedPreferences清除所有数据
 */
fun Context.SPclear() {
    val sharedPreferences = getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.clear()
    editor.apply()
}


/**
 * One shared Toast is reused, so a rapid new message replaces the text on screen instead of
 * queuing. It holds the Context passed to the first call.
 */
var realToast: Toast? = null
fun Context.toast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    if (realToast == null) {
        realToast = Toast.makeText(this, msg, duration)
    } else {
        realToast?.setText(msg)
    }
    realToast?.show()
}

fun Context.dp2px(dp: Int): Int {
    // Truncates toward zero. For example, 3 dp at density 1.5 gives 4.5, which becomes 4 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
}

@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Int): Int = context.dp2px(dp)

fun Context.getProcessName(): String? {
    val pid =
            android.os.Process.myPid()
    // Returns null when the service or the process list is unavailable, or when no entry matches
    // this pid.
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return null
    val runningApps = manager.runningAppProcesses ?: return null
    var processInfo: ActivityManager.RunningAppProcessInfo? = null
    for (info in runningApps) {
        if (info.pid == pid) {
            processInfo = info
            break
        }
    }
    return processInfo?.processName
}

@JvmName("getProcessNameOf")
fun getProcessName(context: Context): String? = context.getProcessName()

/**
 * 判断网络是否可用
 *
 * @return true 表示当前网络可用, false 表示当前网络不可用
 */

fun Context.isNetworkAvailable(): Boolean {
    // Any exception, for example a missing ACCESS_NETWORK_STATE permission, is logged and reported
    // as no network.
    try {
        val cm = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val activeNetworkInfo = cm.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    } catch (e: Exception) {
        Log.e("TAG", "@CheckNetBeforeOnClick -> " + Manifest.permission.ACCESS_NETWORK_STATE + ".权限缺失, 无法监测网络状态")
        e.printStackTrace()
    }

    return false
}

@JvmName("isNetworkAvailableOf")
fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable()

/**
 * Whether the device has a usable network connection; same check as isNetworkAvailable.
 */
fun Context.isConnected(): Boolean = isNetworkAvailable()

@JvmName("isConnectedOf")
fun isConnected(context: Context): Boolean = context.isConnected()

/**
 * 判断Application是否在前台
 * @return true 表示在前台, false 表示在后台
 */

fun Context.isAppOnForeground(): Boolean {
    // Returns false when the App instance or its package name is null.
    App.instance?.packageName?.let { pkg ->
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val appProcesses = activityManager?.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            // Matches only the process named exactly after the package, so activity in other
            // processes of the app is ignored.
            if (appProcess.processName == pkg
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
    }
    return false
}

@JvmName("isAppOnForegroundOf")
fun isAppOnForeground(context: Context): Boolean = context.isAppOnForeground()

/**
 * 判断当前是否连接WiFi，需要权限 @see Manifest.permission.ACCESS_NETWORK_STATE
 *
 * @return true 表示当前连接的是可用的WiFi
 */


fun Context.isWifiConnected(): Boolean {
    val conMan = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetInfo = conMan.activeNetworkInfo
    // A null active network makes the type comparison false, so isAvailable is never read on null.
    return activeNetInfo?.type == ConnectivityManager.TYPE_WIFI && activeNetInfo.isAvailable
}

/**
 * Entry names are joined to outputDirectory as given, so a directory entry must come before its
 * files unless the parent folders already exist.
 */
fun Context.unZipAssets(assetName: String, outputDirectory: String) {
    val file = File(outputDirectory)
    if (!file.exists())
        file.mkdirs()
    val inputStream = this.assets.open(assetName)
    val zipInputStream = ZipInputStream(inputStream)
    var zipEntry: ZipEntry? = zipInputStream.nextEntry
    // A single 1 MiB buffer is reused for every entry. The read loop stops at the end of the
    // current entry.
    val buffer = ByteArray(1024 * 1024)
    while (zipEntry != null) {
        if (zipEntry.isDirectory) {
            val f = File(outputDirectory + File.separator + zipEntry.name)
            f.mkdir()
        } else {
            val f = File(outputDirectory + File.separator + zipEntry.name)
            f.createNewFile()
            val fos = FileOutputStream(f)
            var count = zipInputStream.read(buffer)
            while (count > 0) {
                fos.write(buffer, 0, count)
                count = zipInputStream.read(buffer)
            }
            fos.close()
        }
        zipEntry = zipInputStream.nextEntry
    }
    zipInputStream.close()
}

fun Context.showUpdateWarningDialog() {
    TelradexTextDialog.init(this)
            .setDialogCenterText("您的秘图版本过低,为了不影响您使用秘图,请尽快更新至最新版本")
            .setCancelButtonVisibility(false)
            .setDialogCancelable(false)
            .setRightButton("知道了") { _, dialog ->
                dialog.dismiss()
            }
            .show()
}

/**
 * The installed version name (for example "5.12.0"), or "" when it cannot be read.
 */
fun Context.getVersionCode(): String =
        try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

@JvmName("getVersionCodeOf")
fun getVersionCode(context: Context): String = context.getVersionCode()

/**
 * The user name followed by the sex icon, drawn at 14 dp.
 */
fun getUserNameWithIcon(context: Context, userName: String?, sexDrawableId: Int): CharSequence {
    val text = SpannableStringBuilder(userName ?: "").append("  ")
    val icon = ContextCompat.getDrawable(context, sexDrawableId) ?: return text
    val size = context.dp2px(14)
    icon.setBounds(0, 0, size, size)
    text.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}
