package com.telradex.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val MINUTE = 60 * 1000L
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

private fun Long.format(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(this))

private fun Long.calendar(): Calendar = Calendar.getInstance().apply { timeInMillis = this@calendar }

/**
 * How long ago a time in milliseconds was: "刚刚", "5分钟前", "3小时前", "2天前", and the date
 * after 30 days.
 */
fun Long.getTimeFormatText(): String {
    val diff = System.currentTimeMillis() - this
    return when {
        diff < MINUTE -> "刚刚"
        diff < HOUR -> "${diff / MINUTE}分钟前"
        diff < DAY -> "${diff / HOUR}小时前"
        diff < 30 * DAY -> "${diff / DAY}天前"
        calendar().get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) -> format("MM-dd")
        else -> format("yyyy-MM-dd")
    }
}

@JvmName("getTimeFormatTextOf")
fun getTimeFormatText(time: Long): String = time.getTimeFormatText()

/**
 * The time of a message or session in milliseconds: "HH:mm" today, "昨天" yesterday, "MM-dd" this
 * year and "yyyy-MM-dd" before. With isJustTime the hour and minute are added to the day as well
 * (message timestamps), without it a day alone is shown (session list).
 */
fun Long.getRecentContactFormat(isJustTime: Boolean): String {
    val now = Calendar.getInstance()
    val then = calendar()
    val sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    val dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
    val time = if (isJustTime) " " + format("HH:mm") else ""
    return when {
        sameYear && dayDiff == 0 -> format("HH:mm")
        sameYear && dayDiff == 1 -> "昨天$time"
        sameYear -> format("MM-dd") + time
        else -> format("yyyy-MM-dd") + time
    }
}

@JvmName("getRecentContactFormatOf")
fun getRecentContactFormat(time: Long, isJustTime: Boolean): String = time.getRecentContactFormat(isJustTime)

/**
 * Month of the year, 1 to 12, of a time in milliseconds.
 */
fun Long.getMonth(): Int = calendar().get(Calendar.MONTH) + 1

fun Long.getYear(): Int = calendar().get(Calendar.YEAR)
