/*
 * Replaces the sync engine's index list contents with the config in place, so every holder of that
 * list sees them.
 */
package local

import sync.SyncEngine

class IndexConfigTask(val sync: SyncEngine, val configJson: ArrayList<*>, val kind: Int) : Runnable {
    override fun run() {
        val indexes = sync.indexes as ArrayList<Any?>
        indexes.clear()
        indexes.addAll(configJson)
    }
}
