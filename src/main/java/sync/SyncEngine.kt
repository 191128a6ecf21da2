/*
 * One class plays several roles, and callers cast its untyped fields to the type each role needs.
 * switchUser only records the user as current. raiseChanges passes each key and document to the
 * QueryEngine in views, so a null document removes that key.
 */
package sync

import auth.CredentialUser
import changes.DocumentChange
import com.google.android.gms.tasks.TaskCompletionSource
import local.QueryEngine

// Roles: local store (delegate = persistence), sync engine (delegate = local store), view (current = QueryEngine).
class SyncEngine {
    var delegate: Any? = null
    var remoteStore: Any? = null
    var current: Any? = null
    var mutations: Any? = null
    var documents: Any? = null
    var indexes: Any? = null
    var views: Any? = null
    /**
     * Maps a batch id to the tasks waiting on it; ClientTest expects {2: [w0, w1]} after two waits
     * with last batch 2.
     */
    val pendingWrites: Any? = HashMap<Int, MutableList<TaskCompletionSource<Void>>>()

    fun switchUser(user: CredentialUser) {
        current = user
    }

    fun raiseChanges(changes: Map<String, Any?>, remoteEvent: Any?) {
        for ((key, doc) in changes) (views as QueryEngine).handle(DocumentChange(key, doc))
    }
}
