/*
 * Fetches agent profit figures and per-month referral counts from the server and delivers them
 * through callbacks. Each method sends a GET to Config.HOST and parses the body on success. It
 * then calls block with the server's msgId, adding the parsed data only when that code equals
 * CODE_200. A transport failure reports CODE_SERVER_BUSY with nulls.
 */
package com.telradex.module.imp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.data.entity.ProxyDetails
import com.telradex.module.api.ProxyApi
import com.telradex.module.tools.http
import org.json.JSONObject

object ProxyImp : ProxyApi {
    override fun getProxyDetails(block: (String, ProxyDetails?) -> Unit) {
        http {
            url = Config.HOST + "/pay/expand/agent/profit"
            method = "get"

            onSuccess {
                // A missing or mistyped key makes a JSONObject getter throw. The exception is only
                // logged, and block is not called for that response.
                try {
                    val jo = JSONObject(it)

                    val msg = jo.getString("msgId")

                    if (msg == ServerCodeType.CODE_200) {
                        val total = jo.getDouble("total_profit")
                        val restAmount = jo.getDouble("left_profit")
                        val todayAmount = jo.getDouble("today_profit")
                        val city = jo.getString("city")
                        val timeStamp = jo.getLong("agent_time")

                        // Arguments follow the ProxyDetails constructor order: total, remaining
                        // and today's profit, then the city, then agent_time read as a Long.
                        block(msg, ProxyDetails(total, restAmount, todayAmount, city, timeStamp))
                    } else {
                        block(msg, null)
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }

            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY, null)
            }
        }
    }

    override fun getPerMonthOfProxyNum(
        date: String,
        block: (String, List<Int>?, List<Int>?) -> Unit
    ) {
        http {
            url = Config.HOST + "/pay/expand/agent/peoples/" + date
            method = "get"
            onSuccess {
                try {
                    // The result of analysisServer is destructured into the message code and the
                    // raw values stored under qrcodeExpands and otherExpands.
                    val (msg, fromQr, fromOther) = GeneralImp.analysisServer(
                        it,
                        "qrcodeExpands",
                        "otherExpands"
                    )

                    if (msg == ServerCodeType.CODE_200) {
                        // Gson parses each value as a JSON array of integers, so "[3,0,5]" becomes
                        // [3, 0, 5]. A malformed array throws into the catch below, and block is
                        // not called.
                        val fromQrList: List<Int>? =
                            Gson().fromJson(fromQr, object : TypeToken<List<Int>>() {}.type)
                        val fromOtherList: List<Int>? =
                            Gson().fromJson(fromOther, object : TypeToken<List<Int>>() {}.type)

                        block(msg, fromQrList, fromOtherList)
                    } else {
                        block(msg, null, null)
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }

            onFail {
                block(ServerCodeType.CODE_SERVER_BUSY, null, null)
            }
        }
    }
}
