/*
 * Declares phone-related calls: device info, contact reading, phone safe on and off, state checks,
 * and looking up which phone numbers are registered.
 */
package com.telradex.module.api

import android.content.Context
import com.telradex.data.entity.RegistedPhone

interface PhoneApi {

    /**
     * This is the only synchronous member of this interface and returns its String directly. All
     * the others answer through callbacks.
     */
    fun getPhoneInfo(ctx: Context):String

    fun getPhoneContacts(block: (phone: List<Map<String, String>>) -> Unit)

    fun changePhoneSafeOff(block: (error:String) -> Unit)

    fun getPhoneState(block:(error:String) -> Unit)

    fun changePhoneSafeOn(block: (error:String) -> Unit)

    //获取注册号码
    fun fetchRegistedPhone(phones: List<String>, block: (phones: List<RegistedPhone>?) -> Unit)
}
