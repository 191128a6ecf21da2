/*
 * Holds the state shared between a recording loop and its controller: running and paused flags, a
 * resume semaphore that starts with no permits, and the active stream. onStarted posts RECORD.
 * release frees the recorder, closes the sink and then posts STOP; a null stream or sink is
 * skipped, and STOP is still sent.
 */
package capture

import audio.AudioSink
import recording.RecorderState
import recording.RecorderStream
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

class RecorderSession(val config: RecordConfig, val events: RecorderEvents) {
    val running = AtomicBoolean(true)
    val paused = AtomicBoolean(false)
    val resumeSignal = Semaphore(0)
    var pauseListener: Any? = null
    @Volatile var activeStream: RecorderStream? = null

    fun isRunning() = running.get()

    fun onStarted() = events.stateChannel.send(RecorderState.RECORD)

    fun encoderFactory() = EncoderFactory()

    fun release(stream: RecorderStream?, sink: AudioSink?) {
        stream?.recorder?.release()
        sink?.stop()
        events.stateChannel.send(RecorderState.STOP)
    }
}
