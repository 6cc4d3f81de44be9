/*
 * A Serializable record whose every field has a default, so it can be built without arguments.
 */
package com.telradex.data.entity

import java.io.Serializable

/**
 * distance and count are the only var fields; uid defaults to -1 and birthday to a fixed date
 * string.
 */
data class Personal(
    val uid: Int = -1,
    //附近的人距离
    var distance:Float = 0f,
    val sex: Int = 1,
    val name: String = "",
    val avatar: String = "",
    val before_time: String = "",
    val autograph: String = "",
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val birthday: String = "1993-1-1",
    val latest_online_time: Long = 0,
    var count: Int = 0
) : Serializable
