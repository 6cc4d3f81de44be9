/*
 * Binds cloud file items into list rows, with behaviour chosen by the adapter's fixed type: audio,
 * video or generic files. For each row, convert sets the texts and the thumbnail and wires clicks
 * for open or preview, inline audio playback, selection, download, delete and rename. Most actions
 * are passed to lambdas that the owner assigns. Audio playback is tracked in the three
 * current_player_* fields, which all rows share, so only one row counts as playing at a time.
 * Whether a file is local is decided by looking for a file named with the md5 of its url plus its
 * extension.
 */
package com.telradex.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.text.format.Formatter
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.YunFileItem
import com.telradex.extension.displayCircleImage
import com.telradex.extension.getExtensionByYunFile
import com.telradex.extension.extensionName
import com.telradex.extension.getTimeFormatText
import com.telradex.extension.md5
import com.telradex.extension.timeFormat
import com.telradex.extension.toast
import com.telradex.library.WaveWrapView
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.view.activity.general.media.ImageWatcherActivity
import com.telradex.view.activity.general.media.VideoPlayerActivity
import com.telradex.view.service.DownloadManager
import com.telradex.view.widget.dialog.TelradexTextDialog

import java.io.File

class YunFileAdapter : CommonRecyclerAdapter<YunFileItem> {

    /**
     * Holds the rids of checked rows. convert reads it to restore each checkbox when a recycled
     * view is rebound, and the checkbox click adds a rid only when it is absent, so the list holds
     * no duplicates.
     */
    val selectedResIds = mutableListOf<Int>()

    /**
     * The type passed to the constructor is compared against these constants. Any other value
     * leaves the play button and the thumbnail untouched.
     */
    val TYPE_AUDIOS = 1
    val TYPE_VIDEOS = 2
    val TYPE_FILES = 3

    val type: Int
    /**
     * The three listeners are lateinit, so each must be assigned before its click fires. Invoking
     * one that is unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var onItemRenameListener: (YunFileItem, Int) -> Unit
    /**
     * The last argument is an action code: 1 means start playing, -1 means stop, and 0 means the
     * file is not stored locally. With 0, the item, view and holder are null and the position is
     * -1.
     */
    lateinit var onItemPlayerListener: (YunFileItem?, View?, Int, CommonViewHolder?, Int) -> Unit
    lateinit var onItemSelectListener: (YunFileItem, Int) -> Unit
    /**
     * Read only inside convert, so a change shows on a row only when that row is next bound.
     */
    var selectMode = false

    /**
     * A null current_player_item means nothing is playing. After a stop, the view and control
     * fields still point at the last row's widgets.
     */
    var current_player_view: WaveWrapView? = null
    var current_player_item: YunFileItem? = null
    var current_player_control: ImageView? = null

    constructor(ctx: Context, datas: List<YunFileItem>, type: Int) : super(ctx, datas) {
        this.type = type
    }

    override fun convert(holder: CommonViewHolder, data: YunFileItem, position: Int) {

        holder.setViewVisibility(R.id.rl_yun_file_select_group, if (selectMode) View.VISIBLE else View.GONE)

        holder.setText(R.id.tv_yun_file_title, data.file_name)

        if (type == TYPE_AUDIOS || type == TYPE_VIDEOS) {
            // The duration is in milliseconds and is divided down to whole seconds before
            // formatting, so 95000 becomes 95.
            holder.setText(R.id.iv_yun_file_duration, timeFormat(data.duration / 1000))
        }

        holder.setText(R.id.iv_yun_file_created_time, getTimeFormatText(data.create_time.toLong()))


        if (type == TYPE_FILES) {
            holder.setImageResource(R.id.iv_yun_file_play, R.drawable.arrow_right)

            holder.getView<LinearLayout>(R.id.ll_yun_file_container).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The extension here comes from getExtensionByYunFile, while the thumbnail
                    // later lowercases the file name's own extension. A jpeg therefore opens in
                    // the image watcher but gets the generic thumbnail.
                    when (getExtensionByYunFile(data)) {
                        "gif", "jpg", "png", "jpeg", "webp" -> {
                            ImageWatcherActivity.start(view.context, arrayListOf(data.url), 0, false, true, true)
                            return
                        }
                        else -> {
                            // Opening needs the file under getUserCacheFolder, named
                            // md5(url).extension. The download icon and button check the folder
                            // from getLocalFileFolderBySuffix instead.
                            val file = File(FileImp.getUserCacheFolder() + "/" + data.url.md5() + "." + getExtensionByYunFile(data))
                            if (file.exists()) {
                                FileImp.openFileByPath(holder.itemView.context, FileImp.getUserCacheFolder() + "/" + data.url.md5() + "." + getExtensionByYunFile(data))
                            } else {
                                // Shows a toast when the file has not been downloaded; the item is
                                // not opened.
                                holder.itemView.context.toast("请先下载云文件")
                            }
                            return
                        }
                    }

                }
            })

            // For files, the duration TextView is reused to show the size as a readable string
            // such as 1.5 kB.
            holder.setText(R.id.iv_yun_file_duration, Formatter.formatFileSize(holder.itemView.context, data.size.toLong()))

        } else if (type == TYPE_AUDIOS || type == TYPE_VIDEOS) {

            // Every bind resets the play icon to its idle state, including the row of
            // current_player_item, because this line does not check it.
            holder.getView<ImageView>(R.id.iv_yun_file_play).setBackgroundResource(R.drawable.profile_file_play_nor)

            if (type == TYPE_VIDEOS) {
                holder.getView<ImageView>(R.id.iv_yun_file_play).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        VideoPlayerActivity.start(v.context, data.url, false, true, true)
                    }
                })
            } else if (type == TYPE_AUDIOS) {
                holder.getView<ImageView>(R.id.iv_yun_file_play).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val suffix = getExtensionByYunFile(data)
                        var isExisted = false

                        // Nothing is playing. The play state is recorded only if the audio exists
                        // locally; otherwise code 0 is reported.
                        if (current_player_item == null) {
                            isExisted = FileImp.isExistedInLocal(
                                    FileImp.getLocalFileFolderBySuffix(suffix),
                                    data.url.md5() + "." + suffix
                            )

                            if (isExisted) {
                                // The control, wave view and item are stored before the listener
                                // runs, so it sees the new state.
                                current_player_control = view as ImageView
                                current_player_view = holder.getView(R.id.wwv_item_yun_file_audio_wave)
                                current_player_item = data
                                holder.getView<ImageView>(R.id.iv_yun_file_play).setBackgroundResource(R.drawable.profile_file_play_sel)
                                onItemPlayerListener(data, current_player_view!!, position, holder, 1)
                            } else
                                onItemPlayerListener(null, null, -1, null, 0)
                        } else if (current_player_item!!.rid == data.rid) {
                            // Tapping the playing row again stops it. Only the item is cleared;
                            // the view and control fields keep their old values.
                            current_player_item = null
                            holder.getView<ImageView>(R.id.iv_yun_file_play).setBackgroundResource(R.drawable.profile_file_play_nor)
                            onItemPlayerListener(data, current_player_view!!, position, holder, -1)
                        } else if (current_player_item!!.rid != data.rid) {

                            // A different row was tapped. The current audio is stopped only after
                            // the new file is confirmed local. If it is missing, playback
                            // continues and code 0 is reported.
                            isExisted = FileImp.isExistedInLocal(FileImp.getLocalFileFolderBySuffix(suffix),
                                    data.url.md5() + "." + suffix
                            )
                            if (isExisted) {
                                // The stop call carries the old item and old wave view, but the
                                // tapped row's position and holder.
                                onItemPlayerListener(current_player_item!!, current_player_view!!, position, holder, -1)

                                current_player_view = holder.getView(R.id.wwv_item_yun_file_audio_wave)
                                // Puts the previously playing control back to the idle icon before
                                // the tapped control replaces it.
                                current_player_control!!.setBackgroundResource(R.drawable.profile_file_play_nor)
                                current_player_control = view as ImageView
                                holder.getView<ImageView>(R.id.iv_yun_file_play).setBackgroundResource(R.drawable.profile_file_play_sel)
                                current_player_item = data
                                onItemPlayerListener(data, current_player_view!!, position, holder, 1)
                            } else {
                                onItemPlayerListener(null, null, -1, null, 0)
                            }


                        }
                    }
                })
            }
        }

        // Restores the checkbox from selectedResIds, because recycled views still hold the
        // previous row's state.
        holder.setImageResource(R.id.iv_yun_file_select_flag, if (selectedResIds.contains(data.rid)) R.drawable.general_icon_select else R.drawable.general_icon_checkbox)
        holder.getView<ImageView>(R.id.iv_yun_file_select_flag).setOnClickListener { view ->
            if (selectedResIds.contains(data.rid)) {
                holder.setImageResource(R.id.iv_yun_file_select_flag, R.drawable.general_icon_checkbox)
                selectedResIds.remove(data.rid)
                // Reports -1 for deselect and 1 for select, after selectedResIds has been updated.
                onItemSelectListener(data, -1)
            } else {
                holder.setImageResource(R.id.iv_yun_file_select_flag, R.drawable.general_icon_select)
                selectedResIds.add(data.rid)
                onItemSelectListener(data, 1)
            }
        }




        // The icon shows local presence only at bind time. It does not change when a download
        // finishes until the row is rebound.
        holder.getView<ImageButton>(R.id.ib_yun_file_download).setBackgroundResource(
                if (existedInLocal(data))
                    R.drawable.profile_file_completed
                else
                    R.drawable.profile_file_download
        )
        // Returning false leaves touch events unconsumed, so normal handling continues.
        holder.getView<ImageButton>(R.id.ib_yun_file_download).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                return false
            }
        })

        // Presence is checked again at click time. A download with a notification starts only when
        // the file is not yet local.
        holder.getView<RelativeLayout>(R.id.rl_yun_file_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val suffix = getExtensionByYunFile(data)
                val isExisted = FileImp.isExistedInLocal(
                        FileImp.getLocalFileFolderBySuffix(suffix),
                        data.url.md5() + "." + suffix
                )

                if (!isExisted) {
                    DownloadManager.downloadNotify(data.url, suffix, true)
                    // The toast goes to the top activity from ActivityTaskStack rather than the
                    // view's context, and is skipped when there is none.
                    val context = ActivityTaskStack.getTop()
                    if (context != null) {
                        context.toast("正在下载,可在通知栏查看详情")
                    }

                } else {
                    val context = ActivityTaskStack.getTop()
                    if (context != null) {
                        context.toast("文件已经存在")
                    }
                }
            }
        })



        // Asks for confirmation first. The right button dispatches a delete of this single rid as
        // a one-element list, then dismisses the dialog. selectedResIds is not changed here.
        holder.getView<ImageButton>(R.id.ib_yun_file_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                TelradexTextDialog.init(view.context)
                        .setRightButton { _, dialog ->
                            YunFileActionCreator.delYunFileResourceMulti(listOf<Int>(data.rid))

                            dialog.dismiss()
                        }
                        .show()


            }
        })

        holder.getView<TextView>(R.id.tv_yun_file_rename).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // position is the value captured when the row was bound.
                onItemRenameListener(data, position)
            }
        })
        when (type) {
            TYPE_AUDIOS -> {
                // fid is used as the user id for the local user-info lookup that supplies the
                // avatar.
                val uid = data.fid
                val userInfo = IMUserImp.getUserInfoFromLocal(uid.toString())
                // When userInfo or the avatar key is missing, the nullable toString yields the
                // text "null", and that text is passed on to getCompableUrl.
                val avatar = userInfo?.extensionMap?.get("avatar").toString()


                holder.setImageUri(R.id.iv_yun_file_thumb, object : CommonViewHolder.HolderImageLoader {
                    override fun displayImage(context: Context, imageView: ImageView) {
                        // Shows the avatar cropped to a circle
                        val target = object : BitmapImageViewTarget(imageView) {
                            // Overriding setResource wraps the loaded bitmap in a circular
                            // RoundedBitmapDrawable instead of setting it directly.
                            override fun setResource(resource: Bitmap?) {
                                val context = imageView.context
                                val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                                circularBitmapDrawable.isCircular = true
                                imageView.setImageDrawable(circularBitmapDrawable)
                            }

                        }
                        Glide.with(holder.itemView.context)
                                .load(OssImp.getCompableUrl(avatar))
                                .asBitmap()
                                .centerCrop()
                                .into(target)

                    }
                })
            }
            // The presence check uses existedInLocal, but the thumbnail is loaded from the copy
            // under getUserCacheFolder. Any exception while starting the load is logged, and the
            // row is left as it is.
            TYPE_VIDEOS -> if (existedInLocal(data)) {
                try {
                    Glide.with(holder.itemView.context)
                            .load(Uri.fromFile(File(FileImp.getUserCacheFolder() + "/" + data.url.md5() + "." + getExtensionByYunFile(data))))
                            .centerCrop()
                            .crossFade()
                            .into(holder.getView<ImageView>(R.id.iv_yun_file_thumb))
                } catch (ex: Exception) {
                    LogImp.logException(ex)
                }

            } else {
                holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_else)
            }

            TYPE_FILES -> {
                // Every branch returns, and the when is the last statement, so nothing runs after
                // the thumbnail is set.
                when (data.file_name.extensionName.toLowerCase()) {
                    "gif", "jpg", "png", "webp" -> {
                        holder.setImageUri(R.id.iv_yun_file_thumb, object : CommonViewHolder.HolderImageLoader {
                            override fun displayImage(context: Context, view: ImageView) {
                                view.displayCircleImage(data.url, 64, 64)
                            }
                        })
                        return
                    }
                    "xls", "xlsx" -> {
                        holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_excel)
                        return
                    }
                    "pdf" -> {
                        holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_pdf)
                        return
                    }
                    "doc", "docx" -> {
                        holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_word)
                        return
                    }
                    "ppt", "pptx" -> {
                        holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_ppt)
                        return
                    }
                    "txt" -> {
                        // Plain text files reuse the Word icon.
                        holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_word)
                        return
                    }

                    else -> {
                        holder.setImageResource(R.id.iv_yun_file_thumb, R.drawable.cloud_else)
                        return
                    }
                }


            }

            else -> {
            }
        }
    }

    /**
     * Checks for md5(url).suffix inside the folder chosen for that suffix. An mp3 whose url hashes
     * to abc is looked up as abc.mp3 in the mp3 folder.
     */
    private fun existedInLocal(data: YunFileItem): Boolean {
        val suffix = getExtensionByYunFile(data)
        return FileImp.isExistedInLocal(FileImp.getLocalFileFolderBySuffix(suffix),
                data.url.md5() + "." + suffix
        )

    }

    /**
     * Every row uses the same layout whatever its data or position, so the view ids used in
     * convert must all exist in it.
     */
    override fun getLayoutRes(data: YunFileItem?, position: Int): Int {
        return R.layout.item_yun_file
    }
}
