/*
 * Handles a tap on a moment's comment control, using the adapter's needCommentDialog flag to
 * choose between an inline edit dialog and SquaresCommentActivity. In the dialog path, non-empty
 * text (capped at 200 characters) is sent through the adapter's presenter. The keyboard is then
 * hidden on the top activity and the dialog dismissed. Empty text only shows a toast.
 */
package com.telradex.view.adapter

import android.view.View
import android.widget.TextView
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.Moment
import com.telradex.extension.hideSoftInput
import com.telradex.extension.toast
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.view.activity.home.SquaresCommentActivity
import com.telradex.view.widget.dialog.TelradexEditDialog

class CommentClickListener
(private val textView: TextView, private val adapter: WorldAdapter, private val item: Moment, private val holder: CommonViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (adapter.needCommentDialog) {
            val dialog = TelradexEditDialog.init(holder.itemView.context)
                .setEditInputType(TelradexEditDialog.InputType.TYPE_NORMAL)
                    .setMaxLength(200)
                    .setEditHintText("请输入评论内容")
                    .setRightButton("评论") { _, str, dialog ->
                        if (str.isEmpty()) {
                            // The dialog stays open here, so the user can type a comment and press
                            // the button again.
                            holder.itemView.context.toast("评论内容不能为空")
                        }
                        else {
                            adapter.presenter.comment(item.mid, str, 0, 0)
                            ActivityTaskStack.top?.hideSoftInput()
                            dialog.dismiss()
                        }
                    }
            dialog.show()
        }
        else {
            SquaresCommentActivity.start(holder.itemView.context, item, adapter.needFocusFunction, 2)
        }
    }
}
