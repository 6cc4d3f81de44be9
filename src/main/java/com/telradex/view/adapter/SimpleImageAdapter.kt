/*
 * Lays out images in square cells a third of the screen wide, each with an optional selection
 * flag. Tapping the flag toggles the item's raw string in selectedSets and swaps only that flag's
 * drawable, while rebinding reads selectedSets to restore the state. Tapping the cell opens the
 * image viewer on every item's converted URL, starting at the tapped position.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.extension.gone
import com.telradex.extension.visible
import com.telradex.library.DisplayManager
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.media.ImageWatcherActivity

class SimpleImageAdapter(ctx: Context, val datas: List<String>) : CommonRecyclerAdapter<String>(ctx, datas) {

    /**
     * Cell side in pixels, cached after the first bind; screenBorder3 is the image side, 10 pixels
     * smaller, e.g. a width of 1080 gives 360 and 350.
     */
    var screen3 = 0
    var screenBorder3 = 0
    /**
     * Shows or hides the flag on every cell; it is read at bind time, so rows already on screen
     * change only when rebound.
     */
    var showFlag = false

    /**
     * Keyed by the unconverted data string, so equal strings share one selection state.
     */
    val selectedSets = mutableSetOf<String>()

    override fun convert(holder: CommonViewHolder, data: String, position: Int) {
        val imgUrl = OssImp.getCompableUrl(data)
        // Item size is a third of the screen width, computed once
        if (screen3 == 0) {
            screen3 = DisplayManager.getScreenWidth() / 3
            screenBorder3 = screen3 - 10
        }
        val params = LinearLayout.LayoutParams(screen3, screen3)
        holder.getView<RelativeLayout>(R.id.rl_container).layoutParams = params
        val layoutParams = RelativeLayout.LayoutParams(screenBorder3, screenBorder3)
        holder.getView<ImageView>(R.id.item_simple_image).layoutParams = layoutParams
        val flagImg = holder.getView<ImageView>(R.id.item_simple_flag)
        if (showFlag) {
            flagImg.visible()
        } else {
            flagImg.gone()
        }
        flagImg.setImageResource(getSelectImageRes(data))
        flagImg.setOnClickListener {
            renserSelectFlag(flagImg, data)
        }
        // A failed load shows the placeholder drawable instead.
        Glide.with(holder.itemView.context).load(imgUrl).asBitmap().error(R.drawable.telradex_replace).into(holder.getView<ImageView>(R.id.item_simple_image))
        holder.itemView.setOnClickListener {
            val actualImgUrl = datas.map { OssImp.getCompableUrl(it) }
            ImageWatcherActivity.start(it.context, actualImgUrl as ArrayList<String>, position, false, false, false)
        }
    }

    private fun getSelectImageRes(data: String): Int {
        return if (!selectedSets.contains(data)) R.drawable.general_icon_unselect else R.drawable.general_icon_select
    }

    private fun renserSelectFlag(img: ImageView, data: String) {
        val resId = if (!selectedSets.contains(data)) {
            selectedSets.add(data)
            R.drawable.general_icon_select
        } else {
            selectedSets.remove(data)
            R.drawable.general_icon_unselect
        }
        img.setImageResource(resId)
    }

    override fun getLayoutRes(data: String?, position: Int): Int {
        return R.layout.item_simple_image_layout
    }
}
