/*
 * Holds the one EventBus that Store posts each reducer's State to.
 */
package com.telradex.base.reduce

import de.greenrobot.event.EventBus

object BusProvider {

    val instance = EventBus()
}
