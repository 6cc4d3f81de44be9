/*
 * Renders notification rows from MiQuanModel items with the time, the sender's avatar and name, an
 * optional message thumbnail, and either a like icon or the comment text depending on the type
 * code. Tapping the row opens the detail screen, and tapping the avatar opens the sender's
 * profile. Type codes 2, 3 and 4 each get their own tip text.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.extension.displayFromInternet
import com.telradex.extension.exception
import com.telradex.extension.getTimeFormatText
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.home.MiQuanModel
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.circleView.CircleImageView

class MiQuanNotifyAdapter(ctx: Context, datas: List<MiQuanModel>) : CommonRecyclerAdapter<MiQuanModel>(ctx, datas) {

    override fun getLayoutRes(data: MiQuanModel?, position: Int): Int = R.layout.item_miquan_notify

    override fun convert(holder: CommonViewHolder, data: MiQuanModel, position: Int) {

        //时间
        exception {
            // toLong throws on a non-numeric time string, and that conversion runs inside the
            // exception block.
            holder.setText(R.id.tv_miquan_notify_time, getTimeFormatText(data.time.toLong()))
        }
        //点击进入详情
        holder.itemView.setOnClickListener {
            // Passes 2 and an empty string as the first two arguments, followed by this
            // notification's uuid and talkId.
            SquareDetailActivity.start(it.context, 2, "", data.uuid.toString(), data.talkId)
        }
        //头像
        holder.getView<CircleImageView>(R.id.iv_miquan_notify_user_thumb).run {
            Glide.with(holder.itemView.context).load(OssImp.getCompableUrl(data.userImageUrl)).asBitmap().centerCrop().into(this as ImageView)
            setOnClickListener {
                UserProfileActivity.start(it.context, data.fid)
            }
        }
        //缩略图
        if (data.msgImageUrl.isNotEmpty()) {
            // Both branches set the thumbnail because rows are recycled; a text-only notification
            // falls back to the text drawable instead of keeping the previous row's image.
            holder.setImageUri(R.id.iv_miquan_notify_thumb, object : CommonViewHolder.HolderImageLoader {
                override fun displayImage(context: Context?, imageView: ImageView?) {
                    imageView!!.displayFromInternet(OssImp.getCompableUrl(data.msgImageUrl))
                }
            })
        } else {
            holder.setImageResource(R.id.iv_miquan_notify_thumb, R.drawable.text)
        }

        //类型 区分点赞和评论
        if (data.type == 2) {
            // Type 2 shows only the like icon, and every other type hides the icon and shows the
            // content, so both views are reset on each bind.
            holder.setViewVisibility(R.id.iv_miquan_notify_like, View.VISIBLE)
            holder.setViewVisibility(R.id.tv_miquan_notify_content, View.GONE)
        } else {
            holder.setViewVisibility(R.id.iv_miquan_notify_like, View.GONE)
            holder.setViewVisibility(R.id.tv_miquan_notify_content, View.VISIBLE)
            holder.setText(R.id.tv_miquan_notify_content, data.content)
        }

        //提示语
        when (data.type) {
            // Any type other than 2, 3 or 4 sets no tip, so a recycled view keeps the previous
            // row's tip text.
            2 -> holder.setText(R.id.tv_miquan_notify_tips, "赞了你")
            3 -> holder.setText(R.id.tv_miquan_notify_tips, "评论了你")
            4 -> holder.setText(R.id.tv_miquan_notify_tips, "转发了你的说说")
        }


        //名字
        holder.setText(R.id.tv_miquan_notify_name, data.userName)
    }
}
