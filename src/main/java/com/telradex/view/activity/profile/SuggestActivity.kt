/*
 * Collects feedback text and sends it through GeneralActionCreator.sendSugggest when the toolbar
 * confirm icon is tapped. An empty field is refused with a tip instead. The result comes back
 * later as a StringState in onStateChange. Only the send-suggest type is handled: success closes
 * the screen, and any other result shows a failure tip.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.redux.action.GeneralActionCreator
import com.telradex.redux.reduce.GeneralReduce
import com.telradex.redux.state.StringState
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import kotlinx.android.synthetic.main.activity_suggest.*

class SuggestActivity : BaseActivity() {

    override fun initViews() {
        CommonToolbar.Builder(this)
                .setTextColorRes(R.color.black)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .addTitleText("意见反馈")
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .addRightIcon(2, R.drawable.general_icon_confirm,15, 15, View.OnClickListener { submit() })
                .apply()
    }

    private fun submit() {
        // Checks only for zero length, so text made only of spaces is still sent.
        if (et_suggest.text.isEmpty()) {
            tips(this, "提示", "意见反馈内容不得为空")
        } else {
            GeneralActionCreator.sendSugggest(et_suggest.text.toString())
        }
    }

    override fun onStateChange(state: State) {
        // Any state that is not a StringState is ignored.
        when(state) {
            is StringState -> {
                renderStringState(state)
            }
        }
    }

    private fun renderStringState(state: StringState) {
        when(state.type) {
            GeneralReduce.ACTION_SEND_SUGGEST -> {
                // Makes finish and tips run on the main thread, whichever thread delivered the
                // state.
                runOnUiThread {
                    if (state.result == State.RESULT_SUCCESS) {
                        finish()
                    } else {
                        tips(this, "提示", "意见反馈失败")
                    }

                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_suggest
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SuggestActivity::class.java))
        }
    }
}
