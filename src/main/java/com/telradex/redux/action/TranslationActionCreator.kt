/*
 * Builds a single translation action. It starts from a null payload, appends sl, tl, tk and q
 * through appendParam, then dispatches it. Unlike most other actions, it carries no tag.
 */
package com.telradex.redux.action

import com.telradex.base.reduce.Action
import com.telradex.base.reduce.ActionCreator
import com.telradex.redux.reduce.TranslationReduce

object TranslationActionCreator: ActionCreator() {

    fun translate(sl: String, tl: String, tk: String, q: String) {
        val action = Action(TranslationReduce.ACTION_TRANSLATION, null)
        action.appendParam("sl", sl)
        action.appendParam("tl", tl)
        action.appendParam("tk", tk)
        action.appendParam("q", q)
        dispatch(action)
    }

}
