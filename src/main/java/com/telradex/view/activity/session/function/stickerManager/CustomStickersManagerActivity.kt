/*
 * Lets the user view, add and delete their favourite stickers, which are kept in the shared
 * StickerManager.stickerListFAV list that the grid adapter displays directly. initViews builds the
 * toolbar and grid and asks StickerActionCreator for the server list. The results of that request,
 * of additions and deletions, and of OSS uploads arrive later through onStateChange, which edits
 * the shared list and refreshes the adapter on the UI thread. The edit icon toggles a delete mode
 * in which the adapter reports selections into prepareRemovedList, and onEmojiRemove sends those
 * for deletion. New stickers come from the image picker, whose result starts an OSS upload.
 */
package com.telradex.view.activity.session.function.stickerManager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.OSS_TYPE
import com.telradex.data.entity.Sticker
import com.telradex.extension.dp2px
import com.telradex.extension.exception
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.library.recyclerView.wrap.WrapRecyclerView
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.redux.action.OSSActionCreator
import com.telradex.redux.action.StickerActionCreator
import com.telradex.redux.reduce.OSSReduce
import com.telradex.redux.reduce.StickerReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.adapter.CustomStickersManagerAdapter
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.AppBarHelper
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_fav_stickers_manger.*

class CustomStickersManagerActivity : BaseActivity(), CustomStickersManagerAdapter.OnItemRemoveListener {

    private lateinit var adapter: CustomStickersManagerAdapter
    // True while delete mode is shown; only switchControlState flips it.
    var isDel = false
    // Set only after a successful deletion and read in onDestroy.
    private var isEdited = false

    // Adapter callback in delete mode: drops the sticker from prepareRemovedList, so onEmojiRemove
    // will not send it.
    override fun onItemRemove(sticker: Sticker) {
        prepareRemovedList.remove(sticker)
    }

    // Puts the sticker back into prepareRemovedList, the list that onEmojiRemove sends for
    // deletion.
    override fun onItemUnRemove(sticker: Sticker) {
        prepareRemovedList.add(sticker)
    }

    override fun initViews() {
        // Shown when an upload starts in onActivityResult.
        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在处理，请稍后")
        AppBarHelper.with(this).setStatusBarStyle(Style.TRANSLUCENCE).apply()
        val toolbar = findViewById<CommonToolbar>(R.id.toolbar)
        toolbar.title = "添加的表情"
        toolbar.setBackgroundColor(Color.parseColor("#ffffff"))
        toolbar.setAdjustToTransparentStatusBar(true)
        toolbar.addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
            this@CustomStickersManagerActivity.finish()
        })
        toolbar.addRightIcon(2,R.drawable.general_icon_edit,15,15, View.OnClickListener {
            switchControlState()
        })
        toolbar.setTextColor(Color.parseColor("#333333"))
        // A top margin of 86dp and no bottom margin is the normal-mode layout, which
        // switchControlState also restores.
        recyclerView.layoutParams = getRcvLayoutPrams(0,86,0,0)
        // If the first entry is the add-button placeholder, whose url is the resource id of
        // chat_icon_add as a string, it is removed from the shared list so the grid holds only
        // real stickers, while the footer gives the add action. The check reads element 0, so the
        // list must hold at least one entry when this screen opens.
        if ((StickerManager.stickerListFAV[0] as Sticker).url == "${R.drawable.chat_icon_add}"){
            StickerManager.stickerListFAV.removeAt(0)
        }
        // The adapter holds the shared list itself, so the in-place edits in onStateChange show up
        // after notifyDataSetChanged.
        adapter = CustomStickersManagerAdapter(this@CustomStickersManagerActivity, StickerManager.stickerListFAV)
        adapter.onItemRemoveListener = this
        recyclerView.layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        val footer = LayoutInflater.from(this).inflate(R.layout.include_emoji_footer, recyclerView, false)
        footerView = footer.findViewById<View>(R.id.iv_emoji_footer) as ImageView
        // The picker's result comes back in onActivityResult under REQUEST_SELECT_IMIAGES.
        footerView.setOnClickListener { ImagePickerActivity.start(this@CustomStickersManagerActivity, RequestCode.REQUEST_SELECT_IMIAGES) }
        recyclerView.addFooterView(footer)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The result arrives later as ACTION_PULL_STICKER_LIST in onStateChange, which replaces
        // the list's contents.
        StickerActionCreator.pullStickerList()
    }

    // Reuses the grid's current RelativeLayout params and converts only top and bottom from dp to
    // pixels; left and right are applied as raw pixels. The same params object is returned, and
    // assigning it back to layoutParams makes the view apply the new margins.
    private fun getRcvLayoutPrams(left:Int,top:Int,right:Int,bottom:Int):RelativeLayout.LayoutParams{
        val params = recyclerView.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(left, dp2px(this, top), right, dp2px(this, bottom))
        return params
    }

    private fun switchControlState(){
        isDel = !isDel
        if (isDel){//进入删除模式
            // A 64dp bottom margin keeps the last grid row clear of the bottom control bar, which
            // becomes visible next.
            recyclerView.layoutParams = getRcvLayoutPrams(0,86,0,64)
            rl_bottom_coontro.visibility = View.VISIBLE
            (toolbar.getViewByTag(2) as ImageView).setImageResource(R.drawable.general_icon_giveup)
            toolbar.setAdjustToTransparentStatusBar(true)
            // The add footer is hidden so no picker can be opened while selecting.
            footerView.visibility = View.GONE
        }else{//退回正常模式
            recyclerView.layoutParams = getRcvLayoutPrams(0,86,0,0)
            rl_bottom_coontro.visibility = View.GONE
            (toolbar.getViewByTag(2) as ImageView).setImageResource(R.drawable.general_icon_edit)
            footerView.visibility = View.VISIBLE
            // Leaving delete mode discards any pending selection before the adapter is told the
            // new state.
            prepareRemovedList.clear()
        }
        // The adapter gets the same list instance in both modes, and that is how its item
        // callbacks and this activity share selections.
        adapter.switchState(prepareRemovedList)
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>){
            // Each handled action picks a Runnable for runOnUiThread; an unhandled type returns
            // from onStateChange before anything is posted.
            runOnUiThread(when(state.type){
                StickerReduce.ACTION_PULL_STICKER_LIST -> Runnable{
                    if (state.result == State.RESULT_SUCCESS){
                        exception {
                            // Clearing before addAll makes a pull replace the list instead of
                            // appending to it. Each sticker is copied with its url passed through
                            // OssImp.getCompableUrl.
                            StickerManager.stickerListFAV.clear()
                            val data = state.data as Map<String, Any>
                            StickerManager.stickerListFAV.addAll((data["emoji"] as List<Sticker>).map {
                                it.copy(url = OssImp.getCompableUrl(it.url))
                            })
                            adapter.notifyDataSetChanged()
                        }
                    }else{
                        toast("获取表情包数据失败")
                    }
                }
                StickerReduce.ACTION_ADD_STICKERS -> Runnable{
                    if (state.result == State.RESULT_SUCCESS){
                        // Added stickers are appended after the existing ones, and their urls are
                        // converted the same way as in a pull.
                        StickerManager.stickerListFAV.addAll((state.data as List<Sticker>).map {
                            it.copy(url = OssImp.getCompableUrl(it.url))
                        })
                        adapter.notifyDataSetChanged()
                    }else{
                        tips("提示", "表情添加失败")
                    }
                }
                StickerReduce.ACTION_DEL_STICKERS -> Runnable{
                    if (state.result == State.RESULT_SUCCESS){
                        (state.data as? List<Sticker>)?.run {
                            forEach{
                                // Removal goes by equality, so only stickers equal to a returned
                                // one leave the shared list; entries not found are skipped.
                                if (StickerManager.stickerListFAV.contains(it))StickerManager.stickerListFAV.remove(it)
                            }
                        }
                        prepareRemovedList.clear()
                        adapter.notifyDataSetChanged()
                        // Recorded so that onDestroy announces the change when the screen closes.
                        isEdited = true
                    }
                }
                OSSReduce.ACTION_OSS_UPLOAD_MULTI ->if (state.type == OSSReduce.ACTION_OSS_UPLOAD_MULTI) {
                    // Upload results are handed to OssUploadRunnable together with this activity.
                    OssUploadRunnable(this@CustomStickersManagerActivity, state)
                } else return
                else -> return
            })
        }
    }

    //将选择的表情进行删除的函数
    fun onEmojiRemove(view: View) {
        if (prepareRemovedList.size == 0){tips("提示","请至少选择一个表情");return}
        // Builds the sid list for the request and a separate copy of the selected stickers, so
        // later changes to prepareRemovedList do not alter the list passed along.
        val paramaterList =arrayListOf<String>()
        val delList =arrayListOf<Sticker>()
        prepareRemovedList.forEach {
            paramaterList.add(it.sid)
            delList.add(it)
        }
        // The outcome returns as ACTION_DEL_STICKERS in onStateChange.
        StickerActionCreator.delSticker(paramaterList,delList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode is not checked; only a non-empty images list starts an upload, so a pick that
        // returns no data does nothing.
        if (requestCode == RequestCode.REQUEST_SELECT_IMIAGES) {
            val results = data?.getStringArrayListExtra("images")
            if (results != null && results.size > 0) {
                loadingDialog?.show()
                // OSS is set up for images before uploadMulti runs. A null auth means setup
                // failed, so the dialog is closed here and no upload starts.
                GeneralImp.initOss(listOf("images"), call = { auth ->
                    if (auth == null) {
                        loadingDialog?.dismiss()
                        toast("获取服务器配置失败")
                    } else {
                        // The upload result comes back as ACTION_OSS_UPLOAD_MULTI in
                        // onStateChange.
                        OSSActionCreator.uploadMulti(OSS_TYPE.IMAGES,mapOf(Pair("tag","sticker"),Pair("urls",results)))
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isEdited)StickerActionCreator.noticeStickerRefresh() //如果修改好了，就通知刷新
    }

    // Internal visibility lets other code in the module reach the dialog.
    internal var loadingDialog:TelradexLoadingDialog? = null
    private val prepareRemovedList = mutableListOf<Sticker>()//准备要删除的表情的集合

    companion object {

        fun start(ctx: Context) {
            val intent = android.content.Intent(ctx, CustomStickersManagerActivity::class.java)
            ctx.startActivity(intent)
        }

        // As a companion field, the footer view outlives this activity instance; initViews
        // replaces it each time the screen is created.
        @SuppressLint("StaticFieldLeak")
        lateinit var footerView: ImageView

    }

    override fun getLayoutId(): Int = R.layout.activity_fav_stickers_manger
}
