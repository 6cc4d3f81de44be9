package com.telradex.base.reduce

/**
 * Result codes are plain Ints with no check, so a new code must not reuse 1 to 11.
 */
open class State {

    companion object {
        val RESULT_SUCCESS = 1 //接口返回成功
        val RESULT_FAILURE = 2  //接口返回失败
        val RESULT_TIME_OUT = 3 // 接口超时
        val RESULT_LOADING = 4 // 接口在loading过程
        val RESULT_EMPTY = 5 //返回空数据
        val RESULT_NO_VIP = 6 // 你不是VIP
        val RESULT_EXIST = 7  //用户已存在
        val RESULT_PASSWORD_ERROR = 8 //密码错误
        val RESULT_NO_PERMISSION = 9  //权限问题，用户无权操作
        val RESULT_NO_EXIST = 10     //用户不存在
        val ID_FAILURE = 11         //id已失效
    }
}
