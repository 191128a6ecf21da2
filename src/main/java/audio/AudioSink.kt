/*
 * Writes raw bytes to a file; start must come before write, and stop closes it.
 */
package audio

import java.io.FileOutputStream

class AudioSink(val path: String) {
    private var out: FileOutputStream? = null

    fun start() {
        out = FileOutputStream(path)
    }

    fun write(bytes: ByteArray) = out!!.write(bytes)

    fun stop() = out?.close()
}
