/*
 * Runs one queued unit of work whose branch is picked by the integer kind. Each branch casts
 * target and value to the exact types it expects, so a kind paired with the wrong objects fails at
 * run time with a ClassCastException. The branches do blocking Firestore client work, run an audio
 * capture loop, forward results and errors to response channels and callback holders, update sync
 * engine state on a credential change, manage listener sets, and fan payloads out on an event bus.
 * The class keeps no state of its own; every effect lands on the target or the value passed in.
 */
package app.dispatch

import logging.Logger
import remote.StreamBatcher
import remote.StreamController
import remote.StreamHelper
import remote.RemoteStoreState
import android.media.MediaFormat
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import subscriptions.ListenerRegistry
import queue.OperationQueue
import executor.TaskExecutor
import com.google.firebase.firestore.core.FirestoreClient
import com.google.android.gms.internal.firebase_auth_api.w8_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import recording.RecorderState
import recording.RecorderStream
import pair.RecorderPair
import binary.ByteSession
import format.MessageFormatter
import status.StateSession
import audio.AudioSink
import collection.DocumentKeyList
import capture.RecorderSession
import java.util.concurrent.CountDownLatch
import handlers.ResultHandler
import handlers.ResultValue
import outcome.ChangeValue
import outcome.ErrorValue
import lists.ListSession
import indexing.RemoteStoreBridge
import datastore.FirestoreErrorCode
import datastore.FirestoreException
import datastore.ListenerKey
import datastore.WriteCallbackHolder
import datastore.WriteResult
import auth.CredentialUser
import results.ResultCallback
import webview.InstanceError
import webview.InstanceRegistry
import webview.WebViewContext
import webview.WebViewHolder
import apis.InstanceSlot
import changes.DocumentChange
import replies.ReplyHolder
import sync.ListenerCallback
import sync.SyncEngine
import sync.WriteOperation
import events.EventBus
import events.EventListener
import events.EventMessage
import holders.CallbackHolder
import local.FirestoreInitializer
import local.IndexConfigTask
import local.IndexManagerTask
import local.LocalStore
import local.QueryEngine
import model.DocumentKeySet
import mutation.MutationBatch
import mutation.MutationBatchEntry
import reporting.ErrorReporter
import checks.StateChecks
import messaging.ChannelCodec
import messaging.MessageChannel
import messaging.ResponseChannel
import reply.ValueHolder
import payload.EventPayload
import kotlin.jvm.internal.Ref

/**
 * The three fields are fixed at construction. Any kind with no case of its own, including values
 * outside the listed ones, falls into the else branch, which expects a SyncEngine target and a
 * DocumentChange value.
 */
class DispatchRunnable(
    val kind: Int,
    val target: Any?,
    val value: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            28 -> {
                val bridge = target as RemoteStoreBridge
                val message = value as EventMessage
                (bridge.handler as w8_2).U(message, 3)
            }
            // Blocks the calling thread until the operation submitted to the client's executor
            // finishes, then completes the signal. Tasks.await refuses to run on the Android main
            // thread, so this branch must be run on a background thread.
            0 -> {
                val ctx = target as RequestContext
                val sig = value as CompletionSignal
                try {
                    val session = SessionResolver.resolve(ctx)
                    val eng: OperationQueue = session.clientProvider
                    // The queue lock covers only starting the queue, initializing the client and
                    // submitting the operation. The block returns the task so the wait can happen
                    // after the lock is released.
                    val task = synchronized(eng) {
                        eng.ensureStarted()
                        val client = eng.client as FirestoreClient
                        client.ensureInitialized()
                        (client.executor as TaskExecutor).submit(WriteOperation(client, 2))
                    }
                    // Waiting outside the lock keeps other callers of the queue from blocking for
                    // the whole write. A failed task makes await throw, and the catch below
                    // handles that.
                    Tasks.await(task)
                    sig.complete()
                } catch (e: Exception) {
                    // Every exception, including one from a failed or interrupted await, goes to
                    // the reporter with the signal, and complete is skipped.
                    ErrorReporter.report(sig, e)
                }
            }
            // Same blocking pattern as kind 0, but it waits on the session's pending-writes task
            // instead of submitting new work.
            1 -> {
                val ctx = target as RequestContext
                val sig = value as ResultSignal
                try {
                    val session = SessionResolver.resolve(ctx)
                    Tasks.await(session.waitForPendingWrites())
                    sig.complete()
                } catch (e: Exception) {
                    ErrorReporter.report(sig, e)
                }
            }
            2 -> {
                val resp = target as ResponseChannel
                resp.success(value as ChannelResult)
            }
            // Audio capture loop. It runs on the calling thread until session.isRunning turns
            // false or an exception is thrown.
            3 -> {
                val session = target as RecorderSession
                val startupLatch = value as CountDownLatch
                var audioStream: RecorderStream? = null
                var audioSink: AudioSink? = null
                try {
                    // The encoder factory returns a pair: the first element is used as the sink
                    // and the second as the MediaFormat for the stream.
                    val link: RecorderPair = session.encoderFactory().create(session.config, session)
                    val sink = link.first as AudioSink
                    // the sink is handed to release as soon as it is created
                    audioSink = sink
                    val mediaFormat = link.second as MediaFormat
                    audioStream = RecorderStream(session.config, mediaFormat)
                    // The recorder starts before the sink, and the stream is published on the
                    // session before onStarted runs.
                    audioStream.recorder.startRecording()
                    sink.start()
                    session.activeStream = audioStream
                    session.onStarted()
                    // Releases whoever waits for startup only once recording is live. The finally
                    // block counts down again, so a waiter is also released when startup throws; a
                    // countDown on a latch already at zero has no effect.
                    startupLatch.countDown()
                    while (session.isRunning()) {
                        // Pausing applies only when a pause listener is set and the paused flag is
                        // true. The loop announces PAUSE, blocks on resumeSignal until it is
                        // released, and then rechecks isRunning before reading again.
                        if (session.pauseListener != null && session.paused.get()) {
                            session.events.stateChannel.send(RecorderState.PAUSE)
                            session.resumeSignal.acquire()
                            continue
                        }
                        val buf = audioStream.read()
                        // Empty reads are skipped, so the sink never receives a zero-length
                        // buffer.
                        if (buf.size == 0) continue
                        sink.write(buf)
                    }
                } catch (e: Exception) {
                    // Errors are reported through the session's events and are not rethrown, so
                    // the finally block always runs cleanup.
                    session.events.onError(e)
                } finally {
                    startupLatch.countDown()
                    // Either local may still be null if the factory or the stream constructor
                    // threw. Release receives them as they are.
                    session.activeStream = null
                    session.release(audioStream, audioSink)
                }
            }
            // When the session has no sink, the bytes are dropped without any signal.
            4 -> {
                val session = target as ByteSession
                val data = value as ByteArray
                val response = session.sink as ResponseChannel?
                response?.success(data)
            }
            5 -> {
                val session = target as StateSession
                val recorderState = value as RecorderState
                val response = session.sink as ResponseChannel?
                response?.success(recorderState.value)
            }
            // The error reaches the channel with the fixed code "-1", the exception message, which
            // may be null, and the exception itself as details.
            6 -> {
                val session = target as StateSession
                val error = value as Exception
                val response = session.sink as ResponseChannel?
                response?.error("-1", error.message, error)
            }
            7 -> {
                val session = target as ListSession
                session.target.deliver(value as ArrayList<*>)
            }
            // Sets up local storage from the instance's directory, database id and persistence
            // key. Only FirestoreException is caught and passed to the task source; any other
            // exception leaves the task unset and leaves run.
            8 -> {
                val db = target as FirebaseFirestore
                val taskSource = value as TaskCompletionSource<Void>
                try {
                    FirestoreInitializer.setUp(db.dir, db.databaseId, db.persistenceKey)
                    taskSource.setResult(null)
                } catch (e: FirestoreException) {
                    taskSource.setException(e)
                }
            }
            9 -> {
                val holder = target as WriteCallbackHolder
                holder.owner.listener.onEvent(value as WriteResult)
            }
            10 -> {
                CredentialProviderPlayServicesImpl.forwardError(
                    target as ResultHandler, value as Exception
                )
            }
            11 -> {
                CredentialProviderPlayServicesImpl.forwardError(
                    target as ResultHandler, value as Ref.ObjectRef<*>
                )
            }
            // Forwards a JavaScript channel message through a Flutter message channel. If the
            // registry does not contain the holder, nothing is sent and the callback holder is
            // given an InstanceError instead.
            12 -> {
                val holder = target as WebViewHolder
                val messageArg = value as String
                val context: WebViewContext = holder.context
                val callback = ValueHolder(6)
                val registrar: InstanceSlot = context.registrar
                val registry = registrar.instances as InstanceRegistry
                if (!registry.contains(holder)) {
                    callback.value = InstanceError(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val channel = registrar.messenger as MessageChannel
                    val codec: ChannelCodec = registrar.codec()
                    // A new queue is built for each message, bound to the registrar's messenger,
                    // this channel name and the registrar's codec.
                    val dispatcher = OperationQueue(2, channel, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec)
                    // The holder and the message are packed into one payload, and the reply is
                    // routed into the callback holder.
                    dispatcher.send(MessageFormatter.pack(holder, messageArg), ResultCallback(callback, 7))
                }
            }
            13 -> {
                (target as ResultHandler).onError(value)
            }
            14 -> {
                (target as ResultHandler).onResult(value as ResultValue)
            }
            15 -> {
                val cb = target as ReplyHolder
                cb.callback().onResult(value as ResultValue)
            }
            16 -> {
                val cb = target as ReplyHolder
                // The ObjectRef is unwrapped, so the callback receives the element it holds, not
                // the ref.
                cb.callback().onError((value as Ref.ObjectRef<*>).element)
            }
            17 -> {
                val cb = target as ReplyHolder
                cb.callback().onError(value as ErrorValue)
            }
            // Registers a waiter for pending writes. If the local store's last batch id is -1, the
            // task completes at once. Otherwise it is stored under that id, for example two calls
            // while the last batch is 5 give pendingWrites[5] = [t1, t2].
            18 -> {
                val holder = target as FirestoreClient
                val newTask = value as TaskCompletionSource<Void>
                val engine = holder.syncEngine as SyncEngine
                val pendingWrites = engine.pendingWrites as HashMap<Int, MutableList<TaskCompletionSource<Void>>>
                // With the network disabled this only logs a warning; the task is still parked
                // below.
                if (!(engine.remoteStore as RemoteStoreState).networkEnabled) {
                    Logger.log(
                        1,
                        "SyncEngine",
                        "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled."
                    )
                }
                val batchId = ((engine.delegate as SyncEngine).mutations as LocalStore).lastBatchId()
                if (batchId == -1) {
                    newTask.setResult(null)
                } else {
                    // The list for a batch id is created on first use, so several waiters on the
                    // same batch share one list.
                    if (!pendingWrites.containsKey(batchId)) {
                        pendingWrites.put(batchId, ArrayList())
                    }
                    pendingWrites.get(batchId)!!.add(newTask)
                }
            }
            // Handles a credential change. Equality is checked before engine.current is
            // overwritten, so the comparison is against the previous user.
            19 -> {
                val holder = target as FirestoreClient
                val user = value as CredentialUser
                StateChecks.verify("SyncEngine not yet initialized", holder.syncEngine != null)
                Logger.log(1, "FirestoreClient", "Credential changed. Current user: %s", user.id)
                val engine = holder.syncEngine as SyncEngine
                val sameUser = (engine.current as CredentialUser).equals(user)
                engine.current = user
                if (!sameUser) {
                    val pendingWrites = engine.pendingWrites as HashMap<*, *>
                    // When the user differs, every parked pending-writes task fails with
                    // CANCELLED, and the map is cleared so none of them can complete later.
                    for (taskList in pendingWrites.values) {
                        for (task in taskList as List<TaskCompletionSource<*>>) {
                            task.setException(
                                FirestoreException(
                                    "'waitForPendingWrites' task is cancelled due to User change.",
                                    FirestoreErrorCode.CANCELLED
                                )
                            )
                        }
                    }
                    pendingWrites.clear()
                    val store = engine.delegate as SyncEngine
                    val persistence = store.delegate as Logger
                    // Batches are captured before switchUser and again after the index manager and
                    // mutation queue are restarted for the new user. This covers both users'
                    // pending mutations.
                    val oldBatches = (store.mutations as LocalStore).allBatches()
                    store.switchUser(user)
                    persistence.runTask("Start IndexManager", IndexManagerTask(store, 0))
                    persistence.runTask("Start MutationQueue", IndexManagerTask(store, 1))
                    val newBatches = (store.mutations as LocalStore).allBatches()
                    // Keys from all entries of the old and new batches are combined. For example,
                    // old batches touching a and b and new ones touching b and c produce a key set
                    // built from a, b, b and c, which is read and raised as changes.
                    var keys: DocumentKeyList = DocumentKeySet.EMPTY
                    for (batchList in arrayOf(oldBatches, newBatches)) {
                        for (batch in batchList) {
                            for (entry in ((batch as MutationBatch).entries as List<*>)) {
                                keys = keys.insert((entry as MutationBatchEntry).key)
                            }
                        }
                    }
                    engine.raiseChanges((store.documents as RemoteStoreBridge).read(keys), null)
                }
                // This runs even when the user is unchanged. Only an enabled remote store is
                // restarted: the flag is cleared and the streams are closed, then the controller,
                // batcher and helper are reset before the streams are reopened.
                val remoteStore = engine.remoteStore as RemoteStoreState
                if (remoteStore.networkEnabled) {
                    Logger.log(1, "RemoteStore", "Restarting streams for new credential.")
                    remoteStore.networkEnabled = false
                    remoteStore.closeStreams()
                    (remoteStore.controller as StreamController).setState(1)
                    (remoteStore.batcher as StreamBatcher).clear()
                    (remoteStore.helper as StreamHelper).reset()
                    remoteStore.openStreams()
                }
            }
            20 -> {
                val holder = target as FirestoreClient
                val configJson = value as ArrayList<*>
                val sync = holder.localStore as SyncEngine
                (sync.delegate as Logger).runTask("Configure indexes", IndexConfigTask(sync, configJson, 1))
            }
            21 -> {
                val holder = target as FirestoreClient
                val registrationKey = value as ListenerKey
                val listeners = (holder.listenerRegistry as ListenerRegistry).listeners as HashSet<Any?>
                // Removing a key that is not in the set changes nothing.
                listeners.remove(registrationKey)
            }
            22 -> {
                val holder = target as FirestoreClient
                val listenerCb = value as ListenerCallback
                val listeners = (holder.listenerRegistry as ListenerRegistry).listeners as HashSet<Any?>
                // The callback is invoked right away with two nulls, even when the set already
                // held it.
                listeners.add(listenerCb)
                listenerCb.onEvent(null, null)
            }
            23 -> {
                val bus = target as EventBus
                val payload = value as EventPayload
                // Delivery happens under the bus lock. The size is read once before the loop, so
                // listeners added during delivery are not called this round. Every listener gets
                // the payload with a false flag.
                synchronized(bus.lock) {
                    val listeners = bus.listeners
                    val size = listeners.size
                    var index = 0
                    while (index < size) {
                        val listener = listeners[index]
                        index++
                        (listener as EventListener).onEvent(payload, false)
                    }
                }
            }
            24 -> {
                (target as CallbackHolder).callback().onError((value as Ref.ObjectRef<*>).element)
            }
            25 -> {
                (target as CallbackHolder).callback().onResult(value as ResultValue)
            }
            26 -> {
                (target as CallbackHolder).callback().onError(value as ChangeValue)
            }
            27 -> {
                (target as CallbackHolder).callback().onError(value as ErrorValue)
            }
            else -> {
                // The fallback branch: the change is handled by the engine's current object, cast
                // to QueryEngine.
                val engine = target as SyncEngine
                val change = value as DocumentChange
                (engine.current as QueryEngine).handle(change)
            }
        }
    }
}
