/*
 * Tests Firestore client flows through the dispatcher on a FirebaseFirestore resolved for a
 * temporary folder, with its client started and initialized. The getters cast the client's untyped
 * fields to the roles they play. That lets each test reach the sync engine, the local store, the
 * remote stream state and the pending-write map directly. onWorker runs a kind on a background
 * thread and waits up to 10 seconds for its Signal, returning null on success or the reported
 * exception.
 */
package app.dispatch

import auth.CredentialUser
import changes.DocumentChange
import com.google.firebase.firestore.core.FirestoreClient
import com.google.android.gms.internal.firebase_auth_api.w8_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import datastore.FirestoreErrorCode.*
import datastore.FirestoreException
import events.EventMessage
import indexing.RemoteStoreBridge
import local.*
import logging.Logger
import mutation.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remote.*
import subscriptions.ListenerRegistry
import sync.ListenerCallback
import sync.SyncEngine
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.concurrent.thread

// Under Robolectric the test thread is Android's main thread.
@RunWith(RobolectricTestRunner::class)
class ClientTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Completes with null on success or with the exception on failure; CompletableFuture keeps
     * only the first completion, and get() returns it.
     */
    class Signal : CompletableFuture<Exception?>(), ResultSignal {
        override fun complete() { complete(null) }
        override fun error(e: Exception) { complete(e) }
    }

    /**
     * tmp.root differs for every test, so SessionResolver's cache gives each test a fresh
     * FirebaseFirestore and client.
     */
    private val ctx by lazy { RequestContext(tmp.root, "app", "db") }
    /**
     * ensureStarted creates the client, and ensureInitialized builds its local store and sync
     * engine unless they already exist.
     */
    private val client by lazy { SessionResolver.resolve(ctx).clientProvider.run { ensureStarted(); (client as FirestoreClient).apply { ensureInitialized() } } }
    private val sync get() = client.syncEngine as SyncEngine
    private val store get() = client.localStore as SyncEngine
    private val remote get() = sync.remoteStore as RemoteStoreState
    private val batcher get() = remote.batcher as StreamBatcher
    private val helper get() = remote.helper as StreamHelper
    private val pending get() = sync.pendingWrites as HashMap<Int, MutableList<TaskCompletionSource<Void>>>

    /**
     * A separate thread is needed because, as disablesNetwork shows, these kinds fail with
     * IllegalStateException on the main thread.
     */
    private fun onWorker(kind: Int) = Signal().also { thread { run(kind, ctx, it) } }.get(10, SECONDS)

    private fun batch(id: Int, key: String) = MutationBatch(id, listOf(MutationBatchEntry(key)))

    /**
     * Throws unless given a FirestoreException, so a missing or different error fails the test.
     */
    private fun code(e: Any?) = (e as FirestoreException).code

    @Test
    fun disablesNetwork() {
        // From a worker thread, kind 0 completes without error and leaves both the network and the
        // streams off.
        assertNull(onWorker(0))
        assertFalse(remote.networkEnabled || remote.streamsOpen)
        val onMain = Signal()
        // On this thread the same kind reports IllegalStateException instead of completing.
        run(0, ctx, onMain)
        assertTrue(onMain.get() is IllegalStateException)
    }

    @Test
    fun waitForPendingWritesFailsOnUserChange() {
        // With no batches yet, the wait for pending writes completes at once.
        assertNull(onWorker(1))
        (store.mutations as LocalStore).batches.add(batch(4, "a"))
        // The user switch waits until the second wait is registered under batch 4, so the cancel
        // cannot run before the registration.
        thread { waitFor { pending[4] != null }; run(19, client, CredentialUser("u")) }
        assertEquals(CANCELLED, code(onWorker(1)))
    }

    @Test
    fun awaitPendingWritesQueuesUnderLastBatch() {
        val now = TaskCompletionSource<Void>()
        // With no batches, the source completes at once, so its latch count is already 0.
        run(18, client, now)
        assertEquals(0L, now.task.done.count)
        (store.mutations as LocalStore).batches.addAll(listOf(batch(1, "a"), batch(2, "b")))
        val waiters = List(2) { TaskCompletionSource<Void>() }
        run(18, client, waiters[0])
        // Turning the network off does not change where the second waiter goes: both waiters end
        // up under the last batch id, 2.
        remote.networkEnabled = false
        run(18, client, waiters[1])
        assertEquals(mapOf(2 to waiters), pending)
        // A count of 1 means the latch is still up, so the first waiter has not completed.
        assertEquals(1L, waiters[0].task.done.count)
    }

    @Test
    fun sameUserKeepsWaitersAndRestartsStreams() {
        pending[1] = mutableListOf(TaskCompletionSource())
        batcher.writes.add("w")
        helper.retries = 3
        // CredentialUser(null) equals the initial user, so the waiter stays pending while streams
        // restart. After the restart the controller is online 1, retries are 0, the batched writes
        // are cleared and both flags are on.
        run(19, client, CredentialUser(null))
        assertEquals(1L, pending[1]!![0].task.done.count)
        assertEquals(1 to 0, (remote.controller as StreamController).online to helper.retries)
        assertTrue(batcher.writes.isEmpty() && remote.networkEnabled && remote.streamsOpen)
        // With the network off, a same-user switch leaves the batcher untouched, so "w" remains.
        remote.networkEnabled = false
        batcher.writes.add("w")
        run(19, client, CredentialUser(null))
        assertEquals(listOf("w"), batcher.writes)
        // A client that was never initialized has no sync engine, so a user change fails with this
        // message.
        val e = assertThrows(IllegalStateException::class.java) { run(19, FirestoreClient(), CredentialUser("u")) }
        assertEquals("SyncEngine not yet initialized", e.message)
    }

    @Test
    fun newUserSwitchesQueueAndRecomputesDocuments() {
        val waiter = TaskCompletionSource<Void>().also { pending[1] = mutableListOf(it) }
        (store.mutations as LocalStore).batches.add(batch(1, "a"))
        // Logger already holds user u's mutation store, which the switch is expected to install as
        // the local store's mutations.
        val next = LocalStore().apply { batches.add(batch(7, "b")) }
        (store.delegate as Logger).stores[CredentialUser("u")] = next
        (store.documents as RemoteStoreBridge).docs["a"] = "A"
        // The view starts with a stale entry for b, the key of u's batch 7, while a, the key of
        // the old user's batch 1, has a stored document.
        val view = (sync.views as QueryEngine).apply { docs["b"] = "stale" }
        // Switching to u cancels the waiter and empties the pending writes. The view then holds
        // only a's stored document, and b, which has nothing stored, loses its stale entry.
        run(19, client, CredentialUser("u"))
        assertEquals(CANCELLED, code(waiter.task.exception))
        assertTrue(pending.isEmpty())
        assertSame(next, store.mutations)
        assertEquals(mapOf("a" to "A"), view.docs)
    }

    @Test
    fun setsUpPersistenceFolder() {
        // Kind 8 creates key/db under the folder and completes the source with no exception.
        val ok = TaskCompletionSource<Void>()
        run(8, FirebaseFirestore(tmp.root, "db", "key"), ok)
        assertTrue(tmp.root.resolve("key/db").isDirectory && ok.task.done.count == 0L && ok.task.exception == null)
        tmp.newFile("file")
        val failed = TaskCompletionSource<Void>()
        // A plain file named file blocks the folder file/db from being created, so the source
        // fails with UNAVAILABLE.
        run(8, FirebaseFirestore(tmp.root, "db", "file"), failed)
        assertEquals(UNAVAILABLE, code(failed.task.exception))
    }

    @Test
    fun configuresIndexes() {
        // Kind 20 replaces the local store's index list with the given entries.
        run(20, client, arrayListOf("i1", "i2"))
        assertEquals(listOf("i1", "i2"), store.indexes)
    }

    @Test
    fun addsAndRemovesSnapshotsInSyncListener() {
        val events = ArrayList<Any?>()
        val listener = ListenerCallback { value, error -> events.add(listOf(value, error)) }
        val listeners = (client.listenerRegistry as ListenerRegistry).listeners as Set<*>
        // Adding the listener registers it and fires it once, with a null value and a null error.
        run(22, client, listener)
        assertEquals(setOf(listener), listeners)
        assertEquals(listOf(listOf(null, null)), events)
        // Kind 21 removes the same listener, leaving the registry empty.
        run(21, client, listener)
        assertTrue(listeners.isEmpty())
    }

    @Test
    fun handsRemoteMessageToHandler() {
        val handler = w8_2()
        val message = EventMessage("m")
        // The handler is expected to receive the message together with the number 3.
        run(28, RemoteStoreBridge().also { it.handler = handler }, message)
        assertEquals(listOf(message, 3), handler.handed)
    }

    @Test
    fun appliesDocumentChangeToView() {
        val view = QueryEngine()
        val engine = SyncEngine().apply { current = view }
        // Kind 99 applies the change to the engine's current view: first a set, then a removal
        // through a null doc.
        run(99, engine, DocumentChange("a", "A"))
        assertEquals(mapOf("a" to "A"), view.docs)
        run(99, engine, DocumentChange("a", null))
        assertTrue(view.docs.isEmpty())
    }
}
