/*
 * Declares logging calls for any value, a nullable Throwable or Exception, HTTP response text, and
 * writing a message to a named file.
 */
package com.telradex.module.api

interface LogApi {
    //输出普通日志
    fun logi(log: Any?)

    //输出错误日志
    fun loge(log: Any?)

    //输出Throwable实例
    fun logThrowable(e: Throwable?)

    //输出Exception实例
    fun logException(e: Exception?)

    //输出网络请求结果
    fun logHttpResponse(msg: String)

    //内容写入文件
    fun writeLogToFile(fileName: String, msg: String)
}
