/*
 * Callback for an event payload, with a flag for whether it came from cache.
 */
package events

import payload.EventPayload

fun interface EventListener {
    fun onEvent(payload: EventPayload, fromCache: Boolean)
}
