/*
 * Shows GIF previews as square cells, building a new GifImageView for each bind and passing the
 * full gifUrl, not the preview, to onItemSelect on tap. The cell side is computed on the first
 * bind and cached in withHeight, so later changes to space have no effect.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import com.telradex.R
import com.telradex.extension.displayGif
import com.telradex.extension.dp2px
import com.telradex.library.DisplayManager
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.mvp.model.GifWrapper

import pl.droidsonroids.gif.GifImageView

class GifAdapter(val ctx: Context, datas: MutableList<GifWrapper.Gif>, val onItemSelect: (String) -> Unit): CommonRecyclerAdapter<GifWrapper.Gif>(ctx,datas) {

    override fun getLayoutRes(data: GifWrapper.Gif?, position: Int): Int = R.layout.item_dialog_gif_layout

    var withHeight = 0
    var space = 2

    override fun convert(holder: CommonViewHolder, data: GifWrapper.Gif, position: Int) {
        val previewUrl = data.previewUrl
        // four items per row, computed once from the screen width
        if (withHeight == 0) {
            // Example: a 1080 px screen with space 2 at density 3 gives dp2px 6, so 1080 minus 48
            // is 1032, and 1032 / 4 gives 258 px per cell.
            withHeight = (DisplayManager.getScreenWidth() - ctx.dp2px(space) * 8) / 4
        }
        val giv = GifImageView(ctx)
        val frameLayout = holder.getView<FrameLayout>(R.id.rl_gif_container)
        // Clearing first stops a recycled container from keeping the previous row's image beside
        // the new one.
        frameLayout.removeAllViews()
        giv.layoutParams = ViewGroup.LayoutParams(withHeight, withHeight)
        giv.setBackgroundResource(R.drawable.telradex_replace)
        giv.displayGif(previewUrl)
        frameLayout.addView(giv)
        holder.itemView.setOnClickListener({
            onItemSelect(data.gifUrl)
        })
    }
}
