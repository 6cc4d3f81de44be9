package com.telradex.mvp.presenter

/**
 * A callback with no parameters that takes no action when invoked.
 */
val DismissSuggestSuccess = {

}
