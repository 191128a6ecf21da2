/*
 * Routes recorder errors to the state session it wraps.
 */
package capture

import status.StateSession

class RecorderEvents(val stateChannel: StateSession) {
    fun onError(e: Exception) = stateChannel.error(e)
}
