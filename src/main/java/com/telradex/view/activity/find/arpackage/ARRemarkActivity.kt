/*
 * Lets the user write a remark for one red packet identified by redId. submit dispatches the text
 * through RedPackageActionCreator.sendARRemark, and the result comes back later through
 * onStateChange. There, a CommonState of type ACTION_SEND_AR_REMARK either closes the screen on
 * success or shows a toast on failure.
 */
package com.telradex.view.activity.find.arpackage

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.redux.action.RedPackageActionCreator
import com.telradex.redux.reduce.RedPackageReduce
import com.telradex.redux.state.CommonState

class ARRemarkActivity : BaseActivity() {

    companion object {
        fun start(ctx: Context, redId:Int) {
            val intent = Intent(ctx, ARRemarkActivity::class.java)
            intent.putExtra("redId",redId)
            ctx.startActivity(intent)
        }
    }

    var redId =0

    override fun parseIntent() {
        redId = intent.getIntExtra("redId",0)
    }
    override fun getLayoutId() = R.layout.activity_arremark

    override fun initViews() {

    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            renderCommonState(state)
        }
    }

    private fun renderCommonState(state: CommonState<*>) {

        if (state.type == RedPackageReduce.ACTION_SEND_AR_REMARK) {
            // The state can be delivered off the main thread, so finish and toast are posted to
            // the UI thread.
            runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    finish()
                }else{
                    toast("留言失败")
                }
            }
        }
    }

    fun submit(view: View) {
        val s = findViewById<EditText>(R.id.remark_content).text.toString()
        // Only a truly empty string is rejected here, so text made of spaces alone is still sent.
        if (s.isNotEmpty()) {
            RedPackageActionCreator.sendARRemark(redId,s)
        }else{
            toast("留言内容不能为空")
        }
    }

    fun onClose(view: View) {
        finish()
    }

}
