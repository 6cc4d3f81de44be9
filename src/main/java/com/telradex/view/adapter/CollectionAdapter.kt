/*
 * Binds each collected post into a list row. A deleted post shows a fixed notice and hides the
 * author and thumbnail. Any other post shows the author, the text with a type tag and a rounded
 * 96×96 thumbnail. convert does all the binding, calling getWorldSuffix for the tag and
 * getThumbUrl to read the thumbnail address out of the post's res_json according to its type.
 * Tapping the author opens that user's profile, and tapping the row opens the post detail.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.extension.getTimeFormatText
import com.telradex.extension.gone
import com.telradex.extension.toast
import com.telradex.extension.visible
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.mvp.model.CollectionWrapper
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.activity.profile.UserProfileActivity
import com.telradex.view.widget.glide.GlideRoundManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Description： 收藏项适配器
 */
class CollectionAdapter(ctx: Context, datas: List<CollectionWrapper.Collection>) : CommonRecyclerAdapter<CollectionWrapper.Collection>(ctx, datas) {

    override fun getLayoutRes(data: CollectionWrapper.Collection, position: Int): Int {
        return R.layout.item_collection_layout
    }

    override fun convert(holder: CommonViewHolder, data: CollectionWrapper.Collection, position: Int) {

        holder.setText(R.id.tv_collection_time, data.collect_time.getTimeFormatText())

        // Both branches set the visibility of the name and thumbnail, because a holder bound
        // earlier to a deleted item may be reused for a live one, and the reverse.
        if (data.is_del == 1) {
            holder.setText(R.id.tv_collection_summary, "该动态已被删除")
            val thumb = holder.getView<ImageView>(R.id.iv_collection_thumb)
            thumb.gone()
            val name = holder.getView<TextView>(R.id.tv_collection_name)
            name.gone()

            holder.itemView.setOnClickListener {
                holder.itemView.context.toast("该说说已被删除")
            }

        } else {
            val name = holder.getView<TextView>(R.id.tv_collection_name)
            name.visible()
            name.text = data.name

            // The name listener is attached only for live posts, so tapping the author of a
            // deleted post is handled only by the row listener set in the other branch.
            name.setOnClickListener {
                UserProfileActivity.start(name.context, data.uid)
            }
            // The summary is the post text followed by the tag from getWorldSuffix. A type 2 post
            // reads "text[图片]", and an unknown type adds nothing.
            holder.setText(R.id.tv_collection_summary, data.words + getWorldSuffix(data.type))
            val thumb = holder.getView<ImageView>(R.id.iv_collection_thumb)
            val url = OssImp.getCompableUrl(getThumbUrl(data), true, 96, 96)
            if (url.isEmpty()) {
                thumb.gone()
            } else {
                // paid content not owned by the current user is never cached
                val needPay = data.pay_view_money > 0.0 && !data.is_paied && data.uid != Preferences.userAccount
                // The round transform's flag checks only the price and paid state, without the
                // owner test used in needPay. The author's own paid post is therefore still
                // cached, but it gets the same flag as an unpaid one.
                Glide.with(holder.itemView.context)
                        .load(url)
                        .error(R.drawable.telradex_replace)
                        .diskCacheStrategy(if (needPay) DiskCacheStrategy.NONE else DiskCacheStrategy.RESULT)
                        .skipMemoryCache(needPay)
                        .transform(GlideRoundManager.centerCrop, GlideRoundManager.getGlideRoundTransform(holder.itemView.context, 1, data.pay_view_money > 0.0 && !data.is_paied)).into(thumb)
                thumb.visible()
            }
            holder.itemView.setOnClickListener {
                SquareDetailActivity.start(it.context, 2, "", data.uid.toString(), data.mid)
            }

        }

    }

    /**
     * Maps the post type to a tag: 2 is a picture, 3 a video, 4 a forwarded link and 6 a game. Any
     * other type returns an empty string.
     */
    private fun getWorldSuffix(type: Int): String {
        val suffix = when (type) {
            2 -> "[图片]"
            3 -> "[视频]"
            4 -> "[外链转发]"
            6 -> "[游戏]"
            else -> ""
        }
        return suffix
    }

    /**
     * Any parse failure, missing key, short array or non-string element lands in the catch. It
     * returns an empty string instead of throwing out of convert.
     */
    private fun getThumbUrl(data: CollectionWrapper.Collection): String {
        try {
            return when (data.type) {
                // Types 2 and 3 read a JSON array and take the element at type - 2. Type 2 takes
                // index 0 and type 3 takes index 1, so a video entry needs at least two elements.
                2, 3 -> JSONArray(data.res_json).get(data.type - 2) as String
                6 -> JSONObject(data.res_json).getString("thumbnail")
                4 -> JSONObject(data.res_json).getString("avatar")
                else -> ""
            }
        } catch (e: Exception) {
            return ""
        }
    }

}
