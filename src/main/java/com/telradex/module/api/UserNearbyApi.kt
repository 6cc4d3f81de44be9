/*
 * Callback-based contract for location features: reporting this client's coordinates, listing
 * nearby people for a condition code, reading back the current position, and setting or reading
 * invisibility.
 */
package com.telradex.module.api

import com.telradex.data.entity.Personal

interface UserNearbyApi {
    /**
     * 更新客户端位置
     */
    fun updataClientLocation(longitude: String, latitude: String, block: (String) -> Unit)

    /**
     * 获取附近的客户端信息
     * @param condition 条件编号
     */
    fun getPeopleNearBy(condition: () -> Int, block: (List<Personal>?) -> Unit)

    /**
     * 获取客户端位置
     */
    fun getClientCurrentLocation(block: (Double?, Double?) -> Unit)

    /**
     * 设置客户端隐身
     */
    fun setInvisible(type: Int, block: (String) -> Unit)

    fun getInvisible(block: (String) -> Unit)
}
