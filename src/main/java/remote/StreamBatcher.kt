/*
 * Queue of pending writes; clear drops all of them.
 */
package remote

class StreamBatcher {
    val writes = ArrayList<Any?>()

    fun clear() = writes.clear()
}
