/*
 * A callback that takes a message string and does nothing with it.
 */
package com.telradex.mvp.presenter

val DismissSuggestError = { it: String ->

}
