/*
 * Places one AR envelope at string coordinates and flags whether it can still be claimed.
 */
package com.telradex.data.entity

data class ARPackage(
    val redId: Int,
    // 0=可以抢红包，1=已经抢过了/红包已抢完/过期
    val isSeize: Int,
    val longitude: String,
    val latitude: String
)
