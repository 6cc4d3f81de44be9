/*
 * Acts on a payment password check: a pass calls PublishActivity.sendMiQuan, and a failure shows a
 * toast.
 */
package com.telradex.view.activity.home

import com.telradex.extension.toast

class PaymentResultRunnable(private val activity: PublishActivity,
                            private val isPass: Boolean) : Runnable {

    override fun run() {
        if (isPass) {
            activity.sendMiQuan()
        } else {
            activity.toast("支付密码输入不正确")
        }
    }

}
