/*
 * Maps any thrown error to a Chinese message and a status code from ErrorStatus. handleException
 * prints the stack trace, picks a branch by exception type, writes the result into the companion's
 * mutable errorMsg and errorCode, and returns errorMsg. Because both fields are shared static
 * state, a caller that wants errorCode must read it right after its own call, before another
 * handleException call overwrites it.
 */
package com.telradex.net.exception

import com.google.gson.JsonParseException
import com.orhanobut.logger.Logger

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

/*
 * 全局捕获异常
 * */
class ExceptionHandle {
    companion object {
        /**
         * Starts as a generic retry message and UNKNOWN_ERROR; each handleException call
         * overwrites both fields.
         */
        var errorMsg = "请求失败，请稍后重试"
        var errorCode = ErrorStatus.UNKNOWN_ERROR

        fun handleException(e: Throwable): String {
            e.printStackTrace()

            when (e) {
                is SocketTimeoutException -> {
                    Logger.e("TAG", "网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }

                is ConnectException -> {
                    Logger.e("TAG", "网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }

                is JsonParseException, is JSONException, is ParseException -> {
                    Logger.e("TAG", "数据解析异常: ${e.message}");
                    errorMsg = "数据解析异常"
                    errorCode = ErrorStatus.SERVER_ERROR
                }

                is ApiException -> {
                    // ApiException passes its own message through; if that message is null,
                    // toString() yields the text "null".
                    errorMsg = e.message.toString()
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                is UnknownHostException -> {
                    Logger.e("TAG", "网络连接异常: ${e.message}")
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }
                is IllegalArgumentException -> {
                    errorMsg = "参数错误"
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                else -> {
                    // Anything unmatched, including IO errors not listed above, lands here with
                    // UNKNOWN_ERROR.
                    errorMsg = "服务器繁忙请稍后再试"
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                }
            }
            return errorMsg
        }
    }


}
