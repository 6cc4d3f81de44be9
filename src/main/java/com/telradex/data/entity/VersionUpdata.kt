/*
 * Carries an update's time, size, download URL, version and details, all as plain strings.
 */
package com.telradex.data.entity

data class VersionUpdata(
    val update_time:String,
    val update_size:String,
    val update_url:String,
    val app_version:String,
    val update_detail:String
)
