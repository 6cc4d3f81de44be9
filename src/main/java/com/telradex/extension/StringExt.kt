package com.telradex.extension

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.module.imp.FileImp
import com.telradex.module.tools.Preferences
import com.telradex.view.activity.contacts.sort.PinyinHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import java.security.MessageDigest
import java.util.Calendar

/**
 * 32 lowercase hex digits of the MD5 of the UTF-8 bytes.
 */
fun String.md5(): String =
        MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8))
                .joinToString("") { String.format("%02x", it.toInt() and 0xff) }

@JvmName("md5Of")
fun md5(str: String): String = str.md5()

/**
 * The text after the last dot, as written (a query string stays attached). Without a dot the
 * whole string is returned.
 */
fun String.getExtensionName(): String = substringAfterLast('.')

@JvmName("getExtensionNameOf")
fun getExtensionName(path: String): String = path.getExtensionName()

val String.extensionName: String
    @JvmName("extensionNameOf") get() = getExtensionName()

/**
 * The extension when it is a known video type, otherwise "mp4".
 */
fun String.getVideoExtensionName(): String {
    val ext = getExtensionName().toLowerCase()
    return if (ext in FileImp.videoSets) ext else "mp4"
}

/**
 * 11 digits starting with 1.
 */
fun String.isMobileSimple(): Boolean = matches(Regex("^1\\d{10}$"))

@JvmName("isMobileSimpleOf")
fun isMobileSimple(phone: String): Boolean = phone.isMobileSimple()

/**
 * A mainland mobile number with an assigned 3-digit prefix.
 */
fun String.isMobileExact(): Boolean =
        matches(Regex("^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$"))

/**
 * An http or https address without blanks.
 */
fun String?.isURL(): Boolean =
        this != null && matches(Regex("^https?://[^\\s/$.?#][^\\s]*$", RegexOption.IGNORE_CASE))

/**
 * The password rule shown to users: 8 to 16 characters, no blanks, letters and digits both present.
 */
fun String.pwdReg(): Boolean = matches(Regex("^(?=.*[A-Za-z])(?=.*\\d)\\S{8,16}$"))

@JvmName("pwdRegOf")
fun pwdReg(password: String): Boolean = password.pwdReg()

private fun String.cutWithDot(n: Int): String = if (length > n) take(n) + "..." else this

/**
 * At most n characters; a longer name is cut and ends with "...". Null gives "".
 */
fun String?.getNStrEndWithDot(n: Int): String = (this ?: "").cutWithDot(n)

fun String.replaceWithDot(n: Int): String = cutWithDot(n)

/**
 * The folded form of a long text: the first n characters and "...".
 */
fun String.generateMinStr(n: Int): String = cutWithDot(n)

/**
 * Compares dotted version names part by part as numbers: "5.12.1" is bigger than "5.9.3".
 * Equal versions are not bigger.
 */
fun String.bigger(other: String): Boolean {
    val mine = split(".").map { it.trim().toIntOrNull() ?: 0 }
    val theirs = other.split(".").map { it.trim().toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(mine.size, theirs.size)) {
        val a = mine.getOrElse(i) { 0 }
        val b = theirs.getOrElse(i) { 0 }
        if (a != b) return a > b
    }
    return false
}

/**
 * Input that is not a number counts as 0.
 */
fun convert2Float(text: String): Float = text.trim().toFloatOrNull() ?: 0f

fun String.createJsonBody(): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), this)

/**
 * Two-coloured text: the first index characters in firstColor, the rest in secondColor and
 * clickable (click runs when the TextView has a LinkMovementMethod).
 */
fun String.dealDoubleText(index: Int, firstColor: String, secondColor: String, click: () -> Unit): SpannableString {
    val span = SpannableString(this)
    val split = index.coerceIn(0, length)
    span.setSpan(ForegroundColorSpan(Color.parseColor(firstColor)), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    span.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = click()

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor(secondColor)
            ds.isUnderlineText = false
        }
    }, split, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

/**
 * this when condition holds, otherwise other.
 */
fun <T> T.disContent(condition: Boolean, other: T): T = if (condition) this else other

@JvmName("disContentOf")
fun <T> disContent(content: T, condition: Boolean, other: T): T = content.disContent(condition, other)

/**
 * The session is a friend of the user, or the user's own account.
 */
fun String.isFriendorMe(): Boolean =
        this == Preferences.getUserAccount()?.toString() || FriendImp.isMyFriend(this)

/**
 * The pinyin of the text, used to sort and search names.
 */
fun String.spell(): String = PinyinHelper.converterToSpell(this)

/**
 * Whole years since a birthday written as year-month-day ("1990-5-20"); 0 when it cannot be read.
 */
fun getRealAgeByBirthday(birthday: String): Int {
    val parts = birthday.trim().split("-", "/", ".").map { it.toIntOrNull() }
    val year = parts.getOrNull(0) ?: return 0
    val month = parts.getOrNull(1) ?: 1
    val day = parts.getOrNull(2) ?: 1
    val now = Calendar.getInstance()
    var age = now.get(Calendar.YEAR) - year
    val nowMonth = now.get(Calendar.MONTH) + 1
    if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) age--
    return maxOf(age, 0)
}
