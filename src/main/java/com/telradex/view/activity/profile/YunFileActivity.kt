/*
 * Shows the user's cloud files of one kind (images, audio, video or other files) and lets them
 * select, download, delete, rename and play them. Server results arrive as state objects in
 * onStateChange, which sends each kind to a render method. Those methods update yunFileList or
 * yunImageList on the UI thread and refresh the adapter that shares the list. The shared SELECTED,
 * isControlOpen and selectedYunFiles state is toggled together by switchControl, changeRightIcon
 * and notifyAdapter, so those three are always called as a set. The type extra chosen at start
 * fixes for the whole screen whether the month-grouped image adapter or the plain list adapter is
 * used.
 */
package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.YunFileItem
import com.telradex.data.entity.YunImageItems
import com.telradex.library.WaveWrapView
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.LogImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.MediaPlayManager
import com.telradex.redux.action.FileDownloadActionCreator
import com.telradex.redux.action.YunFileActionCreator
import com.telradex.redux.reduce.YunFileReduce
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.FileDownloadState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.redux.state.YunFileDelState
import com.telradex.redux.state.YunFileRenameState
import com.telradex.view.adapter.YunFileAdapter
import com.telradex.view.adapter.YunImageAdapter
import com.telradex.view.widget.HorizontalDrawerLayout
import com.telradex.view.widget.SimplePaddingDecoration
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.miquan.CommonTextLoadView
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style

import java.math.BigDecimal

import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.getExtensionByYunFile
import com.telradex.extension.getExtensionName
import com.telradex.extension.getMonth
import com.telradex.extension.getYear
import com.telradex.extension.md5
import com.telradex.extension.tips

import kotlinx.android.synthetic.main.activity_yun_file.*

/**
 * Desc:    云存储
 */
class YunFileActivity : BaseActivity() {

    companion object {
        /**
         * The type extra is read back in initVariables, where a missing value defaults to 0, which
         * is the image layout.
         */
        fun start(ctx: Context,type:Int) {
            val intent = Intent(ctx, YunFileActivity::class.java)
            intent.putExtra("type",type)
            ctx.startActivity(intent)
        }
    }

    /**0 图片 1 音频 2 视频 其他 云文件*/
    var type:Int = 0

    // Built in initViews; the edit icon added there with tag 2 is looked up by changeRightIcon, so
    // that tag must stay the same.
    var toolBar: CommonToolbar? = null
    // Tracks whether the bottom control bar is shown; only switchControl flips it.
    private var isControlOpen  = false
    private var mDialog:Dialog? = null
    // True while the screen is in multi-select mode; onBackPressed reads it to leave that mode
    // instead of closing the screen.
    var SELECTED  = false

    /**选中的文件map*/
    val selectedYunFiles   = mutableMapOf<Int, YunFileItem>()

    // Month groups for the image adapter; prepareYunImage adds to the last group or appends new
    // ones.
    var yunImageList  = mutableListOf<YunImageItems>()
    // Passed by reference to YunFileAdapter in initVariables, so changes here show up only after
    // notifyDataSetChanged.
    private var yunFileList:MutableList<YunFileItem>  = mutableListOf()

    /**列表展示适配器 音频 视频 文件*/
    var adapter: YunFileAdapter? = null

    /**相册展示适配器*/
    var yunImageAdapter: YunImageAdapter? = null

    /**
     * Desc:   云文件列表加载及批量删除结果处理
     */
    private fun renderYunFileState(state: CommonState<*>) {
        // The rest of this block runs on the main thread because the lists it changes are bound to
        // RecyclerView adapters.
        runOnUiThread {
            if (state.type == YunFileReduce.ACTION_GET_YUN_FILE) {
                when (state.result) {
                    State.RESULT_SUCCESS -> {
                        // The load footer is finished before the null check, so a successful
                        // result with no data still ends the loading state.
                        rv_yun_file.onLoadComplete("", 0L)
                        if (state.data == null) return@runOnUiThread
                        val data = state.data as List<YunFileItem>
                        if (type == 0) {
                            if (data.isNotEmpty()) {
                                // For images the items are grouped by month instead of being
                                // appended flat.
                                prepareYunImage(data)
                            } else {
                                tips("提示","没有更多云文件了")
                            }
                        } else {
                            if (data.isNotEmpty()) {
                                yunFileList.addAll(data)
                                runOnUiThread { adapter!!.notifyDataSetChanged() }
                            } else {
                                tips("提示","没有更多云文件了")
                            }
                        }
                    }
                    State.RESULT_NO_VIP -> {
                        tips("提醒","非会员不能使用此功能")
                    }
                    State.RESULT_EMPTY -> {
                    }
                }
            } else if (state.type == YunFileReduce.ACTION_DEL_YUN_FILE_MULTI && type != 0) {
                runOnUiThread {
                    exception {
                        val willDels = mutableListOf<YunFileItem>()
                        (state.data as? List<Int>)?.forEach { rid ->
                            willDels.addAll(yunFileList.filter { it.rid == rid })
                        }
                        yunFileList.removeAll(willDels)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        if(SELECTED){
            switchControl()
            changeRightIcon()
            notifyAdapter()
        }else{
            super.onBackPressed()
        }
    }

    // Items are compared only with the most recent group. If the last group's title is M, any
    // following items in month M join it, and the first item in a different month starts a new
    // group. Items must therefore arrive in time order, or the same month can appear as two
    // groups.
    protected fun prepareYunImage(data:List<YunFileItem>) {
        try {
            var newMonth = ""
            if(yunImageList.isNotEmpty()) newMonth = yunImageList[yunImageList.size.minus(1)].title
            data.withIndex().forEach {
                // toPlainString writes the timestamp without an exponent. For example, 1.5E12
                // becomes 1500000000000 before it is parsed into a Long for getMonth and getYear.
                val time = BigDecimal(it.value.create_time).toPlainString().toDouble().toLong()
                val month = "${time.getMonth()}月，${time.getYear()}"

                if(month == newMonth){
                    yunImageList[yunImageList.size.minus(1)].datas.add(it.value)
                }else{
                    yunImageList.add(YunImageItems(month, mutableListOf(it.value)))
                    newMonth = month
                }
            }
            // Any failure while parsing or grouping is logged, and the adapter is not notified for
            // that batch.
            yunImageAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            LogImp.logException(e)
        }
    }


    private fun renderFileDownlaod(state: FileDownloadState) {
        runOnUiThread{
            tips("提示","下载完成")
        }
    }

    // The checks run in the order written and only the first matching branch is used.
    override fun onStateChange(state: State) {
        when(state){
            is CommonState<*> ->{
                renderYunFileState(state)
            }
            is FileDownloadState->{
                renderFileDownlaod(state)
            }
            is YunFileDelState->{
                renderFileDelete(state)
            }

            is YunFileRenameState ->{
                renderFileRename(state)
            }

            is GenericState<*> ->{
                renderGeneralState(state)
            }

            is StringState ->{
                renderStringState(state)
            }

        }
    }

    /**
     * Desc:   字符串类型处理
     */

    private fun renderStringState(state: StringState) {
        when(state.type){
            YunFileReduce.ACTION_DEL_YUN_FILE_MULTI->{
            }
        }
    }

    /**
     * Desc:   数据处理
     */

    private fun renderGeneralState(state: GenericState<*>) {
        when(state.type){
            // The map is keyed by rid, so selecting the same file twice keeps a single entry.
            YunFileReduce.ACTION_YUN_FILE_SELECT->{
                runOnUiThread{
                    val yunFileItem = state.data as YunFileItem
                    selectedYunFiles.put(yunFileItem.rid, yunFileItem)
                }
            }

            YunFileReduce.ACTION_YUN_FILE_REMOVE->{
                runOnUiThread{
                    val yunFileItem = state.data as YunFileItem
                    selectedYunFiles.remove(yunFileItem.rid)
                }
            }
        }

    }

    /**
     * Desc: 云文件重命名
     */
    private fun renderFileRename(state: YunFileRenameState) {
        runOnUiThread {
            if (state.result == State.RESULT_SUCCESS) {
                // The file is found by rid and renamed in place. The dialog input is cleared only
                // when the dialog is still showing, so the next rename starts empty.
                val item = yunFileList.find { it.rid == state.rid }
                item?.let {
                    val findIndex = yunFileList.indexOf(it)
                    if(findIndex!=-1){
                        yunFileList[findIndex] = it.apply {
                            this.file_name = state.newFileName
                        }
                        adapter!!.notifyDataSetChanged()
                        mDialog?.let {
                            if(it.isShowing){
                                val view = it.getView(R.id.et_yun_file_name) as EditText
                                view.setText("")
                                it.dismiss()
                            }
                        }

                    }
                }
            } else {
                tips("提示","云文件重命名失败")
            }
        }

    }

    /**
     * Desc: 云文件删除
     */
    private fun renderFileDelete(state: YunFileDelState) {
        runOnUiThread {
            // CODE_200 removes every list item whose rid equals the Int in state.data; CODE_602
            // only shows a tip and leaves the list unchanged.
            if (state.code == ServerCodeType.CODE_200) {
                val willDels = yunFileList.filter { it.rid == (state.data as Int) }
                willDels.forEach {
                    yunFileList.remove(it)
                    adapter!!.notifyDataSetChanged()
                }
            } else if (state.code == ServerCodeType.CODE_602) {
                tips("提示","资源文件不存在")
            }
        }
    }

    override fun initVariables() {
        // Must be read before the adapters are built, because YunFileAdapter receives type in its
        // constructor.
        type = intent.getIntExtra("type",0)
        adapter = YunFileAdapter(this,yunFileList,type)
        yunImageAdapter = YunImageAdapter(this,yunImageList)

        // The adapter reports 1 for selected and -1 for deselected; any other value leaves the map
        // unchanged.
        adapter!!.onItemSelectListener = { item, select ->
            when(select){
                1->{
                    selectedYunFiles.put(item.rid, item)
                }

                -1->{
                    selectedYunFiles.remove(item.rid)
                }
            }
        }

        //重命名
        adapter!!.onItemRenameListener = { item, position ->
            if (mDialog == null) {
                // The dialog is created once and reused for every rename, so its views keep their
                // state between items.
                mDialog = Dialog.Builder(this@YunFileActivity).setContentView(R.layout.dialog_yunfile_rename)
                        .setOnClickListener(R.id.iv_yun_file_close, View.OnClickListener { mDialog!!.dismiss() })
                        .create()
            }

            val suffix = item.file_name.getExtensionName()
            var suffixForRename:String = suffix
            if(suffix.length>6||suffix==item.file_name){
                mDialog!!.getView<TextView>(R.id.tv_yun_file_suffix).visibility = View.INVISIBLE
                suffixForRename  = ""
            }else{
                val suffixView = mDialog!!.getView(R.id.tv_yun_file_suffix) as TextView
                suffixView.visibility = View.VISIBLE
                suffixView.text = ".$suffix"
            }

            (mDialog!!.getView(R.id.iv_yun_file_submit) as TextView).setOnClickListener {
                val newFileName = (mDialog!!.getView(R.id.et_yun_file_name) as EditText).text.toString()
                if (newFileName.isNotEmpty()) {
                    YunFileActionCreator.renameYunFileResource(rid = item.rid,newFileName = if(suffixForRename.isEmpty())newFileName else "$newFileName.$suffixForRename")
                }else{
                    tips("提示","新文件名称不能为空")
                }
            }
            mDialog!!.show()

        }
        //语音播放
        adapter!!.onItemPlayerListener = setOnItemPlayerListener@{ item, view, position, viewHolder,state ->
            if(item==null){
                tips("提示","请先下载该音频")
                return@setOnItemPlayerListener
            }
            when (state) {
                1 -> {
                    if (view is WaveWrapView) {
                        view.visibility = View.VISIBLE
                        view.start()
                        // The cached file path is the user cache folder plus the md5 of the url
                        // and the file's extension, which must match the name the download step
                        // used.
                        MediaPlayManager.playSound("${FileImp.getUserCacheFolder()}/${item.url.md5()}.${item.getExtensionByYunFile()}", MediaPlayer.OnCompletionListener { 
                            view.stop()
                            view.visibility = View.GONE
                            viewHolder?.let { (viewHolder.getView(R.id.iv_yun_file_play) as ImageView?)?.setBackgroundResource(R.drawable.profile_file_play_nor) }
                            (viewHolder?.itemView as HorizontalDrawerLayout).setDraggable(true)
                        })
                        (viewHolder?.itemView as HorizontalDrawerLayout).setDraggable(false)
                    }
                }

                -1 -> {
                    if (view is WaveWrapView) {
                        view.visibility = View.GONE
                        view.stop()
                        MediaPlayManager.stop()
                        (viewHolder?.itemView as HorizontalDrawerLayout).setDraggable(true)
                        adapter!!.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    /**
     * Desc: 右侧按钮编辑和确认
     */
    private fun changeRightIcon() {
        // Every toggle clears the selection, so entering or leaving select mode always starts with
        // nothing selected.
        SELECTED = !SELECTED
        selectedYunFiles.clear()
        (toolBar!!.getViewByTag(2) as ImageView).setImageResource(
                if (SELECTED) R.drawable.genaral_video_confirm else R.drawable.general_icon_edit)
    }

    private fun notifyAdapter() {
        if(type !=0){
            // List mode is toggled through the adapter's selectMode flag; the image adapter
            // handles its own mode through changeMode.
            adapter!!.selectMode = adapter!!.selectMode.not()
            adapter!!.notifyDataSetChanged()
        }else{
            yunImageAdapter!!.changeMode()
        }
    }

    override fun initViews() {
        var titleText = when(type){
            0-> "图片"
            1-> "音频"
            2-> "视频"
            else-> "云文件"
        }
        toolBar = CommonToolbar.Builder(this)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .setBackgroundColorResource(R.color.white)
                .setTextColorRes(R.color.black)
                .addRightIcon(2, R.drawable.general_icon_edit, 15, 15, View.OnClickListener {
                    // Same three calls as onBackPressed, in a different order; each one toggles
                    // state, so together they enter or leave select mode.
                    notifyAdapter()
                    changeRightIcon()
                    switchControl()

                })
                .addTitleText(titleText).apply()

        rv_yun_file.layoutManager = LinearLayoutManager(this)
        // Only one adapter is attached for the life of the screen, chosen by type.
        rv_yun_file.adapter = if(type!=0) adapter else yunImageAdapter
        rv_yun_file.addItemDecoration(SimplePaddingDecoration(this@YunFileActivity, 2))
        val emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_no_yunfile, rv_yun_file, false) as ViewGroup
        Glide.with(this).load("${OssImp.getOSSHost()}${resources.getString(R.string.empty_no_yunfile)}").asBitmap().into(emptyView.getChildAt(0) as ImageView)
        rv_yun_file.addEmptyDataView(emptyView)

        rv_yun_file.addLoadViewCreator(object :CommonTextLoadView(false){
            override fun doLoading() {
                // Paging requests pass false, while the first load at the end of initViews passes
                // true.
                YunFileActionCreator.getYunFileResource(false , type)
            }
        })

        iv_yun_file_multi_download.setOnClickListener {
            if(selectedYunFiles.isEmpty()){
                tips("提示","您还未选文件")
            }else{
                // One download request is issued per selected file, 100 ms apart, posted on the
                // main thread instead of pausing the click handler.
                selectedYunFiles.values.toList().forEachIndexed { i, file ->
                    it.postDelayed({ FileDownloadActionCreator.downloadFile(file.url, file.getExtensionByYunFile()) }, i * 100L)
                }
                // The count is read before the selection is cleared on the next line.
                tips("提示","正在下载选择的${selectedYunFiles.size}个文件")
                selectedYunFiles.clear()
                adapter!!.selectedResIds.clear()
                switchControl()
                changeRightIcon()
                notifyAdapter()
            }
        }

        iv_yun_file_multi_delete.setOnClickListener {
            if(selectedYunFiles.isEmpty()){
                tips("提示","您还未选文件")
            }else{
                // The delete request is sent with the selected rids before refreshClearCacheFile
                // removes those files locally and clears the map.
                YunFileActionCreator.delYunFileResourceMulti(params = selectedYunFiles.map { it.key })
                refreshClearCacheFile()
                switchControl()
                changeRightIcon()
                refreshAdapterAfterMultiDel()
            }
        }

        YunFileActionCreator.getYunFileResource(true , type)

    }

    /**
     * Desc: 清理缓存的文件含图片
     */
    private fun refreshClearCacheFile() {
        // Files are removed from whichever list the current type uses, and then the selection map
        // is emptied.
        if(selectedYunFiles.isEmpty()){
            return
        }else{

            if(type ==0){
                for (entry in selectedYunFiles.entries) {
                    val entryImage = entry.value
                    // An image can be in only one month group, but it is removed from every group
                    // for simplicity of lookup.
                    yunImageList.forEach { it.datas.remove(entryImage) }
                }
                yunImageAdapter!!.notifyDataSetChanged()
            }else{
                for (entry in selectedYunFiles.entries) {
                    yunFileList.remove(entry.value)
                }
                adapter!!.notifyDataSetChanged()
            }
            selectedYunFiles.clear()
        }
    }

    /**
     * Desc: 多选删除后数据同步
     */
    private fun refreshAdapterAfterMultiDel() {
        // Removes the still-selected entries from the list that matches type, then toggles the
        // adapter's select mode.
        if(type!=0){
            for (entry in selectedYunFiles.entries) {
                yunFileList.remove(entry.value)
            }
        }else{
            for (entry in selectedYunFiles.entries) {
                val entryImage = entry.value
                yunImageList.forEach { it.datas.remove(entryImage) }
            }
        }
        notifyAdapter()
    }


    private fun switchControl() {
        isControlOpen = !isControlOpen
        if (isControlOpen) {
            rl_yun_file_control.visibility = View.VISIBLE
            val params = rv_yun_file.layoutParams as RelativeLayout.LayoutParams
            // The 100dp bottom margin makes room for the control bar so it does not cover the last
            // rows.
            params.setMargins(0, 0, 0, rv_yun_file.context.dp2px(100))
            rv_yun_file.layoutParams = params
        } else {
            rl_yun_file_control.visibility = View.GONE
            val params = rv_yun_file.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            rv_yun_file.layoutParams = params
        }
    }
    
    override fun onDestroy() {
        // Stops any audio that is still playing so it does not continue after the screen is
        // closed.
        MediaPlayManager.stop()
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yun_file
    }


}
