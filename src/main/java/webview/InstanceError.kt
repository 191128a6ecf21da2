/*
 * Exception built from a code, a message and details; its message is the given message.
 */
package webview

class InstanceError(code: String, message: String, details: Any?) : Exception(message)
