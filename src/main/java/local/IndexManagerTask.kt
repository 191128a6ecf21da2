/*
 * Attaches per-user state from the persistence Logger for the current user. Kind 0 attaches the
 * index list and any other kind attaches the mutation LocalStore; either is created empty on first
 * use.
 */
package local

import logging.Logger
import sync.SyncEngine

class IndexManagerTask(val store: SyncEngine, val kind: Int) : Runnable {
    override fun run() {
        val persistence = store.delegate as Logger
        if (kind == 0) {
            store.indexes = persistence.indexes.getOrPut(store.current) { ArrayList() }
        } else {
            store.mutations = persistence.stores.getOrPut(store.current) { LocalStore() }
        }
    }
}
