/*
 * Holds snapshot listeners in a HashSet, so a listener registered twice is kept once.
 */
package subscriptions

class ListenerRegistry {
    val listeners: Any? = HashSet<Any?>()
}
