/*
 * Immutable State carrying a type tag, result, rid and new file name.
 */
package com.telradex.redux.state

import com.telradex.base.reduce.State

data class YunFileRenameState(val type: String, val result: Int, val rid: Int, val newFileName: String) : State()
