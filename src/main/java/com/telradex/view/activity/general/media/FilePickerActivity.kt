/*
 * Lets the user pick videos or documents, from the device or from the cloud drive, up to a maximum
 * count, and returns them to the caller as a serializable list of FileModel. start packs the
 * options into extras, parseIntent reads them back, and initViews builds the list and fires the
 * matching load action. Loaded data comes back through onStateChange into datas, the same list the
 * adapter shows. The adapter's select and remove callbacks keep selectedUrl and the bottom bar in
 * step. comfirm then returns the selection, compressing local videos first when asked.
 */
package com.telradex.view.activity.general.media

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.FileModel
import com.telradex.data.entity.LocalVideoModel
import com.telradex.data.entity.YunFileItem
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.md5
import com.telradex.extension.tips
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.VideoImp
import com.telradex.redux.action.FileSelectActionCreator
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.redux.reduce.FileSelectReduce
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.adapter.FileVideoSelectAdapter
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_file_video_select.*
import java.io.Serializable

class FilePickerActivity : BaseActivity(), FileVideoSelectAdapter.OnItemSelectListener {

    companion object {
        val TYPE_VIDEO = 1
        val TYPE_FILE = 2
        val TYPE_SELECT_LOCAL = 3
        val TYPE_SELECT_YUN = 4
        /**
         * Opens the picker for a result delivered to the caller's onActivityResult under
         * requestCode; by default it allows one local video and compresses it.
         */
        fun start(ctx: Activity,
                  requestCode: Int,
                  maxNum: Int = 1,
                  type: Int = TYPE_VIDEO,
                  selType: Int = TYPE_SELECT_LOCAL,
                  shouldCompress: Boolean = true) {
            ctx.startActivityForResult(Intent(ctx, FilePickerActivity::class.java).apply {
                putExtra("maxNum", maxNum)
                putExtra("type", type)
                putExtra("selType", selType)
                putExtra("shouldCompress", shouldCompress)
            }, requestCode)
        }
    }

    // 是否要压缩
    var shouldCompress = true
    var adapter: FileVideoSelectAdapter? = null
    var loadingDialog: TelradexLoadingDialog? = null
    /**
     * Kept in selection order; comfirm checks only the first entry to decide whether the whole
     * selection is remote.
     */
    private val selectedUrl = mutableListOf<LocalVideoModel>()
    var maxNum = 1
    /**
     * The adapter holds this same list instance, so it is only changed in place and never
     * reassigned.
     */
    var datas = mutableListOf<LocalVideoModel>()
    // 类型
    var type = TYPE_VIDEO
    // 选择视频的逻辑 本地或者是云盘
    var selectType = 1

    override fun toLarge() {
        tips("提示", "资源大小不得超过20MB")
    }

    override fun parseIntent() {
        intent.run {
            maxNum = getIntExtra("maxNum", 1)
            // A missing extra gives 0, which matches neither TYPE_VIDEO nor TYPE_FILE, so
            // initViews starts no local load and the title reads as file.
            this@FilePickerActivity.type = getIntExtra("type", 0)
            selectType = getIntExtra("selType", TYPE_SELECT_LOCAL)
            shouldCompress = getBooleanExtra("shouldCompress", true)
        }
    }

    /**
     * Removing the last selected item hides the control bar, shows the tip again and shrinks the
     * list's bottom margin back to 50dp.
     */
    override fun onItemRemove(url: LocalVideoModel) {
        selectedUrl.remove(url)
        if (selectedUrl.size == 0) {
            resizeBottomTipsHeight(50)
            rl_file_video_select_control.visibility = View.GONE
            rc_file_video_select_tip.visibility = View.VISIBLE
        } else {
            tv_file_video_select_count.text = "${selectedUrl.size}"
        }
    }

    /**
     * Every selection shows the 80dp control bar, so the list's bottom margin grows to match and
     * the last rows stay visible.
     */
    override fun onItemSelect(url: LocalVideoModel) {
        selectedUrl.add(url)
        resizeBottomTipsHeight(80)
        rl_file_video_select_control.visibility = View.VISIBLE
        rc_file_video_select_tip.visibility = View.GONE
        tv_file_video_select_count.text = "${selectedUrl.size}"
    }

    /**
     * Only the bottom margin changes; for example, 80 is turned into pixels by dp2px for the
     * current screen density.
     */
    private fun resizeBottomTipsHeight(height: Int) {
        val params = rv_file_video_select.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 0, dp2px(height))
    }

    override fun initViews() {
        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在处理视频，请稍后...")
        val title = if (type == TYPE_VIDEO) "视频" else "文件"
        CommonToolbar.Builder(this)
                .addLeftIcon(1,
                        R.drawable.ic_back, 15, 15,
                        View.OnClickListener { this.finish() })
                .setBackgroundColorResource(R.color.white)
                .setTextColorRes(R.color.black)
                .addTitleText(title)
                .apply()
        rv_file_video_select.layoutManager = LinearLayoutManager(this)
        // maxNum, type and selectType go to the adapter along with datas, so the adapter sees
        // every later change to the list.
        this.adapter = FileVideoSelectAdapter(this, datas, maxNum, type, selectType)
        rv_file_video_select.setAdapter(adapter)
        adapter!!.setOnItemSelectListener(this)
        tv_file_video_select_max_num.text = "一次性最多可选择${maxNum}个"
        rl_file_video_select_control.visibility = View.GONE
        rc_file_video_select_tip.visibility = View.VISIBLE
        // Local mode loads the whole list at once, while cloud mode pages through results with an
        // empty view and a pull-up loader.
        if (selectType == FilePickerActivity.TYPE_SELECT_LOCAL) {
            if (type == FilePickerActivity.TYPE_VIDEO) {
                // 视频
                FileSelectActionCreator.getVideoList()
            } else if (type == FilePickerActivity.TYPE_FILE) {
                // 文件
                FileSelectActionCreator.getDocumentList()
            }
        } else {
            // 云盘 获取云盘的数据 需要提供上拉加载的功能
            val emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_no_yunfile,
                    rv_file_video_select, false) as ViewGroup
            Glide.with(this)
                    .load(OssImp.getOSSHost() + resources.getString(R.string.empty_no_yunfile))
                    .asBitmap()
                    .into(emptyView.getChildAt(0) as ImageView)
            rv_file_video_select.addEmptyDataView(emptyView)
            rv_file_video_select.addLoadViewCreator(object : CommonTextLoadView(false) {
                override fun doLoading() {
                    // The pull-up loader passes false and the first request below passes true; the
                    // second argument is 2 for video and 3 for anything else.
                    YunFileActionCreator.getYunFileResource(false, if (type == FilePickerActivity.TYPE_VIDEO) 2 else 3)
                }
            })
            YunFileActionCreator.getYunFileResource(true, if (type == FilePickerActivity.TYPE_VIDEO) 2 else 3)
        }
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>){
            renderYunFileState(state)
        }
    }

    private fun renderYunFileState(state: CommonState<*>){
        // Cloud pages are appended to datas, while renderFileVideo clears the list before filling
        // it.
        if (state.type == YunFileReduce.ACTION_GET_YUN_FILE){
            if (state.result == State.RESULT_SUCCESS) {
               // The adapter and views are updated inside runOnUiThread.
               runOnUiThread {
                   val datas = state.data as List<YunFileItem>?
                   this.datas.addAll(datas?.map {
                       // Each cloud item becomes a LocalVideoModel whose size and duration are
                       // turned into strings, and whose type is always "video".
                       LocalVideoModel(it.file_name, it.url, "${it.size}", "${it.duration}", "video")
                   } ?: let {
                       rv_file_video_select.onLoadComplete("已完成", 0L)
                       return@runOnUiThread
                   })
                   adapter!!.notifyDataSetChanged()
                   rv_file_video_select.onLoadComplete("上拉加载", 0L)
               }
            }
        } else if (state.type == FileSelectReduce.ACTION_GET_VIDEO_LIST
                || state.type == FileSelectReduce.ACTION_GET_DOCUMENT_LIST) {
            renderFileVideo(state)
        }
    }

    fun comfirm(view: View) {
        if (selectedUrl.size == 0) {
            tips("提示", "还未选择视频")
            return
        }
        if (type == FilePickerActivity.TYPE_VIDEO) {
            // Remote items keep their name, size and time, and the launching intent is reused as
            // the result. size and time must parse with toLong, or a NumberFormatException is
            // thrown.
            if (selectedUrl.isNotEmpty() && selectedUrl[0].url.startsWith("http")) {
                val intent = intent
                intent.putExtra("videos", selectedUrl.map { FileModel(it.name, it.url, it.size.toLong(), it.time.toLong()) } as Serializable)
                setResult(Activity.RESULT_OK, intent)
                this.finish()
            } else {
                // Without compression, local videos return only their paths, with an empty name
                // and zero size and time.
                if (shouldCompress) {
                    compressVideo(selectedUrl.map { it.url } as ArrayList)
                } else {
                    Intent().apply {
                        putExtra("videos", selectedUrl.map { FileModel("",it.url, 0, 0) } as Serializable)
                        setResult(Activity.RESULT_OK, this)
                        finish()
                    }
                }
            }
        } else {
            // 文件
            Intent().apply {
                // Documents use the "files" key instead of "videos", and size and time must also
                // parse as longs.
                putExtra("files", selectedUrl.map { FileModel(it.name, it.url, it.size.toLong(), it.time.toLong()) } as Serializable)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    /**
     * The loading dialog stays up until the compression callback runs; the result then holds the
     * paths that callback returns, not the originals.
     */
    private fun compressVideo(videos: ArrayList<String>) {
        loadingDialog?.show()
        VideoImp.compressVideos(videos) {
            runOnUiThread {
                loadingDialog?.dismiss()
                Intent().apply {
                    putExtra("videos", it.map { url -> FileModel("", url, 0, 0) } as Serializable)
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_file_video_select

    override fun onReachToMax() {
        tips("提示", "达到最大选择限制")
    }

    private fun renderFileVideo(state: CommonState<*>) {
        if (state.result == State.RESULT_SUCCESS) {
            datas.clear()
            if (type == FilePickerActivity.TYPE_VIDEO){
                // In video mode a blank entry always sits at index 0, ahead of the loaded items.
                datas.add(LocalVideoModel())
            }
            // Null data fails on the non-null assertion.
            datas.addAll((state.data as Collection<LocalVideoModel>?)!!)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A newly recorded video is inserted at index 1, just after the blank entry at index 0.
        // Its name is the md5 of its path, and its size and duration extras must not be null.
        if (requestCode == RequestCode.REQUEST_TAKE_VIDEO_FOR_FILE_VIDEO && resultCode == Activity.RESULT_OK) {
            exception {
                data?.also {
                    val url = it.getStringExtra("videoUrl")
                    datas.add(1, LocalVideoModel(
                            name = url.md5(), url = url,
                            size = it.getStringExtra("size")!!, time = it.getStringExtra("duration")!!,
                            type = "video"
                    ))
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
