/*
 * Handles phone-related work: reading device contacts on a background thread, asking the server
 * which contact numbers are registered, querying and switching the phone security setting, and
 * building a text dump of telephony details. Each network method builds its request through the
 * http builder and parses the reply with GeneralImp.analysisServer. It then passes either parsed
 * data or a ServerCodeType value to the caller's block. The block is called from onSuccess or
 * onFail. The object keeps no state between calls, so the methods can be called in any order.
 */
package com.telradex.module.imp

import android.annotation.SuppressLint
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.base.android.App
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.RegistedPhone
import com.telradex.extension.isMobileSimple
import com.telradex.module.api.PhoneApi
import com.telradex.module.tools.http

object PhoneImp : PhoneApi {

    /**
     * 获取手机联系人中已经注册的号码
     * */
    override fun fetchRegistedPhone(phones: List<String>, block: (phones: List<RegistedPhone>?) -> Unit) {
        http {
            url = Config.HOST + "/user/contact/registed"
            method = "post"
            // The whole list goes as one JSON array string under the single form key "contact".
            // For example, two numbers become one string of the form ["a","b"], not two
            // parameters.
            params = mapOf("contact" to Gson().toJson(phones))
            onSuccess { json ->
                val (code, data) = GeneralImp.analysisServer(json, "registed")
                // Any code other than 200 yields null, so the caller gets the same null for a
                // server rejection as for a network failure in onFail.
                val phoneResponse: List<RegistedPhone>? = if (code == ServerCodeType.CODE_200) {
                    Gson().fromJson(data, object : TypeToken<List<RegistedPhone>>() {}.type)
                } else {
                    null
                }
                block(phoneResponse)
            }
            onFail {
                block(null)
            }
        }
    }

    /**
     * 获取手机联系人
     * 在子线程中读取手机联系人，完成后回调
     * */
    override fun getPhoneContacts(block: (phone: List<Map<String, String>>) -> Unit) {
        // The work runs on a new plain Thread, so block is invoked on that worker thread, not the
        // main thread. Callers must switch threads before touching UI.
        return Thread {
            val contactlist = ArrayList<Map<String, String>>()
            try {
                // 内容解析器
                val mcontext = App.instance!!.contentResolver
                val contacts = mcontext.query(
                        ContactsContract.Contacts.CONTENT_URI, null, null, null,
                        null)!!
                while (contacts.moveToNext()) {
                    val displayName = contacts.getString(contacts.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME))
                    // id
                    val id = contacts.getString(
                            contacts.getColumnIndex(ContactsContract.Contacts._ID))
                    // 通过联系人的id,获得联系人电话号码的cursor;
                    val phones = mcontext.query(Phone.CONTENT_URI, null,
                            "contact_id=" + id, null, null)
                    // This try belongs to one contact. If one contact's phone cursor fails, the
                    // error is logged and the scan moves on to the next contact instead of ending.
                    try {
                        while (phones!!.moveToNext()) {
                            // 遍历查询结果，找到所有号码
                            val phoneNumber = phones.getString(phones.getColumnIndex(
                                    Phone.NUMBER))
                            // Plus signs, spaces and dashes are stripped, then the length decides.
                            // For example, "+86 138-0000-0000" becomes "8613800000000", which has
                            // 13 characters, and is cut to its last 11, "13800000000". Anything
                            // shorter than 11 characters is skipped.
                            var phoneNumberModify =  phoneNumber.replace("+", "")
                                    .replace(" ", "").replace("-","")
                            if(phoneNumberModify.length < 11){
                                continue
                            }else if(phoneNumberModify.length > 11){
                                // 只保留最后 11 位
                                val start = phoneNumberModify.length - 11
                                val end = phoneNumberModify.length
                                phoneNumberModify = phoneNumberModify.substring(start,end)
                            }
                            // Only numbers that pass isMobileSimple are kept. A contact with
                            // several numbers adds one map per number, and duplicates are not
                            // removed.
                            if(isMobileSimple(phoneNumberModify)){
                                contactlist.add(mapOf("phone" to phoneNumberModify, "name" to displayName))
                            }
                        }
                        phones.close()
                    } catch (e: Exception) {
                        LogImp.logException(e)
                    } finally {
                        phones!!.close()
                    }
                }
                contacts.close()
            } catch (e: Exception) {
                LogImp.logException(e)
            } finally {
                // Because this is in finally, block is called even when the contacts query throws,
                // for example when App.instance is null. In that case it receives an empty or
                // partly filled list.
                block(contactlist)
            }
        }.start()
    }

    /**
     * 获取电话安全服务当前状态
     * security 为 "true" 时回调 CODE_200, 否则回调 CODE_400
     * 请求失败时回调 CODE_SERVER_BUSY
     * */
    override fun getPhoneState(block: (code:String)->Unit) {
        http {
            url = Config.HOST + "/vip/safe"
            method = "get"
            onSuccess { json ->
                val (code, data) = GeneralImp.analysisServer(json, "security")
                // Both checks must hold: the server code and the "security" field. A 200 reply
                // whose field is "false" still maps to CODE_400.
                val finalCode = if(code == ServerCodeType.CODE_200 && data == "true"){
                    ServerCodeType.CODE_200
                }else{
                    ServerCodeType.CODE_400
                }
                block(finalCode)
            }
            onFail {
                // CODE_SERVER_BUSY lets callers tell a failed request apart from a negative answer
                // (CODE_400).
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * 启用电话安全
     * */
    override fun changePhoneSafeOn(block: (code:String)->Unit) {
        http {
            url = Config.HOST + "/vip/safe/on"
            params = mapOf("header" to "")
            method = "post"
            onSuccess { json ->
                val (code, _) = GeneralImp.analysisServer(json)
                val finalCode = if(code == ServerCodeType.CODE_200){
                    ServerCodeType.CODE_200
                }else{
                    ServerCodeType.CODE_400
                }
                block(finalCode)
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * 关闭电话安全
     * */
    override fun changePhoneSafeOff(block: (code: String) -> Unit) {
        http {
            url = Config.HOST + "/vip/safe/off"
            params = mapOf("header" to "")
            method = "post"
            onSuccess { json ->
                val (code, _) = GeneralImp.analysisServer(json)
                // The mapping is the same as in changePhoneSafeOn; only the endpoint differs.
                val finalCode = if(code == ServerCodeType.CODE_200){
                    ServerCodeType.CODE_200
                }else{
                    ServerCodeType.CODE_400
                }
                block(finalCode)
            }
            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY)
            }
        }
    }

    /**
     * 获取手机内部信息
     * */
    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getPhoneInfo(ctx: Context): String {
        // The annotation only silences lint. Getters such as deviceId and line1Number still need
        // the phone-state permission at runtime, and they throw SecurityException without it.
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Each entry starts with a newline and joins the label to the value with no separator. For
        // example, a networkType of 13 appears as "NetworkType13".
        val sb = StringBuilder()
        // 设备唯一标识
        sb.append("\nDeviceID" + tm.deviceId)

        // 固件版本
        sb.append("\nDeviceSoftwareVersion", tm.deviceSoftwareVersion)
        // 电话号码, 部分手机可能获取不到
        sb.append("\ngetLineNumber" + tm.line1Number)
        // 获取当前网络所在国家的iso代码。
        sb.append("\nNetworkCountryIso" + tm.networkCountryIso)
        // 运营商代码(MCC+MNC)
        sb.append("\nNetworkOperator" + tm.networkOperator)

        // 运营商名称
        sb.append("\nNetworkOperatorName" + tm.networkOperatorName)

        // 获取网络类型
        sb.append("\nNetworkType" + tm.networkType)
        // PhoneType当前电话网络类型。
        sb.append("\nPhoneType" + tm.phoneType)
        // Values the device cannot supply, such as a null line1Number, appear as the text "null"
        // because of string concatenation.
        return sb.toString()
    }
}
