/*
 * Handles the Auth fetch before sending, on the UI thread: a non-null Auth calls realSend, and
 * null dismisses loadDialog and shows an error tip.
 */
package com.telradex.view.activity.home

import com.telradex.data.entity.Auth
import com.telradex.extension.tips

class SendMiQuanAuthCallback(private val activity: PublishActivity) : (Auth?) -> Unit {

    override fun invoke(auth: Auth?) {
        activity.runOnUiThread {
            if (auth != null) {
                activity.realSend()
            } else {
                activity.loadDialog?.dismiss()
                activity.tips("提示", "获取网络配置失败")
            }
        }
    }

}
