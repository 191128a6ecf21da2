/*
 * Callback pair: complete() for success, error(e) for a failure.
 */
package app.dispatch

interface CompletionSignal {
    fun complete()
    fun error(e: Exception)
}
