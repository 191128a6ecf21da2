// Stand-in for the Firestore client: its worker, listener registry, local store (g) and sync engine (i).
package com.google.android.gms.internal.ads

import auth.CredentialUser
import executor.TaskExecutor
import indexing.RemoteStoreBridge
import local.IndexManagerTask
import local.QueryEngine
import logging.Logger
import remote.RemoteStoreState
import subscriptions.ListenerRegistry
import sync.SyncEngine

class t60 {
    val d: Any? = TaskExecutor()
    val j: Any? = ListenerRegistry()
    var g: Any? = null
    var i: Any? = null

    fun e() {
        if (i != null) return
        val user = CredentialUser(null)
        val persistence = Logger()
        val store = SyncEngine().apply { delegate = persistence; documents = RemoteStoreBridge() }
        store.switchUser(user)
        persistence.runTask("Start IndexManager", IndexManagerTask(store, 0))
        persistence.runTask("Start MutationQueue", IndexManagerTask(store, 1))
        g = store
        i = SyncEngine().apply {
            delegate = store
            remoteStore = RemoteStoreState()
            current = user
            views = QueryEngine()
        }
    }
}
