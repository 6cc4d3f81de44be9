/*
 * Forwards a translation request to TranslationImp and wraps the returned text in a StringState
 * for the caller.
 */
package com.telradex.redux.reduce

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.module.imp.TranslationImp
import com.telradex.redux.state.StringState

class TranslationReduce : Reduce {
    companion object {
        val ACTION_TRANSLATION = "TRANSLATION"
    }

    /**
     * The payload must hold Strings under "sl", "tl", "tk" and "q", or the casts throw. Only a
     * success state is ever emitted, and unlike StickerReduce, no tag is echoed back.
     */
    override fun handleAction(action: Action, call: (state: State) -> Unit) {
        when (action.type) {
            ACTION_TRANSLATION ->
                TranslationImp.translate(action.payload!!["sl"] as String,
                        action.payload!!["tl"] as String,
                        action.payload!!["tk"] as String,
                        action.payload!!["q"] as String) {
                    call(StringState(ACTION_TRANSLATION,
                            State.RESULT_SUCCESS, it))
                }
        }
    }
}
