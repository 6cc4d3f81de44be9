package com.telradex.view.adapter

import android.app.Activity
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.LocalVideoModel
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.VideoImp
import com.telradex.view.activity.general.media.FilePickerActivity

/**
 * Video or file rows to pick from, at most maxNum of them and each at most 20 MB. An entry with no
 * url (the first one of a local video list) is the "take a video" row.
 */
class FileVideoSelectAdapter(
        private val activity: Activity,
        datas: List<LocalVideoModel>,
        private val maxNum: Int,
        private val type: Int,
        private val selectType: Int
) : CommonRecyclerAdapter<LocalVideoModel>(activity, datas) {

    private val selected = mutableListOf<LocalVideoModel>()

    private var listener: OnItemSelectListener? = null

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    override fun getLayoutRes(data: LocalVideoModel?, position: Int): Int = R.layout.item_file_video_select

    override fun convert(holder: CommonViewHolder, data: LocalVideoModel, position: Int) {
        val thumb = holder.getView<ImageView>(R.id.iv_file_video_select_thumb)
        // 拍摄入口
        if (data.url.isEmpty()) {
            thumb.setImageResource(R.drawable.general_icon_video)
            holder.setText(R.id.tv_file_video_select_name, "拍摄视频")
            holder.setText(R.id.tv_file_video_select_info, "")
            holder.setViewVisibility(R.id.iv_file_video_select_flag, View.GONE)
            holder.itemView.setOnClickListener {
                VideoImp.takeVideo(activity, RequestCode.REQUEST_TAKE_VIDEO_FOR_FILE_VIDEO, true)
            }
            return
        }

        // 本地视频显示首帧，云盘视频与文件显示图标
        when {
            type != FilePickerActivity.TYPE_VIDEO -> thumb.setImageResource(R.drawable.file_n)
            selectType == FilePickerActivity.TYPE_SELECT_LOCAL ->
                Glide.with(activity).load(data.url).asBitmap().centerCrop().error(R.drawable.file_video).into(thumb)
            else -> thumb.setImageResource(R.drawable.file_video)
        }
        holder.setText(R.id.tv_file_video_select_name, data.name)
        val size = data.size.toLongOrNull() ?: 0L
        val duration = data.time.toLongOrNull() ?: 0L
        holder.setText(R.id.tv_file_video_select_info,
                if (type == FilePickerActivity.TYPE_VIDEO) "${Formatter.formatFileSize(activity, size)}  ${DateUtils.formatElapsedTime(duration / 1000)}"
                else Formatter.formatFileSize(activity, size))

        holder.setViewVisibility(R.id.iv_file_video_select_flag, View.VISIBLE)
        holder.setImageResource(R.id.iv_file_video_select_flag,
                if (selected.contains(data)) R.drawable.general_icon_select else R.drawable.general_icon_checkbox)
        holder.itemView.setOnClickListener {
            when {
                selected.contains(data) -> {
                    selected.remove(data)
                    holder.setImageResource(R.id.iv_file_video_select_flag, R.drawable.general_icon_checkbox)
                    listener?.onItemRemove(data)
                }
                selected.size >= maxNum -> listener?.onReachToMax()
                size > MAX_SIZE -> listener?.toLarge()
                else -> {
                    selected.add(data)
                    holder.setImageResource(R.id.iv_file_video_select_flag, R.drawable.general_icon_select)
                    listener?.onItemSelect(data)
                }
            }
        }
    }

    interface OnItemSelectListener {
        fun onItemSelect(url: LocalVideoModel)
        fun onItemRemove(url: LocalVideoModel)
        fun onReachToMax()
        fun toLarge()
    }

    companion object {
        /** 20 MB */
        private const val MAX_SIZE = 20L * 1024 * 1024
    }
}
