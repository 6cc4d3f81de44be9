/*
 * Routes sticker actions to StickerImp server calls and reports each outcome through the callback
 * as a CommonState. Each state carries the action's type and the payload's "tag" entry. Every
 * network branch checks for CODE_200, sending RESULT_SUCCESS with branch-specific data or
 * RESULT_FAILURE with null data. The refresh notice succeeds at once without any request. Sticker
 * URLs from the list pull and from collection pass through OssImp.getCompableUrl, and a collected
 * sticker is also appended to the shared StickerManager.stickerListFAV list.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.Sticker
import com.telradex.module.imp.OssImp
import com.telradex.module.imp.StickerImp
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.session.function.stickerManager.StickerManager

class StickerReduce : Reduce
{

    // handleAction matches action.type against these string values, so each value must stay
    // distinct from the others.
    companion object {
        val ACTION_PULL_STICKER_LIST = "PULL_STICKER_LIST" //获取
        val ACTION_ADD_STICKERS = "ADD_STICKERS_BY_URL" //添加
        val ACTION_DEL_STICKERS = "DEL_STICKERS" //删除
        val ACTION_COLLECT_STICKER = "ADD_STICKER_BY_URL" //收藏
        val ACTION_NOTICE_STICKER_REFREASH = "NOTICE_STICKER_REFREASH" //通知表情更新
    }

    // Every branch reads action.payload with !!, so a null payload throws. The payload's "tag" is
    // echoed into the emitted state so callers can match a result to their request. An unknown
    // type emits nothing.
    override fun handleAction(action: Action, call: (state: State) -> Unit)
    {
        when (action.type)
        {
            ACTION_PULL_STICKER_LIST ->
            {
                StickerImp.pullStickersList { code, data ->
                    if (code == ServerCodeType.CODE_200)
                    {
                        // On CODE_200 the data list is assumed non-null. Each sticker is copied
                        // with its url rewritten, and the list is returned under the "emoji" key.
                        var stickers = data!!.map { it.copy(url = OssImp.getCompableUrl(it.url)) }
                        call(CommonState<Any?>(ACTION_PULL_STICKER_LIST, State.RESULT_SUCCESS, hashMapOf("emoji" to stickers),action.payload!!["tag"]))
                    }
                    else
                    {
                        call(CommonState<Any?>(ACTION_PULL_STICKER_LIST, State.RESULT_FAILURE, null,action.payload!!["tag"]))
                    }
                }
            }

            ACTION_COLLECT_STICKER ->
            {
                // The payload's "sid" and "surl" must be Strings, or the cast throws.
                StickerImp.collectSticker(action.payload!!["sid"] as String,action.payload!!["surl"] as String,
                        {
                            code,sticker->
                            if (code == ServerCodeType.CODE_200)
                            {
                                // The shared favourite list is updated before the success state is
                                // sent, so observers reacting to success already see the new
                                // sticker.
                                StickerManager.stickerListFAV.add(sticker!!.copy(url = OssImp.getCompableUrl(sticker.url)))
                                call(CommonState<Any?>(ACTION_COLLECT_STICKER, State.RESULT_SUCCESS, null,action.payload!!["tag"]))

                            }
                            else
                            {
                                call(CommonState<Any?>(ACTION_COLLECT_STICKER, State.RESULT_FAILURE, null,action.payload!!["tag"]))
                            }
                        })

            }

            ACTION_ADD_STICKERS ->
            {
                StickerImp.addStickers(action.payload!!["urls"] as ArrayList<String>,{
                    code,data->
                    if (code == ServerCodeType.CODE_200)
                    {
                        // The server data is passed on unchanged; unlike the pull branch, its URLs
                        // are not rewritten.
                        call(CommonState<Any?>(ACTION_ADD_STICKERS, State.RESULT_SUCCESS, data,action.payload!!["tag"]))
                    }
                    else
                    {
                        call(CommonState<Any?>(ACTION_ADD_STICKERS, State.RESULT_FAILURE, null,action.payload!!["tag"]))
                    }
                })
            }
            ACTION_DEL_STICKERS ->
            {
                // Only uids go to the server, while delList is echoed back on success so the
                // caller knows which Sticker objects to drop locally.
                var uids = action.payload!!["uids"] as List<String>
                var delList = action.payload!!["delStickers"] as List<Sticker>
                StickerImp.delSticker(uids,{
                    code->
                    if (code == ServerCodeType.CODE_200)
                    {
                        call(CommonState<Any?>(ACTION_DEL_STICKERS, State.RESULT_SUCCESS, delList,action.payload!!["tag"]))
                    }
                    else
                    {
                        call(CommonState<Any?>(ACTION_DEL_STICKERS, State.RESULT_FAILURE, null,action.payload!!["tag"]))
                    }
                })
            }
            // Makes no request and always reports success, letting observers reload stickers.
            ACTION_NOTICE_STICKER_REFREASH -> {
                call(CommonState<Any?>(ACTION_NOTICE_STICKER_REFREASH,State.RESULT_SUCCESS,null,action.payload!!["tag"]))
            }
        }
    }

}
