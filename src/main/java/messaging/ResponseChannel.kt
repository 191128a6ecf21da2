/*
 * Reply sink: success with any result, or error with a code, a message and details.
 */
package messaging

interface ResponseChannel {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
}
