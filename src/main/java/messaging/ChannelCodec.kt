/*
 * Serializes values with Java object streams and decodes them back. Because a registered instance
 * is written as its Long id, decoding yields that id rather than the object. Every other value
 * written must be Serializable, or writeObject throws.
 */
package messaging

import webview.InstanceRegistry
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ChannelCodec(val registry: InstanceRegistry) {
    fun encode(value: Any?): ByteArray {
        val bytes = ByteArrayOutputStream()
        object : ObjectOutputStream(bytes) {
            init {
                // Without this call, ObjectOutputStream never invokes replaceObject.
                enableReplaceObject(true)
            }

            // A registered instance goes out as its id.
            override fun replaceObject(obj: Any?) = if (registry.contains(obj)) registry.id(obj) else obj
        }.use { it.writeObject(value) }
        // Read only after use has closed the stream, which flushes any buffered data into bytes.
        return bytes.toByteArray()
    }

    fun decode(bytes: ByteArray): Any? = ObjectInputStream(bytes.inputStream()).use { it.readObject() }
}
