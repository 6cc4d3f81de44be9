/*
 * Builds upload actions for OSSReduce. Each method creates an Action with null params, appends the
 * payload map, an OSS_TYPE and a tag that is empty by default, then dispatches it.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.data.entity.OSS_TYPE
import com.telradex.redux.reduce.OSSReduce

object OSSActionCreator : ActionCreator() {

    //upload
    fun ossUploadSingle(type: OSS_TYPE, data: Map<String, Any>, tag: String = "") {
        val act = Action(OSSReduce.ACTION_OSS_UPLOAD_SINGLE, null)
        act.appendParam("data", data)
        act.appendParam("type", type)
        act.appendParam("tag", tag)
        dispatch(act)
    }

    fun uploadMulti(type: OSS_TYPE, srcs: Map<String, Any>, tag: String = "") {
        val act = Action(OSSReduce.ACTION_OSS_UPLOAD_MULTI, null)
        // The source map goes under the key data, the same key the single upload uses. Both
        // payloads therefore share one shape, and only the action constant tells them apart.
        act.appendParam("data", srcs)
        act.appendParam("type", type)
        act.appendParam("tag", tag)
        dispatch(act)
    }

}
