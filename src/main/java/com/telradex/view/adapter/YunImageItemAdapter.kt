/*
 * Shows one group's files as square thumbnails loaded with Glide at mWidth pixels, with a flag on
 * files whose URL looks like a gif. In normal mode a tap opens ImageWatcherActivity on that single
 * URL. In select mode a tap toggles the file in selectedFiles, redraws its flag, and dispatches a
 * select or unselect action through YunFileActionCreator. Binds read selectedFiles so flags
 * survive scrolling. YunImageAdapter clears the map whenever the mode changes.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.entity.YunFileItem
import com.telradex.extension.shouldVisible
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.view.activity.general.media.ImageWatcherActivity

class YunImageItemAdapter(ctx: Context, datas: MutableList<YunFileItem>) : CommonRecyclerAdapter<YunFileItem>(ctx, datas) {
    /**
     * Keyed by rid, so files sharing a rid share one entry and toggle together.
     */
    val selectedFiles: MutableMap<Int, YunFileItem> = mutableMapOf()
    /**
     * This is the thumbnail size requested from both the URL builder and Glide. For example, a
     * 1080-pixel-wide screen gives (1080 - 50) / 5 = 206.
     */
    val mWidth = (ctx.resources.displayMetrics.widthPixels - 50) / 5
    var itemSelectMode = false

    override fun getLayoutRes(data: YunFileItem?, position: Int) = R.layout.item_yun_image_item

    override fun convert(holder: CommonViewHolder, data: YunFileItem, position: Int) {

        Glide.with(holder.getView<ImageView>(R.id.iv_yun_image_item).context)
                .load(OssImp.getCompableUrl(
                        data.url,
                        true,
                        mWidth,
                        mWidth)
                ).asBitmap()
                .override(mWidth, mWidth)
                .into(holder.getView<ImageView>(R.id.iv_yun_image_item))

        shouldVisible(holder.getView(R.id.iv_yun_image_gif_flag), isGif(data.url))

        holder.getView<ImageView>(R.id.iv_yun_image_item).apply {
            val rp = layoutParams as RelativeLayout.LayoutParams
            // Copies the layout-params width into the height so the cell's height follows its
            // declared width.
            rp.height = rp.width
            rp.setMargins(5,0,5,0)
            layoutParams = rp
        }

        // In select mode each bind draws the flag of the file's selection; taps switch it afterwards.
        if (itemSelectMode) {
            refershSelectFlagBg(holder, if (selectedFiles.containsKey(data.rid)) R.drawable.general_icon_select else R.drawable.general_icon_notselect)
        }

        holder.getView<ImageView>(R.id.iv_yun_image_item).setOnClickListener {
            if (itemSelectMode){
                // Each branch updates the flag first, then the local map, then dispatches the
                // matching action, so the map and the dispatched actions stay in step per tap.
                if (selectedFiles.containsKey(data.rid)) {
                    refershSelectFlagBg(holder, R.drawable.general_icon_notselect)
                    selectedFiles.remove(data.rid)
                    YunFileActionCreator.unSelectYunFile(data)
                } else {
                    refershSelectFlagBg(holder, R.drawable.general_icon_select)
                    selectedFiles[data.rid] = data
                    YunFileActionCreator.selectYunFile(data)
                }
            }else{
                // The watcher gets a one-element list with index 0, so only this file is shown,
                // not the rest of the group.
                ImageWatcherActivity.start(it.context, arrayListOf(data.url), 0, false, true, true)
            }
        }
    }

    private fun refershSelectFlagBg(holder: CommonViewHolder, resId: Int) {
        holder.getView<ImageView>(R.id.iv_yun_image_item_flag).setBackgroundResource(resId)
    }


    private fun isGif(data: String): Boolean {
        // This matches ".gif" anywhere in the URL, so "a.gif?x=1" counts as a gif, and it also
        // matches any URL containing "#!". The infix or evaluates both checks.
        return data.contains(".gif") or data.contains("#!")
    }
}
