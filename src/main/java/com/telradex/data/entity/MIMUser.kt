package com.telradex.data.entity

/**
 * 云信个人信息
 */
data class MIMUser(
    val account: String = "", //云信帐号
    val signature: String? = "", //签名
    val gender: Int = 0, //性别
    val email: String? = "", //email 邮箱
    val birthday: String? = "", //birthday(生日)
    val mobile: String? = "", //mobile 手机号码
    val extension: String? = "", //用户的服务器端扩展
    val extensionMap: Map<String, Any> = emptyMap(), //用户的APP端扩展
    val avatar: String = "", //用户的头像
    var name: String = "", //用户的昵称
) {

}
