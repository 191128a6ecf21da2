/*
 * Exception that carries an error message, which may be null.
 */
package outcome

class ErrorValue(message: String?) : Exception(message)
