/*
 * Shows a grid of sticker thumbnails, five per row, that switches between a viewing mode and a
 * delete mode. switchState flips the mode, copies the marked stickers into delStickerList and
 * rebinds every row. convert sizes each cell, loads the image and picks the mark icon from that
 * list. In delete mode a tap toggles the sticker's mark and reports it through
 * onItemRemoveListener; otherwise the tap opens the sticker in the full-screen image viewer. Each
 * item is cast to Sticker when it is used.
 */
package com.telradex.view.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telradex.R
import com.telradex.data.entity.Sticker
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.general.media.ImageWatcherActivity

import java.io.Serializable

class CustomStickersManagerAdapter(val ctx: Context, val datas: ArrayList<Serializable>) : CommonRecyclerAdapter<Any>(ctx, datas) {


    interface OnItemRemoveListener {
        fun onItemRemove(sticker: Sticker)
        fun onItemUnRemove(sticker: Sticker)
    }

    var onItemRemoveListener: CustomStickersManagerAdapter.OnItemRemoveListener? = null

    /**
     * Stickers currently marked in delete mode. Taps edit it in place, and switchState replaces
     * its whole contents.
     */
    val delStickerList: MutableList<Sticker> = mutableListOf()
    /**
     * Cell side in pixels. With a 5 px margin on each side, five cells of width + 10 fill the
     * screen. For example, 1080 px gives (1080 - 50) / 5 = 206, and 5 × 216 = 1080. Integer
     * division drops any remainder.
     */
    val width: Int = (ctx.resources.displayMetrics.widthPixels - 50) / 5
    private var isDel: Boolean = false


    /**
     * 设置当前状态
     */
    fun switchState(prepareRemovedList: MutableList<Sticker>) {
        // Each call flips the mode, so callers must call it exactly once per mode change. The
        // passed list is copied rather than kept, so later changes to it do not reach the adapter.
        isDel = !isDel
        delStickerList.clear()
        prepareRemovedList.forEach {
            delStickerList.add(it)
        }
        notifyDataSetChanged()
    }

    override fun getLayoutRes(data: Any?, position: Int): Int {
        return R.layout.sticker_image
    }

    override fun convert(holder: CommonViewHolder, data: Any, position: Int) {

        // Expects the image view to sit in a RelativeLayout; any other parent makes this cast
        // throw.
        val layoutParams = holder.getView<ImageView>(R.id.sticker_image).layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(5, 5, 5, 5)
        layoutParams.width = width
        layoutParams.height = width

        holder.getView<ImageView>(R.id.sticker_image).layoutParams = layoutParams

        holder.setImageUri(R.id.sticker_image, object : CommonViewHolder.HolderImageLoader {
            override fun displayImage(context: Context?, view: ImageView?) {
                val data = (data as Sticker).url!!
                // A URL ending in "gif" in any case, or containing "#!", counts as animated. Glide
                // loads it asBitmap, and the flag view marks it as a GIF.
                val isGif = data.toLowerCase().endsWith("gif") || data.contains("#!")
                if (isGif) {
                    holder.setViewVisibility(R.id.sticker_gif_flag, View.VISIBLE)
                } else {
                    holder.setViewVisibility(R.id.sticker_gif_flag, View.GONE)
                }
                Glide.with(context)
                        .load(OssImp.getCompableUrl(data, true, width, width))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .dontAnimate().into(view)
            }
        })

        //设置删除状态图标
        holder.setImageResource(R.id.sticker_control, if (delStickerList.contains(datas[position])) R.drawable.general_icon_select else R.drawable.general_icon_checkbox)
        // The mark icon is set for every row, but it is shown only while in delete mode.
        holder.setViewVisibility(R.id.sticker_control, if (isDel) View.VISIBLE else View.GONE)

        //点击事件
        holder.getView<ImageView>(R.id.sticker_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tap updates the icon and the list in place without rebinding. Unmarking a
                // sticker calls onItemRemove, and marking it calls onItemUnRemove.
                if (isDel) {
                    //切换表情的选中状态，更新delStickerList及图标
                    if (delStickerList.contains(datas[position])) {
                        holder.setImageResource(R.id.sticker_control, R.drawable.general_icon_checkbox)
                        delStickerList.remove(datas[position])
                        onItemRemoveListener?.onItemRemove(datas[position] as Sticker)
                    } else {
                        holder.setImageResource(R.id.sticker_control, R.drawable.general_icon_select)
                        delStickerList.add(datas[position] as Sticker)
                        onItemRemoveListener?.onItemUnRemove(datas[position] as Sticker)
                    }
                } else {
                    // Outside delete mode, the viewer opens with a list holding only this sticker,
                    // starting at index 0.
                    ImageWatcherActivity.start(holder.itemView.context, arrayListOf((datas[position] as Sticker).url), 0, false)
                }
            }
        })

    }

}
