package com.telradex.module.api

import com.telradex.data.entity.ProxyDetails

/**
 * Proxy statistics; the per-month call returns two parallel lists.
 */
interface ProxyApi {

    fun getProxyDetails(block: (err:String, proxyDetails: ProxyDetails) -> Unit)

    /**
     * days and vals are meant to be read by index as matching pairs.
     */
    fun getPerMonthOfProxyNum(date: String, block: (err:String, days: MutableList<Int>, vals: MutableList<Int>) -> Unit)
}
