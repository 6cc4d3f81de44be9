/*
 * Uploads one or several local files through OssImp and emits a CommonState when the upload
 * callback returns. The payload carries an OSS_TYPE under "type", a nested "data" map with the
 * path(s) and an inner tag, and an outer "tag" that becomes the state's tag. The inner tag is
 * copied into the state's data map. On success that map pairs local source(s) with returned
 * URL(s). On failure it holds only the inner tag.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.entity.OSS_TYPE
import com.telradex.module.imp.OssImp
import com.telradex.redux.state.CommonState

/**
 * This covers the cast of "urls" to ArrayList<String>, whose element type is not checked at
 * runtime.
 */
@Suppress("UNCHECKED_CAST")
class OSSReduce : Reduce {
    companion object {
        val ACTION_OSS_UPLOAD_SINGLE = "OSS_UPLOAD_SINGLE"

        val ACTION_OSS_UPLOAD_MULTI = "OSS_UPLOAD_MULTI"
    }

    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_OSS_UPLOAD_SINGLE -> {
                // "data" must be a map and "type" an OSS_TYPE, or the casts throw before the
                // upload starts.
                val data = action.payload!!["data"] as Map<*, *>
                // toString on a missing "url" entry yields the text "null".
                val localUrl = data["url"].toString()
                val type = action.payload!!["type"] as OSS_TYPE

                OssImp.uploadSingle(type, localUrl) {
                    // A null result from uploadSingle is reported as failure.
                    if (it != null) {
                        call(
                            CommonState(
                                type = ACTION_OSS_UPLOAD_SINGLE,
                                result = State.RESULT_SUCCESS,
                                data = mapOf("tag" to data["tag"].toString(), "localSrc" to localUrl, "url" to it),
                                tag = action.payload!!["tag"]
                            )
                        )
                    } else {
                        call(
                            CommonState(
                                type = ACTION_OSS_UPLOAD_SINGLE,
                                result = State.RESULT_FAILURE,
                                data = mapOf("tag" to data["tag"].toString()),
                                tag = action.payload!!["tag"]
                            )
                        )
                    }
                }
            }

            ACTION_OSS_UPLOAD_MULTI -> {
                val data = action.payload!!["data"] as Map<*, *>
                val localUrl = data["urls"] as ArrayList<String>
                val type = action.payload!!["type"] as OSS_TYPE

                OssImp.uploadMulti(type, localUrl) {
                    // An empty list also counts as failure, so success needs at least one returned
                    // URL.
                    if (it != null && it.size > 0) {
                        call(
                            CommonState(
                                type = ACTION_OSS_UPLOAD_MULTI,
                                result = State.RESULT_SUCCESS,
                                data = mapOf("tag" to data["tag"].toString(), "localSrcs" to localUrl, "urls" to it),
                                tag = action.payload!!["tag"]
                            )
                        )
                    } else {
                        call(
                            CommonState(
                                type = ACTION_OSS_UPLOAD_MULTI,
                                result = State.RESULT_FAILURE,
                                data = mapOf("tag" to data["tag"].toString()),
                                tag = action.payload!!["tag"]
                            )
                        )
                    }
                }
            }
        }
    }
}
