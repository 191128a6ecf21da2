/*
 * Listener key that receives a value and an error, either of which may be null.
 */
package sync

import datastore.ListenerKey

fun interface ListenerCallback : ListenerKey {
    fun onEvent(value: Any?, error: Any?)
}
