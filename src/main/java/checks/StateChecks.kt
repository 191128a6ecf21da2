/*
 * verify throws IllegalStateException with the message when the condition is false.
 */
package checks

object StateChecks {
    fun verify(message: String, condition: Boolean) = check(condition) { message }
}
