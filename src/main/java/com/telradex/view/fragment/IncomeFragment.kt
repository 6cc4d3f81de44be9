package com.telradex.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.BaseFragment
import com.telradex.base.reduce.State
import com.telradex.redux.action.PaymentActionCreator
import com.telradex.redux.reduce.PaymentReduce
import com.telradex.redux.state.FloatState
import com.telradex.redux.state.IntState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.profile.WithDrawToPackageActivity

class IncomeFragment : BaseFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.fragment_income
    }

    override fun initViews(view: View) {
        // Opens the transfer screen in withdraw mode.
        this.view!!.findViewById<ImageView>(R.id.iv_income_submit).setOnClickListener {
            WithDrawToPackageActivity.start(context!!, WithDrawToPackageActivity.TYPE_WITHDRAW)
        }
        // Fires four requests. Their results arrive later through onStateChange as FloatState,
        // IntState or StringState values.
        PaymentActionCreator.getTotalProfit()
        PaymentActionCreator.getTodayProfit()
        PaymentActionCreator.getExpandNumber()
        PaymentActionCreator.getLeftProfit()
    }

    override fun onStateChange(state: State) {
        // Routes each state kind to its renderer. States of any other kind are ignored.
        when (state) {
            is FloatState -> renderIncome(state)
            is IntState -> renderExpand(state)
            is StringState -> renderStringState(state)
        }
    }

    private fun renderStringState(state: StringState) {
        // After a transfer to the wallet, the remaining profit is fetched again so its figure
        // refreshes.
        if (state.type == PaymentReduce.ACTION_TRANSFER_TO_WALLET) {
            PaymentActionCreator.getLeftProfit()
        }
    }

    private fun renderExpand(state: IntState) {
        // The update is posted to the view's queue so the text changes on the UI thread. Any
        // non-success result displays "0".
        view!!.findViewById<TextView>(R.id.tv_income_expand).post {
            if (state.result == State.RESULT_SUCCESS) {
                view!!.findViewById<TextView>(R.id.tv_income_expand).text = "${state.data}"
            } else {
                view!!.findViewById<TextView>(R.id.tv_income_expand).text = "0"
            }
        }
    }

    private fun renderIncome(state: FloatState) {
        // Today's and total profit get a "￥ " prefix, while the remaining profit is shown as the
        // bare number. Any other FloatState type is ignored.
        when (state.type) {
            PaymentReduce.ACTION_GET_TODAY_PROFIT -> {
                view!!.findViewById<TextView>(R.id.tv_income_today_profit).post {
                    view!!.findViewById<TextView>(R.id.tv_income_today_profit).text = "￥ ${state.data}"
                }
            }

            PaymentReduce.ACTION_GET_TOTAL_PROFIT -> {
                view!!.findViewById<TextView>(R.id.tv_income_count).post {
                    view!!.findViewById<TextView>(R.id.tv_income_count).text = "￥ ${state.data}"
                }
            }

            PaymentReduce.ACTION_GET_LEFT_PROFIT -> {
                view!!.findViewById<TextView>(R.id.tv_income_left_profit).post {
                    view!!.findViewById<TextView>(R.id.tv_income_left_profit).text =
                            "${state.data}"
                }
            }
        }
    }
}
