/*
 * Binds one feed row, given as a Moment, into its recycled view holder when the adapter invokes it
 * as a no-argument function. A suggested entry fills the suggestion widgets from the moment nested
 * in suggestFriend, while an ordinary entry is drawn by the adapter's bindCommonView and
 * bindSubView. Avatar, delete and follow clicks call back into the adapter and its presenter, so
 * the class keeps no state beyond its four constructor values.
 */
package com.telradex.view.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.Moment
import com.telradex.extension.getTimeFormatText
import com.telradex.extension.shouldVisible
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.mvp.contract.SquareContract
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.circleView.CircleImageView

internal class BindConvertAction(
        private val adapter: WorldAdapter,
        private val data: Moment,
        private val holder: CommonViewHolder,
        private val position: Int
) : () -> Unit {

    override fun invoke() {
        if (data.isSuggest) {
            // 推荐类型
            data.suggestFriend?.let { braccelet ->
                holder.setText(R.id.tv_suggest_tips, braccelet.description)
                // When the nested moment is null only the tips text is set, and when suggestFriend
                // is null nothing is set, so the other suggestion views keep whatever they showed
                // before.
                braccelet.moment?.let { item ->
                    val iv = holder.getView(R.id.iv_suggest_header) as CircleImageView
                    Glide.with(holder.itemView.context)
                            .load(OssImp.getCompableUrl(item.avatar))
                            .into(iv)
                    iv.setOnClickListener { v -> UserProfileActivity.start(v.context, item.uid.toInt()) }
                    holder.setText(R.id.tv_suggest_name, item.name)
                    // The forward flag is visible only when the type is 5.
                    shouldVisible(holder.getView(R.id.tv_forward_flag), item.type == 5)
                    holder.setText(R.id.tv_suggest_time, getTimeFormatText(item.moment_time))
                    holder.setText(R.id.tv_suggest_word, item.words)
                    (holder.getView(R.id.iv_suggest_del) as ImageView).setOnClickListener { adapter.delSuggest(item.uid.toInt()) }

                    // 子布局及事件绑定
                    val contentLayout = holder.getView(R.id.fl_suggest) as FrameLayout
                    // Uses the same sub-view binding as ordinary rows, with false passed as the
                    // extra last argument.
                    adapter.bindSubView(item, holder, contentLayout, position, false)

                    val tvFocuse = holder.getView(R.id.tv_suggest_focuse) as TextView
                    adapter.refreshFocusFlag(tvFocuse, item.is_follower)
                    tvFocuse.setOnClickListener {
                        // Flips the flag and redraws the label before the presenter call, so the
                        // screen changes at once; for example, tapping a followed user makes
                        // is_follower false and sends TYPE_DEL_FOCUS.
                        item.is_follower = !item.is_follower
                        adapter.refreshFocusFlag((it as TextView), item.is_follower)
                        if (item.is_follower)
                            adapter.presenter.focus(SquareContract.TYPE_ADD_FOCUS, item.uid.toInt())
                        else
                            adapter.presenter.focus(SquareContract.TYPE_DEL_FOCUS, item.uid.toInt())
                    }
                }
            }
        } else {
            // 普通动态
            adapter.bindCommonView(holder, data, position)
            val contentLayout = holder.getView(R.id.fl_home_base_content) as FrameLayout
            adapter.bindSubView(data, holder, contentLayout, position)
        }
    }
}
