/*
 * Holds configuration values grouped into nested data classes. Optional sections default to null
 * or empty strings, while yunxin, oss, alipay_online and red_packet have no default and must be
 * passed, red_packet possibly as null.
 */
package com.telradex.data.entity

data class ConfigModel(
    val yunxin: String,
    val oss: OSSModel,
    val wechat: WeiXinModel? = null,
    val qq: QQModel? = null,
    val umeng: String = "",
    val amap: String = "",
    val alipay_online: String,
    val features: Feature? = null,
    val gif51: GIF51? = null,
    val red_packet: ARRedpacket?
) {
    data class Feature(
        val wine: FeatureItem? = null
    )

    /**
     * Defaults leave the item disabled with an empty url.
     */
    data class FeatureItem(
        val enabled: Boolean = false,
        val url: String = ""
    )

    data class GIF51(
        val key: String = "",
        val secret: String = ""
    )
    
    data class ARRedpacket(
        val view_distance: Double,
        val seize_distance: Double
    )
}
