/*
 * Function object that takes a String and does nothing with it.
 */
package com.telradex.redux.reduce

object IMReduceHandleAction6 : (String) -> Unit {
    override fun invoke(it: String) {}
}
