/*
 * Creates YunFile actions tagged with YunFileReduce type constants and passes each to the
 * inherited dispatch. Every method builds an Action with a null second argument and then attaches
 * its inputs with appendParam under string keys such as "rid" and "newFileName". The code that
 * handles each type must read those exact keys.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.data.entity.YunFileItem
import com.telradex.redux.reduce.YunFileReduce

object YunFileActionCreator : ActionCreator() {
    fun getYunFileResource(refresh: Boolean, type: Int) {
        val action = Action(YunFileReduce.ACTION_GET_YUN_FILE, null)
        action.appendParam("type", type)
        // Both values go into the same action, so one dispatch carries the file type and the
        // refresh flag together.
        action.appendParam("refresh", refresh)
        dispatch(action)
    }

    fun delYunFileResourceMulti(params: List<Int>) {
        val action = Action(YunFileReduce.ACTION_DEL_YUN_FILE_MULTI, null)
        action.appendParam("params", params)
        dispatch(action)
    }

    fun renameYunFileResource(rid: Int, newFileName: String) {
        val action = Action(YunFileReduce.ACTION_RENAME_YUN_FILE, null)
        action.appendParam("rid", rid)
        action.appendParam("newFileName", newFileName)
        dispatch(action)
    }

    fun upload(files: Map<String, Any>) {
        val action = Action(YunFileReduce.ACTION_UPLOAD_YUN_FILE, null)
        action.appendParam("files", files)
        dispatch(action)
    }

    fun selectYunFile(data: YunFileItem) {
        val action = Action(YunFileReduce.ACTION_YUN_FILE_SELECT, null)
        action.appendParam("data", data)
        dispatch(action)
    }

    /**
     * Unselecting reuses the ACTION_YUN_FILE_REMOVE type and sends the item itself as payload, as
     * selectYunFile does.
     */
    fun unSelectYunFile(data: YunFileItem) {
        val action = Action(YunFileReduce.ACTION_YUN_FILE_REMOVE, null)
        action.appendParam("data", data)
        dispatch(action)
    }
}
