/*
 * Binds discovery topics into RecyclerView rows, each with a rounded cover image, the topic title
 * and a nested vertical list of that topic's labels. Pixel sizes are converted from dp once, on
 * the first bind, and reused for every row. The same sizes drive both the image's layout params
 * and Glide's decode size, so the loaded bitmap matches the view. The first row gets a wider image
 * that does nothing when tapped, while later rows open the topic's detail screen.
 */
package com.telradex.view.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.extension.dp2px
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.library.recyclerView.wrap.WrapRecyclerView
import com.telradex.module.imp.OssImp
import com.telradex.mvp.model.TopicLabelWrapper
import com.telradex.view.activity.home.SquareDetailActivity
import com.telradex.view.widget.glide.GlideRoundManager

class DiscoveryAdapter(
        context: Context,
        data: List<TopicLabelWrapper.TopicLabel>
) : CommonRecyclerAdapter<TopicLabelWrapper.TopicLabel>(context, data) {
    override fun getLayoutRes(data: TopicLabelWrapper.TopicLabel?, position: Int): Int =
            R.layout.item_discovery

    /**
     * Pixel values for 130dp, 160dp and 100dp. Zero means not yet measured; initCacheMeasure fills
     * them in.
     */
    private var cacheWidth130 = 0

    private var cacheWidth160 = 0

    private var cacheHeight100 = 0

    override fun convert(holder: CommonViewHolder, data: TopicLabelWrapper.TopicLabel, position: Int) {
        initCacheMeasure(holder)

        val imageView = holder.getView(R.id.iv_favor_img) as ImageView

        val layoutParams = imageView.layoutParams
        layoutParams.height = cacheHeight100
        // Position 0 is 160dp wide and every other row is 130dp, all 100dp tall; for example, at a
        // density of 2 that is 320x200 px versus 260x200 px.
        layoutParams.width = if (position == 0) cacheWidth160 else cacheWidth130
        imageView.layoutParams = layoutParams
        Glide.with(holder.itemView.context)
                .load(OssImp.getCompableUrl(data.image ?: ""))
                .override(getOverrideWidth(holder.itemView.context, position), getOverrideHeight(holder.itemView.context, position))
                .transform(
                        GlideRoundManager.centerCrop,
                        GlideRoundManager.getGlideRoundTransform(holder.itemView.context, 10, false)
                )
                .into(imageView)
        // Rows are recycled, so the first row clears any click listener its holder may still carry
        // from another position.
        if (position > 0) {
            imageView.setOnClickListener {
                SquareDetailActivity.start(it.context, 4, data.topic)
            }
        } else {
            imageView.setOnClickListener(null)
        }
        holder.setText(R.id.tv_favor_title, data.topic)

        // Each bind builds a fresh layout manager and DiscoveryDetailAdapter over this topic's
        // labels, replacing whatever the recycled nested list showed before.
        val recyclerView = holder.getView(R.id.rv_find_menus_detail) as WrapRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = DiscoveryDetailAdapter(mContext, data.labels)

    }

    /**
     * Runs on every bind but converts only once, using cacheWidth160 as the flag; if dp2px
     * returned zero, the conversion would simply repeat on the next bind.
     */
    private fun initCacheMeasure(holder: CommonViewHolder) {
        if (cacheWidth160 == 0) {
            cacheWidth130 = holder.itemView.context.dp2px(130)
            cacheWidth160 = holder.itemView.context.dp2px(160)
            cacheHeight100 = holder.itemView.context.dp2px(100)
        }
    }

    private fun getOverrideHeight(ctx: Context, position: Int): Int {
        return cacheHeight100
    }

    /**
     * Mirrors the width rule in convert, so Glide decodes at the size the view is laid out with.
     */
    private fun getOverrideWidth(ctx: Context, position: Int): Int {
        return if (position == 0) {
            cacheWidth160
        } else {
            cacheWidth130
        }
    }

}
