/*
 * Turns file actions into result states handed to a callback. Server-bound actions go to FileImp,
 * and its result codes become success, failure, empty or exist states. Select and remove actions
 * are passed straight back without a server call, and unknown types produce no callback. The only
 * shared state is the page counter, which list requests read and advance.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.YunFileItem
import com.telradex.module.imp.FileImp
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.GenericState
import com.telradex.redux.state.StringState
import com.telradex.redux.state.YunFileRenameState

class YunFileReduce: Reduce {
    companion object {
        val ACTION_GET_YUN_FILE = "GET_YUN_FILE"
        val ACTION_RENAME_YUN_FILE = "RENAME_YUN_FILE"
        val ACTION_UPLOAD_YUN_FILE = "UPLOAD_YUN_FILE"
        val ACTION_YUN_FILE_SELECT = "YUN_FILE_SELECT"
        val ACTION_YUN_FILE_REMOVE = "YUN_FILE_REMOVE"
        val ACTION_DEL_YUN_FILE_MULTI = "DEL_YUN_FILE_MULTI"
    }

    /**
     * Next page to request. It starts at 1, a refresh resets it, and each successful non-empty
     * page moves it on. Example: pages 1 and 2 return items, so page becomes 3; if page 3 is
     * empty, it stays 3 and the next load asks for page 3 again.
     */
    var page = 1

    override fun handleAction(action: Action, call: (State) -> Unit) {
        when(action.type){
            ACTION_GET_YUN_FILE->{
                // The payload must hold a Boolean "refresh" and an Int "type"; a missing key makes
                // the cast throw. The reset happens before the request is built, so a refresh
                // always asks for page 1.
                if(action.payload!!["refresh"] as Boolean) this.page = 1
                FileImp.getFileUrls(this.page, action.payload!!["type"] as Int){ code, result ->
                    call.invoke(
                        if(ServerCodeType.CODE_0200 == code){
                            // Move on to the next page only when this one returned items
                            if(result!!.isNotEmpty()) this.page++
                            CommonState(ACTION_GET_YUN_FILE, State.RESULT_SUCCESS, result)
                        }else CommonState(ACTION_GET_YUN_FILE, State.RESULT_EMPTY, null)
                    )
                }
            }
            ACTION_RENAME_YUN_FILE->{
                // Both payload values are kept for the callback, so a success state can report
                // which item was renamed and its new name.
                val fileId = action.payload!!["rid"] as Int
                val fileNewName = action.payload!!["newFileName"] as String
                // On failure, the state carries id -1 instead of the real id.
                FileImp.renameFile(fileId, fileNewName){ resultCode ->
                    if(ServerCodeType.CODE_200 == resultCode){
                        call.invoke(
                            YunFileRenameState(ACTION_RENAME_YUN_FILE, State.RESULT_SUCCESS, fileId, fileNewName)
                        )
                    }else call.invoke(
                        YunFileRenameState(ACTION_RENAME_YUN_FILE, State.RESULT_FAILURE, -1, "")
                    )
                }
            }
            ACTION_UPLOAD_YUN_FILE->{
                val files = action.payload!!["files"] as Map<String, Any>
                // Code 200 maps to success and 601 to exist; every other code, 400 included, maps
                // to failure.
                FileImp.uploadFiles(files){ resultCode ->
                    call.invoke(
                        if(ServerCodeType.CODE_200 == resultCode){
                            StringState(ACTION_UPLOAD_YUN_FILE, State.RESULT_SUCCESS, "")
                        } else if(ServerCodeType.CODE_400 == resultCode){
                            StringState(ACTION_UPLOAD_YUN_FILE, State.RESULT_FAILURE, "")
                        } else if(ServerCodeType.CODE_601 == resultCode) {
                            StringState(ACTION_UPLOAD_YUN_FILE, State.RESULT_EXIST, "")
                        } else StringState(ACTION_UPLOAD_YUN_FILE, State.RESULT_FAILURE, "")
                    )
                }
            }
            // No request is made here, and the payload "data" may be null.
            ACTION_YUN_FILE_SELECT->{
                call.invoke(
                    GenericState(
                        ACTION_YUN_FILE_SELECT,
                        State.RESULT_SUCCESS,
                        action.payload!!["data"] as YunFileItem?
                    )
                )
            }
            // Like select, this only relays the item to subscribers without contacting the server.
            ACTION_YUN_FILE_REMOVE->{
                call.invoke(
                    GenericState(
                        ACTION_YUN_FILE_REMOVE,
                        State.RESULT_SUCCESS,
                        action.payload!!["data"] as YunFileItem?
                    )
                )
            }
            ACTION_DEL_YUN_FILE_MULTI->{
                // On success, the same id list is read from the payload again and returned, so
                // subscribers know which items to drop. A failure state carries null.
                FileImp.delFileResourceMulti(action.payload!!["params"] as List<Int>){ resultCode ->
                    if(ServerCodeType.CODE_200 == resultCode){
                        call.invoke(
                            CommonState(
                                ACTION_DEL_YUN_FILE_MULTI,
                                State.RESULT_SUCCESS,
                                action.payload!!["params"] as List<Int>
                            )
                        )
                    }else call.invoke(CommonState(ACTION_DEL_YUN_FILE_MULTI, State.RESULT_FAILURE, null))
                }
            }
        }
    }
}
