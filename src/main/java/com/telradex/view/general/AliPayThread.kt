/*
 * Runs an Alipay payment on a worker thread: it picks the sandbox or live environment from the
 * cached server config and calls PayTask.payV2 with the order string. It then passes the returned
 * resultStatus to the listener on this same worker thread.
 */
package com.telradex.view.general

import android.app.Activity
import com.alipay.sdk.app.EnvUtils
import com.alipay.sdk.app.PayTask
import com.telradex.extension.exception
import com.telradex.module.tools.Preferences
import org.json.JSONObject

class AliPayThread(private val context: Activity, private val orderInfo: String, block: (resultStatus: String) -> Unit) : Thread() {
    var alipayListener: (resultStatus: String) -> Unit = block
    override fun run() {
        // Starts at 1, so only an explicit alipay_online of 0 selects the sandbox.
        var online = 1
        exception {
            online = JSONObject(Preferences.getString("server_config")).getInt("alipay_online")
        }
        if (online == 0) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        } else {
            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE)
        }
        val alipay = PayTask(context)
        val result = alipay.payV2(orderInfo, true)
        this.alipayListener(result["resultStatus"]!!)
    }
}
