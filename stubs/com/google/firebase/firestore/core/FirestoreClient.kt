// Stand-in for the Firestore client: its worker, listener registry, local store and sync engine.
package com.google.firebase.firestore.core

import auth.CredentialUser
import executor.TaskExecutor
import indexing.RemoteStoreBridge
import local.IndexManagerTask
import local.QueryEngine
import logging.Logger
import remote.RemoteStoreState
import subscriptions.ListenerRegistry
import sync.SyncEngine

class FirestoreClient {
    val executor: Any? = TaskExecutor()
    val listenerRegistry: Any? = ListenerRegistry()
    var localStore: Any? = null
    var syncEngine: Any? = null

    fun ensureInitialized() {
        if (syncEngine != null) return
        // This stub starts with a fixed user, unlike Firestore, which takes its starting user from
        // its credentials provider.
        val user = CredentialUser(null)
        val persistence = Logger()
        val store = SyncEngine().apply { delegate = persistence; documents = RemoteStoreBridge() }
        store.switchUser(user)
        persistence.runTask("Start IndexManager", IndexManagerTask(store, 0))
        persistence.runTask("Start MutationQueue", IndexManagerTask(store, 1))
        localStore = store
        syncEngine = SyncEngine().apply {
            delegate = store
            remoteStore = RemoteStoreState()
            current = user
            views = QueryEngine()
        }
    }
}
