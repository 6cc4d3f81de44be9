/*
 * Shows a money-transfer message by inflating a layout and binding the amount and note from the
 * message attachment. bindData fills the views that createView looked up, so createView must run
 * first. Tapping the bound view opens TransferDetailActivity with the sender, amount and message
 * time.
 */
package com.telradex.view.activity.session.messageView

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telradex.R
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.activity.session.customMsgAttachment.data.TransferData
import com.telradex.view.activity.session.function.transfer.TransferDetailActivity
import com.telradex.view.activity.session.messageView.support.MessageView
import com.netease.nimlib.sdk.msg.model.IMMessage

class TransferMessageView(context: Context) : MessageView(context) {

    private lateinit var mTransferContainer: ViewGroup
    private lateinit var mTvTransferMoney: TextView
    private lateinit var mTvMark: TextView

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_msg_view_transfer, parent, false)
        mTransferContainer = view.findViewById(R.id.transfer_container)
        mTvTransferMoney = view.findViewById(R.id.tv_transfer_money)
        mTvMark = view.findViewById(R.id.tv_mark)
        return view
    }

    @SuppressLint("WrongConstant", "SetTextI18n")
    override fun bindData(context: Context, view: View, message: IMMessage) {
        // When the attachment is not a CustomMsgAttachment or its data is not a TransferData,
        // nothing is set and no click listener is attached.
        val customAttachment = message.attachment as? CustomMsgAttachment
        customAttachment?.data?.let {
            val transferData = it as? TransferData
            transferData?.apply {
                // Formats to two decimals, so 12.5 shows as "¥ 12.50". The decimal separator
                // follows the default locale.
                mTvTransferMoney.text = "¥ ${String.format("%.2f", money)}"
                mTvMark.text = description
                view.setOnClickListener {
                    TransferDetailActivity.start(context, message.fromAccount, money, message.time)
                }
            }
        }
    }
}
