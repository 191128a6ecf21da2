// Stand-in for the Firestore session: persistence folder, database id, persistence key, and its engine.
package com.google.firebase.firestore

import app.dispatch.DispatchRunnable
import com.google.firebase.firestore.core.FirestoreClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import executor.TaskExecutor
import queue.OperationQueue
import java.io.File

class FirebaseFirestore(val b: File, val c: String, val d: String) {
    val k = OperationQueue(0, null, null, null)

    fun l(): Task<Void> {
        val source = TaskCompletionSource<Void>()
        synchronized(k) {
            k.ensureStarted()
            val client = k.client as FirestoreClient
            client.ensureInitialized()
            (client.executor as TaskExecutor).submit(DispatchRunnable(18, client, source))
        }
        return source.task
    }
}
