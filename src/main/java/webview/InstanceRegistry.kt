/*
 * Assigns ids to objects by identity, counting 0, 1, 2 in add order; adding the same object again
 * returns its existing id.
 */
package webview

import java.util.IdentityHashMap

class InstanceRegistry {
    private val ids = IdentityHashMap<Any, Long>()

    fun add(instance: Any): Long = ids.getOrPut(instance) { ids.size.toLong() }

    fun contains(instance: Any?) = ids.containsKey(instance)

    fun id(instance: Any?) = ids[instance]
}
