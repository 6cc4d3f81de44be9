package com.telradex.view.activity.session.function.stickerManager

import com.telradex.base.reduce.State
import com.telradex.extension.tips
import com.telradex.redux.action.StickerActionCreator
import com.telradex.redux.state.CommonState

/**
 * Handles the result of uploading the stickers picked on the manager screen: the uploaded urls are
 * added as custom stickers; the loading dialog closes either way.
 */
internal class OssUploadRunnable(private val activity: CustomStickersManagerActivity, private val state: CommonState<*>) : Runnable {
    override fun run() {
        val data = state.data as? Map<*, *>
        // Only uploads started by this screen (tag "sticker") are handled
        if (data?.get("tag") != "sticker") return
        activity.loadingDialog?.dismiss()
        if (state.result == State.RESULT_SUCCESS) {
            @Suppress("UNCHECKED_CAST")
            StickerActionCreator.addStickersByUrls(data["urls"] as ArrayList<String>)
        } else {
            activity.tips("提示", "表情上传失败")
        }
    }
}
