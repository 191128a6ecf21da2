/*
 * Passes a failure to a CompletionSignal. An ExecutionException whose cause is an Exception is
 * unwrapped to that cause, and anything else is passed on unchanged.
 */
package reporting

import app.dispatch.CompletionSignal
import java.util.concurrent.ExecutionException

object ErrorReporter {
    fun report(sig: CompletionSignal, e: Exception) {
        val cause = e.cause
        sig.error(if (e is ExecutionException && cause is Exception) cause else e)
    }
}
