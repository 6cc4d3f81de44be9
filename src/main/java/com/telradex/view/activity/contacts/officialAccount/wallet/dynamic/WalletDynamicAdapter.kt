/*
 * Binds wallet activity records to rows of a RecyclerView list, all using one item layout. Each
 * record's numeric type picks a title, an amount label and up to three key/value rows. The holder
 * is reused across positions, so every branch sets the visibility of each of the three rows it
 * handles, and a row left out is set to GONE. The send time, finish time and amount are read
 * straight from the record, and a user name is loaded through a callback for the transfer types.
 */
package com.telradex.view.activity.contacts.officialAccount.wallet.dynamic

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.telradex.R
import com.telradex.extension.getRecentContactFormat
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.contacts.officialAccount.wallet.PersonalWalletDB
import com.telradex.view.widget.UserMainInfo

/**
 * The list passed in is handed to CommonRecyclerAdapter, which is expected to call getLayoutRes
 * and convert for each position.
 */
class WalletDynamicAdapter(context: Context?, data: ArrayList<PersonalWalletDB>) : CommonRecyclerAdapter<PersonalWalletDB>(
        context, data) {
    /**
     * Every record gets the same layout whatever its type or position, so all types share one set
     * of view ids.
     */
    override fun getLayoutRes(data: PersonalWalletDB, position: Int): Int = R.layout.item_wallet_dynamic

    /**
     * Looks up the row's views, writes the send time and the amount with a yuan sign, then
     * branches on data.type. Types 1 to 15 each have a branch. Any other value matches no branch,
     * so the title, amount label and the three key/value rows keep whatever text and visibility
     * the holder had from its last bind.
     */
    override fun convert(holder: CommonViewHolder, data: PersonalWalletDB, position: Int) {
        val type = holder.getView<TextView>(R.id.msg_type)
        val sendTime = holder.getView<TextView>(R.id.time)
        val money = holder.getView<TextView>(R.id.money)
        val moneyType = holder.getView<TextView>(R.id.money_type)
        val map1 = holder.getView<LinearLayout>(R.id.map1)
        val key1 = holder.getView<TextView>(R.id.key1)
        val value1 = holder.getView<TextView>(R.id.value1)
        val map2 = holder.getView<LinearLayout>(R.id.map2)
        val key2 = holder.getView<TextView>(R.id.key2)
        val value2 = holder.getView<TextView>(R.id.value2)
        val map3 = holder.getView<LinearLayout>(R.id.map3)
        val key3 = holder.getView<TextView>(R.id.key3)
        val value3 = holder.getView<TextView>(R.id.value3)

        //发送时间
        sendTime.text = data.sendTime.getRecentContactFormat(false)
        //完成时间
        val finishTime = data.finishTime.getRecentContactFormat(false)
        //金额
        money.text = "￥${data.money}"
        //详细情况
        when (data.type) {
            // Type 1 shows only the first row, filled from payWay.
            1 -> {
                type.text = "发福包"
                moneyType.text = "发放金额"
                map1.visibility = View.VISIBLE
                key1.text = "支付方式"
                value1.text = data.payWay
                map2.visibility = View.GONE
                map3.visibility = View.GONE
            }
            // Type 2 uses all three rows: refundWay, the formatted finishTime and refundReason.
            2 -> {
                type.text = "红包退回通知"
                moneyType.text = "退还金额"
                map1.visibility = View.VISIBLE
                key1.text = "钱款去向: "
                value1.text = data.refundWay
                map2.visibility = View.VISIBLE
                key2.text = "退款时间: "
                value2.text = finishTime
                map3.visibility = View.VISIBLE
                key3.text = "退款原因: "
                value3.text = data.refundReason
            }
            3 -> {
                type.text = " 发起转账"
                moneyType.text = "转账金额"
                map1.visibility = View.VISIBLE
                key1.text = "转账去向: "
                // The uid is passed as a string, and the name arrives later through the callback,
                // whose first argument is ignored. Until then value1 keeps whatever text the
                // recycled view last held.
                UserMainInfo.fetchName(data.uid.toString()){_, userName ->
                    value1.text = userName
                }
                map2.visibility = View.VISIBLE
                key2.text = "支付方式: "
                value2.text = data.payWay
                map3.visibility = View.GONE
            }
            4 -> {
                type.text = "收到转账通知"
                moneyType.text = "收到转账金额"
                map1.visibility = View.VISIBLE
                key1.text = "转账来源: "
                // Type 4 fills the first row with the sender's name, looked up by the same uid
                // callback as type 3.
                UserMainInfo.fetchName(data.uid.toString()){_, userName ->
                    value1.text = userName
                }
                map2.visibility = View.VISIBLE
                key2.text = "钱款去向: "
                value2.text = data.refundWay
                map3.visibility = View.GONE
            }
            // Type 5 shows payWay, refundWay and the finish time in all three rows.
            5 -> {
                // 钱包充值
                type.text = "钱包充值通知"
                moneyType.text = "充值金额"
                map1.visibility = View.VISIBLE
                key1.text = "充值方式: "
                value1.text = data.payWay
                map2.visibility = View.VISIBLE
                key2.text = "钱款去向: "
                value2.text = data.refundWay
                map3.visibility = View.VISIBLE
                key3.text = "充值时间: "
                value3.text = finishTime
            }
            // Types 6 and 7 both show refundWay and the finish time, and type 7 adds refundReason
            // in the third row.
            6 -> {
                // 钱包提现成功通知
                type.text = "钱包提现成功通知"
                moneyType.text = "提现金额"
                map1.visibility = View.VISIBLE
                key1.text = "钱款去向: "
                value1.text = data.refundWay
                map2.visibility = View.VISIBLE
                key2.text = "提现时间: "
                value2.text = finishTime
                map3.visibility = View.GONE
            }
            7 -> {
                // 钱包提现失败通知
                type.text = "钱包提现失败通知"
                moneyType.text = "提现金额"
                map1.visibility = View.VISIBLE
                key1.text = "钱款去向: "
                value1.text = data.refundWay
                map2.visibility = View.VISIBLE
                key2.text = "退款时间: "
                value2.text = finishTime
                map3.visibility = View.VISIBLE
                key3.text = "失败原因: "
                value3.text = data.refundReason
            }
            // Types 8 and 9 share the same row layout, but only type 8 takes the destination from
            // the record.
            8 -> {
                // 收益转入通知
                type.text = "收益转入通知"
                moneyType.text = "提现金额"
                map1.visibility = View.VISIBLE
                key1.text = "钱款去向: "
                value1.text = data.refundWay
                map2.visibility = View.VISIBLE
                key2.text = "到账时间: "
                value2.text = finishTime
                map3.visibility = View.GONE
            }
            9 -> {
                // 积分转入钱包
                type.text = "积分转入钱包"
                moneyType.text = "转入金额"
                map1.visibility = View.VISIBLE
                key1.text = "钱款去向: "
                // Here the destination is a fixed string, not a field of the record.
                value1.text = "秘图钱包"
                map2.visibility = View.VISIBLE
                key2.text = "到账时间: "
                value2.text = finishTime
                map3.visibility = View.GONE
            }
            // Types 10, 12 and 14 share one spending layout with a single row.
            10, 12, 14 -> {
                type.text = "广场福包"
                moneyType.text = "支出金额"
                map1.visibility = View.VISIBLE
                key1.text = "支付方式"
                value1.text = data.payWay
                map2.visibility = View.GONE
                map3.visibility = View.GONE
            }
            // Types 11, 13 and 15 share one income layout with a fixed source and refundWay as the
            // destination.
            11, 13, 15 -> {
                type.text = "广场福包"
                moneyType.text = "收入金额"
                map1.visibility = View.VISIBLE
                key1.text = "收入来源: "
                value1.text = "广场"
                map2.visibility = View.VISIBLE
                key2.text = "钱款去向: "
                value2.text = data.refundWay
                map3.visibility = View.GONE
            }
        }
    }
}
