/*
 * Opens a microphone AudioRecord in 16-bit PCM with the MediaFormat's sample rate. A channel count
 * of exactly 1 selects mono and any other count selects stereo. The buffer is the smallest size
 * AudioRecord reports for those settings, and each read fills at most one such buffer.
 */
package recording

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaFormat
import android.media.MediaRecorder
import capture.RecordConfig

class RecorderStream(config: RecordConfig, format: MediaFormat) {
    private val rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    private val channel = if (format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1) AudioFormat.CHANNEL_IN_MONO else AudioFormat.CHANNEL_IN_STEREO
    private val size = AudioRecord.getMinBufferSize(rate, channel, AudioFormat.ENCODING_PCM_16BIT)
    val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, rate, channel, AudioFormat.ENCODING_PCM_16BIT, size)

    fun read(): ByteArray {
        val buf = ByteArray(size)
        // AudioRecord.read returns the number of bytes read or a negative error code. Clamping to
        // 0 turns an error into an empty array, and a read of 2 bytes returns a 2-byte copy.
        return buf.copyOf(maxOf(recorder.read(buf, 0, size), 0))
    }
}
