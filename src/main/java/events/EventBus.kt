/*
 * Listener list plus a lock object for callers to synchronize on.
 */
package events

class EventBus {
    val lock = Any()
    val listeners = ArrayList<Any?>()
}
