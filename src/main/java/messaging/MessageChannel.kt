/*
 * Sends bytes on a named channel and receives the reply bytes, which may be null.
 */
package messaging

fun interface MessageChannel {
    fun send(channel: String, message: ByteArray, reply: (ByteArray?) -> Unit)
}
