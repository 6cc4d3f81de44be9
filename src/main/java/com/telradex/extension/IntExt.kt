package com.telradex.extension

/**
 * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on.
 */
fun Int.timeFormat(): String {
    val seconds = maxOf(this, 0)
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

@JvmName("timeFormatOf")
fun timeFormat(seconds: Int): String = seconds.timeFormat()

/**
 * Follower and fan counts: the number itself below ten thousand, then "1.2万".
 */
fun formateUserNum(num: Int): String {
    if (num < 10000) return num.toString()
    val wan = String.format("%.1f", num / 10000.0)
    return (if (wan.endsWith(".0")) wan.dropLast(2) else wan) + "万"
}

/**
 * Like, share and comment counts, written the same way as formateUserNum.
 */
fun realDealCountNumber(num: Int): String = formateUserNum(num)
