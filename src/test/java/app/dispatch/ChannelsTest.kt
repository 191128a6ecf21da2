/*
 * Robolectric tests of recording and of reply routing to a ResponseChannel that logs successes as
 * values and errors as [code, message, details]. record() runs kind 3 on a worker thread with a
 * fresh RecorderSession and waits on a latch until the loop has started. It then runs the caller's
 * checks, clears running, joins the loop thread and idles the main looper. Idling the looper lets
 * posted state messages reach the sink before the test asserts.
 */
package app.dispatch

import android.os.Looper.getMainLooper
import binary.ByteSession
import capture.*
import lists.ListSession
import messaging.ResponseChannel
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import recording.RecorderState.RECORD
import status.StateSession
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    val got = ArrayList<Any?>()
    val sink = object : ResponseChannel {
        override fun success(result: Any?) { got.add(result) }
        override fun error(code: String, message: String?, details: Any?) { got.add(listOf(code, message, details)) }
    }

    /**
     * The ShadowAudioRecord source is static, so it is cleared to keep one test's fake microphone
     * from leaking into the next.
     */
    @After
    fun clear() = ShadowAudioRecord.clearSource()

    private fun record(path: String, paused: Boolean, whileRunning: (RecorderSession) -> Unit) {
        val session = RecorderSession(RecordConfig(path, 16000, 1), RecorderEvents(StateSession().also { it.sink = sink }))
        session.pauseListener = Any()
        session.paused.set(paused)
        val latch = CountDownLatch(1)
        // Kind 3 is expected to count the latch down once recording starts; await blocks the test
        // until then.
        val loop = thread { run(3, session, latch) }
        latch.await()
        whileRunning(session)
        session.running.set(false)
        loop.join()
        // State changes are posted to the main looper, so idling it delivers them to the sink.
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun recordsMicrophoneToFile() {
        var left = 2
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Fake microphone: the first two reads each return the bytes 7 and 9, and later reads
            // return 0, so the file stops growing at exactly 4 bytes.
            override fun readInByteArray(b: ByteArray, off: Int, size: Int, blocking: Boolean) = if (left-- > 0) 2.also { b[off] = 7; b[off + 1] = 9 } else 0
        })
        val file = tmp.newFile()
        record(file.path, false) { waitFor { file.length() == 4L } }
        assertArrayEquals(byteArrayOf(7, 9, 7, 9), file.readBytes())
        // 1 is RECORD, sent when recording starts, and 2 is STOP, sent by release.
        assertEquals(listOf(1, 2), got)
    }

    @Test
    fun pauseReadsNothingUntilResumed() {
        val file = tmp.newFile()
        record(file.path, true) {
            // Started paused, the loop must block on resumeSignal before reading anything, so once
            // a thread waits there the file is still empty.
            waitFor { it.resumeSignal.hasQueuedThreads() }
            assertEquals(0L, file.length())
            // Clearing paused and then releasing one permit wakes the loop so it starts writing.
            it.paused.set(false)
            it.resumeSignal.release()
            waitFor { file.length() > 0 }
        }
        // PAUSE (0) arrives between RECORD (1) and STOP (2).
        assertEquals(listOf(1, 0, 2), got)
    }

    @Test
    fun unopenablePathSendsErrorToStateSink() {
        // A directory cannot be opened as an output file, so the sink gets an error with code
        // "-1", followed by STOP (2).
        record(tmp.root.path, false) {}
        assertEquals("-1", (got[0] as List<*>)[0])
        assertEquals(2, got[1])
    }

    @Test
    fun repliesAndStreams() {
        val result = ChannelResult(1)
        // Kind 2 hands the result to the response channel's success method unchanged.
        run(2, sink, result)
        val bytes = byteArrayOf(1)
        // With no sink set, kind 4 delivers nothing; once a sink is set, the bytes reach it as a
        // success.
        run(4, ByteSession(), bytes)
        run(4, ByteSession().also { it.sink = sink }, bytes)
        val session = StateSession().also { it.sink = sink }
        // Kind 5 delivers RECORD as its code 1, and kind 6 delivers an error as code "-1", the
        // message and the exception itself.
        run(5, session, RECORD)
        val e = Exception("boom")
        run(6, session, e)
        val items = arrayListOf(1)
        // Kind 7 hands the item list to the session's target unchanged.
        run(7, ListSession { got.add(it) }, items)
        assertEquals(listOf(result, bytes, 1, listOf("-1", "boom", e), items), got)
    }
}
