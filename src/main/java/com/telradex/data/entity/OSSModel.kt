/*
 * Five required read-only strings with no defaults, so all must be given.
 */
package com.telradex.data.entity

data class OSSModel(
    val oss_key: String,
    val oss_secret: String,
    val bucket_name: String,
    val endpoint: String,
    val oss_host: String
)
