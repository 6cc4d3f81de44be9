/*
 * Server response codes and messages, kept as strings and compared as text rather than as numbers.
 */
package com.telradex.data.code

object ServerCodeType {

    /**
     * The first two hold words rather than digits, unlike the numeric codes below.
     */
    val CODE_SERVER_BUSY = "server busy"

    val CODE_ERROR = "error"


    val CODE_200 = "200"

    /**
     * This has the same value as CODE_200, so a comparison against either name matches the same
     * response.
     */
    val CODE_0200 ="200"

    val CODE_400 = "400"
    //  需要进行身份验证的登录
    val CODE_401 = "401"
    // 权限不足
    val CODE_402 = "402"

    val CODE_403 = "403" //权限不足
    //请求资源不存在
    val CODE_404 = "404"
    //用户设备连接错误
    val CODE_601 = "601"
    //用户发出控制指令错误
    val CODE_602 = "602"
    //发送消息失败
    val CODE_603 = "603"
    //没有设备绑定或设备未注册
    val CODE_604 = "604"

    val CODE_605 = "605"
    //密码错误
    val CODE_606 = "606"
    //  设备已绑定
    val CODE_607 = "607"
    val CODE_608="608"
    val CODE_609="609"

    //云存储空间不足
    val CODE_801 = "801"
    //云存储不存在，网络连接不稳定
    val CODE_802 = "802"
    //云存储中尚未上传数据
    val CODE_803 = "803"
    val CODE_1502 = "1502" //网络连接错误
}
