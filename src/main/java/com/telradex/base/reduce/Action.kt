/*
 * Holds an action's type and an optional payload map that is filled in one entry at a time.
 */
package com.telradex.base.reduce

open class Action(type: String, payload: HashMap<String, Any>? = null) {


    var payload: HashMap<String, Any>? = null
        private set

    var type: String
        private set

    init {
        this.type = type
        this.payload = payload
    }

    fun appendParam(key: String, obj: Any): HashMap<String, Any> {

        // Payload is null when none was passed in, so the first append creates the map and later
        // appends add to that same map.
        if (this.payload == null) {
            this.payload = HashMap()
        }

        val map = this.payload!!
        map.put(key, obj)

        return map
    }
}
