/*
 * Details of one AR envelope; unlike ARPackage, every field has a default, and type starts at 1.
 */
package com.telradex.data.entity

data class ARPackageDetail(
    val uid: Int = 0,
    // 0=可以开，1=已经抢过了/红包已抢完/过期
    val isSeize: Int = 0,
    val over: Int = 0,
    val image: String = "",
    val url: String = "",
    val count: Int = 0,
    val resource_links: List<String> = listOf(),
    // 1让吃便利金额为0红包，2为付费红包
    val type: Int = 1)
