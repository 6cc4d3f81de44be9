/*
 * Shows a popup menu for one moment when clicked, with entries built by the adapter from that
 * moment. The chosen entry is routed by its label text to the presenter, to a delete confirmation
 * dialog or to the report screen.
 */
package com.telradex.view.adapter

import android.app.Activity
import android.view.View
import com.telradex.R
import com.telradex.data.entity.Moment
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.mvp.contract.SquareContract
import com.telradex.view.activity.home.ReportActivity
import com.telradex.view.widget.CustomPopWindow
import com.telradex.view.widget.dialog.TelradexTextDialog

internal class RightPopWindowClickListener(
        private val adapter: WorldAdapter,
        private val item: Moment,
        private val holder: CommonViewHolder,
        private val typeFromWorld: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val list = adapter.generatePopWindowList(item)
        CustomPopWindow(holder.itemView.context as Activity, list, R.drawable.bg_menu_pop, "#333333", 1, -1)
        { i, sp ->
            if (i == list.size - 1 && !item.is_report) {
                item.is_report = true
            }
            // Labels must match the strings returned by generatePopWindowList exactly, because a
            // label with no branch here does nothing.
            when (sp) {
                "隐藏该条状态" -> adapter.presenter.hide(item.mid)
                "删除" -> {
                    // The delete request is sent only after the dialog's right button is pressed,
                    // and the dialog is dismissed after that call.
                    TelradexTextDialog.init(holder.itemView.context)
                        .setDialogCenterText("确认删除说说?")
                        .setRightButton { _, dialog ->
                            adapter.presenter.delSquare(item.mid)
                            dialog.dismiss()
                        }
                        .show()
                }
                "收藏" -> adapter.presenter.collection(SquareContract.TYPE_ADD_COLLECTION, adapter.generateForwardMid(item))
                "取消收藏" -> adapter.presenter.collection(SquareContract.TYPE_DEL_COLLECTION, adapter.generateForwardMid(item))
                "举报该状态" -> ReportActivity.start(holder.itemView.context, item, typeFromWorld, "")
            }
        }.showPopupWindow(v)
    }
}
