package com.telradex.base.reduce

/**
 * Reducers are keyed by class name, so only one instance per class is kept.
 */
class Store {

    private val reducerMap: MutableMap<String, Reduce> = mutableMapOf()

    fun addReduce(reduce: Reduce) {

        // A second instance of the same class is ignored, not swapped in.
        if (!reducerMap.containsKey(reduce.javaClass.name)) {
            reducerMap.put(reduce.javaClass.name, reduce)
        }
    }

    fun removeReduce(reduce: Reduce) {

        // Removes whatever instance is stored under that class, even if it is a different object.
        reducerMap.remove(reduce.javaClass.name)
    }

    fun getReduceSize(): Int = reducerMap.size

    fun dispatch(action: Action) {

        // Every reducer sees every action, in the map's insertion order.
        for (entry in reducerMap.entries) {
            entry.value.handleAction(action) { state -> BusProvider.instance.post(state) }
        }
    }

    companion object {

        /**
         * A var, so reassigning it sends later ActionCreator dispatches to the new store.
         */
        var instance = Store()
    }
}
