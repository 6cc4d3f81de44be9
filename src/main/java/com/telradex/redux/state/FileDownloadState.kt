/*
 * Immutable State holding a type and an integer result, with a non-null map from String to String
 * named files.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class FileDownloadState(
    val type: String,
    val result: Int,
    val files: Map<String, String>
) : State()
