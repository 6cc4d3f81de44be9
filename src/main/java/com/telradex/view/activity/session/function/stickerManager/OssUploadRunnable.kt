package com.telradex.view.activity.session.function.stickerManager

import com.telradex.base.reduce.State
import com.telradex.extension.toast
import com.telradex.redux.action.StickerActionCreator
import com.telradex.redux.state.CommonState

/**
 * The picked images have been uploaded: their new urls are added as favourite stickers (the list
 * refreshes on ADD_STICKERS); a failed upload closes the loading dialog with a toast.
 */
internal class OssUploadRunnable(private val activity: CustomStickersManagerActivity,
                                 private val state: CommonState<*>) : Runnable {

    override fun run() {
        // Uploads tagged otherwise belong to other screens.
        val data = state.data as? Map<*, *> ?: return
        if (data["tag"] != "sticker") return
        activity.loadingDialog?.dismiss()
        if (state.result == State.RESULT_SUCCESS) {
            @Suppress("UNCHECKED_CAST")
            StickerActionCreator.addStickersByUrls(data["urls"] as ArrayList<String>)
        } else {
            activity.toast("表情上传失败")
        }
    }
}
