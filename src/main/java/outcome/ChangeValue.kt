/*
 * Exception that carries a change message, which may be null.
 */
package outcome

class ChangeValue(message: String?) : Exception(message)
