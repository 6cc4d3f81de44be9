/*
 * Fills each transaction row with its formatted create_time, then a title and a signed, coloured
 * amount picked by type and, for type 4, by status. convert dispatches on type to helper methods,
 * and most of them end in renderView, which turns a sign code into a prefix and a colour. Any
 * exception while binding is caught and passed to LogImp.logException instead of propagating.
 * Types outside 1..15 set only the time and leave the title and amount views unchanged.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.telradex.R
import com.telradex.data.entity.BillsHistory
import com.telradex.extension.getTimeFormatText
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.LogImp

/**
 * 交易记录适配器
 *
 */
class BillsHistoryAdapter(ctx: Context, datas: MutableList<BillsHistory>) : CommonRecyclerAdapter<BillsHistory>(ctx, datas) {
    override fun convert(holder: CommonViewHolder, data: BillsHistory, position: Int) {
        try {
            holder.setText(R.id.tv_item_bills_history_time, getTimeFormatText(data.create_time))
            with(data.type) {
                when (this) {
                    1, 3 -> bindIncome(holder, data, position) //1 收益转入, 3 账户转入
                    2, 5 -> bindWallet(holder, data, position)   //2 钱包转出, 5 钱包充值
                    4 -> bindWithDraw(holder, data, position)
                    6, 7, 8 -> bindRedPackage(holder, data, position)
                    // Type 9 is always shown as a positive amount.
                    9 -> renderView(holder, "积分提现", 1, "${data.money}")
                    in 10..15 -> renderSquare(holder, data, position)
                }
            }
        } catch (e: Exception) {
            LogImp.logException(e)
        }
    }

    private fun renderSquare(holder: CommonViewHolder, data: BillsHistory, position: Int) {
        // Defaults to negative; only the odd types 11, 13 and 15 become positive, so 10, 12 and 14
        // show a minus sign.
        var value: Int = -1
        when (data.type) {
            11, 13, 15 -> value = 1
        }
        renderView(holder, "广场福包", value, "${data.money}")
    }

    /**
     * Sign code 1 gives "+" and #a2abfe, -1 gives "-" and #666666, and 0 gives no prefix and red.
     * Example: code -1 with money "12.5" shows "-12.5" in grey. Any other code returns after
     * setting only the title.
     */
    private fun renderView(holder: CommonViewHolder, summary: String, positive: Int, money: String) {
        var prefix = ""
        var color = ""
        holder.setText(R.id.tv_item_bills_history_title, summary)
        when (positive) {
            1 -> {
                prefix = "+"
                color = "#a2abfe"
            }
            -1 -> {
                prefix = "-"
                color = "#666666"
            }
            0 -> {
                prefix = ""
                color = "#ff0000"
            }
            else -> return
        }
        holder.setText(R.id.tv_item_bills_history_money, "$prefix$money")
        (holder.getView(R.id.tv_item_bills_history_money) as TextView).setTextColor(Color.parseColor(color))
    }

    private fun bindRedPackage(holder: CommonViewHolder, data: BillsHistory, position: Int) {
        when (data.type) {
            6 -> renderView(holder, "福包支出", -1, "${data.money}")
            7, 8 -> {
                var statusString = "福包收入"
                // Type 7 gets its own title; type 8 keeps the default. Both count as income.
                if (data.type == 7) statusString = "福包未领取返还"
                renderView(holder, statusString, 1, "${data.money}")
            }
        }
    }

    private fun bindWithDraw(holder: CommonViewHolder, data: BillsHistory, position: Int) {
        // Guard so the helper only acts on type 4.
        if (data.type != 4) return
        // A status other than 0, 1 or 2 sets neither title nor amount.
        when (data.status) {
            0 -> renderView(holder, "正在审核中", -1, "${data.money}")
            1 -> renderView(holder, "提现成功", -1, "${data.money}")
            // A failed withdrawal shows no sign and is drawn in red.
            2 -> renderView(holder, "提现失败", 0, "${data.money}")
        }
    }

    private fun bindWallet(holder: CommonViewHolder, data: BillsHistory, position: Int) {
        when (data.type) {
            2 -> renderView(holder, "钱包转出", -1, "${data.money}")
            5 -> renderView(holder, "钱包充值", 1, "${data.money}")
        }
    }


    /**
     * Skips renderView and always writes "+" in the same colour as sign code 1.
     */
    private fun bindIncome(holder: CommonViewHolder, data: BillsHistory, position: Int) {  //全部大于0
        if (data.type == 1) {
            holder.setText(R.id.tv_item_bills_history_title, "收益转入")
        } else if (data.type == 3) {
            holder.setText(R.id.tv_item_bills_history_title, "账户转入")
        }
        holder.setText(R.id.tv_item_bills_history_money, "+${data.money}")
        (holder.getView(R.id.tv_item_bills_history_money) as TextView).setTextColor(Color.parseColor("#a2abfe"))
    }

    override fun getLayoutRes(data: BillsHistory?, position: Int): Int {
        // Every row uses one layout whatever its data.
        return R.layout.item_bills_history
    }
}
