/*
 * Passes each action to Store.instance, which hands it to every registered reducer.
 */
package com.telradex.base.reduce

open class ActionCreator() {

    fun dispatch(action: Action) {

        Store.instance.dispatch(action)
    }

}
