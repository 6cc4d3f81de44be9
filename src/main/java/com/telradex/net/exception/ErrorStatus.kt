/*
 * Numeric status codes used by error handling; zero marks success, 1002 to 1005 classify failures.
 */
package com.telradex.net.exception

/*
 * 异常状态码
 * */
object ErrorStatus {
    //    1xxx  自定义错误状态码
    @JvmField
    val SUCCESS = 0
    @JvmField
    val UNKNOWN_ERROR = 1002
    @JvmField
    val SERVER_ERROR = 1003
    @JvmField
    val NETWORK_ERROR = 1004
    @JvmField
    val API_ERROR = 1005
}
