/*
 * Holds an online state integer, which is 0 until setState changes it.
 */
package remote

class StreamController {
    var online = 0

    fun setState(state: Int) {
        online = state
    }
}
