/*
 * Posts recorder states as kind 5 and errors as kind 6 to the main looper. Delivery therefore
 * happens on the main thread, not on the caller's thread.
 */
package status

import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import recording.RecorderState

class StateSession {
    var sink: Any? = null

    fun send(state: RecorderState) = post(5, state)

    fun error(e: Exception) = post(6, e)

    private fun post(kind: Int, value: Any) = Handler(Looper.getMainLooper()).post(DispatchRunnable(kind, this, value))
}
