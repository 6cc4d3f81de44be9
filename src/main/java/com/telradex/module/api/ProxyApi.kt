/*
 * Declares a proxy details lookup and a per-month query by date that returns two nullable Int
 * lists.
 */
package com.telradex.module.api

import com.telradex.data.entity.ProxyDetails

interface ProxyApi {

    fun getProxyDetails(block: (String, ProxyDetails?) -> Unit)

    fun getPerMonthOfProxyNum(date: String, block: (String, List<Int>?, List<Int>?) -> Unit)
}
