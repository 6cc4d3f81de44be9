package com.telradex.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.extension.dec
import com.telradex.extension.gone
import com.telradex.extension.inc
import com.telradex.extension.visible
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.tools.Preferences
import com.telradex.mvp.model.SquareHotCommentWrapper.SquareComment
import com.telradex.mvp.model.SquareHotCommentWrapper.SubComment
import com.telradex.mvp.presenter.SquarePresenter
import com.telradex.view.activity.home.HotCommentDetailActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.UserMainInfo
import com.telradex.view.widget.circleView.CircleImageView
import com.telradex.view.widget.dialog.TelradexTextDialog

/**
 * 广场动态 评论信息项 Adapter
 */
class SquareHotComentAdapter constructor(ctx: Context,
                                         datas: MutableList<SquareComment>,
                                         val mid: String,
                                         var showPanel: Boolean = true,
                                         val presenter: SquarePresenter)
    : CommonRecyclerAdapter<SquareComment>(ctx, datas) {

    /**
     * The name is bound first and the sub-comment reply line last, because the reply text is
     * filled in later through a callback.
     */
    override fun convert(holder: CommonViewHolder, data: SquareComment, position: Int) {
        with(holder) {
            setName(data)
            setText(R.id.tv_hot_comment_date, data.localCommentTime)
            setContent(data)
            setPanel(data)
            setAvatar(data)
            setSubComment(data)
        }
    }

    /**
     * 设置用户头像
     */
    private fun CommonViewHolder.setAvatar(data: SquareComment) {
        val civAvatar = getView(R.id.civ_hot_comment_header) as CircleImageView
        Glide.with(itemView.context).load(data.localAvatar).into(civAvatar)
        civAvatar.setOnClickListener { UserProfileActivity.start(it.context, data.uid) }
    }

    /**
     * 设置用户姓名，并可 点击查看
     */
    private fun CommonViewHolder.setName(data: SquareComment) {
        val tvName = getView(R.id.tv_hot_comment_name) as TextView
        tvName.text = data.localName
        tvName.setOnClickListener { UserProfileActivity.start(it.context, data.uid) }
    }

    /**
     * 设置评论内容，若本人评论，可点击删除
     */
    private fun CommonViewHolder.setContent(data: SquareComment) {
        val tvContent = getView(R.id.tv_hot_comment_content) as TextView
        tvContent.text = data.comment
        val uid = data.uid
        if (uid == Preferences.userAccount) {
            tvContent.setOnClickListener({
                TelradexTextDialog.init(itemView.context)
                        .setDialogCenterText("确认删除评论?")
                        .setRightButton { _, dialog ->
                            presenter.delComment(mid, data.cid.toString())
                            dialog.dismiss()
                        }
                        .show()
            })
        } else {
            // Views are recycled, so the listener set for the author's own comment must be cleared
            // here or another user's row would offer deletion.
            tvContent.setOnClickListener(null)
        }
    }

    /**
     * 设置子评论
     */
    private fun CommonViewHolder.setSubComment(data: SquareComment) {
        val subComments = data.sub_comments
        when {
            // Null and empty sub-comment lists, and a hidden panel, all fall to the else branch,
            // so the reply line is gone whenever there is nothing to show.
            subComments?.isNotEmpty() == true && showPanel -> {
                // Only the first sub-comment's author is named; the rest are covered by the total
                // from comment_number.
                val subComment0 = subComments[0] as SubComment
                getView<View>(R.id.tv_hot_comment_reply).visible()
                UserMainInfo.fetchName(subComment0.uid.toString(), { _, name ->
                    val tv = getView(R.id.tv_hot_comment_reply) as TextView
                    // fetchName answers through a callback, so the text and click are applied via
                    // post onto the view's own thread; a recycled holder may by then show another
                    // comment and receive this one's text.
                    tv.post {
                        tv.text = name + " 等人" + "共${data.comment_number}条回复"
                        tv.setOnClickListener {
                            HotCommentDetailActivity.start(tv.context, data, mid, data.uid.toString(), data.is_thumbsup())
                        }
                    }
                })
            }
            else -> getView<View>(R.id.tv_hot_comment_reply).gone()
        }
    }

    /**
     * 底部面板的配置
     */
    private fun CommonViewHolder.setPanel(data: SquareComment) {
        if (showPanel) {
            val tvComment = getView(R.id.tv_hot_comment_comment) as TextView
            tvComment.text = data.comment_number.toString()
            tvComment.setOnClickListener({
                HotCommentDetailActivity.start(tvComment.context, data, mid, data.uid.toString(), data.is_thumbsup())
            })

            val tvParse = getView(R.id.tv_hot_comment_parse) as TextView
            tvParse.text = data.thumbsup_number.toString()
            refreshParseFlag(tvParse, data.is_thumbsup())

            tvParse.setOnClickListener({
                // The like state is flipped locally before the request, so the count and icon
                // change at once and do not wait for the server's answer.
                data.set_thumbsup(!data.is_thumbsup())
                // 37: 点赞, 38: 取消点赞
                val option = if (data.is_thumbsup()) {
                    tvParse.inc()
                    37
                } else {
                    tvParse.dec()
                    38
                }
                presenter.parseComment(option, mid, data.cid)
                refreshParseFlag(tvParse, data.is_thumbsup())
            })

            val tvDel = getView(R.id.iv_hot_comment_delete) as ImageView

            val uid = data.uid

            // The delete icon is shown only for the current account's own comments; every other
            // row hides it, so a recycled row never keeps it.
            if (uid != Preferences.userAccount) {
                tvDel.gone()
            } else {
                tvDel.visible()
                tvDel.setOnClickListener({
                    TelradexTextDialog.init(itemView.context)
                            .setDialogCenterText("确认删除评论?")
                            .setRightButton { _, dialog ->
                                presenter.delComment(mid, data.cid.toString())
                                dialog.dismiss()
                            }
                            .show()
                })
            }
            // Returns before hiddenPanel, so the panel views are hidden only when showPanel is
            // false.
            return
        } else {
            // Hides the three panel views explicitly because a recycled holder may still show them
            // from an earlier bind with the panel on.
            hiddenPanel()
        }
    }

    /**
     * Puts the selected or normal like icon on the left of the count, depending on the thumbs-up
     * state passed in.
     */
    fun refreshParseFlag(tvParse: TextView, thumbsup: Boolean) {
        if (thumbsup) {
            val drawable = ContextCompat.getDrawable(tvParse.context, R.drawable.home_icon_like_sel)
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvParse.setCompoundDrawables(drawable, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(tvParse.context, R.drawable.home_icon_like_nor)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvParse.setCompoundDrawables(drawable, null, null, null)
        }
    }

    private fun CommonViewHolder.hiddenPanel() {
        getView<View>(R.id.tv_hot_comment_comment).gone()
        getView<View>(R.id.tv_hot_comment_parse).gone()
        getView<View>(R.id.iv_hot_comment_delete).gone()
    }

    override fun getLayoutRes(data: SquareComment?, position: Int): Int {
        return R.layout.item_squares_hot_comment_layout
    }
}
