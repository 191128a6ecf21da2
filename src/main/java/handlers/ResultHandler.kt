/*
 * Two-way callback: onResult for a value, onError for any error object.
 */
package handlers

interface ResultHandler {
    fun onResult(result: ResultValue)
    fun onError(error: Any?)
}
