/*
 * Shows a photo wall of up to six image URLs in a three-column grid and lets the user add or
 * delete entries. The list arrives by intent into dataSets, which backs the adapter, and one isDel
 * flag switches the adapter's selection mode, the toolbar icon and the bottom button text
 * together. Adding runs the image picker, then OSS setup and a multi-upload, and appends the
 * returned URLs. Both adding and deleting send the whole list as JSON through
 * changeUserInformation, and a successful state later stores it in Preferences.
 */
package com.telradex.view.activity.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.data.entity.OSS_TYPE
import com.telradex.extension.toast
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.adapter.SimpleImageAdapter
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import kotlinx.android.synthetic.main.activity_photo_wall.*

class PhotoWallActivity : BaseActivity() {
    companion object {
        /**
         * The list goes under the "images" key that parseIntent reads back.
         */
        fun start(ctx: Context, images: ArrayList<String>) {
            val intent = Intent(ctx, PhotoWallActivity::class.java)
            intent.putExtra("images", images)
            ctx.startActivity(intent)
        }

        const val TYPE_PHOTO_WALL = 1
        const val TYPE_EMOJI = 2
    }

    // True means delete mode: the adapter shows selection flags, the toolbar shows a confirm icon
    // and the bottom button deletes.
    var isDel = false
    var loadingDialog: TelradexLoadingDialog? = null
    internal val dataSets = arrayListOf<String>()
    // Created lazily on first use, by parseIntent or initViews, whichever runs first.
    internal val simpleImageAdapter by lazy { SimpleImageAdapter(this, dataSets) }
    var currentType = TYPE_PHOTO_WALL

    override fun parseIntent() {
        // A missing extra leaves the wall empty.
        intent.getStringArrayListExtra("images")?.let { it ->

            dataSets.addAll(it)
            simpleImageAdapter.notifyDataSetChanged()
        }
    }

    override fun initViews() {
        setupTooBar()

        rcv_photo_wall.apply {
            layoutManager = GridLayoutManager(this@PhotoWallActivity, 3)
            adapter = simpleImageAdapter
        }
    }

    private fun setupTooBar() {
        ctb_photo_wall.apply {
            setTitle("照片墙")
            addLeftIcon(1, R.drawable.ic_back, 15, 15) {
                onBackPressed()
            }
            // Tag 2 is looked up again in changeRightControl to swap this icon.
            addRightIcon(2, R.drawable.general_icon_edit, 15, 15) {
                changeRightControl()
                changeBottomText()
            }
        }
    }

    private fun changeBottomText() {
        if (isDel) {
            tv_photo_confirm.text = "删除"
        } else {
            tv_photo_confirm.text = "添加照片"

        }
    }

    private fun changeRightControl() {
        // This only blocks entering delete mode with no images. Leaving delete mode is always
        // allowed. For example, an empty wall in add mode shows a toast and nothing changes.
        if (!isDel && dataSets.isEmpty()) {
            toast("当前还没有选择图片")
            return
        }
        isDel = !isDel
        simpleImageAdapter.showFlag = isDel
        simpleImageAdapter.notifyDataSetChanged()
        (ctb_photo_wall.getViewByTag(2) as ImageView).setImageResource(getRightControlRes())
    }

    private fun getRightControlRes(): Int {
        return if (isDel) R.drawable.genaral_video_confirm else R.drawable.general_icon_edit
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_photo_wall
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            renderCommonState(state)
        }
    }

    private fun renderCommonState(state: CommonState<*>) {
        if (state.type == UserReduce.ACTION_CHANGE_USER_INFORMATION) {
            runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    // flipped here because changeRightControl flips it back
                    isDel = !isDel
                    // The net effect keeps isDel unchanged but reapplies the adapter flag and the
                    // icon to match it.
                    changeRightControl()
                    changeBottomText()
                    // The saved list and the change marker are written only after the server
                    // reports success.
                    Preferences.saveString("photo_wall", Gson().toJson(dataSets))
                    Preferences.saveInt("photo_wall_change", 1)
                } else {
                    toast("照片墙更新失败")
                }
            }
        }
    }

    fun onSelectMore(view: View) {
        if (isDel) {
            // Selected entries are removed before leaving delete mode, so the request carries only
            // the remaining list.
            dataSets.removeAll(simpleImageAdapter.selectedSets)
            simpleImageAdapter.notifyDataSetChanged()
            changeRightControl()
            changeBottomText()
            UserActionCreator.changeUserInformation(mapOf("photo_wall" to Gson().toJson(dataSets)))
        } else {
            // With six images already shown, the picker is not opened. Otherwise it is capped at 6
            // and given the current list.
            if (dataSets.size == 6) {
                toast("最多可添加6张图片")
                return
            }
            ImagePickerActivity.start(this, RequestCode.REQUEST_SELECT_IMIAGES, 6, ImagePickerActivity.TYPE_LOCAL, dataSets)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode.REQUEST_SELECT_IMIAGES) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.getStringArrayListExtra("images")?.let { images ->
                    if (images.size + dataSets.size > 6) {
                        toast("最多可添加6张图片")
                        return
                    }
                    loadingDialog = TelradexLoadingDialog(this@PhotoWallActivity)
                            .setLoadingText("正在上传资源")
                    loadingDialog?.show()
                    // These callbacks may run off the main thread, which is why UI work is wrapped
                    // in runOnUiThread here and in showError.
                    GeneralImp.initOss(listOf("images")) { auth ->
                        if (auth != null) {
                            OssImp.uploadMulti(OSS_TYPE.IMAGES, images) { remoteUrls ->
                                if (remoteUrls == null || images.size != remoteUrls.size) {
                                    showError("资源上传失败")
                                } else {
                                    runOnUiThread {
                                        // The list grows locally before the server confirms the
                                        // change.
                                        dataSets.addAll(remoteUrls)
                                        UserActionCreator.changeUserInformation(mapOf("photo_wall" to Gson().toJson(dataSets)))
                                        simpleImageAdapter.notifyDataSetChanged()
                                        hiddenLoadingDialog()
                                    }
                                }
                            }
                        } else {
                            showError("获取服务器配置失败")
                        }
                    }
                }
            }
        }
    }

    // Hides the dialog and then shows the message, on the UI thread, so upload callbacks can call
    // it.
    internal fun showError(error: String) {
        runOnUiThread {
            hiddenLoadingDialog()
            toast(error)
        }
    }

    internal fun hiddenLoadingDialog() {
        loadingDialog?.dismiss()
        // Clearing the field lets the next upload create a new dialog. If no dialog exists, the ?.
        // call skips dismiss.
        loadingDialog = null
    }
}
