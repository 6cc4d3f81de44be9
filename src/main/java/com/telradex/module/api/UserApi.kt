/*
 * Declares account calls: profile updates, phone and password changes, registration, number
 * changes, emergency contacts, mobile and web login, SMS, friend deletion and user lookups. Every
 * call reports through a callback whose first argument is a String, and lookup results are
 * nullable.
 */
package com.telradex.module.api

import com.telradex.data.entity.User

interface UserApi {
    //修改个人资料
    fun updataUserInformation(params: Map<String, Any>, block: (err: String) -> Unit)

    //修改手机号码
    fun changePhone(phone: String, vcode: String, password: String, block: (error: String) -> Unit)

    //修改密码
    fun changePassword(oldPassword: String, newPassword: String, block: (error: String) -> Unit)

    //重置密码
    fun resetPassword(phone: String, vcode: String, password: String, block: (error: String) -> Unit)

    fun register(phone: String, vcode: String, password: String, expandId: String, block: (error: String) -> Unit)

    //修改Mitures号
    fun changeTelradexNumber(number: String, block: (error: String) -> Unit)

    /**
     * addEmergent and delEmergent each take a single contact String.
     */
    fun addEmergent(contact:String,block: (error:String) -> Unit)

    fun delEmergent(contact:String,block: (error:String) -> Unit)

    /**
     * Contacts come back as a nullable list of String-to-String maps.
     */
    fun getEmergent(block: (String, List<Map<String, String>>?) -> Unit)

    /**
     * @param phone 手机号码
     */
    fun loginForMobile(phone: String, password: String, block: (String, User?, String) -> Unit)

    fun loginForWeb(qrcode: String, block: (error: String) -> Unit)

    fun sendSms(phone: String, sms_type: Int, block: (error: String) -> Unit)

    fun deleteFriend(fid: Int, block: (error: String) -> Unit)

    /**
     * The callback adds a nullable String list after the nullable User.
     */
    fun findUserByUid(uid: String, block: (String, User?, List<String>?) -> Unit)

    /**
     * type is a free String passed with phone, and the User in the result may be null.
     */
    fun findUserByPhone(phone: String, type: String, block: (String, User?) -> Unit)

    fun searchUserByKeyWord(keyword: String, block: (String, List<User>?) -> Unit)

}
