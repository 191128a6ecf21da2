/*
 * Runs dispatch kinds against callback targets and records what reaches one shared ResultHandler,
 * with results going to results and errors going to errors. Each case pairs a kind number with a
 * target and an argument. The assertions fix which values are forwarded, in what order and in
 * which of the two lists.
 */
package app.dispatch

import datastore.*
import events.*
import handlers.*
import holders.CallbackHolder
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import outcome.*
import payload.EventPayload
import replies.ReplyHolder

class CallbacksTest {
    val results = ArrayList<Any?>()
    val errors = ArrayList<Any?>()
    val handler = object : ResultHandler {
        override fun onResult(result: ResultValue) { results.add(result) }
        override fun onError(error: Any?) { errors.add(error) }
    }
    /**
     * An ObjectRef that wraps "ref"; the tests expect the wrapped element to be forwarded, not the
     * ref itself.
     */
    val ref = Ref.ObjectRef<String>().apply { element = "ref" }

    @Test
    fun forwardsCredentialFailures() {
        val e = Exception("x")
        run(10, handler, e)
        run(11, handler, ref)
        // Kind 10 passes the exception through as it is, and kind 11 unwraps the ref to "ref".
        assertEquals(listOf(e, "ref"), errors)
    }

    @Test
    fun forwardsResultsAndErrors() {
        val value = ResultValue(1)
        val error = ErrorValue("e")
        val change = ChangeValue("c")
        val reply = ReplyHolder(handler)
        val holder = CallbackHolder(handler)
        // Kinds 14, 15 and 25 deliver their value as a result. Every other kind here reports its
        // argument as an error, with refs unwrapped. That gives three results and errors in the
        // order h, ref, error, ref, change, error.
        for ((kind, target, arg) in listOf(
            Triple(13, handler, "h"), Triple(14, handler, value), Triple(15, reply, value), Triple(16, reply, ref),
            Triple(17, reply, error), Triple(24, holder, ref), Triple(25, holder, value), Triple(26, holder, change), Triple(27, holder, error)
        )) run(kind, target, arg)
        assertEquals(listOf(value, value, value), results)
        assertEquals(listOf("h", "ref", error, "ref", change, error), errors)
    }

    @Test
    fun notifiesWriteListener() {
        val result = WriteResult(1)
        // Kind 9 reaches the owner's listener through the holder, and the listener appends the
        // WriteResult to results.
        run(9, WriteCallbackHolder(WriteOwner { results.add(it) }), result)
        assertEquals(listOf(result), results)
    }

    @Test
    fun dispatchesToListenersPresentAtStart() {
        val bus = EventBus()
        val payload = EventPayload(1)
        bus.listeners.add(EventListener { p, fromCache ->
            results.add(listOf(p, fromCache))
            // Added during dispatch; the assertion below expects it not to run in this dispatch
            // and the iteration not to fail.
            bus.listeners.add(EventListener { _, _ -> results.add("late") })
        })
        run(23, bus, payload)
        // The listener present at the start runs once, with fromCache false, and "late" never
        // appears.
        assertEquals(listOf(listOf(payload, false)), results)
    }
}
