// Stand-in for the Firestore session: persistence folder, database id, persistence key, and its client provider.
package com.google.firebase.firestore

import app.dispatch.DispatchRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.core.FirestoreClient
import executor.TaskExecutor
import queue.OperationQueue
import java.io.File

/**
 * This stub is built directly from a folder and strings, unlike Firestore, whose instances come
 * from getInstance.
 */
class FirebaseFirestore(val dir: File, val databaseId: String, val persistenceKey: String) {
    val clientProvider = OperationQueue(0, null, null, null)

    fun waitForPendingWrites(): Task<Void> {
        val source = TaskCompletionSource<Void>()
        synchronized(clientProvider) {
            clientProvider.ensureStarted()
            val client = clientProvider.client as FirestoreClient
            client.ensureInitialized()
            (client.executor as TaskExecutor).submit(DispatchRunnable(18, client, source))
        }
        return source.task
    }
}
